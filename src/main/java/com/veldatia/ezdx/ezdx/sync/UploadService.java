/*
 * Runs as a background intent service that pushes unsynced patients and visits from the local
 * database to the server, one blocking request at a time, and writes each server reply back
 * locally. onStart creates the AuthorizationService before the intent reaches onHandleIntent on
 * the worker thread, and every network call here uses that object. Each run first refreshes the
 * user's test mapping, the test master list and the per-category test lists in the SessionManager.
 * It then uploads patients, then visits. When the intent carries SYNC_EXTRA, it also starts
 * DownloadService and schedules the inventory and reorder jobs.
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
import com.veldatia.ezdx.ezdx.R;
import com.veldatia.ezdx.ezdx.SessionManager;
import com.veldatia.ezdx.ezdx.authorization.model.User;
import com.veldatia.ezdx.ezdx.authorization.model.UserLogin;
import com.veldatia.ezdx.ezdx.authorization.presenter.CurrentPatientUpdateEvent;
import com.veldatia.ezdx.ezdx.authorization.service.AuthorizationService;
import com.veldatia.ezdx.ezdx.database.PatientDB;
import com.veldatia.ezdx.ezdx.database.PatientDBDao;
import com.veldatia.ezdx.ezdx.database.VisitDB;
import com.veldatia.ezdx.ezdx.database.VisitDBDao;
import com.veldatia.ezdx.ezdx.patient.model.Patient;
import com.veldatia.ezdx.ezdx.visit.model.ProbeTestTypeList;
import com.veldatia.ezdx.ezdx.visit.model.RdtTestTypeList;
import com.veldatia.ezdx.ezdx.visit.model.StripTestTypeList;
import com.veldatia.ezdx.ezdx.visit.model.SymptomTestTypeList;
import com.veldatia.ezdx.ezdx.visit.model.Test;
import com.veldatia.ezdx.ezdx.visit.model.TestMaster;
import com.veldatia.ezdx.ezdx.visit.model.UrineTestTypeList;
import com.veldatia.ezdx.ezdx.visit.model.Visit;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Response;

import timber.log.Timber;

public class UploadService extends IntentService {
    /**
     * Set for each run from the intent; it decides whether the download and job scheduling follow
     * the uploads.
     */
    boolean isSync = false;
    /**
     * Application context captured at the start of onHandleIntent; getVisitsOfCurrentUser,
     * getPatientForCurrentUser and getCurrentUserTestList read the session through it, so they
     * need a run to have started.
     */
    Context context;
    /**
     * Stays null until showUploadNotification runs, so cancelNotification does nothing when no
     * notification was shown.
     */
    NotificationManager manager;
    NotificationCompat.Builder notification;
    public static final String SYNC_EXTRA = "SYNC_EXTRA";
    /**
     * Created in onStart, not in the constructor; every upload and download call goes through it.
     */
    AuthorizationService service;
    SessionManager sessionManager;


    public UploadService() {
        super("UploadService");
    }

    /**
     * Runs on the IntentService worker thread, one queued intent at a time. An exception that
     * escapes the steps below is logged by the outer catch and ends this run without reaching the
     * framework.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            context = getApplicationContext();
            sessionManager = new SessionManager(context);


            // Reset before the extra is checked, so a flag from an earlier intent handled by this
            // same instance does not carry over.
            isSync = false;
            if (intent.hasExtra(SYNC_EXTRA)) {
                isSync = true;
            }
            if (intent.hasExtra(SYNC_EXTRA)) {
                isSync = true;
            }
            User currentUser = new SessionManager(context).getCurrentUser();
            // With no logged-in user, nothing is uploaded, no notification is shown and no
            // follow-up work runs.
            if (currentUser != null) {
                showUploadNotification();
                // Refreshes the test mapping and test lists before any upload; exceptions it does
                // not catch itself reach the outer catch and skip the uploads.
                storeList();

                List<Patient> toSend = getPatientForCurrentUser();
                int count = toSend.size();

                for (Patient patient : toSend) {
                    // Patients with neither a signature nor a signature URL go to the hidden
                    // patient endpoint; all others go to the regular one. A failure for one
                    // patient is logged and the loop moves on, leaving that row unsynced for a
                    // later run.
                    if (patient.getSignature() == null && patient.getSignatureUrl() == null) {
                        try {
                            Response<Patient> result = service.getHiddenPatientApi().uploadPatient(patient).execute();

                            if (result.isSuccessful() && result.body() != null) {
                                // The server copy becomes the session's current patient when the
                                // ids match, and it then replaces the local row, marked synced.
                                updateCurrentUserdetails(result.body());
                                savePatient(result.body());
                            }

                        } catch (Exception e) {
                            Timber.e("hidden patient upload service " + e);
                        }
                    } else {
                        try {
                            Response<Patient> result = service.getPatientApi().uploadPatient(patient).execute();
                            if (result.isSuccessful() && result.body() != null) {
                                updateCurrentUserdetails(result.body());
                                savePatient(result.body());
                            }
                        } catch (Exception e) {
                            Timber.e("patient upload service " + e);
                        }
                    }
                }

                toSend.clear();

                List<Visit> visistList = getVisitsOfCurrentUser();

                int visitCount = visistList.size();

                for (final Visit visit : visistList) {

                    // Disagreed visits use their own endpoint and are saved as returned, marked
                    // synced; they are never merged with the stored copy.
                    if(visit.isDisAgreed()){
                        try {
                            Response<Visit> result = service.getDisAgreedVisitApi().uploadPatientVisit(visit).execute();
                            if (result.isSuccessful() && result.body() != null) {
                                saveVisit(result.body(), true);
                            }
                        } catch (Exception e) {
                            Timber.e("visit failed " + e);
                        }
                    }else{
                        try {
                            Response<Visit> result = service.getVisitApi().uploadPatientVisit(visit).execute();
                            if (result.isSuccessful() && result.body() != null) {
                                        // Only the session's current visit is merged with its
                                        // stored copy. If no current visit is set, the visit is
                                        // saved as returned and marked synced.
                                        if (sessionManager.getCurrentVisit() != null && sessionManager.getCurrentVisit().getId().equalsIgnoreCase(result.body().getId())) {
                                            updateVisit(result.body());
                                        } else {
                                            saveVisit(result.body(), true);
                                        }
                            }
                        } catch (Exception e) {
                            Timber.e("visit failed " + e);
                        }
                    }

                }

                visistList.clear();

                // Clears the progress notification after both loops. onDestroy cancels it too,
                // which covers runs that leave through the outer catch before reaching here.
                cancelNotification();


                // isSync is reset at the start of each run and set only when the intent carries SYNC_EXTRA.
                if (isSync) {
                    // The download starts only after this pass has pushed local changes.
                    Intent downloadService = new Intent(this, DownloadService.class);
                    startService(downloadService);

                    // The three jobs take the user's centre id and are skipped for a user without
                    // one.
                    if (currentUser.getCenterId() != null) {
                        InventoryUploadJob.scheduleOnce(currentUser.getCenterId());
                        InventoryJob.scheduleOnce(currentUser.getCenterId());
                        ReorderJob.scheduleOnce(currentUser.getCenterId());
                    }

                }
            }
        } catch (Exception e) {
            Timber.e("UploadService " + e);
        }
    }

    /**
     * Replaces the session's current patient with the server copy only when the patient ids match.
     * In that same case it posts a CurrentPatientUpdateEvent on the default EventBus. A changed
     * patient with a null id never matches.
     */
    private void updateCurrentUserdetails(Patient changedPatient) {
        Patient currentPatient = new SessionManager(this).getCurrentPatient();

        if (changedPatient.getPatientId() != null && changedPatient.getPatientId().equals(currentPatient.getPatientId())) {
            new SessionManager(this).setCurrentPatient(changedPatient);

        EventBus.getDefault().post(new CurrentPatientUpdateEvent(changedPatient));
        }

    }

    /**
     * onStart runs on the main thread before the intent is queued for onHandleIntent, so the
     * service object exists before any upload. The application-wide running flag set here is
     * cleared in onDestroy.
     */
    @Override
    public void onStart(@Nullable Intent intent, int startId) {
        service = new AuthorizationService();
        AppApplication.getInstance().setServiceRunning(true);
        super.onStart(intent, startId);
    }

    @Override
    public void onDestroy() {
        cancelNotification();
        AppApplication.getInstance().setServiceRunning(false);

        super.onDestroy();

    }

    private int patientCount = 0;
    private int visitCount = 0;

    /**
     * Loads the session user's visits whose sync flag is false and reads each one back from its
     * stored JSON blob with Jackson. A row whose blob fails to parse is logged and left out, so it
     * stays unsynced and is tried again on every run.
     */
    public List<Visit> getVisitsOfCurrentUser() {
        ObjectMapper mapper = new ObjectMapper();
        String userId = new SessionManager(context).getUserId();
        List<Visit> visitList = new ArrayList<>();
        List<VisitDB> visitDbs = AppApplication.getDatabaseManager().GetSession().getVisitDBDao().queryBuilder().where(VisitDBDao.Properties.UserId.eq(userId), VisitDBDao.Properties.Sync.eq(false)).list();
        for (VisitDB visit : visitDbs) {
            try {
                Visit visitDB = mapper.readValue(visit.getCustomBlob(), Visit.class);
                visitList.add(visitDB);
            } catch (IOException e) {
                Timber.e("VisitModelImpl -> getVisitFromDB() " + e);
            }
        }
        return visitList;
    }

    /**
     * Builds a new row from the visit and writes it with insertOrReplace, which overwrites an
     * existing row with the same primary key. The whole visit is also kept as a JSON blob, which
     * getVisitsOfCurrentUser and updateVisit read back. Any failure is logged and the write is
     * dropped.
     */
    public void saveVisit(Visit visit, boolean sync) {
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
            // This flag decides whether getVisitsOfCurrentUser picks the visit up again on the
            // next run.
            visitDB.setSync(sync);

            visitDB.setCustomBlob(mapper.writeValueAsString(visit));
            AppApplication.getDatabaseManager().GetSession().getVisitDBDao().insertOrReplaceInTx(visitDB);

        } catch (Exception e) {
            Timber.e("UploadService -> saveVisit() " + e);
        }
    }

    /**
     * Merges the server's visit with the stored copy of the same visit id so that tests held on
     * the device are kept. With no stored row, a blob that fails to parse or a null parse result,
     * the server visit is saved as is and marked synced.
     */
    public void updateVisit(final Visit visit) {
        new VisitDB();
        ObjectMapper mapper = new ObjectMapper();
        VisitDB visitDB = AppApplication.getDatabaseManager().GetSession().getVisitDBDao().queryBuilder().where(VisitDBDao.Properties.VisitId.eq(visit.getId())).unique();
        if (visitDB != null) {
            try {
                Visit visitRe = mapper.readValue(visitDB.getCustomBlob(), Visit.class);
                if (visitRe != null) {
                    List<Test> alreadyStoredTest = visitRe.getTests();
                    List<Test> realm_tests = visit.getTests();
                    // For every server test equal to a stored one, the stored instance is swapped
                    // for the server instance, which moves it to the end of the list. Server tests
                    // not stored locally are appended.
                    for (Test test : visit.getTests()) {
                        // contains and remove use Test.equals, so what counts as the same test
                        // depends on that method. A matched test is removed and re-added, which
                        // moves it to the end of the stored list.
                        if (alreadyStoredTest.contains(test)) {
                            alreadyStoredTest.remove(test);
                            alreadyStoredTest.add(test);
                        } else {
                            alreadyStoredTest.add(test);
                        }
                    }
                    // A merged list longer than the server's means the device holds tests the
                    // server lacks, so the visit is saved unsynced and uploaded again next run.
                    // Example: stored tests A and B with server test B give merged A, B; a size of
                    // 2 against 1 saves with sync false.
                    if (alreadyStoredTest.size() != realm_tests.size()) {
                        visit.setTests(alreadyStoredTest);
                        saveVisit(visit, false);
                    } else {
                        visit.setTests(alreadyStoredTest);
                        saveVisit(visit, true);
                    }
                } else {
                    throw new Exception("Unable to check");
                }
            } catch (Exception e ) {
                saveVisit(visit, true);
            }
        } else {
            saveVisit(visit, true);
        }
    }

    /**
     * Returns the patient rows whose sync flag is false, each read from its JSON blob; the query
     * filters on the sync flag alone, so rows of any user id are included. Rows that fail to parse
     * are logged and skipped.
     */
    public List<Patient> getPatientForCurrentUser() {
        ObjectMapper mapper = new ObjectMapper();
        List<Patient> patientList = new ArrayList<>();

        String userId = new SessionManager(context).getUserId();
        List<PatientDB> patientDbs = AppApplication.getDatabaseManager().GetSession().getPatientDBDao().queryBuilder().where(PatientDBDao.Properties.Sync.eq(false)).list();

        for (PatientDB patientModel : patientDbs) {
            try {

                Patient patient = mapper.readValue(patientModel.getCustomBlob(), Patient.class);
                patientList.add(patient);
            } catch (Exception e) {
                Timber.e("PatientModelImpl->getPatientFromDB() " + e);
            }
        }
        return patientList;

    }

    public void savePatient(Patient patient) {
        // Looks up the existing row by a LIKE match on the blob text for the patientId key. The
        // pattern ends in a wildcard after the id, so it matches any blob whose patientId value
        // starts with that id. Only the first match is deleted before the new row is written.
        List<PatientDB> patientDBS = AppApplication.getDatabaseManager().GetSession().getPatientDBDao().queryBuilder().where(PatientDBDao.Properties.CustomBlob.like("%\"patientId\":\"" + patient.getPatientId() + "%")).list();
        if (patientDBS != null && patientDBS.size() > 0) {
            AppApplication.getDatabaseManager().GetSession().getPatientDBDao().delete(patientDBS.get(0));
        }
        PatientDB patientModel = new PatientDB();
        ObjectMapper mapper = new ObjectMapper();
        patientModel.setPatientId(patient.getId());
        patientModel.setUserId(patient.getUserId());
        patientModel.setFirstName(patient.getFirstName());
        patientModel.setGender(String.valueOf(patient.getGender()));
        patientModel.setAgeYear(patient.getAge());
        patientModel.setEmail(patient.getEmail());
        patientModel.setPhone(patient.getPhone());
        if (patient.getProfilePictureUrl() != null) {
            patientModel.setProfilePicture(patient.getProfilePictureUrl());
        }

        // Rows written here come from server replies, so they are marked synced and drop out of
        // getPatientForCurrentUser.
        patientModel.setSync(true);
        patientModel.setCreateTime(patient.getCreateTime());
        patientModel.setUpdateTime(patient.getUpdateTime());
        patientModel.setCenterId(patient.getCenterId());
        patientModel.setStartTime(patient.getStartTime());
        patientModel.setEndTime(patient.getEndTime());
        patientModel.setOrganisationId(patient.getOrganizationId());
        if (patient.getMCTSNumber() != null) {
            patientModel.setMCTSNumber(patient.getMCTSNumber());
        }
        if (patient.getSerialNumberOfPW() != null) {
            patientModel.setSerialNumberOfPW(patient.getSerialNumberOfPW());
        }
        try {
            // Both values are serialised after the old row was deleted, so a failure here is
            // logged and no row is written for this patient.
            patientModel.setCustomBlob(mapper.writeValueAsString(patient));
            patientModel.setAddress(mapper.writeValueAsString(patient.getAddress()));
            AppApplication.getDatabaseManager().GetSession().getPatientDBDao().insertOrReplaceInTx(patientModel);

        } catch (Exception e) {
            Timber.e("UploadService -> savePatient() " + e);
        }
    }

    /**
     * Shows the upload notification under Constants.uploadServiceNotificationId, the same id that
     * cancelNotification clears.
     */
    private void showUploadNotification() {
        manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notification = new NotificationCompat.Builder(this);
        notification.setContentTitle(getString(R.string.upload_details_title));
        notification.setContentText(getString(R.string.upload_in_progress));
        notification.setSmallIcon(R.drawable.vd_upload_white_24dp);
        // With indeterminate set to true, the max and progress values are not shown; the bar only
        // animates.
        notification.setProgress(100, 0, true);
        // On Android 8.0 and later a notification needs a channel. Creating a channel with an id
        // that already exists updates it, so repeating this each run still leaves one channel.
        if (Build.VERSION.SDK_INT >=  Build.VERSION_CODES.O) {
                 /*Create or update.*/
            String CHANNEL_ID = "my_channel_01";
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    "Notification",
                    NotificationManager.IMPORTANCE_DEFAULT);
            manager.createNotificationChannel(channel);
            notification.setChannelId(CHANNEL_ID);
        }

        if (manager != null) {
            manager.notify(Constants.uploadServiceNotificationId, notification.build());
        }
    }

    private void cancelNotification() {
        if (manager != null) {
            manager.cancel(Constants.uploadServiceNotificationId);
        }
    }

    /**
     * Refreshes the user's test mapping, then the user's test master list, then filters each of
     * the five test categories. getUpdatedUserDetail must run first because it writes the mapping
     * that getCurrentUserTestList reads. An entry is kept when its toString equals the name() of a
     * test in the user's master list. Example: if one of the user's two master tests matches an
     * RDT entry, the RDT list gets that one entry. A missing or empty master list leaves all five
     * lists empty.
     */
    public void storeList() {
        List<ProbeTestTypeList> probeTestTypeList = ProbeTestTypeList.getProbeTestTypeList();
        List<RdtTestTypeList> rdtTestTypeList = RdtTestTypeList.getRdtTestTypeList();
        List<StripTestTypeList> stripTestTypeList = StripTestTypeList.getStripTestTypeList();
        List<UrineTestTypeList> urineTestTypeList = UrineTestTypeList.getUrineTestTypeList();
        List<SymptomTestTypeList> symptomTestTypeList = SymptomTestTypeList.getSymptomTestTypeList();
        List<ProbeTestTypeList> probeTestType = new ArrayList<>();
        List<RdtTestTypeList> rdtTestType = new ArrayList<>();
        List<StripTestTypeList> stripTestType = new ArrayList<>();
        List<UrineTestTypeList> urineTestType = new ArrayList<>();
        List<SymptomTestTypeList> symptomTestType = new ArrayList<>();

        String accessToken = new SessionManager(getApplicationContext()).getAccessToken();
        getUpdatedUserDetail(accessToken);

        getCurrentUserTestList();

        List<TestMaster> userMapping = new SessionManager(getApplicationContext()).getCurrentUserTestMasterList();
        if (userMapping != null && userMapping.size() != 0) {
            for (int i = 0; i < userMapping.size(); i++) {
                for (int j = 0; j < probeTestTypeList.size(); j++) {
                    if (userMapping.get(i).getTestName().name().equals(probeTestTypeList.get(j).toString())) {
                        probeTestType.add(probeTestTypeList.get(j));
                    }
                }

            }
        }

        if (userMapping != null && userMapping.size() != 0) {
            for (int i = 0; i < userMapping.size(); i++) {
                for (int j = 0; j < rdtTestTypeList.size(); j++) {
                    if (userMapping.get(i).getTestName().name().equals(rdtTestTypeList.get(j).toString())) {
                        rdtTestType.add(rdtTestTypeList.get(j));
                    }
                }

            }
        }

        if (userMapping != null && userMapping.size() != 0) {
            for (int i = 0; i < userMapping.size(); i++) {
                for (int j = 0; j < stripTestTypeList.size(); j++) {
                    if (userMapping.get(i).getTestName().name().equals(stripTestTypeList.get(j).toString())) {
                        stripTestType.add(stripTestTypeList.get(j));
                    }
                }

            }
        }

        if (userMapping != null && userMapping.size() != 0) {
            for (int i = 0; i < userMapping.size(); i++) {
                for (int j = 0; j < urineTestTypeList.size(); j++) {
                    if (userMapping.get(i).getTestName().name().equals(urineTestTypeList.get(j).toString())) {
                        urineTestType.add(urineTestTypeList.get(j));
                    }
                }

            }
        }

        if (userMapping != null && userMapping.size() != 0) {
            for (int i = 0; i < userMapping.size(); i++) {
                for (int j = 0; j < symptomTestTypeList.size(); j++) {
                    if (userMapping.get(i).getTestName().name().equals(symptomTestTypeList.get(j).toString())) {
                        symptomTestType.add(symptomTestTypeList.get(j));
                    }
                }

            }
        }

        // Each list is written even when empty, replacing what the session held before.
        new SessionManager(getApplicationContext()).setKeyCurrentProbeList(probeTestType);
        new SessionManager(getApplicationContext()).setKeyCurrentRdtList(rdtTestType);
        new SessionManager(getApplicationContext()).setKeyCurrentStripList(stripTestType);
        new SessionManager(getApplicationContext()).setKeyCurrentUrineTestList(urineTestType);
        new SessionManager(getApplicationContext()).setKeyCurrentSymptomTestList(symptomTestType);
    }

    //localMapping
    private void getCurrentUserTestList() {
        // Downloads the full master list, then keeps the entries whose id appears in the current
        // user's test mapping and stores them as the user's list. The first read is replaced after
        // the download, so the filter uses the newly stored list, or the earlier one if the
        // download stored nothing. An empty master list or an empty mapping stores an empty list.
        List<TestMaster> testMasterList = new SessionManager(getApplicationContext()).getAllTestMasterList();
        List<String> testMapList = new SessionManager(context).getCurrentUser().getTestMapping();
        List<TestMaster> userTestMasterList = new ArrayList<>();

        String accessToken = new SessionManager(context).getAccessToken();
        downloadTestMasterList(accessToken);
        testMasterList = new SessionManager(getApplicationContext()).getAllTestMasterList();

        if (testMasterList.size() != 0) {
            if (testMapList.size() != 0) {
                for (int i = 0; i < testMasterList.size(); i++) {
                    for (int j = 0; j < testMapList.size(); j++) {
                        if (testMasterList.get(i).getId().equals(testMapList.get(j))) {
                            userTestMasterList.add(testMasterList.get(i));
                        }
                    }
                }
            }

        }
        new SessionManager(getApplicationContext()).setKeyCurrentUserTestMasterList(userTestMasterList);
    }

    //centeral List
    private void downloadTestMasterList(String auth) {
        // Fetches the master list with the "ALL" argument and stores it only on HTTP 200 with a
        // non-empty body. An empty or failed reply leaves the stored list in place. Exceptions are
        // logged, not rethrown.
        try {
            Response<List<TestMaster>> result = service.getTestMasterApi().getTestMasterList("ALL").execute();
            if (result.isSuccessful() && result.code() == 200) {
                if (result.body() != null && result.body().size() != 0)
                    new SessionManager(AppApplication.getInstance().getApplicationContext()).setKeyTestMasterList(result.body());


            } else {
                Timber.e("No Test Master");
            }
        } catch (Exception e) {
            Timber.e("Test Master Exception :" + e.getMessage());
        }
    }


    //for testMapping Changes
    private void getUpdatedUserDetail(String accessToken) {
        // Copies only the test mapping from the server's user info onto the stored session user
        // and saves it back; other user fields stay as stored. Only IOException is caught here;
        // other exceptions pass through storeList to the outer catch in onHandleIntent.
        try {
            Response<UserLogin> userResult = service.getUserInfo().getUserInfo().execute();
            if (userResult.isSuccessful() && userResult.code() == 200) {
                if (userResult.body() != null) {
                    User user = new SessionManager(getApplicationContext()).getCurrentUser();
                    user.setTestMapping(userResult.body().getTestMapping());
                    new SessionManager(this).currentUser(user);
                }

            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
