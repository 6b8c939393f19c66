/*
 * Runs as a background job that pushes records saved on the device but not yet synced up to the
 * server, then writes each server reply back into the local greenDAO tables. onRunJob first
 * refreshes the user's test mapping and the test catalogue and stores per-category test lists in
 * SessionManager. It then uploads, in order, patients, visits, device introspection data and
 * symptom reports, and hands unsynced test logs to UtilsSyncJob. Each pending record is read from
 * the JSON customBlob of a row whose sync flag is false. After a successful upload it is rewritten
 * with the flag set to true. A static underway flag is shared with callers, and when the
 * scheduling request asked for a full sync, a DownloadJob is queued at the end with a flag saying
 * whether every visit went up.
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
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.veldatia.ezdx.ezdx.AppApplication;
import com.veldatia.ezdx.ezdx.Constants;
import com.veldatia.ezdx.ezdx.R;
import com.veldatia.ezdx.ezdx.SessionManager;
import com.veldatia.ezdx.ezdx.authorization.model.User;
import com.veldatia.ezdx.ezdx.authorization.model.UserLogin;
import com.veldatia.ezdx.ezdx.authorization.presenter.CurrentPatientUpdateEvent;
import com.veldatia.ezdx.ezdx.authorization.service.AuthorizationService;
import com.veldatia.ezdx.ezdx.dashboard.service.DashBoardService;
import com.veldatia.ezdx.ezdx.database.MmlDeviceDB;
import com.veldatia.ezdx.ezdx.database.MmlDeviceDBDao;
import com.veldatia.ezdx.ezdx.database.PatientDB;
import com.veldatia.ezdx.ezdx.database.PatientDBDao;
import com.veldatia.ezdx.ezdx.database.SymptomReportDB;
import com.veldatia.ezdx.ezdx.database.SymptomReportDBDao;
import com.veldatia.ezdx.ezdx.database.TestAssetsDB;
import com.veldatia.ezdx.ezdx.database.TestAssetsDBDao;
import com.veldatia.ezdx.ezdx.database.TestLogsDBDao;
import com.veldatia.ezdx.ezdx.database.VisitDB;
import com.veldatia.ezdx.ezdx.database.VisitDBDao;
import com.veldatia.ezdx.ezdx.deviceConnection.model.Device;
import com.veldatia.ezdx.ezdx.patient.model.Patient;
import com.veldatia.ezdx.ezdx.test.symptom.model.SymptomReport;
import com.veldatia.ezdx.ezdx.visit.model.AddonAppList;
import com.veldatia.ezdx.ezdx.visit.model.EcgTest;
import com.veldatia.ezdx.ezdx.visit.model.HemoTestTypeList;
import com.veldatia.ezdx.ezdx.visit.model.OtherRdtTestTypeList;
import com.veldatia.ezdx.ezdx.visit.model.ProbeTestTypeList;
import com.veldatia.ezdx.ezdx.visit.model.RdtTestTypeList;
import com.veldatia.ezdx.ezdx.visit.model.StripTestTypeList;
import com.veldatia.ezdx.ezdx.visit.model.SymptomTestTypeList;
import com.veldatia.ezdx.ezdx.visit.model.Test;
import com.veldatia.ezdx.ezdx.visit.model.TestMaster;
import com.veldatia.ezdx.ezdx.visit.model.TestName;
import com.veldatia.ezdx.ezdx.visit.model.UrineTestTypeList;
import com.veldatia.ezdx.ezdx.visit.model.Visit;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

import retrofit2.Response;

import timber.log.Timber;

/**
 * An android-job Job. Its context, sessionManager and service fields are set at the start of each
 * onRunJob call, so the helper methods below only work while a run is in progress.
 */
public class UploadJob extends Job {
    /**
     * Extras key for a boolean. When it is true, onRunJob queues a DownloadJob once the upload
     * pass ends.
     */
    public static final String SYNC_EXTRA =  "SYNC_EXTRA";
    /**
     * Used both as the JobRequest tag and as the Timber tag for this job's log lines.
     */
    public static final String TAG =  "UploadJob";

    /**
     * Static, so it is shared by every instance. It is true from the start to the end of onRunJob,
     * and callers can read it through isJobUnderway before queuing another run.
     */
    public static boolean JobUnderway;

    //notification
    public NotificationCompat.Builder notification;
    /**
     * Set only by showUploadNotification, which writes both this and the notification builder
     * above it.
     */
    public NotificationManager manager;

    //service
    public AuthorizationService service;

    private static final String EXTRA_PARAM_USERID = "com.veldatia.ezdx.ezdx.sync.extra.USERID";
    /**
     * Taken from getContext() at the start of onRunJob and read by the helpers that create their
     * own SessionManager.
     */
    Context context;
    public boolean isSync = false;

    public static boolean isJobUnderway() {
        return JobUnderway;
    }

    /**
     * Private, so only onRunJob changes the flag: true on entry, false just before returning.
     */
    private static void setJobUnderway(boolean jobUnderway) {
        JobUnderway = jobUnderway;
    }

    private int patientCount = 0;
    private int visitCount = 0;
    /**
     * The instance created in onRunJob. storeList, downloadTestMasterList and the visit branch use
     * it, while other helpers build a fresh SessionManager over the same context.
     */
    SessionManager sessionManager;

    /**
     * startNow asks the job manager to run the request as soon as it can. isSync travels in the
     * extras bundle and comes back in onRunJob under SYNC_EXTRA.
     */
    public static void scheduleOnce(boolean isSync){
        PersistableBundleCompat persistableBundleCompat=new PersistableBundleCompat();
        persistableBundleCompat.putBoolean(SYNC_EXTRA,isSync);
        new JobRequest.Builder(TAG).startNow().setExtras(persistableBundleCompat).build().schedule();
    }

    /**
     * Returns SUCCESS only when a user is logged in and nothing throws out of the outer try. A
     * failed upload of a single patient, visit or symptom is caught inside its loop, leaves that
     * row unsynced for the next run, and does not change the result.
     */
    @NonNull
    @Override
    protected Result onRunJob(@NonNull Params params) {
        context = getContext();
        sessionManager = new SessionManager(context);
        service=new AuthorizationService();
        // Stays FAILURE unless the whole pass reaches its last step, so both a missing user and an
        // exception escaping the outer try report failure.
        Result returnResult = Result.FAILURE;
        boolean visitsSynced = true;
        // Raised before any work starts. It is cleared after the catch block, so an Exception
        // anywhere in the pass still resets it before returning.
        setJobUnderway(true);
        boolean syncRequested = false;

        try{
            // Defaults to false when the request carried no extra, for example one built without
            // scheduleOnce.
            syncRequested = params.getExtras().getBoolean(SYNC_EXTRA,false);
            // With no logged-in user, nothing is uploaded, but the DownloadJob step after the try
            // still runs if a sync was requested.
            if (new SessionManager(context).getCurrentUser()!=null){
                // storeList makes the user-info and test-master network calls before any upload.
                // An unchecked exception thrown inside it jumps to the outer catch and skips every
                // upload in this run.
                storeList();
                List<Patient> patients = getPatientForCurrentUser();
                Timber.tag(TAG).d(" patients upload started");
                for (Patient patient : patients) {
                    // A patient with neither a signature nor a signature URL goes to the
                    // hidden-patient endpoint. Any other patient goes to the regular patient
                    // endpoint. Both branches then refresh the session copy and the local row in
                    // the same way.
                    if (patient.getSignature() == null && patient.getSignatureUrl() == null) {
                        try{
                            // execute() makes the call synchronously on the job's worker thread,
                            // so patients are uploaded one after another.
                            Response<Patient> updatedPatient = service.getHiddenPatientApi().uploadPatient(patient).execute();
                            // A reply that is not successful, or has no body, leaves the local row
                            // with sync false, so the patient is picked up again by the next run.
                            if (updatedPatient.isSuccessful() && updatedPatient.body() != null) {
                                updateCurrentUserdetails(updatedPatient.body());
                                savePatient(updatedPatient.body());
                            }
                        }catch (Exception e){
                            Timber.e("hidden patient upload service "+e);
                        }
                    } else {
                        try{
                            Response<Patient> updatedPatient = service.getPatientApi().uploadPatient(patient).execute();
                            if (updatedPatient.isSuccessful() && updatedPatient.body() != null) {
                                updateCurrentUserdetails(updatedPatient.body());
                                savePatient(updatedPatient.body());
                            }
                        }catch (Exception e){
                            Timber.e("patient upload service "+e);
                        }
                    }
                }
                //Patient upload end
                patients.clear();
                // Only the regular visit branch can clear this. A disagreed visit that fails to
                // upload leaves it true.
                visitsSynced=true; //if visit upload failed then sync is made false
                List<Visit> visits =  getVisitsOfCurrentUser();
                Timber.tag(TAG).d(" visit upload started");
                for (Visit visit : visits) {
                    // A disagreed visit goes to its own endpoint and is always stored as the
                    // server copy marked synced. It never goes through the merge in updateVisit.
                    if(visit.isDisAgreed()){
                        try{
                            Response<Visit> updatedVisit = service.getDisAgreedVisitApi().uploadPatientVisit(visit).execute();
                            if (updatedVisit.isSuccessful() && updatedVisit.body() != null) {
                                saveVisit(updatedVisit.body(),true);
                            }
                        }
                        catch (Exception e){
                            Timber.e("visit failed " + e.toString());
                        }
                    }else {
                        try{
                            Response<Visit> updatedVisit = service.getVisitApi().uploadPatientVisit(visit).execute();
                            if (updatedVisit.isSuccessful() && updatedVisit.body() != null) {
                                // When the uploaded visit is the one open in the session,
                                // updateVisit merges the stored tests with the server copy and may
                                // leave the row unsynced. Any other visit is overwritten with the
                                // server copy and marked synced.
                                if(sessionManager.getCurrentVisit()!=null &&
                                        sessionManager.getCurrentVisit().getId().equalsIgnoreCase(updatedVisit.body().getId())){
                                    updateVisit(updatedVisit.body());
                                }else{
                                    saveVisit(updatedVisit.body(),true);
                                }
                            }else {
                                // A rejected response counts as a failed visit sync, just like a
                                // thrown exception below it.
                                visitsSynced=false;
                            }
                        }catch (Exception e){
                            Timber.e("visit failed " + e.toString());
                            visitsSynced=false;
                        }
                    }
                }
                //Visit upload end
                visits.clear();
                // Device rows, test logs and symptoms are handled even when some visits failed,
                // because visitsSynced only feeds the DownloadJob request.
                handleMmlDeviceSync();
                // handling test log sync
                handleTestLogs();
                // handling symptom upload
                List<SymptomReport> symptomReports = getSymptoms();
                for (SymptomReport symptomReport : symptomReports) {
                    try{
                        // A symptom failure is only logged. The row stays unsynced and the job
                        // result is unaffected.
                        Response<SymptomReport> response = service.getSymptomReport().symptomReport(symptomReport).execute();
                        if (response.isSuccessful() && response.body() != null) {
                            saveSymptom(response.body());
                        }
                    }catch (Exception e){
                        Timber.e("symptom failed " + e.toString());
                    }
                }
                symptomReports.clear();
                // Reached even if individual records failed, because per-record exceptions were
                // caught inside the loops above.
                returnResult = Result.SUCCESS;
            }

        }catch (Exception e){
            Timber.e(e, "UploadJob");
        }
        // A DownloadJob is queued only when the request asked for a sync and no DownloadJob is
        // already running. visitsSynced is passed through as that job's own flag.
        if(syncRequested && !DownloadJob.isJobUnderway()){
            DownloadJob.scheduleOnce(visitsSynced);
        }
        setJobUnderway(false);
        return returnResult;
    }

    /**
     * Uploads nothing itself. It counts TestLogsDB rows with IsSync false and, if there is at
     * least one and UtilsSyncJob is idle, queues UtilsSyncJob to send them. For example, three
     * unsynced rows and an idle UtilsSyncJob lead to one scheduleOnce call, and zero rows lead to
     * none.
     */
    private void handleTestLogs() {
        try {
            int size = AppApplication.getDatabaseManager().GetSession()
                    .getTestLogsDBDao().queryBuilder()
                    .where(TestLogsDBDao.Properties.IsSync.eq(false)).list().size();

            if (size > 0 && !UtilsSyncJob.isJobUnderway()) {
                UtilsSyncJob.scheduleOnce();
            }
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    /**
     * For each unsynced MmlDeviceDB row, parses its customBlob into a Device and fetches the
     * server record by serial number. It copies the locally measured fields onto that record,
     * stamps the introspection time and sends it back. After a successful update it refreshes the
     * row from the record it sent and marks the row synced.
     */
    private void handleMmlDeviceSync() {
        List<MmlDeviceDB> mmlDeviceDBS;
        try {
            mmlDeviceDBS = AppApplication.getDatabaseManager().GetSession().getMmlDeviceDBDao().queryBuilder()
                    .where(MmlDeviceDBDao.Properties.IsSync.eq(false)).list();
            if (mmlDeviceDBS != null && mmlDeviceDBS.size() > 0) {
                DashBoardService dashBoardService;
                dashBoardService = new DashBoardService();
                ObjectMapper objectMapper = new ObjectMapper();
                for (MmlDeviceDB mmlDeviceDB : mmlDeviceDBS) {
                    try{
                        Device device;
                        // A blob that fails to parse throws an IOException, which is caught per
                        // device below, so only this device is skipped.
                        device = objectMapper.readValue(mmlDeviceDB.getCustomBlob(), Device.class);
                        Response<Device> deviceResponse = dashBoardService.getDeviceQueryFromServer().getDeviceBySerialNo(device.getSerialNumber()).execute();
                        // Requires exactly HTTP 200 with a body. Any other reply leaves the row
                        // unsynced for the next run.
                        if(deviceResponse.code()==200&&deviceResponse.body()!=null){
                            Timber.d("UploadJobDevice EXIST");
                            // The server record is the base, so fields the device does not report
                            // keep their server values. Only the firmware and script versions,
                            // intro values, module ids and temperature come from the local blob.
                            Device callResponseDevice = deviceResponse.body();

                            callResponseDevice.setFirmwareVersionId(device.getFirmwareVersionId());
                            callResponseDevice.setUrtTestScriptVersion(device.getUrtTestScriptVersion());
                            callResponseDevice.setUrtCam1Intro(device.getUrtCam1Intro());
                            callResponseDevice.setBloodPressureIntro(device.getBloodPressureIntro());
                            callResponseDevice.setGlucometerIntro(device.getGlucometerIntro());
                            callResponseDevice.setPulseOxIntro(device.getPulseOxIntro());
                            callResponseDevice.setHbIntro(device.getHbIntro());
                            callResponseDevice.setCholUaIntro(device.getCholUaIntro());
                            callResponseDevice.setEcgIntro(device.getEcgIntro());

                            callResponseDevice.setEcgModuleId(device.getEcgModuleId());
                            callResponseDevice.setSomModuleId(device.getSomModuleId());
                            callResponseDevice.setGlucoseModuleId(device.getGlucoseModuleId());
                            callResponseDevice.setHemoglobinModuleId(device.getHemoglobinModuleId());
                            callResponseDevice.setCam1ModuleId(device.getCam1ModuleId());
                            callResponseDevice.setCholesterolUaModuleId(device.getCholesterolUaModuleId());
                            callResponseDevice.setBpModuleId(device.getBpModuleId());
                            callResponseDevice.setPulseOxyModuleId(device.getPulseOxyModuleId());
                            callResponseDevice.setTemperature(device.getTemperature());
                            // The current instant in UTC, converted to a java.util.Date for the
                            // Device field.
                            callResponseDevice.setIntrospectionUpdateTime(new DateTime(DateTimeZone.UTC).toDate());

                            Timber.d("Device Info : "+new ObjectMapper().writeValueAsString(callResponseDevice));
                            // The row is changed only if this update call succeeds. Otherwise the
                            // row and its blob stay as they were.
                            if(dashBoardService.getDeviceCommandFromServer().updateDeviceInfo(callResponseDevice).execute().isSuccessful()){
                                Timber.d("UploadJobDEVICE PUT SUCCESS");
                                // These columns come from the object that was sent, not from the
                                // update response, which is never read.
                                mmlDeviceDB.setSerialNumber(callResponseDevice.getSerialNumber());
                                mmlDeviceDB.setActivationDate(callResponseDevice.getActivationDate());
                                mmlDeviceDB.setBluetoothAddress(callResponseDevice.getBluetoothAddress());
                                mmlDeviceDB.setCenterId(callResponseDevice.getCenterId());
                                mmlDeviceDB.setCreateTime(callResponseDevice.getCreateTime());
                                mmlDeviceDB.setUpdateTime(callResponseDevice.getUpdateTime());
                                mmlDeviceDB.setFirmwareDownloadTime(callResponseDevice.getFirmwareDownloadTime());
                                mmlDeviceDB.setPythonDownloadTime(callResponseDevice.getPythonDownloadTime());
                                mmlDeviceDB.setFirmwareSuccessUpdateTime(callResponseDevice.getFirmwareSuccessUpdateTime());
                                mmlDeviceDB.setPythonSuccessUpdateTime(callResponseDevice.getPythonSuccessUpdateTime());
                                mmlDeviceDB.setOrganizationId(callResponseDevice.getOrganizationId());
                                mmlDeviceDB.setRdtDownloadTime(callResponseDevice.getRdtDownloadTime());
                                mmlDeviceDB.setUrtTestScriptVersion(callResponseDevice.getUrtTestScriptVersion());
                                mmlDeviceDB.setFirmwareVersionId(callResponseDevice.getFirmwareVersionId());
                                mmlDeviceDB.setIsSync(true);
                                try {
                                    // The blob is replaced with the merged device JSON. If
                                    // serialization throws, the row is not written, so the isSync
                                    // value set above never reaches the database.
                                    mmlDeviceDB.setCustomBlob(new ObjectMapper().writeValueAsString(callResponseDevice));
                                    AppApplication.getDatabaseManager().GetSession().getMmlDeviceDBDao().insertOrReplaceInTx(mmlDeviceDB);
                                } catch (JsonProcessingException e) {
                                    Timber.e(e);
                                }
                            }
                        }
                    }catch (IOException e){
                        Timber.e(e);
                    }
                }
            }
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    /**
     * For each test named ECG, looks up the TestAssetsDB row with that test's id and copies asset1
     * into the EcgTest offline report. The cast assumes an ECG-named test is an EcgTest. Any
     * exception, including a unique() lookup that matches several rows, is ignored, and the visit
     * is returned with whatever was set before the failure.
     */
    private Visit addEcgAssetsToVisit(Visit visit) {
        try {
            if (visit != null && visit.getTests() != null && visit.getTests().size() > 0) {
                List<Test> testList = visit.getTests();
                for (int i = 0; i < testList.size(); i++) {
                    if (testList.get(i).getName().equals(TestName.ECG)) {
                        TestAssetsDB testAssetsDB = AppApplication.getDatabaseManager().GetSession().
                                getTestAssetsDBDao().queryBuilder().where(TestAssetsDBDao.Properties.TestId.eq(testList.get(i).getId())).unique();
                        if (testAssetsDB != null && testAssetsDB.getAsset1() != null)
                            ((EcgTest) testList.get(i)).setOfflineReport(testAssetsDB.getAsset1());
                    }
                }
                visit.setTests(testList);
            }
        } catch (Exception e) {

        }
        return visit;
    }


    /**
     * The reverse of addEcgAssetsToVisit: clears the offline report on every ECG-named test.
     * Exceptions are ignored in the same way, returning the visit as far as it got.
     */
    private Visit removeECGAssetsfromVisit(Visit visit) {
        try {
            if (visit != null && visit.getTests() != null && visit.getTests().size() > 0) {
                List<Test> testList = visit.getTests();
                for (int i = 0; i < testList.size(); i++) {
                    if (testList.get(i).getName().equals(TestName.ECG)) {
                        ((EcgTest) testList.get(i)).setOfflineReport(null);
                    }
                }
                visit.setTests(testList);
            }
        } catch (Exception e) {

        }
        return visit;
    }

    /**
     * Builds an ongoing-upload notification and posts it under
     * Constants.uploadServiceNotificationId, the same id cancelNotification removes. On API 26 and
     * above a notification must have a channel, so the channel is created first. Creating a
     * channel id that already exists does not add a second channel.
     */
    private void showUploadNotification() {
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notification = new NotificationCompat.Builder(context);
        notification.setContentTitle(context.getString(R.string.upload_details_title));
        notification.setContentText(context.getString(R.string.upload_in_progress));
        notification.setSmallIcon(R.drawable.vd_upload_white_24dp);
        // With indeterminate set to true, the max and progress values are ignored and an animated
        // bar is shown.
        notification.setProgress(100, 0 , true);

        // check for api 26+ and create and set notification channel
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = "Notification";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel mChannel = new NotificationChannel("my_channel_01", name, importance);
            manager.createNotificationChannel(mChannel);
            notification.setChannelId("my_channel_01");
        }

        if (manager != null) {
            manager.notify(Constants.uploadServiceNotificationId, notification.build());
        }
    }

    /**
     * Looks up its own NotificationManager from the job context instead of the manager field, so
     * it does not depend on showUploadNotification having run.
     */
    private void cancelNotification() {
        NotificationManager notificationManager = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.cancel(Constants.uploadServiceNotificationId);
        }
    }

    /**
     * Reads every SymptomReportDB row with Sync false and parses its blob. A row whose JSON fails
     * to parse is skipped without logging and stays unsynced, so it is read again on every run.
     */
    private List<SymptomReport> getSymptoms() {
        ObjectMapper mapper = new ObjectMapper();
        List<SymptomReport>  symptomReports  = new ArrayList<>();
        List<SymptomReportDB> symptomReportDBs = AppApplication.getDatabaseManager().GetSession().getSymptomReportDBDao().
                queryBuilder().where(SymptomReportDBDao.Properties.Sync.eq(false)).list();
        for (SymptomReportDB symptomReportDB : symptomReportDBs) {
            try {
                SymptomReport symptomReport = mapper.readValue(symptomReportDB.getCustomBlob(), SymptomReport.class);
                symptomReports.add(symptomReport);
            } catch (IOException e) {
            }
        }
        return symptomReports;
    }


    /**
     * Builds a new row from the server reply, marked synced, with the symptom names and test list
     * stored as JSON strings and the whole report in customBlob. insertOrReplaceInTx decides by
     * the entity key whether this replaces an existing row. Any failure is only logged, and the
     * local row keeps sync false.
     */
    private void saveSymptom(SymptomReport symptom){
        SymptomReportDB symptomReportDB = new SymptomReportDB();
        ObjectMapper mapper = new ObjectMapper();
        try {
            symptomReportDB.setSymptomsId(symptom.getSymptomId());
            symptomReportDB.setCenterId(symptom.getCenterId());
            symptomReportDB.setFacilityId(symptom.getFacilityId());
            symptomReportDB.setPatientId(symptom.getPatientId());
            symptomReportDB.setUserId(symptom.getUserId());
            symptomReportDB.setSync(true);
            symptomReportDB.setCreateTime(symptom.getCreateTime());
            symptomReportDB.setUpdateTime(symptom.getUpdateTime());
            symptomReportDB.setPatientName(symptom.getPatientName());
            symptomReportDB.setPatientMRN(symptom.getPatientMRN());
            symptomReportDB.setSymptomName(mapper.writeValueAsString(symptom.getSymptomName()));
            symptomReportDB.setHcTests(mapper.writeValueAsString(symptom.getHealthcubetests()));
            symptomReportDB.setStatus(String.valueOf(symptom.getStatus()));
            symptomReportDB.setCustomBlob(mapper.writeValueAsString(symptom));
            AppApplication.getDatabaseManager().GetSession().getSymptomReportDBDao().insertOrReplaceInTx(symptomReportDB);
        } catch (Exception e) {
            Timber.e("UploadService -> saveVisit() "+e);
        }
    }

    //Visit Methods

    public List<Visit> getVisitsOfCurrentUser(){
        // Returns every VisitDB row whose Sync is false, with no filter on user despite the method
        // name. Rows whose blob cannot be parsed are logged and left out.
        ObjectMapper mapper = new ObjectMapper();
        List<Visit> visit  = new ArrayList<>();
        List<VisitDB> visitFromDB = AppApplication.getDatabaseManager().GetSession().getVisitDBDao().queryBuilder().where(VisitDBDao.Properties.Sync.eq(false)).list();
        for (VisitDB row : visitFromDB) {
            try {
                Visit visitData= mapper.readValue(row.getCustomBlob(), Visit.class);
                visit.add(visitData);
            } catch (IOException e) {
                Timber.e("VisitModelImpl -> getVisitFromDB() "+e);
            }
        }
        return visit;
    }

    /**
     * Rebuilds the row from scratch: the index columns come from the visit, the full object is
     * serialized into customBlob, and sync is set from the argument. If serialization or the write
     * throws, nothing is stored and the error is only logged.
     */
    public void saveVisit(Visit visit,boolean sync){
        VisitDB visitDB = new VisitDB();
        ObjectMapper mapper = new ObjectMapper();
        try {
            visitDB.setVisitId(visit.getId());
            visitDB.setPatientId(visit.getPatientId());
            visitDB.setCenterId(visit.getCenterId());
            visitDB.setCreateTime(visit.getCreateTime());
            visitDB.setUpdateTime(visit.getUpdateTime());
            visitDB.setStatus(String.valueOf(visit.getStatus()));
            visitDB.setUserId(visit.getUserId());
            visitDB.setSymptomId(visit.getSymptomId());
            visitDB.setSync(sync);
            visitDB.setCustomBlob(mapper.writeValueAsString(visit));
            AppApplication.getDatabaseManager().GetSession().getVisitDBDao().insertOrReplaceInTx(visitDB);
        } catch (Exception e) {
            Timber.e("UploadService -> saveVisit() "+e);
        }
    }

    /**
     * Merges the server copy of the session's current visit with the tests stored locally, so
     * tests kept only on the device are not dropped by the server reply.
     */
    public void updateVisit(Visit visit){
        VisitDB visitDB = new VisitDB();
        ObjectMapper mapper = new ObjectMapper();
        boolean isSync=true;
        VisitDB existingVisitDb = AppApplication.getDatabaseManager().GetSession().getVisitDBDao().queryBuilder().
                where(VisitDBDao.Properties.VisitId.eq(visit.getId())).unique();
        // No stored row for this id means there is nothing to merge, so the server copy is saved
        // as synced.
        if(existingVisitDb!=null){
            try {
                Visit existingVisit=mapper.readValue(existingVisitDb.getCustomBlob(), Visit.class);
                if(existingVisit!=null){
                    List<Test> existingVisitTests=existingVisit.getTests();
                    List<Test> currentVisitTests=visit.getTests();
                    // Server tests replace equal stored tests, matched through Test.equals, and
                    // move to the end of the list. Stored tests with no server counterpart are
                    // kept, and server tests not stored locally are appended.
                    for(Test updatedTest:visit.getTests()){
                        if(existingVisitTests.contains(updatedTest)){
                            existingVisitTests.remove(updatedTest);
                            existingVisitTests.add(updatedTest);
                        }else{
                            existingVisitTests.add(updatedTest);
                        }
                    }
                    // A size mismatch means the merged list holds tests the server did not return,
                    // so the row stays unsynced and is uploaded again. For example, stored [A,B,C]
                    // and server [B,D] merge to [A,C,B,D]; four is not two, so sync is false.
                    // Stored [A,B] and server [A,B] give [A,B]; two equals two, so sync is true.
                    if(existingVisitTests.size() != currentVisitTests.size()){
                        isSync=false;
                    }
                    visit.setTests(existingVisitTests);
                    saveVisit(visit,isSync);
                } else
                    throw new Exception("Unable to check");
            } catch (Exception e) {
                saveVisit(visit,true);
            }
        }else{
            saveVisit(visit,true);
        }
    }

    /**
     * Returns every PatientDB row with Sync false, since the query filters only on that flag.
     * Blobs that fail to parse are logged and skipped.
     */
    public List<Patient> getPatientForCurrentUser(){
        ObjectMapper mapper = new ObjectMapper();
        List<Patient> patientArrayList = new ArrayList<>();
        String userId = new SessionManager(context).getUserId();
        List<PatientDB> patientData = AppApplication.getDatabaseManager().GetSession().getPatientDBDao().queryBuilder()
                .where(PatientDBDao.Properties.Sync.eq(false)).list();
        for (PatientDB row : patientData) {
            try {
                Patient patient= mapper.readValue(row.getCustomBlob(), Patient.class);
                patientArrayList.add(patient);
            } catch (Exception e) {
                Timber.e("PatientModelImpl->getPatientFromDB() "+e);
            }
        }
        return patientArrayList;
    }


    /**
     * Deletes every row with this patient id before inserting one new row marked synced, so
     * duplicate rows for one patient collapse to one. The delete runs before the JSON step, so if
     * serialization throws, the patient has no local row afterwards.
     */
    public void savePatient(Patient patient){
        //Finding in DB -> Deleting -> Inserting
        List<PatientDB> foundPatient= AppApplication.getDatabaseManager().GetSession().getPatientDBDao().
                queryBuilder().where(PatientDBDao.Properties.PatientId.eq(patient.getId())).list();
        if(foundPatient!=null&&foundPatient.size()>0){
            AppApplication.getDatabaseManager().GetSession().getPatientDBDao().deleteInTx(foundPatient);
        }
        PatientDB patientDB=new PatientDB();
        ObjectMapper mapper = new ObjectMapper();
        patientDB.setPatientId(patient.getId());
        patientDB.setUserId(patient.getUserId());
        patientDB.setFirstName(patient.getFirstName());
        patientDB.setGender(String.valueOf(patient.getGender()));
        patientDB.setAgeYear(patient.getAge());
        patientDB.setEmail(patient.getEmail());
        patientDB.setPhone(patient.getPhone());
        // Without a URL the column keeps the new entity's default, since the row is built from
        // scratch, and any earlier picture value was removed with the deleted rows.
        if(patient.getProfilePictureUrl()!=null){
            patientDB.setProfilePicture(patient.getProfilePictureUrl());
        }
        patientDB.setSync(true);
        patientDB.setCreateTime(patient.getCreateTime());
        // The UpdateTime column is filled from the patient's last visit date.
        patientDB.setUpdateTime(patient.getLastVisitDate());
        patientDB.setCenterId(patient.getCenterId());
        patientDB.setStartTime(patient.getStartTime());
        patientDB.setEndTime(patient.getEndTime());
        patientDB.setOrganisationId(patient.getOrganizationId());
        if (patient.getMCTSNumber() != null)
            patientDB.setMCTSNumber(patient.getMCTSNumber());
        if (patient.getSerialNumberOfPW() != null)
            patientDB.setSerialNumberOfPW(patient.getSerialNumberOfPW());
        try {
            patientDB.setCustomBlob(mapper.writeValueAsString(patient));
            patientDB.setAddress(mapper.writeValueAsString(patient.getAddress()));
            AppApplication.getDatabaseManager().GetSession().getPatientDBDao().insertOrReplaceInTx(patientDB);
        } catch (Exception e) {
            Timber.e("UploadService -> savePatient() "+e);
        }
    }

    private void updateCurrentUserdetails(Patient patient){
        Patient currentPatient= new SessionManager(context).getCurrentPatient();
        // Only the patient currently open in the session is replaced, found by its id (a new
        // patient has no patientId until the server gives one). The event lets open screens show
        // the server version.
        if(currentPatient!=null&&patient.getId()!=null&&patient.getId().equals(currentPatient.getId())){
            new SessionManager(context).setCurrentPatient(patient);
            EventBus.getDefault().post(new CurrentPatientUpdateEvent(patient));
        }
    }

    /**
     * Refreshes the current user's test mapping and the test catalogue, then builds one list per
     * test category. Each list holds the items of that category's static list whose toString
     * equals the enum name of a test in the user's TestMaster list, and all lists are saved into
     * the session. Items appear in the user's TestMaster order, and one catalogue test can match
     * items in more than one category.
     */
    public void storeList() {

        List<ProbeTestTypeList> probeTestTypeList = ProbeTestTypeList.getProbeTestTypeList();
        List<RdtTestTypeList> rdtTestTypeList = RdtTestTypeList.getRdtTestTypeList();
        List<StripTestTypeList> stripTestTypeList = StripTestTypeList.getStripTestTypeList();
        List<UrineTestTypeList> urineTestTypeList = UrineTestTypeList.getUrineTestTypeList();
        List<OtherRdtTestTypeList> otherRdtTestTypeList = OtherRdtTestTypeList.getOtherRdtTestTypeList();
        List<SymptomTestTypeList> symptomTestTypeList = SymptomTestTypeList.getSymptomTestTypeList();
        List<HemoTestTypeList> hemoTestTypeList = HemoTestTypeList.getHemoTestTypeList();
        List<AddonAppList> addonAppLists = AddonAppList.getAppList();

        List<ProbeTestTypeList> intersectedProbeList = new ArrayList<>();
        List<RdtTestTypeList> intersectedrdtTestList = new ArrayList<>();
        List<StripTestTypeList> intersectedStripTestList = new ArrayList<>();
        List<UrineTestTypeList> intersectedUrineTestList = new ArrayList<>();
        List<SymptomTestTypeList> intersectedSymptomTestList = new ArrayList<>();
        List<OtherRdtTestTypeList> intersectedOtherRtdTestList = new ArrayList<>();
        List<AddonAppList> appAddonsTests = new ArrayList<>();
        List<HemoTestTypeList> intersectedHemoList = new ArrayList<>();


        //To get Test Mapping of current user
        getUpdatedUserDetail(sessionManager.getAccessToken());
        // getUpdatedUserDetail on the line above must run first, because this call reads the test
        // mapping that it just refreshed on the stored user.
        getCurrentUserTestList();
        List<TestMaster> currentUserTestMaster = sessionManager.getCurrentUserTestMasterList();


        //Probe
        if (currentUserTestMaster != null && currentUserTestMaster.size() != 0) {
            for (int i = 0; i < currentUserTestMaster.size(); i++) {
                for (int j = 0; j < probeTestTypeList.size(); j++) {
                    // getTestName() is dereferenced without a check. A null test name throws out
                    // of storeList and, through onRunJob's outer catch, skips the whole upload
                    // pass.
                    if (currentUserTestMaster.get(i).getTestName().name().equals(probeTestTypeList.get(j).toString())) {
                        intersectedProbeList.add(probeTestTypeList.get(j));
                    }
                }
            }
        }


        //RDT
        if (currentUserTestMaster != null && currentUserTestMaster.size() != 0) {
            for (int i = 0; i < currentUserTestMaster.size(); i++) {
                for (int j = 0; j < rdtTestTypeList.size(); j++) {
                    if (currentUserTestMaster.get(i).getTestName().name().
                            equals(rdtTestTypeList.get(j).toString())) {
                        intersectedrdtTestList.add(rdtTestTypeList.get(j));
                    }
                }
            }
        }


        //RDT
        if (currentUserTestMaster != null && currentUserTestMaster.size() != 0) {
            for (int i = 0; i < currentUserTestMaster.size(); i++) {
                for (int j = 0; j < rdtTestTypeList.size(); j++) {
                    if (currentUserTestMaster.get(i).getTestName().name().
                            equals(rdtTestTypeList.get(j).toString())) {
                        // This pass adds an item only when it is not already in the list.
                        if (!intersectedrdtTestList.contains(rdtTestTypeList.get(j)))
                            intersectedrdtTestList.add(rdtTestTypeList.get(j));
                    }
                }
            }
        }

        //Strip
        if (currentUserTestMaster != null && currentUserTestMaster.size() != 0) {
            for (int i = 0; i < currentUserTestMaster.size(); i++) {
                for (int j = 0; j < stripTestTypeList.size(); j++) {
                    if (currentUserTestMaster.get(i).getTestName().name().
                            equals(stripTestTypeList.get(j).toString())) {
                        intersectedStripTestList.add(stripTestTypeList.get(j));
                    }
                }
            }
        }

        //Urine
        if (currentUserTestMaster != null && currentUserTestMaster.size() != 0) {
            for (int i = 0; i < currentUserTestMaster.size(); i++) {
                for (int j = 0; j < urineTestTypeList.size(); j++) {
                    if (currentUserTestMaster.get(i).getTestName().name().
                            equals(urineTestTypeList.get(j).toString())) {
                        intersectedUrineTestList.add(urineTestTypeList.get(j));
                    }
                }
            }
        }

        //Other RDT
        if (currentUserTestMaster != null && currentUserTestMaster.size() != 0) {
            for (int i = 0; i < currentUserTestMaster.size(); i++) {
                for (int j = 0; j < otherRdtTestTypeList.size(); j++) {
                    if (currentUserTestMaster.get(i).getTestName().name().
                            equals(otherRdtTestTypeList.get(j).toString())) {
                        intersectedOtherRtdTestList.add(otherRdtTestTypeList.get(j));
                    }
                }
            }
        }

        //Symptom (HxVitals)
        if (currentUserTestMaster != null && currentUserTestMaster.size() != 0) {
            for (int i = 0; i < currentUserTestMaster.size(); i++) {
                for (int j = 0; j < symptomTestTypeList.size(); j++) {
                    if (currentUserTestMaster.get(i).getTestName().name().
                            equals(symptomTestTypeList.get(j).toString())) {
                        intersectedSymptomTestList.add(symptomTestTypeList.get(j));
                    }
                }
            }
        }

        //adding addon Apps
        if (currentUserTestMaster != null && currentUserTestMaster.size() != 0) {
            for (int i = 0; i < currentUserTestMaster.size(); i++) {
                for (int j = 0; j < addonAppLists.size(); j++) {
                    if (currentUserTestMaster.get(i).getTestName().name().
                            equals(addonAppLists.get(j).toString())) {
                        // Each match adds only the matched addon app.
                        appAddonsTests.add(addonAppLists.get(j));

                    }
                }
            }
        }

        //Hemo
        if (currentUserTestMaster != null && currentUserTestMaster.size() != 0) {
            for (int i = 0; i < currentUserTestMaster.size(); i++) {
                for (int j = 0; j < hemoTestTypeList.size(); j++) {
                    if (currentUserTestMaster.get(i).getTestName().name().
                            equals(hemoTestTypeList.get(j).toString())) {
                        intersectedHemoList.add(hemoTestTypeList.get(j));
                    }
                }
            }
        }

        // The session is written only after every category has been computed, so an exception
        // above leaves all the previous lists in place.
        sessionManager.setKeyCurrentProbeList(intersectedProbeList);
        sessionManager.setKeyCurrentRdtList(intersectedrdtTestList);
        sessionManager.setKeyCurrentStripList(intersectedStripTestList);
        sessionManager.setKeyCurrentUrineTestList(intersectedUrineTestList);
        sessionManager.setKeyCurrentSymptomTestList(intersectedSymptomTestList);
        sessionManager.setKeyOtherCurrentRdtList(intersectedOtherRtdTestList);
        sessionManager.setKeyCurrentAddonAppsList(appAddonsTests);
        sessionManager.setCurrentHemoList(intersectedHemoList);
    }

    /**
     * Downloads the full catalogue into the session, reads it back, and keeps the entries whose id
     * appears in the user's test mapping, in catalogue order. For example, catalogue ids
     * [t1,t2,t3] and mapping [t3,t1] give [t1,t3]. If either list is empty, an empty list is
     * stored.
     */
    private void getCurrentUserTestList() {
        List<TestMaster> allTestList = new SessionManager(context).getAllTestMasterList();
        List<String> currentUserTest = new SessionManager(context).getCurrentUser().getTestMapping();
        List<TestMaster> currentUserTestList = new ArrayList<>();
        //Getting updated list from server
        downloadTestMasterList(new SessionManager(context).getAccessToken());
        //getting manually with 'ALL' option
        List<TestMaster> allTestList1 = new SessionManager(context).getAllTestMasterList();
        // getAllTestMasterList is read after the download, so a successful download is already
        // reflected here. A failed download falls back to the catalogue stored earlier.
        if (allTestList1.size() != 0 && currentUserTest.size() != 0) {

            for (int i = 0; i < allTestList1.size(); i++) {
                for (int j = 0; j < currentUserTest.size(); j++) {
                    if (allTestList1.get(i).getId().equals(currentUserTest.get(j))) {
                        currentUserTestList.add(allTestList1.get(i));
                    }
                }
            }
        }

        //setting to sesion manager the list which user can see
        new SessionManager(context).setKeyCurrentUserTestMasterList(currentUserTestList);
    }

    /**
     * Requests every test master with the "ALL" filter. The stored catalogue is replaced only by a
     * non-empty successful reply, so a failure or an empty body keeps the previous catalogue. All
     * exceptions are logged and swallowed.
     */
    private void downloadTestMasterList(String accessToken) {
        try {
            Response<List<TestMaster>> response = service.getTestMasterApi().getTestMasterList("ALL").execute();
            if (response.isSuccessful() && response.code() == 200) {
                if (response.body() != null && response.body().size() != 0) {
                    sessionManager.setKeyTestMasterList(response.body());
                }

            } else {
                Timber.e("No Test Master");
            }
        } catch (Exception e) {
            Timber.e("Test Master Exception :" + e.getMessage());
        }
    }

    /**
     * Fetches the logged-in user's info and copies only its test mapping onto the stored User
     * before saving it. Only IOException is caught here, so an unchecked exception travels through
     * storeList to onRunJob.
     */
    private void getUpdatedUserDetail(String token) {
        try {
            Response<UserLogin> response = service.getUserInfo().getUserInfo().execute();
            if (response.isSuccessful() && response.code() == 200) {
                if (response.body() != null) {
                    User currentUser = sessionManager.getCurrentUser();
                    currentUser.setTestMapping(response.body().getTestMapping());
                    new SessionManager(context).currentUser(currentUser);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
