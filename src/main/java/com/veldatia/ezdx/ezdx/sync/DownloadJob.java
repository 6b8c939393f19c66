/*
 * Runs as a background job that pulls a center's patients, visits and symptom reports from the
 * server page by page and writes each record into the local database, marked as synced.
 * scheduleOnce queues an immediate run and puts an upload-success flag in the job extras. onRunJob
 * reads that flag, checks the session user and center, shows a progress notification, and then
 * downloads patients, visits and symptoms in that order, skipping visits when the flag is false.
 * Each download loop keeps its page number and its last page in instance fields, and it stops at
 * the first failed, empty or short page. The save helpers map server models to database rows,
 * serialize nested data to JSON and insert or replace the rows. Further methods fetch a center's
 * inventory, reorder and order view lists, store them and post refresh events on EventBus.
 */
package com.veldatia.ezdx.ezdx.sync;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.support.PersistableBundleCompat;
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
import com.veldatia.ezdx.ezdx.database.SymptomReportDB;
import com.veldatia.ezdx.ezdx.database.TestAssetsDB;
import com.veldatia.ezdx.ezdx.database.VisitDB;
import com.veldatia.ezdx.ezdx.patient.model.Patient;
import com.veldatia.ezdx.ezdx.patient.model.PatientList;
import com.veldatia.ezdx.ezdx.test.symptom.model.SymptomReport;
import com.veldatia.ezdx.ezdx.test.symptom.model.SymptomReportList;
import com.veldatia.ezdx.ezdx.utils.TypeWrapper;
import com.veldatia.ezdx.ezdx.visit.model.EcgTest;
import com.veldatia.ezdx.ezdx.visit.model.Test;
import com.veldatia.ezdx.ezdx.visit.model.TestName;
import com.veldatia.ezdx.ezdx.visit.model.Visit;
import com.veldatia.ezdx.ezdx.visit.model.VisitList;
import com.veldatia.ezdx.ezdx.visit.model.VisitModelImpl;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Response;

import timber.log.Timber;

/**
 * A {@link Job} that downloads the patients, visits and symptom reports of the
 * current user's center into the local database.
 */
public class DownloadJob extends Job {
    private static final String EXTRA_PARAM_USERID = "com.veldatia.ezdx.ezdx.sync.extra.USERID";
    /**
     * Extras key for whether the preceding upload succeeded. scheduleOnce writes it, and onRunJob
     * reads it with a default of true.
     */
    private static final String SYNC_EXTRA = "IS_VISIT_UPLOAD_SUCCESS";
    /**
     * Builder and manager for the progress notification. showUploadNotification assigns both on
     * each call.
     */
    NotificationCompat.Builder notification;
    NotificationManager manager;
    /**
     * Tag passed to JobRequest.Builder. The job library uses it to identify this job type when the
     * request runs.
     */
    public static final String TAG = "DownloadService";
    /**
     * Static, so it is shared by all instances and readable without one. onRunJob sets it to true
     * near its start and back to false when it ends.
     */
    public static boolean JobUnderway;




    public static boolean isJobUnderway() {
        return JobUnderway;
    }

    private static void setJobUnderway(boolean jobUnderway) {
        JobUnderway = jobUnderway;
    }
    /**
     * Set at the start of onRunJob. showUploadNotification reads it, so it must be assigned before
     * any notification is shown.
     */
    Context context;

    /**
     * Page index for the patient loop. It is reset to 0 at the start of each patient download and
     * incremented only after a non-empty page is saved.
     */
    int pageCount;
    /**
     * Last patient page received. The loop condition reads its size, so it must hold the page that
     * was just saved.
     */
    List<Patient> patientListResponse;
    List<Visit> visitListResponse;
    List<SymptomReport> symptomListResponse;
    /**
     * Page indexes for the visit and symptom loops, handled like pageCount.
     */
    int visitPageCount;
    int symptomPageCount;

    /**
     * Created anew in each onRunJob. Every download method calls through it, so they can only run
     * after that assignment.
     */
    AuthorizationService service;


    /**
     * Builds a one-off request that starts as soon as the library allows. The flag travels in the
     * extras and decides whether onRunJob downloads visits.
     */
    public static void scheduleOnce(boolean isUploadSucess){
        PersistableBundleCompat bundle= new PersistableBundleCompat();
        bundle.putBoolean(SYNC_EXTRA,isUploadSucess);
        new JobRequest.Builder(TAG)
                .startNow()
                .setExtras(bundle)
                .build()
                .schedule();
    }

    /**
     * The result starts as FAILURE and becomes SUCCESS once a session user exists and the download
     * calls return. Symptom and visit failures are caught inside their methods, so a failed page
     * still ends in SUCCESS. A non-IO exception escaping the patient download skips the rest and
     * leaves FAILURE.
     */
    @NonNull
    @Override
    protected Result onRunJob(@NonNull Params params) {
        Result result= Result.FAILURE;
        try{

            context = getContext();
            // A request scheduled without this key reads true and therefore downloads visits.
            boolean isUploadSucess= params.getExtras().getBoolean(SYNC_EXTRA,true);
            service = new AuthorizationService();
            // Raised before the user check, so the flag is true for the whole run even when no
            // user is found.
            setJobUnderway(true);
            SessionManager sessionManager=new SessionManager(context);

            // With no session user, nothing is downloaded, no notification is shown and the result
            // stays FAILURE.
            User currentUser=sessionManager.getCurrentUser();
            if(currentUser!=null){

                showUploadNotification();

                User user=currentUser;

                if(user!=null){

                    showUploadNotification();

                    // A null or empty center id skips every download, but the run still reports
                    // SUCCESS below.
                    if(!TypeWrapper.isStringNullorEmpty(user.getCenterId())){

                        // The calls block in sequence because each one uses Retrofit's synchronous
                        // execute. Patients are stored before the visits and symptoms that refer
                        // to them.
                        downloadPatientDetailsByCenter(user);

                        // visits are only fetched when the preceding upload succeeded
                        if(isUploadSucess){
                            downloadVisitDetails(user);
                        }

                        downloadSymptomDetails(user);
                    }

                    result= Result.SUCCESS;
                    cancelNotification();

                }



            }



        }catch (Exception ignored){
            // Removes the progress notification when a download throws out of the try.
            cancelNotification();
        }

        finally {
            cancelNotification();


        }
        cancelNotification();
        // Cleared after the try and catch, so the flag returns to false whether the downloads
        // returned or threw.
        setJobUnderway(false);
        Timber.d("DownloadServiceJob End");

        return result;

    }

    /**
     * Fetches the center's symptom reports, scoped by organization and center id, in pages of 30
     * and saves each report. For example, pages of 30, 30 and 12 are requested as pages 0, 1 and
     * 2, and the loop ends after saving the third because 12 is under 30. A full last page is
     * followed by one more request, whose empty result returns. Any error returns early, and
     * earlier pages stay saved.
     */
    private void downloadSymptomDetails(User user){
        symptomListResponse=new ArrayList<>();

        symptomPageCount=0;
        do{
            try {


                // The call blocks the job thread. The page index comes from symptomPageCount and
                // the page size is fixed at 30.
                Response<SymptomReportList> listCall=service.getSymptomReport().getSymptomsBySearch("CENTER", user.getOrganizationId(), user.getCenterId(),symptomPageCount,30).execute();

                if(listCall!=null && listCall.isSuccessful()){

                    if(listCall.code()==200 && listCall.body()!=null){
                        // Overwritten with each page. The while condition below reads this field,
                        // so a null body list returns before that condition is reached.
                        symptomListResponse =listCall.body().getSymptomReports();
                        if(symptomListResponse !=null && symptomListResponse.size()>0){
                            for(SymptomReport symptomReport: symptomListResponse){

                                saveSymptom(symptomReport);
                                // The JSON is only for the debug log. If serialization throws
                                // after saveSymptom, the catch ends the whole symptom download.
                                ObjectMapper objectMapper = new ObjectMapper();
                                Timber.d("DownloadService "+objectMapper.writeValueAsString(symptomReport));

                            }

                            // Advanced only after a full save pass, so a page that throws midway
                            // is not retried.
                            symptomPageCount++;
                        }else {
                            return;
                        }


                    }else {
                        return;
                    }

                }else {
                    return;
                }

            } catch (Exception ignored) {
                Timber.d("DownloadService",ignored.getMessage());
                return;
            }

        }while (symptomListResponse.size()>=30);


    }


    /**
     * Fetches the whole center inventory in one request with type "ALL" and the two zero arguments
     * shown. saveInventory stores it, and then a RefreshEvent is posted so subscribers can reload.
     * An empty list stores and posts nothing. Errors are logged and never thrown.
     */
    private void downloadInventoryList(final String centerId) {

        try {

            Response<CenterInventoryResponse> responseCall = service.getInventoryInfo().getInventoryList(centerId,"ALL",0,0).execute();


            if (responseCall.isSuccessful() && responseCall.code() == 200) {

                // Refreshing only on a non-empty list means a response with no items leaves the
                // stored inventory and listeners untouched.
                if(responseCall.body()!=null && responseCall.body().getCenterInventory()!=null && responseCall.body().getCenterInventory().size()!=0)
                {

                    saveInventory(responseCall.body());

                    RefreshEvent mRefreshEvent = new RefreshEvent("Refresh");
                    EventBus.getDefault().post(mRefreshEvent);

                }

            } else {
                Timber.e("No Inventory");
            }

        } catch (Exception ignored) {

            Timber.e("Inventory Exception :" + ignored.getMessage());
        }
    }


    /**
     * Fetches the center's reorders in one request sorted by createTime ascending. It saves them
     * through saveReorders and posts a ReorderRefreshEvent only when both the count and the
     * returned list are non-zero.
     */
    private void downloadReorderList(final String centerId) {



        try {

            Response<OrderResponse> responseCall = service.getReorderInfo().getReorderLists("CENTER",centerId,0,0,"createTime","asc").execute();


            if (responseCall.isSuccessful() && responseCall.code() == 200) {

                if(responseCall.body()!=null && responseCall.body().getCount()>0 && responseCall.body().getOrders().size()!=0)
                {


                    saveReorders(responseCall.body().getOrders());



                    ReorderRefreshEvent mRefreshEvent = new ReorderRefreshEvent("Refresh Reorder");
                    EventBus.getDefault().post(mRefreshEvent);

                }

            } else {
                Timber.e("No Inventory");
            }

        } catch (Exception ignored) {

            Timber.e("Inventory Exception :" + ignored.getMessage());
        }
    }

    /**
     * Fetches the center's order views with the arguments 1 and -1 shown, saves them through
     * saveOrderViewList and posts the same ReorderRefreshEvent as the reorder download.
     */
    private void downloadOrderViewList(final String centerId) {



        try {

            Response<OrderViewResponse> responseCall = service.getReorderInfo().getOrderViewLists("CENTER",centerId,1,-1).execute();


            if (responseCall.isSuccessful() && responseCall.code() == 200) {

                if(responseCall.body()!=null && responseCall.body().getCount()>0 && responseCall.body().getOrderViews().size()!=0)
                {


                    saveOrderViewList(responseCall.body().getOrderViews());


                    ReorderRefreshEvent mRefreshEvent = new ReorderRefreshEvent("Refresh Reorder");
                    EventBus.getDefault().post(mRefreshEvent);

                }

            } else {
                Timber.e("No Inventory");
            }

        } catch (Exception ignored) {

            Timber.e("Inventory Exception :" + ignored.getMessage());
        }
    }

    /**
     * Maps each order view to one ReorderRequestDB row. The center, facility and user names come
     * from the view, and everything else comes from its nested order when present. A view without
     * an order still inserts a row holding only the three names. A failure on one entry is logged
     * and the loop moves on to the next.
     */
    private void saveOrderViewList(List<OrderView> orderViewList) {

        int size = orderViewList.size();
        for (int i = 0; i < size; i++) {

            try {

                ReorderRequestDB requestDB = new ReorderRequestDB();


                requestDB.setCenterName(orderViewList.get(i).getCenterName());
                requestDB.setFacilityName(orderViewList.get(i).getFacilityName());
                requestDB.setUserName(orderViewList.get(i).getUserName());

                if(orderViewList.get(i).getOrder()!=null){
                    requestDB.setOrderId(orderViewList.get(i).getOrder().getId());
                    requestDB.setCenterId(orderViewList.get(i).getOrder().getCenterId());
                    requestDB.setFacilityId(orderViewList.get(i).getOrder().getFacilityId());
                    requestDB.setOrderedBy(orderViewList.get(i).getOrder().getOrderedBy());
                    requestDB.setComment(orderViewList.get(i).getOrder().getComment());

                    // Items, shipment address and shipments are stored as JSON strings, and each
                    // is written only when present, so absent parts keep the row's defaults.
                    ObjectMapper objectMapper = new ObjectMapper();
                    if(orderViewList.get(i).getOrder().getOrderItems()!=null){
                        requestDB.setOrderItems(objectMapper.writeValueAsString(orderViewList.get(i).getOrder().getOrderItems()));
                    }


                    if(orderViewList.get(i).getOrder().getShipmentAddress()!=null){
                        requestDB.setShipmentAddress(objectMapper.writeValueAsString(orderViewList.get(i).getOrder().getShipmentAddress()));
                    }

                    if(orderViewList.get(i).getOrder().getOrderShipments()!=null){
                        requestDB.setOrderShipments(objectMapper.writeValueAsString(orderViewList.get(i).getOrder().getOrderShipments()));
                    }

                    if(orderViewList.get(i).getOrder().getOrderStatus()!=null){
                        // The status is stored as the enum constant's name.
                        requestDB.setOrderStatus(orderViewList.get(i).getOrder().getOrderStatus().name());
                    }

                    if(orderViewList.get(i).getOrder().getDispatchTime()!=null){
                        requestDB.setDispatchTime(orderViewList.get(i).getOrder().getDispatchTime());
                    }

                    if(orderViewList.get(i).getOrder().getReceiveTime()!=null){
                        requestDB.setReceiveTime(orderViewList.get(i).getOrder().getReceiveTime());
                    }

                    if(orderViewList.get(i).getOrder().getOrderNumber()!=null){
                        requestDB.setOrderNumber(orderViewList.get(i).getOrder().getOrderNumber());
                    }

                    if(orderViewList.get(i).getOrder().getCreateTime()!=null){
                        requestDB.setCreateTime(orderViewList.get(i).getOrder().getCreateTime());
                    }

                    if(orderViewList.get(i).getOrder().getUpdateTime()!=null){
                        requestDB.setUpdateTime(orderViewList.get(i).getOrder().getUpdateTime());
                    }


                }


                // insertOrReplaceInTx overwrites an existing row with the same key, so downloading
                // the same order again updates it rather than duplicating it.
                AppApplication.getDatabaseManager().GetSession().getReorderRequestDBDao().insertOrReplaceInTx(requestDB);

            } catch (Exception e) {
                Timber.e("DownloadService -> save reorder() " +e.getMessage());
            }
        }

    }

    /**
     * Stores reorders as ReorderRequestDB rows. The create and update times are set to the
     * device's current time rather than to server values. Items and shipments are serialized
     * without null checks, and Jackson writes a null value as "null". Each entry has its own try,
     * so one failure does not stop the rest.
     */
    private void saveReorders(List<OrderRequestEntity> orderResponseList) {

        int size = orderResponseList.size();
        for (int i = 0; i < size; i++) {

            try {

                ReorderRequestDB requestDB = new ReorderRequestDB();


                requestDB.setOrderId(orderResponseList.get(i).getId());

                requestDB.setCenterId(orderResponseList.get(i).getCenterId());
                requestDB.setCreateTime(new Date());
                requestDB.setFacilityId(orderResponseList.get(i).getFacilityId());
                requestDB.setOrderedBy(orderResponseList.get(i).getOrderedBy());
                ObjectMapper objectMapper = new ObjectMapper();
                requestDB.setOrderItems(objectMapper.writeValueAsString(orderResponseList.get(i).getOrderItems()));
                requestDB.setOrderShipments(objectMapper.writeValueAsString(orderResponseList.get(i).getOrderShipments()));

                if(orderResponseList.get(i).getOrderStatus()!=null){
                    requestDB.setOrderStatus(orderResponseList.get(i).getOrderStatus().name());
                }

                requestDB.setUpdateTime(new Date());
                AppApplication.getDatabaseManager().GetSession().getReorderRequestDBDao().insertOrReplaceInTx(requestDB);

            } catch (Exception e) {
                Timber.e("DownloadService -> savereorder() " +e.getMessage());
            }
        }

    }




    /**
     * Fetches the center's patients in pages of 50, using the same paging rule as the symptom
     * download: stop at a failed, empty or short page. Only IOException is caught here, so other
     * runtime errors propagate to onRunJob.
     */
    private void downloadPatientDetailsByCenter(User user){
        patientListResponse=new ArrayList<>();

        pageCount=0;
        Timber.d("DownloadService"," patient download");
        do{
            try {


                // The page index comes from pageCount and the page size is fixed at 50. The loop
                // condition compares against the same 50.
                Response<PatientList> listCall=service.getPatientSearchApi().getPatientBySearch("CENTER",user.getCenterId(),pageCount,50).execute();

                if(listCall!=null && listCall.isSuccessful()){

                    if(listCall.code()==200 && listCall.body()!=null){
                        patientListResponse=listCall.body().getPatients();
                        if(patientListResponse!=null && patientListResponse.size()>0){
                            Timber.d("DownloadService"," patient download "+pageCount);
                            for(Patient patient:patientListResponse){

                                savePatient(patient);
                                Timber.d("DownloadServicePatient Saved");

                            }
                            // With 120 patients, pages 0 and 1 hold 50 each, and page 2 holds 20,
                            // which ends the loop.
                            pageCount++;

                        }else {
                            return;
                        }


                    }else {
                        return;
                    }

                }else{
                    return;
                }

            }catch (IOException e){
                return;
            }

        }while (patientListResponse.size()>=50);


    }

    /**
     * Static, so it can be called without a job instance. The row is marked as synced. Symptom
     * names and tests are stored as JSON, the status through String.valueOf (a null status becomes
     * "null"), and the whole report as the custom blob. Errors are logged, not thrown.
     */
    public static void saveSymptom(SymptomReport symptomReport) {

        SymptomReportDB symptomReportDB = new SymptomReportDB();
        ObjectMapper objectMapper = new ObjectMapper();
        try {
            symptomReportDB.setSymptomsId(symptomReport.getSymptomId());
            symptomReportDB.setCenterId(symptomReport.getCenterId());
            symptomReportDB.setFacilityId(symptomReport.getFacilityId());
            symptomReportDB.setPatientId(symptomReport.getPatientId());
            symptomReportDB.setUserId(symptomReport.getUserId());
            symptomReportDB.setSync(true);

            symptomReportDB.setCreateTime(symptomReport.getCreateTime());

            symptomReportDB.setUpdateTime(symptomReport.getUpdateTime());
            symptomReportDB.setPatientName(symptomReport.getPatientName());
            symptomReportDB.setPatientMRN(symptomReport.getPatientMRN());
            symptomReportDB.setSymptomName(objectMapper.writeValueAsString(symptomReport.getSymptomName()));
            symptomReportDB.setHcTests(objectMapper.writeValueAsString(symptomReport.getHealthcubetests()));
            symptomReportDB.setStatus(String.valueOf(symptomReport.getStatus()));



            symptomReportDB.setCustomBlob(objectMapper.writeValueAsString(symptomReport));

            AppApplication.getDatabaseManager().GetSession().getSymptomReportDBDao().insertOrReplaceInTx(symptomReportDB);



        } catch (Exception e) {
            Timber.e("UploadService -> saveVisit() "+e);
        }

    }

    /**
     * Fetches the center's visits in pages of 50 under the same stop rules as the patient
     * download. Unlike that method, it catches every exception, so a failure here never changes
     * the job result.
     */
    private void downloadVisitDetails(User user){
        visitListResponse=new ArrayList<>();

        visitPageCount =0;
        Timber.d("DownloadService"," visit download "+ visitPageCount);
        do{
            try {

                Response<VisitList> listCall= service.getPatientVisitApi().getVisitsBySearch("CENTER", user.getCenterId(), visitPageCount,50).execute();

                if(listCall!=null && listCall.isSuccessful()){

                    if(listCall.code()==200 && listCall.body()!=null){
                        visitListResponse =listCall.body().getVisits();
                        try{
                            // Test counts are recorded before the null/empty check, so this call
                            // may receive a null or empty list. Its catch logs a failure here
                            // and keeps it from stopping the visits from being saved.
                            VisitModelImpl.addTestsToTestCountDB(visitListResponse,user.getCenterId(),user.getUserId(),user.getOrganizationId());
                        }catch (Exception e){
                            Timber.e("DownloadService -> addTestsToTestCountDB() "+e.getMessage());
                        }
                        if(visitListResponse != null && visitListResponse.size()>0){
                            Timber.d("DownloadService"," visit download "+ visitPageCount);
                            for(Visit visit: visitListResponse){
                                // Downloaded visits are stored with sync set to true because they
                                // already exist on the server.
                                saveVisit(visit,true);

                            }

                            visitPageCount++;
                        }else {
                            return;
                        }


                    }else {
                        return;
                    }

                }else {
                    return;
                }

            } catch (Exception e) {
                Timber.d("DownloadService",e.getMessage());
                return;
            }

        }while (visitListResponse.size()>=50);


    }

    /**
     * Maps a patient to a PatientDB row and inserts or replaces it. The update time comes from the
     * last visit date, and the profile picture is set to an empty string. The MCTS and serial
     * numbers are set only when non-null. Only the JSON and database steps are inside the try, so
     * an exception from an earlier setter reaches the caller.
     */
    public void savePatient(Patient patient) {

        PatientDB patientDB = new PatientDB();
        ObjectMapper objectMapper = new ObjectMapper();
        patientDB.setPatientId(patient.getId());
        patientDB.setFirstName(patient.getFirstName());
        // String.valueOf turns a null gender into the text "null" instead of throwing.
        patientDB.setGender(String.valueOf(patient.getGender()));
        patientDB.setAgeYear(patient.getAge());
        patientDB.setEmail(patient.getEmail());

        patientDB.setPhone(patient.getPhone());

        patientDB.setUserId(patient.getUserId());


        patientDB.setProfilePicture("");
        patientDB.setSync(true);
        patientDB.setCreateTime(patient.getCreateTime());
        patientDB.setUpdateTime(patient.getLastVisitDate());
        patientDB.setCenterId(patient.getCenterId());

        patientDB.setStartTime(patient.getStartTime());
        patientDB.setEndTime(patient.getEndTime());
        patientDB.setOrganisationId(patient.getOrganizationId());
        if(patient.getMCTSNumber()!=null) {
            patientDB.setMCTSNumber(patient.getMCTSNumber());
        }
        if(patient.getSerialNumberOfPW()!=null) {
            patientDB.setSerialNumberOfPW(patient.getSerialNumberOfPW());
        }
        try {

            // The full patient goes into the custom blob and the address into its own JSON column.
            // If either serialization fails, the insert is skipped and only a log line remains.
            patientDB.setCustomBlob(objectMapper.writeValueAsString(patient));
            patientDB.setAddress(objectMapper.writeValueAsString(patient.getAddress()));

            AppApplication.getDatabaseManager().GetSession().getPatientDBDao().insertOrReplaceInTx(patientDB);
        } catch (Exception e) {
            Timber.e("DownloadService-> savePatient() "+e.getMessage());
        }

    }

    /**
     * Static helper that stores a visit with the sync flag chosen by the caller. The full visit is
     * kept as JSON in the custom blob alongside the indexed ids, times and status.
     */
    public static void saveVisit(Visit visit,boolean sync) {

        VisitDB visitDB = new VisitDB();
        ObjectMapper objectMapper = new ObjectMapper();
        try {
            visitDB.setVisitId(visit.getId());
            visitDB.setPatientId(visit.getPatientId());
            visitDB.setCenterId(visit.getCenterId());
            visitDB.setCreateTime(visit.getCreateTime());
            visitDB.setUpdateTime(visit.getUpdateTime());
            visitDB.setStatus(String.valueOf(visit.getStatus()));

            visitDB.setSymptomId(visit.getSymptomId());
            visitDB.setSync(sync);
            visitDB.setUserId(visit.getUserId());
            visitDB.setCustomBlob(objectMapper.writeValueAsString(visit));

            AppApplication.getDatabaseManager().GetSession().getVisitDBDao().insertOrReplaceInTx(visitDB);

        } catch (Exception e) {
            Timber.e("DownloadService -> saveVisit() "+e.getMessage());
        }

    }


    /**
     * Moves the offline reports of ECG tests into the test assets table and
     * strips them from the visit.
     */
    public static Visit addEcgAssetToAssetsDB(Visit visit){

        try {

            if(visit!=null && visit.getTests()!=null &&visit.getTests().size()>0){
                List<Test> testList = visit.getTests();

                for(int i=0;i<testList.size();i++){
                    // Only tests named ECG are cast to EcgTest, and only those with an offline
                    // report are moved. The asset row is keyed by the test id, and the report is
                    // then cleared on the test itself. A test whose getName returns null throws
                    // into the catch.
                    if(testList.get(i).getName().equals(TestName.ECG)  &&((EcgTest)testList.get(i)).getOfflineReport()!=null){
                        TestAssetsDB testAssetsDB = new TestAssetsDB();
                        testAssetsDB.setTestId(testList.get(i).getId());
                        testAssetsDB.setAsset1((((EcgTest)testList.get(i)).getOfflineReport()));
                        AppApplication.getDatabaseManager().GetSession().getTestAssetsDBDao().insertOrReplaceInTx(testAssetsDB);
                        ((EcgTest)testList.get(i)).setOfflineReport(null);

                    }
                }

                // The list was changed in place, so this hands the same list back to the visit.
                visit.setTests(testList);
            }

            return visit;

        }catch (Exception e)
        {
            // On an exception, the visit is returned with the ECG tests processed before the
            // failure already moved and cleared.
            return visit;
        }


    }

    /**
     * Copies each inventory entry into a CenterInventoryDB row. A single try wraps the whole loop,
     * so one bad entry stops the rest. For example, with five entries where the third has a null
     * test name, entries one and two stay stored and three to five are skipped.
     */
    public void saveInventory(CenterInventoryResponse centerInventoryResponse)
    {

        try{

            List<CenterInventory> inventoryResponse = centerInventoryResponse.getCenterInventory();


            int size = inventoryResponse.size();
            for (int i = 0; i < size; i++) {

                CenterInventoryDB inventoryDB=new CenterInventoryDB();

                inventoryDB.setActive(inventoryResponse.get(i).isActive());
                inventoryDB.setCenterId(inventoryResponse.get(i).getCenterId());
                inventoryDB.setConsumableType(inventoryResponse.get(i).getConsumableType());
                inventoryDB.setCreateTime(inventoryResponse.get(i).getCreateTime());
                inventoryDB.setDescription(inventoryResponse.get(i).getDescription());
                inventoryDB.setFacilityId(inventoryResponse.get(i).getFacilityId());
                inventoryDB.setInventoryId(inventoryResponse.get(i).getId());
                inventoryDB.setItems(inventoryResponse.get(i).getItems());
                inventoryDB.setItemsPerPackage(inventoryResponse.get(i).getItemsPerPackage());
                inventoryDB.setLotCode(inventoryResponse.get(i).getLotCode());
                inventoryDB.setLotNumber(inventoryResponse.get(i).getLotNumber());
                inventoryDB.setManufactureDate(inventoryResponse.get(i).getManufactureDate());
                inventoryDB.setManufacturer(inventoryResponse.get(i).getManufacturer());
                inventoryDB.setPackaging(inventoryResponse.get(i).getPackaging());
                inventoryDB.setQuantity(inventoryResponse.get(i).getQuantity());
                inventoryDB.setSKU(inventoryResponse.get(i).getSKU());
                // Test name and type are stored as enum names, so a null value in either throws
                // here.
                inventoryDB.setTestName(inventoryResponse.get(i).getTestName().name());
                inventoryDB.setTestType(inventoryResponse.get(i).getTestType().name());
                inventoryDB.setUpdateTime(inventoryResponse.get(i).getUpdateTime());
                inventoryDB.setExpiryDate(inventoryResponse.get(i).getExpiryDate());
                inventoryDB.setReorderLevel(inventoryResponse.get(i).getReorderLevel());

                AppApplication.getDatabaseManager().GetSession().getCenterInventoryDBDao().insertOrReplaceInTx(inventoryDB);
            }
        }catch (Exception e){
            Timber.e("DownloadService -> saveInventory() "+e.getMessage());
        }



    }






    /**
     * Shows a download notification with an indeterminate progress bar. On Android O and above,
     * the channel is created before notify because notifications there need an existing channel.
     * Creating it again on later calls reuses the same id.
     */
    private void showUploadNotification()
    {
        manager=(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        notification = new NotificationCompat.Builder(context);
        notification.setContentTitle(context.getString(R.string.download_details_title));
        notification.setContentText(context.getString(R.string.download_service_in_progress_label));
        notification.setSmallIcon(R.drawable.vd_download_white_24dp);
        notification.setProgress(100, 0, true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            notification.setChannelId("my_channel_02");
            NotificationChannel mChannel = new NotificationChannel(
                    "my_channel_02", "Notification", NotificationManager.IMPORTANCE_DEFAULT);

            manager.createNotificationChannel(mChannel);
        }
        if(manager!=null){
            // Uses the shared notification id, so cancelNotification can remove this exact
            // notification.
            manager.notify(Constants.downloadServiceNotificationId, notification.build());
        }


    }
    /**
     * Reads the manager from getContext() instead of the context field. Cancelling an id with
     * nothing shown has no effect, so the repeated calls in onRunJob leave nothing behind.
     */
    private void cancelNotification()
    {
        NotificationManager mNotificationManager = (NotificationManager) getContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);

        if(mNotificationManager!=null){
            mNotificationManager.cancel(Constants.downloadServiceNotificationId);
        }

    }

}
