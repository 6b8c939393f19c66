/*
 * Downloads the full inventory list for one center in a background job and mirrors it into the
 * local CenterInventoryDB table. scheduleOnce puts the center id in the job extras and queues a
 * single run. onRunJob reads the id back and calls downloadInventoryList. That method makes one
 * blocking request, then either saves every returned item through saveInventory or clears the
 * table when the server reports none. A RefreshEvent is posted on the default EventBus whatever
 * the outcome, and the static JobUnderway flag is true only while onRunJob runs.
 */
package com.veldatia.ezdx.ezdx.sync;

import android.content.Context;
import android.support.annotation.NonNull;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.support.PersistableBundleCompat;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.veldatia.ezdx.ezdx.AppApplication;
import com.veldatia.ezdx.ezdx.Inventory.model.CenterInventory;
import com.veldatia.ezdx.ezdx.Inventory.model.CenterInventoryResponse;
import com.veldatia.ezdx.ezdx.Inventory.model.RefreshEvent;
import com.veldatia.ezdx.ezdx.authorization.service.AuthorizationService;
import com.veldatia.ezdx.ezdx.database.CenterInventoryDB;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Response;

import timber.log.Timber;

public class InventoryJob extends Job {

    public static final String TAG = "InventoriesDownloadJob";

    public static final String EXTRA_PARAM_INVENTORY = "com.veldatia.ezdx.ezdx.sync.inventory";

    Context context;
    /**
     * Static, so it is shared by every instance and can be read through isJobUnderway without a
     * job reference. Only onRunJob sets and clears it.
     */
    public static boolean JobUnderway;
    private static ObjectMapper objectMapper;
    private AuthorizationService service;

    public static boolean isJobUnderway() {
        return JobUnderway;
    }


    private static void setJobUnderway(boolean jobUnderway) {
        JobUnderway = jobUnderway;
    }


    public static void scheduleOnce(String inv) {
        try {

            objectMapper = new ObjectMapper();

            // The inv argument is the center id. It travels in the extras under
            // EXTRA_PARAM_INVENTORY because a run receives only its Params.
            PersistableBundleCompat extras = new PersistableBundleCompat();
            extras.putString(EXTRA_PARAM_INVENTORY, inv);
            // A window of 1 to 1000 ms asks the job library for an almost immediate start, with no
            // idle requirement. Scheduling errors are logged and never reach the caller.
            new JobRequest.Builder(TAG)
                    .setExecutionWindow(1L, 1000L)
                    .setRequiresDeviceIdle(false)
                    .setRequirementsEnforced(true)
                    .setExtras(extras)
                    .build()
                    .schedule();
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    @NonNull
    @Override
    protected Result onRunJob(@NonNull Params params) {
        // downloadInventoryList reads this field, so it must be assigned before that call.
        service = new AuthorizationService();

        Result result = Result.FAILURE;
        setJobUnderway(true);
        try {
            String centerId = params.getExtras().getString(EXTRA_PARAM_INVENTORY, "");

            downloadInventoryList(centerId);
            // downloadInventoryList catches its own exceptions, so this line is reached even when
            // the request fails. The flag is cleared afterwards either way.
            result = Result.SUCCESS;
        } catch (Exception e) {
        }
        setJobUnderway(false);
        return result;
    }


    private void downloadInventoryList(String centerId) {
        try {
            // execute() blocks the job thread until the reply arrives, so any save or delete below
            // finishes before the refresh event is posted.
            Response<CenterInventoryResponse> inventories = service.getInventoryInfo().getInventoryList(centerId,"ALL",0,0).execute();
            // isSuccessful covers every 2xx code, but only 200 and 204 are acted on. Any other 2xx
            // reply leaves the table untouched.
            if (inventories.isSuccessful()) {

                    if (inventories.code() == 200) {

                        // A 200 with 3 items leads to 3 inserts. A 200 with an empty list clears
                        // the whole table. A null body or null list changes nothing.
                        if (inventories.body() != null) {
                            if (inventories.body().getCenterInventory() != null) {
                                int inventoryExist = inventories.body().getCenterInventory().size();

                                if (inventoryExist != 0 ){
                                    saveInventory(inventories.body());
                                }else if(inventoryExist == 0){
                                    deleteInventories();
                                }
                            }

                        }
                    } else if (inventories.code() == 204) {
                        // Retrofit returns no body for 204, so this code is treated as an empty
                        // inventory and the table is cleared.
                        deleteInventories();

                    }

            } else {
                Timber.e("No Inventory");

            }

        } catch (Exception e) {
            Timber.e("Inventory Exception :" + e.getMessage());
        }

        // Outside the try, so the event is posted after a success, an HTTP error or an exception
        // alike.
        EventBus.getDefault().post(new RefreshEvent("Refresh"));
    }


    private void deleteInventories() {

        // Removes every row in the table, not only the rows for this center.
        AppApplication.getDatabaseManager().GetSession().getCenterInventoryDBDao().deleteAll();

    }

    /**
     * No rows are deleted first, so when the list is not empty, local rows the server did not
     * return stay as they were.
     */
    public void saveInventory(CenterInventoryResponse centerInventoryResponse){
        try{
           List<CenterInventory> centerInventory  =  centerInventoryResponse.getCenterInventory();
            // The try wraps the whole loop. If one item throws, for example a null test name or
            // type at name(), that item and every later item are skipped, and only the error is
            // logged.
            int size = centerInventory.size();
            for(int i =0; i<size ; i++){
                Timber.d("Inventory download service  items" + centerInventory.get(i).getItems());

                CenterInventoryDB inventoryDB= new CenterInventoryDB();

                inventoryDB.setActive(centerInventory.get(i).isActive());
                inventoryDB.setCenterId(centerInventory.get(i).getCenterId());
                inventoryDB.setConsumableType(centerInventory.get(i).getConsumableType());
                inventoryDB.setCreateTime(centerInventory.get(i).getCreateTime());
                inventoryDB.setDescription(centerInventory.get(i).getDescription());
                inventoryDB.setFacilityId(centerInventory.get(i).getFacilityId());
                inventoryDB.setInventoryId(centerInventory.get(i).getId());
                inventoryDB.setItems(centerInventory.get(i).getItems());
                inventoryDB.setItemsPerPackage(centerInventory.get(i).getItemsPerPackage());
                inventoryDB.setLotCode(centerInventory.get(i).getLotCode());
                inventoryDB.setLotNumber(centerInventory.get(i).getLotNumber());
                inventoryDB.setManufactureDate(centerInventory.get(i).getManufactureDate());
                inventoryDB.setManufacturer(centerInventory.get(i).getManufacturer());
                inventoryDB.setPackaging(centerInventory.get(i).getPackaging());
                inventoryDB.setQuantity(centerInventory.get(i).getQuantity());
                inventoryDB.setSKU(centerInventory.get(i).getSKU());
                inventoryDB.setTestName( centerInventory.get(i).getTestName().name());
                inventoryDB.setTestType(centerInventory.get(i).getTestType().name());
                inventoryDB.setUpdateTime(centerInventory.get(i).getUpdateTime());
                inventoryDB.setExpiryDate(centerInventory.get(i).getExpiryDate());
                inventoryDB.setReorderLevel(centerInventory.get(i).getReorderLevel());

                // Downloaded rows start with a used count of 0 and isSync true. InventoryUploadJob
                // reads only rows with isSync false, so it does not send these back.
                inventoryDB.setUsedItems(0L);
                inventoryDB.setIsSync(true);
                // Each row is written in its own transaction through the DAO's insert-or-replace.
                AppApplication.getDatabaseManager().GetSession().getCenterInventoryDBDao().insertOrReplaceInTx(inventoryDB);
            }

        }catch(Exception e){
            Timber.e("InventoriesDownloadJob -> saveInventory() " +e.getMessage());
        }
    }

}
