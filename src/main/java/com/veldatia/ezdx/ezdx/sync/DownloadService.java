/*
 * Pulls a center's patients and visits from the server page by page and writes each record into
 * the local database, on the IntentService worker thread, while a progress notification is shown.
 * onStart creates the AuthorizationService client before the intent is queued. onHandleIntent then
 * reads the session user and, when that user has a center id, downloads patients before visits.
 * Each paging loop keeps its page index and last page in instance fields, and each save method
 * maps a server model onto a database entity and upserts it through the shared DAO session. The
 * inventory and reorder fetchers follow the same request, save and refresh-event pattern.
 */
package com.veldatia.ezdx.ezdx.sync;

import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.veldatia.ezdx.ezdx.AppApplication;
import com.veldatia.ezdx.ezdx.Constants;
import com.veldatia.ezdx.ezdx.Inventory.model.CenterInventory;
import com.veldatia.ezdx.ezdx.Inventory.model.CenterInventoryResponse;
import com.veldatia.ezdx.ezdx.Inventory.model.OrderRequestEntity;
import com.veldatia.ezdx.ezdx.Inventory.model.OrderResponse;
import com.veldatia.ezdx.ezdx.Inventory.model.OrderView;
import com.veldatia.ezdx.ezdx.Inventory.model.OrderViewResponse;
import com.veldatia.ezdx.ezdx.Inventory.model.RefreshEvent;
import com.veldatia.ezdx.ezdx.Inventory.model.ReorderRefreshEvent;
import com.veldatia.ezdx.ezdx.R;
import com.veldatia.ezdx.ezdx.SessionManager;
import com.veldatia.ezdx.ezdx.authorization.model.User;
import com.veldatia.ezdx.ezdx.authorization.service.AuthorizationService;
import com.veldatia.ezdx.ezdx.database.CenterInventoryDB;
import com.veldatia.ezdx.ezdx.database.PatientDB;
import com.veldatia.ezdx.ezdx.database.ReorderRequestDB;
import com.veldatia.ezdx.ezdx.database.VisitDB;
import com.veldatia.ezdx.ezdx.patient.model.Patient;
import com.veldatia.ezdx.ezdx.patient.model.PatientList;
import com.veldatia.ezdx.ezdx.utils.TypeWrapper;
import com.veldatia.ezdx.ezdx.visit.model.Visit;
import com.veldatia.ezdx.ezdx.visit.model.VisitList;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Response;

import timber.log.Timber;

public class DownloadService extends IntentService {

    /**
     * Passed to the IntentService constructor, which uses it to name the worker thread.
     */
    private static final String TAG = "DownloadService";

    /**
     * Set to the application context at the start of each onHandleIntent run.
     */
    Context context;

    /**
     * Assigned by showUploadNotification. While it is still null, cancelNotification does nothing,
     * so onDestroy is harmless before any notification was shown.
     */
    NotificationManager manager;

    NotificationCompat.Builder notification;

    /**
     * Zero-based page index for the patient search, reset to 0 at the start of each download.
     */
    int pageCount = 0;
    int visitPageCount = 0;
    int symptomPageCount = 0;
    /**
     * Last page of patients returned. The do-while condition in downloadPatientDetailsByCenter
     * reads its size to decide whether another page follows.
     */
    List<Patient> patientListResponse;
    List<Visit> visitListResponse;
    /**
     * Created in onStart; every download method reaches its API through this client.
     */
    AuthorizationService service;

    public DownloadService() {
        super(TAG);
    }

    @Override
    public void onStart(@Nullable Intent intent, int startId) {
        // Assigned before super.onStart queues the intent for the worker thread, so onHandleIntent
        // finds the client already set.
        service = new AuthorizationService();
        // Application-wide flag that stays true until onDestroy clears it.
        AppApplication.getInstance().setServiceRunning(true);
        super.onStart(intent, startId);
    }

    @Override
    public void onDestroy() {
        AppApplication.getInstance().setServiceRunning(false);
        cancelNotification();
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // All work runs on the worker thread. Any exception escaping the downloads lands in the
        // catch, which clears the notification; the trailing cancel clears it on the normal path
        // as well.
        try {
            context = getApplicationContext();
            SessionManager sessionManager = new SessionManager(context);
            User user = sessionManager.getCurrentUser();
            if (user != null) {
                showUploadNotification();
                if (user != null) {
                    showUploadNotification();
                    // Both downloads query by center, so a user without a center id gets no
                    // download at all.
                    if (!TypeWrapper.isStringNullorEmpty(user.getCenterId())) {
                        // Patients are fetched before visits, and the two run one after another on
                        // this thread.
                        downloadPatientDetailsByCenter(user);
                        downloadVisitDetails(user);
                    }
                    cancelNotification();
                }
            }
        } catch (Exception e) {
            cancelNotification();
        }
        cancelNotification();
    }

    /**
     * Requests all inventory for the center in a single call. The refresh event is posted only
     * when at least one item came back, so listeners reload only after rows were written. Non-200
     * responses and exceptions are only logged.
     */
    private void downloadInventoryList(String centerId) {
        try {
            Response<CenterInventoryResponse> response = service.getInventoryInfo().
                    getInventoryList(centerId, "ALL", 0, 0).execute();
            if (response.isSuccessful() && response.code() == 200) {
                if (response.body() != null && response.body().getCenterInventory() != null && response.body().getCenterInventory().size() != 0) {
                    saveInventory(response.body());
                    EventBus.getDefault().post(new RefreshEvent("Refresh"));
                }
            } else {
                Timber.e("No Inventory");
            }
        } catch (Exception e) {
            Timber.e("Inventory Exception :" + e.getMessage());
        }
    }

    /**
     * Fetches the center's reorders sorted by create time ascending. Rows are saved and a
     * ReorderRefreshEvent is posted only when both the count and the returned list are non-empty.
     */
    private void downloadReorderList(String centerId) {
        try {
            Response<OrderResponse> response = service.getReorderInfo().
                    getReorderLists("CENTER", centerId, 0, 0, "createTime", "asc").execute();
            if (response.isSuccessful() && response.code() == 200) {
                if (response.body() != null && response.body().getCount() > 0 && response.body().getOrders().size() != 0) {
                    saveReorders(response.body().getOrders());
                    EventBus.getDefault().post(new ReorderRefreshEvent("Refresh Reorder"));

                }
            } else {
                Timber.e("No Inventory");
            }
        } catch (Exception e) {
            Timber.e("Inventory Exception :" + e.getMessage());
        }
    }

    /**
     * Same flow as downloadReorderList, but it reads order views, which carry center, facility and
     * user names alongside each order.
     */
    private void downloadOrderViewList(String centerId) {
        try {
            Response<OrderViewResponse> response = service.getReorderInfo().
                    getOrderViewLists("CENTER", centerId, 1, -1).execute();
            if (response.isSuccessful() && response.code() == 200) {
                if (response.body() != null && response.body().getCount() > 0 && response.body().getOrderViews().size() != 0) {
                    saveOrderViewList(response.body().getOrderViews());
                    EventBus.getDefault().post(new ReorderRefreshEvent("Refresh Reorder"));

                }
            } else {
                Timber.e("No Inventory");
            }
        } catch (Exception e) {
            Timber.e("Inventory Exception :" + e.getMessage());
        }
    }

    /**
     * Maps each order view, plus its nested order when present, onto a ReorderRequestDB row.
     * Nested lists and the shipment address are stored as JSON strings, and the status is stored
     * as its enum name.
     */
    private void saveOrderViewList(List<OrderView> orderViews) {
        int size = orderViews.size();
        for (int i = 0; i < size; i++) {
            // Each item has its own try, so a failing item is logged and the rest of the list is
            // still saved.
            try {
                ReorderRequestDB reorderRequestDB = new ReorderRequestDB();
                reorderRequestDB.setCenterName(orderViews.get(i).getCenterName());
                reorderRequestDB.setFacilityName(orderViews.get(i).getFacilityName());
                reorderRequestDB.setUserName(orderViews.get(i).getUserName());
                // Without a nested order, only the three names are set, and the row is still
                // inserted.
                if (orderViews.get(i).getOrder() != null) {
                    reorderRequestDB.setOrderId(orderViews.get(i).getOrder().getId());
                    reorderRequestDB.setCenterId(orderViews.get(i).getOrder().getCenterId());
                    reorderRequestDB.setFacilityId(orderViews.get(i).getOrder().getFacilityId());
                    reorderRequestDB.setOrderedBy(orderViews.get(i).getOrder().getOrderedBy());
                    reorderRequestDB.setComment(orderViews.get(i).getOrder().getComment());
                    ObjectMapper mapper = new ObjectMapper();
                    if (orderViews.get(i).getOrder().getOrderItems() != null) {
                        reorderRequestDB.setOrderItems(mapper.writeValueAsString(orderViews.get(i).getOrder().getOrderItems()));
                    }
                    if (orderViews.get(i).getOrder().getShipmentAddress() != null) {
                        reorderRequestDB.setShipmentAddress(mapper.writeValueAsString(orderViews.get(i).getOrder().getShipmentAddress()));
                    }
                    if (orderViews.get(i).getOrder().getOrderShipments() != null) {
                        reorderRequestDB.setOrderShipments(mapper.writeValueAsString(orderViews.get(i).getOrder().getOrderShipments()));
                    }
                    if (orderViews.get(i).getOrder().getOrderStatus() != null) {
                        reorderRequestDB.setOrderStatus(orderViews.get(i).getOrder().getOrderStatus().name());
                    }
                    if (orderViews.get(i).getOrder().getDispatchTime() != null) {
                        reorderRequestDB.setDispatchTime(orderViews.get(i).getOrder().getDispatchTime());
                    }
                    if (orderViews.get(i).getOrder().getReceiveTime() != null) {
                        reorderRequestDB.setReceiveTime(orderViews.get(i).getOrder().getReceiveTime());
                    }
                    if (orderViews.get(i).getOrder().getOrderNumber() != null) {
                        reorderRequestDB.setOrderNumber(orderViews.get(i).getOrder().getOrderNumber());
                    }
                    if (orderViews.get(i).getOrder().getCreateTime() != null) {
                        reorderRequestDB.setCreateTime(orderViews.get(i).getOrder().getCreateTime());
                    }
                    if (orderViews.get(i).getOrder().getUpdateTime() != null) {
                        reorderRequestDB.setUpdateTime(orderViews.get(i).getOrder().getUpdateTime());
                    }
                }
                AppApplication.getDatabaseManager().GetSession().getReorderRequestDBDao().insertOrReplaceInTx(reorderRequestDB);
            } catch (Exception e) {
                Timber.e("DownloadService -> save reorder() " + e.getMessage());
            }
        }
    }

    /**
     * Converts raw order entities into ReorderRequestDB rows, one upsert per order, with a
     * per-item try so that one bad order does not stop the rest.
     */
    private void saveReorders(List<OrderRequestEntity> orders) {
        int size = orders.size();
        for (int i = 0; i < size; i++) {
            try {
                ReorderRequestDB reorderRequestDB = new ReorderRequestDB();
                reorderRequestDB.setOrderId(orders.get(i).getId());
                reorderRequestDB.setCenterId(orders.get(i).getCenterId());
                // Create and update times are stamped with the device's current time, not values
                // from the server.
                reorderRequestDB.setCreateTime(new Date());
                reorderRequestDB.setFacilityId(orders.get(i).getFacilityId());
                reorderRequestDB.setOrderedBy(orders.get(i).getOrderedBy());
                ObjectMapper mapper = new ObjectMapper();
                // These values are not null-checked. Jackson writes a null list as the string
                // "null", so such a row stores that text.
                reorderRequestDB.setOrderItems(mapper.writeValueAsString(orders.get(i).getOrderItems()));
                reorderRequestDB.setOrderShipments(mapper.writeValueAsString(orders.get(i).getOrderShipments()));
                if (orders.get(i).getOrderStatus() != null) {
                    reorderRequestDB.setOrderStatus(orders.get(i).getOrderStatus().name());
                }
                reorderRequestDB.setUpdateTime(new Date());
                AppApplication.getDatabaseManager().GetSession().getReorderRequestDBDao().insertOrReplaceInTx(reorderRequestDB);
            } catch (Exception e) {
                Timber.e("DownloadService -> savereorder() " + e.getMessage());
            }
        }
    }


    /**
     * Requests pages of 50 patients for the user's center, saves each patient, and advances the
     * page index. Paging stops on an empty page, on a failed or non-200 response, on an
     * IOException, or when a page holds fewer than 50. For example, pages of 50, 50 and 12 fetch
     * pages 0, 1 and 2, then stop.
     */
    private void downloadPatientDetailsByCenter(User user) {
        patientListResponse = new ArrayList<>();
        pageCount = 0;
        do {

            try {
                // This local response shadows the field of the same name. The field is updated
                // below through this.patientListResponse, and the while condition reads that
                // field.
                Response<PatientList> patientListResponse = service.getPatientSearchApi().getPatientBySearch("CENTER",
                        user.getCenterId(), pageCount, 50).execute();
                if (patientListResponse != null && patientListResponse.isSuccessful() && patientListResponse.code() == 200 && patientListResponse.body() != null) {
                    // Storing the page in the field is what lets the loop condition test its size.
                    this.patientListResponse = patientListResponse.body().getPatients();
                    if (this.patientListResponse != null && this.patientListResponse.size() > 0) {
                        for (Patient patient : this.patientListResponse) {
                            savePatient(patient);
                        }
                        pageCount = pageCount + 1;
                    } else {
                        break;
                    }
                } else {
                    break;
                }
            } catch (IOException e) {
                // Only IOException is caught here. Other exceptions propagate to onHandleIntent,
                // whose catch then skips the visit download.
                break;
            }
        } while (patientListResponse.size() >= 50);
    }

    /**
     * Same paging scheme as the patient download, with a page size of 10. For example, pages of
     * 10, 10 and 4 fetch pages 0, 1 and 2, then stop.
     */
    private void downloadVisitDetails(User user) {
        visitListResponse = new ArrayList<>();
        visitPageCount = 0;
        do {
            try {
                Response<VisitList> visitResponse = service.getPatientVisitApi().getVisitsBySearch("CENTER",
                        user.getCenterId(), visitPageCount, 10).execute();
                if (visitResponse != null && visitResponse.isSuccessful() && visitResponse.code() == 200 && visitResponse.body() != null) {
                    this.visitListResponse = visitResponse.body().getVisits();
                    if (this.visitListResponse != null && this.visitListResponse.size() > 0) {
                        for (Visit visit : visitListResponse) {
                            saveVisit(visit);
                        }
                        visitPageCount = visitPageCount + 1;
                    } else {
                        break;
                    }
                } else {
                    break;
                }

            } catch (Exception e) {
                Timber.d(TAG, e.getMessage());
                // Stop paging, otherwise the same page would be retried forever
                break;
            }
        } while (visitListResponse.size() >= 10);
    }

    /**
     * Copies a server Patient into a PatientDB row and upserts it. The whole patient, serialized
     * as JSON, is also kept in the custom blob.
     */
    public void savePatient(Patient patient) {
        PatientDB patientDB = new PatientDB();
        ObjectMapper mapper = new ObjectMapper();
        patientDB.setPatientId(patient.getId());
        patientDB.setFirstName(patient.getFirstName());
        patientDB.setGender(String.valueOf(patient.getGender()));
        patientDB.setAgeYear(patient.getAge());
        patientDB.setEmail(patient.getEmail());
        patientDB.setPhone(patient.getPhone());
        patientDB.setUserId(patient.getUserId());
        // The profile picture is stored empty, and the sync flag is set because the row was just
        // read from the server.
        patientDB.setProfilePicture("");
        patientDB.setSync(true);
        patientDB.setCreateTime(patient.getCreateTime());
        patientDB.setUpdateTime(patient.getUpdateTime());
        patientDB.setCenterId(patient.getCenterId());
        patientDB.setStartTime(patient.getStartTime());
        patientDB.setEndTime(patient.getEndTime());
        patientDB.setOrganisationId(patient.getOrganizationId());
        // The MCTS and PW serial numbers are copied only when present, so a null leaves the
        // entity's default in place.
        if (patient.getMCTSNumber() != null) {
            patientDB.setMCTSNumber(patient.getMCTSNumber());
        }
        if (patient.getSerialNumberOfPW() != null) {
            patientDB.setSerialNumberOfPW((patient.getSerialNumberOfPW()));

        }

        // Only serialization and the insert are guarded. On failure this patient is logged and
        // dropped, and the paging loop carries on with the next one.
        try {
            patientDB.setCustomBlob(mapper.writeValueAsString(patient));
            patientDB.setAddress(mapper.writeValueAsString(patient.getAddress()));

            AppApplication.getDatabaseManager().GetSession().getPatientDBDao().insertOrReplaceInTx(patientDB);
        } catch (Exception e) {
            Timber.e("DownloadService-> savePatient() " + e.getMessage());
        }
    }

    /**
     * Static, so it can be called without a service instance. It maps a Visit onto a VisitDB row,
     * marked as synced, and upserts it.
     */
    public static void saveVisit(Visit visit) {
        VisitDB visitDB = new VisitDB();
        ObjectMapper mapper = new ObjectMapper();
        try {
            visitDB.setVisitId(visit.getId());
            visitDB.setPatientId(visit.getPatientId());
            visitDB.setCenterId(visit.getCenterId());
            visitDB.setCreateTime(visit.getCreateTime());
            visitDB.setUpdateTime(visit.getUpdateTime());
            // String.valueOf turns a null status into the text "null" instead of throwing.
            visitDB.setStatus(String.valueOf(visit.getStatus()));
            visitDB.setSync(true);
            visitDB.setUserId(visit.getUserId());
            // The full visit JSON is kept in the blob next to the few indexed columns.
            visitDB.setCustomBlob(mapper.writeValueAsString(visit));
            AppApplication.getDatabaseManager().GetSession().getVisitDBDao().insertOrReplaceInTx(visitDB);

        } catch (Exception e) {
            Timber.e("DownloadService -> saveVisit() " + e.getMessage());
        }

    }

    /**
     * Upserts each inventory item as a CenterInventoryDB row, keeping the test name and test type
     * as enum names.
     */
    public void saveInventory(CenterInventoryResponse response) {

        // One try wraps the whole loop, so the first failing item ends it, and the items after it
        // are not saved.
        try {
            List<CenterInventory> CenterInventoryList = response.getCenterInventory();
            int size = CenterInventoryList.size();
            for (int i = 0; i < size; i++) {
                CenterInventoryDB centerInventoryDB = new CenterInventoryDB();
                centerInventoryDB.setActive(CenterInventoryList.get(i).isActive());
                centerInventoryDB.setCenterId(CenterInventoryList.get(i).getCenterId());
                centerInventoryDB.setConsumableType(CenterInventoryList.get(i).getConsumableType());
                centerInventoryDB.setCreateTime(CenterInventoryList.get(i).getCreateTime());
                centerInventoryDB.setDescription(CenterInventoryList.get(i).getDescription());
                centerInventoryDB.setFacilityId(CenterInventoryList.get(i).getFacilityId());
                centerInventoryDB.setInventoryId(CenterInventoryList.get(i).getId());
                centerInventoryDB.setItems(CenterInventoryList.get(i).getItems());
                centerInventoryDB.setItemsPerPackage(CenterInventoryList.get(i).getItemsPerPackage());
                centerInventoryDB.setLotCode(CenterInventoryList.get(i).getLotCode());
                centerInventoryDB.setLotNumber(CenterInventoryList.get(i).getLotNumber());
                centerInventoryDB.setManufactureDate(CenterInventoryList.get(i).getManufactureDate());
                centerInventoryDB.setManufacturer(CenterInventoryList.get(i).getManufacturer());
                centerInventoryDB.setPackaging(CenterInventoryList.get(i).getPackaging());
                centerInventoryDB.setQuantity(CenterInventoryList.get(i).getQuantity());
                centerInventoryDB.setSKU(CenterInventoryList.get(i).getSKU());
                // name() throws when the test name or test type is null, which ends the loop
                // through the catch below.
                centerInventoryDB.setTestName(CenterInventoryList.get(i).getTestName().name());
                centerInventoryDB.setTestType(CenterInventoryList.get(i).getTestType().name());
                centerInventoryDB.setUpdateTime(CenterInventoryList.get(i).getUpdateTime());
                centerInventoryDB.setExpiryDate(CenterInventoryList.get(i).getExpiryDate());
                centerInventoryDB.setReorderLevel(CenterInventoryList.get(i).getReorderLevel());
                AppApplication.getDatabaseManager().GetSession().getCenterInventoryDBDao().insertOrReplaceInTx(centerInventoryDB);
            }
        } catch (Exception e) {
            Timber.e("DownloadService -> saveInventory() " + e.getMessage());
        }
    }
    /**
     * Builds an ongoing download notification with an indeterminate progress bar and posts it
     * under a fixed id, so a later cancel removes it.
     */
    private void showUploadNotification() {
        manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notification = new NotificationCompat.Builder(this);
        notification.setContentTitle(getString(R.string.download_details_title));
        notification.setContentText(getString(R.string.download_service_in_progress_label));
        notification.setSmallIcon(R.drawable.vd_download_white_24dp);
        notification.setProgress(100, 0, true);

        // From Android O onward, a notification needs a channel. Creating a channel that already
        // exists with the same values leaves it unchanged, so repeating this on each run is
        // harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String CHANNEL_ID = "my_channel_02";
            notification.setChannelId(CHANNEL_ID);
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, "Notification",
                    NotificationManager.IMPORTANCE_DEFAULT);
            manager.createNotificationChannel(notificationChannel);
        }
        if (manager != null) {
            manager.notify(Constants.downloadServiceNotificationId, notification.build());
        }
    }

    /**
     * Uses the same fixed id as showUploadNotification, so it removes the notification that call
     * posted.
     */
    private void cancelNotification() {
        if (manager != null) {
            manager.cancel(Constants.downloadServiceNotificationId);
        }
    }
}
