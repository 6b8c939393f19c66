/*
 * scheduleOnce queues a one-off run carrying a center id. onRunJob loads that center's
 * CenterInventoryDB rows with isSync false and enqueues one asynchronous remove call per row. Each
 * call carries the row's lot number, test name and used count. The callbacks share an
 * AtomicInteger counting outstanding calls and an AtomicBoolean that any failed or bodiless reply
 * clears. The last reply schedules the download only when that flag is still true, and two helpers
 * convert between the server model CenterInventory and the local row.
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
import com.veldatia.ezdx.ezdx.Inventory.service.InventoryService;
import com.veldatia.ezdx.ezdx.database.CenterInventoryDB;
import com.veldatia.ezdx.ezdx.database.CenterInventoryDBDao;
import com.veldatia.ezdx.ezdx.visit.model.TestName;
import com.veldatia.ezdx.ezdx.visit.model.TestType;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

/**
 * Reports locally recorded usage for one center to the server, with one call per unsynced row.
 * Once every call has returned a body, InventoryJob is scheduled to download that center's stock again.
 */
public class InventoryUploadJob extends Job {

    public static final String TAG = "InventoriesUploadJob";

    public static final String EXTRA_PARAM_INVENTORY_UPLOAD = "com.veldatia.ezdx.ezdx.sync.inventoryUpload";

    Context context;
    /**
     * Static flag read through isJobUnderway. It covers only the query and the enqueueing in
     * onRunJob, so replies may still arrive after it is cleared.
     */
    public static boolean JobUnderway;
    private static ObjectMapper objectMapper;
    private InventoryService service;

    public static boolean isJobUnderway() {
        return JobUnderway;
    }


    private static void setJobUnderway(boolean jobUnderway) {
        JobUnderway = jobUnderway;
    }


    public static void scheduleOnce(String inv) {
        try {

            objectMapper = new ObjectMapper();

            PersistableBundleCompat extras = new PersistableBundleCompat();
            // The center id is kept in the extras under EXTRA_PARAM_INVENTORY_UPLOAD so the run
            // can read it back from its Params.
            extras.putString(EXTRA_PARAM_INVENTORY_UPLOAD, inv);
            // A 1 to 1000 ms window asks for an almost immediate start. Scheduling errors are only
            // logged.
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
        service = new InventoryService();

        Result result = Result.FAILURE;
        setJobUnderway(true);
        try {
            // This id selects the rows below and is reused inside every callback.
            String centerId = params.getExtras().getString(EXTRA_PARAM_INVENTORY_UPLOAD, "");

            ArrayList<CenterInventory> invItem = new ArrayList<>();

            // Only this center's unsynced rows are sent. Rows written by InventoryJob, or already
            // marked in onResponse, have isSync true and are skipped.
            List<CenterInventoryDB> inventoryDB = AppApplication.getDatabaseManager().GetSession().getCenterInventoryDBDao().queryBuilder()
                    .where(CenterInventoryDBDao.Properties.CenterId.eq(centerId), CenterInventoryDBDao.Properties.IsSync.eq(false))
                    .list();

            // Holds one count per enqueued call. With no unsynced rows it starts at 0, no callback
            // ever runs, and no download is scheduled.
            final AtomicInteger pending = new AtomicInteger(inventoryDB.size());
            // Starts true and is only ever set to false, so a single failed call is enough to stop
            // the final download.
            final AtomicBoolean allSent = new AtomicBoolean(true);
            for (int i = 0; i < inventoryDB.size() ; i++){

                Timber.d("Inventory Upload service used items" + inventoryDB.get(i).getUsedItems());
                Timber.d("Inventory Upload service  items" + inventoryDB.get(i).getItems());

                // Kept in a final local so the callback updates the same entity whose values were
                // sent.
                final CenterInventoryDB row = inventoryDB.get(i);
                // Each row becomes its own request carrying the center id, lot number, test name,
                // the action remove and the row's used count.
                Call<ResponseBody> inventoryCall = service.createInventoryApi().updateInventoryQuantity(centerId, inventoryDB.get(i).getLotNumber(), inventoryDB.get(i).getTestName(),"remove", inventoryDB.get(i).getUsedItems());
                // enqueue returns at once and the callbacks run later, possibly after onRunJob has
                // returned SUCCESS. The job result therefore says only that the calls were
                // enqueued.
                inventoryCall.enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                        // Retrofit returns a body only for successful responses. A sent row is
                        // marked synced here; the download is scheduled only once every row has
                        // been sent, and it replaces rows with isSync true and a used count of 0.
                        if(response != null && response.body() != null){
                            try {
                                row.setIsSync(true);
                                row.setUsedItems(0);
                                AppApplication.getDatabaseManager().GetSession().getCenterInventoryDBDao().update(row);
                            } catch (Exception e) {
                                // If the update throws, the row keeps its old stored state, but
                                // the call still counts as sent because allSent is left unchanged
                                // here.
                                Timber.e(e);
                            }
                        } else {
                            // Reached for a null body, which includes every non-2xx reply.
                            allSent.set(false);
                        }
                        // Exactly one reply sees the count reach 0. With three rows all answered
                        // with a body, the count goes 3, 2, 1, 0 and the last reply schedules
                        // InventoryJob. If one of the three fails, the count still reaches 0 but
                        // allSent is false, so nothing is scheduled.
                        if (pending.decrementAndGet() == 0 && allSent.get()) {
                            InventoryJob.scheduleOnce(centerId);
                        }

                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // A network or conversion failure still counts down, so the counter stays
                        // in step. This path never schedules the download, even when it is the
                        // last reply.
                        allSent.set(false);
                        pending.decrementAndGet();
                    }
                });


            }

            result = Result.SUCCESS;
        } catch (Exception e) {
        }
        setJobUnderway(false);
        return result;
    }

    /**
     * Builds the server model from a stored row. Active is set true whatever the row holds, and
     * description, packaging and manufacture date are not copied. TestName.valueOf and
     * TestType.valueOf throw if the stored name is null or matches no constant.
     */
    private CenterInventory createCenterInventory(CenterInventoryDB c){
        CenterInventory inv = new CenterInventory();
        inv.setExpiryDate(c.getExpiryDate());
        inv.setId(c.getInventoryId());
        inv.setSKU(c.getSKU());
        inv.setActive(true);
        inv.setCenterId(c.getCenterId());
        inv.setCreateTime(c.getCreateTime());
        inv.setFacilityId(c.getFacilityId());
        inv.setItems(c.getItems());
        inv.setItemsPerPackage(c.getItemsPerPackage());
        inv.setLotCode(c.getLotCode());
        inv.setLotNumber(c.getLotNumber());
        inv.setManufacturer(c.getManufacturer());
        inv.setQuantity(c.getQuantity());
        inv.setTestName(TestName.valueOf(c.getTestName()));
        inv.setUpdateTime(c.getUpdateTime());
        inv.setReorderLevel(c.getReorderLevel());
        inv.setTestType(TestType.valueOf(c.getTestType()));
        inv.setConsumableType(c.getConsumableType());
        return inv;
    }

    /**
     * Maps a server item to a new row marked isSync true and writes it with insert-or-replace.
     * Unlike InventoryJob.saveInventory, it does not set a used count. A null test name or type
     * throws at name(), and that error, like any other, is only logged.
     */
    public void saveInventory(CenterInventory centerInventoryRes){
        try{

            CenterInventoryDB inventoryDB= new CenterInventoryDB();

            inventoryDB.setActive(centerInventoryRes.isActive());
            inventoryDB.setCenterId(centerInventoryRes.getCenterId());
            inventoryDB.setConsumableType(centerInventoryRes.getConsumableType());
            inventoryDB.setCreateTime(centerInventoryRes.getCreateTime());
            inventoryDB.setDescription(centerInventoryRes.getDescription());
            inventoryDB.setFacilityId(centerInventoryRes.getFacilityId());
            inventoryDB.setInventoryId(centerInventoryRes.getId());
            inventoryDB.setItems(centerInventoryRes.getItems());
            inventoryDB.setItemsPerPackage(centerInventoryRes.getItemsPerPackage());
            inventoryDB.setLotCode(centerInventoryRes.getLotCode());
            inventoryDB.setLotNumber(centerInventoryRes.getLotNumber());
            inventoryDB.setManufactureDate(centerInventoryRes.getManufactureDate());
            inventoryDB.setManufacturer(centerInventoryRes.getManufacturer());
            inventoryDB.setPackaging(centerInventoryRes.getPackaging());
            inventoryDB.setQuantity(centerInventoryRes.getQuantity());
            inventoryDB.setSKU(centerInventoryRes.getSKU());
            inventoryDB.setTestName( centerInventoryRes.getTestName().name());
            inventoryDB.setTestType(centerInventoryRes.getTestType().name());
            inventoryDB.setUpdateTime(centerInventoryRes.getUpdateTime());
            inventoryDB.setExpiryDate(centerInventoryRes.getExpiryDate());
            inventoryDB.setReorderLevel(centerInventoryRes.getReorderLevel());

            inventoryDB.setIsSync(true);
            AppApplication.getDatabaseManager().GetSession().getCenterInventoryDBDao().insertOrReplaceInTx(inventoryDB);


        }catch(Exception e){
            Timber.e("InventoriesUploadJob -> saveInventory() " +e.getMessage());
        }
    }

}
