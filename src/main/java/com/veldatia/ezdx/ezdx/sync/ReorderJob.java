/*
 * Downloads the order views of one center and mirrors them into the local ReorderRequestDB table.
 * scheduleOnce puts the center id in the job extras and queues a single run. onRunJob reads the id
 * back and calls downloadOrderViewList. That method makes one blocking request, then either saves
 * each returned order view or clears the table when none come back. A ReorderRefreshEvent is
 * posted on the default EventBus after every attempt, and the static JobUnderway flag is true only
 * while onRunJob runs.
 */
package com.veldatia.ezdx.ezdx.sync;

import android.content.Context;
import android.support.annotation.NonNull;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.support.PersistableBundleCompat;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.veldatia.ezdx.ezdx.AppApplication;
import com.veldatia.ezdx.ezdx.Inventory.model.OrderView;
import com.veldatia.ezdx.ezdx.Inventory.model.OrderViewResponse;
import com.veldatia.ezdx.ezdx.Inventory.model.ReorderRefreshEvent;
import com.veldatia.ezdx.ezdx.authorization.service.AuthorizationService;
import com.veldatia.ezdx.ezdx.database.ReorderRequestDB;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Response;

import timber.log.Timber;

public class ReorderJob extends Job {

    public static final String TAG = "ReordersDownloadJob";

    public static final String EXTRA_PARAM_REORDER = "com.veldatia.ezdx.ezdx.sync.reorder";

    Context context;
    /**
     * Static flag read through isJobUnderway. It is set at the start of onRunJob and cleared
     * before that method returns.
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

            PersistableBundleCompat extras = new PersistableBundleCompat();
            // The center id goes into the extras under EXTRA_PARAM_REORDER because the run
            // receives only its Params.
            extras.putString(EXTRA_PARAM_REORDER, inv);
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
        service = new AuthorizationService();

        Result result = Result.FAILURE;
        setJobUnderway(true);
        try {

            String centerId = params.getExtras().getString(EXTRA_PARAM_REORDER, "");

            downloadOrderViewList(centerId);
            // downloadOrderViewList catches its own exceptions, so this line is reached, and
            // SUCCESS returned, even when the request fails.
            result = Result.SUCCESS;

        } catch (Exception e) {
        }
        setJobUnderway(false);
        return result;
    }


    private void downloadOrderViewList(String centerId) {
        try {

            // execute() blocks the job thread, so saving or clearing finishes before the refresh
            // event is posted.
            Response<OrderViewResponse> centerReordersResponse = service.getReorderInfo().getOrderViewLists("CENTER",centerId,1,10000).execute();

            if (centerReordersResponse.isSuccessful()) {

                    // Among 2xx codes, only 200 and 204 change the table. A 200 with a non-empty
                    // list is saved. A 200 with an empty list clears the table, and so does a 204,
                    // which Retrofit returns with no body. A 200 with a null body or null list
                    // changes nothing.
                    if (centerReordersResponse.code() == 200) {
                        if (centerReordersResponse.body() != null) {
                            if (centerReordersResponse.body().getOrderViews() != null) {
                                int reorderExist = centerReordersResponse.body().getOrderViews().size();

                                if (reorderExist != 0) {
                                    saveOrderViewList(centerReordersResponse.body().getOrderViews());

                                } else if (reorderExist == 0) {
                                    deleteReorderEntries();
                                }
                            }
                        }
                    } else if (centerReordersResponse.code() == 204) {
                        deleteReorderEntries();
                    }

            } else {
                // A non-2xx reply is only logged and leaves the stored orders as they were.
                Timber.e("No Inventory");
            }

        } catch (Exception e) {
            Timber.e("Inventory Exception :" + e.getMessage());
        }
        Timber.d("Event launched");
        // Outside the try, so listeners are told to reload after a success, an HTTP error or an
        // exception.
        EventBus.getDefault().post(new ReorderRefreshEvent("Refresh Reorder"));
    }


    private void deleteReorderEntries() {

        // Deletes all reorder rows, whichever center they belong to.
        AppApplication.getDatabaseManager().GetSession().getReorderRequestDBDao().deleteAll();

    }

    /**
     * No rows are deleted first, so stored orders missing from a non-empty reply remain. Unlike
     * InventoryJob.saveInventory, the try sits inside the loop: an entry that throws is logged and
     * skipped, and later entries are still saved. Each row is written in its own insert-or-replace
     * transaction.
     */
    private void saveOrderViewList(List<OrderView> orderViews){

        int size = orderViews.size();
        Timber.d("Saving ordersView " + orderViews.size());
        for(int i =0; i<size; i++){
            try {
                ReorderRequestDB ro = new ReorderRequestDB();
                ro.setCenterName(orderViews.get(i).getCenterName());
                ro.setFacilityName(orderViews.get(i).getFacilityName());
                ro.setUserName(orderViews.get(i).getUserName());
                // Without an order, only the center, facility and user names are stored, and the
                // order fields keep their defaults.
                if (orderViews.get(i).getOrder() != null) {
                    ro.setOrderId(orderViews.get(i).getOrder().getId());
                    ro.setCenterId(orderViews.get(i).getOrder().getCenterId());
                    ro.setFacilityId(orderViews.get(i).getOrder().getFacilityId());
                    ro.setOrderedBy(orderViews.get(i).getOrder().getOrderedBy());
                    ro.setComment(orderViews.get(i).getOrder().getComment());

                    // Order items, shipment address and shipments are stored as JSON strings
                    // written by Jackson. A serialization error drops the whole entry through the
                    // catch below.
                    ObjectMapper obj = new ObjectMapper();

                    if(orderViews.get(i).getOrder().getOrderItems() != null)
                    {
                        ro.setOrderItems(obj.writeValueAsString(orderViews.get(i).getOrder().getOrderItems()));
                    }
                    if(orderViews.get(i).getOrder().getShipmentAddress() != null)
                    {
                        ro.setShipmentAddress(obj.writeValueAsString(orderViews.get(i).getOrder().getShipmentAddress()));
                    }
                    if(orderViews.get(i).getOrder().getOrderShipments() != null )
                    {
                        ro.setOrderShipments(obj.writeValueAsString(orderViews.get(i).getOrder().getOrderShipments()));
                    }
                    if(  orderViews.get(i).getOrder().getOrderStatus() != null) {
                        // The status is stored by its enum constant name.
                        ro.setOrderStatus(orderViews.get(i).getOrder().getOrderStatus().name());
                    }

                    // For a null time or order number the setter is simply not called, so the
                    // field keeps its default.
                    if(orderViews.get(i).getOrder().getDispatchTime() != null){
                        ro.setDispatchTime(orderViews.get(i).getOrder().getDispatchTime());
                    }
                    if(orderViews.get(i).getOrder().getReceiveTime() != null){
                        ro.setReceiveTime(orderViews.get(i).getOrder().getReceiveTime());
                    }
                    if(orderViews.get(i).getOrder().getOrderNumber() != null){
                        ro.setOrderNumber(orderViews.get(i).getOrder().getOrderNumber());
                    }
                    if(orderViews.get(i).getOrder().getCreateTime() != null){
                        ro.setCreateTime(orderViews.get(i).getOrder().getCreateTime());
                    }
                    if(orderViews.get(i).getOrder().getUpdateTime() != null){
                        ro.setUpdateTime(orderViews.get(i).getOrder().getUpdateTime());
                    }
                }
                AppApplication.getDatabaseManager().GetSession().getReorderRequestDBDao().insertOrReplaceInTx(ro);
            }catch(Exception e){
                Timber.e("ReordersDownloadJob -> save reorder() " +e.getMessage());
            }
        }
    }

}
