/*
 * Keeps the app's visit data on the device and fetches it from the server: visits, test logs, test
 * assets, test counts and symptom reports. It works between the REST calls made through
 * AuthorizationService and the DAO tables of the shared DaoSession. Instance methods wrap their
 * work in makeObservable callables. The static helpers are called directly from other classes and
 * do the row work: saveVisitRow writes a visit, visitFromRow reads one back, and
 * refreshSymptomFromServer ties a symptom report to its visits. The SessionManager's current visit
 * is shared state: getIpanVisitsById sets it, refreshSymptomFromServer replaces it with a
 * refreshed copy, and saveAssetsToDB emits it.
 */
package com.veldatia.ezdx.ezdx.visit.model;

import android.app.Activity;
import android.support.v7.app.AlertDialog;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.veldatia.ezdx.ezdx.AppApplication;
import com.veldatia.ezdx.ezdx.CommonFunc;
import com.veldatia.ezdx.ezdx.PdfCreator;
import com.veldatia.ezdx.ezdx.R;
import com.veldatia.ezdx.ezdx.SessionManager;
import com.veldatia.ezdx.ezdx.authorization.model.User;
import com.veldatia.ezdx.ezdx.authorization.service.AuthorizationService;
import com.veldatia.ezdx.ezdx.base.BaseModel;
import com.veldatia.ezdx.ezdx.database.DaoSession;
import com.veldatia.ezdx.ezdx.database.PatientDB;
import com.veldatia.ezdx.ezdx.database.PatientDBDao;
import com.veldatia.ezdx.ezdx.database.SymptomReportDB;
import com.veldatia.ezdx.ezdx.database.SymptomReportDBDao;
import com.veldatia.ezdx.ezdx.database.SymptomToTestDB;
import com.veldatia.ezdx.ezdx.database.SymptomToTestDBDao;
import com.veldatia.ezdx.ezdx.database.TestAssetsDB;
import com.veldatia.ezdx.ezdx.database.TestAssetsDBDao;
import com.veldatia.ezdx.ezdx.database.TestCountDB;
import com.veldatia.ezdx.ezdx.database.TestCountDBDao;
import com.veldatia.ezdx.ezdx.database.TestLogsDB;
import com.veldatia.ezdx.ezdx.database.VisitDB;
import com.veldatia.ezdx.ezdx.database.VisitDBDao;
import com.veldatia.ezdx.ezdx.deviceConnection.model.Device;
import com.veldatia.ezdx.ezdx.patient.model.Patient;
import com.veldatia.ezdx.ezdx.patient.model.PatientModelImpl;
import com.veldatia.ezdx.ezdx.sync.DownloadJob;
import com.veldatia.ezdx.ezdx.test.symptom.model.Status;
import com.veldatia.ezdx.ezdx.test.symptom.model.SymptomReport;
import com.veldatia.ezdx.ezdx.test.symptom.model.SymptomReportList;
import com.veldatia.ezdx.ezdx.test.symptom.model.SymptomToTestModel;
import com.veldatia.ezdx.ezdx.visit.view.PdfFileCreationEvent;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

import retrofit2.Response;

import rx.Observable;

import timber.log.Timber;

/**
 * Visit storage and lookup. Each visit lives in VISIT_DB with the whole Visit as JSON in
 * customBlob; test logs, assets and test counts have their own tables. VisitPresenter ignores the
 * values these observables emit, so every method posts the result its screen waits for on the
 * default EventBus itself. Server calls run synchronously inside the callable (the presenter
 * subscribes on a background thread).
 */
public class VisitModelImpl extends BaseModel implements VisitModel {

    /** Posted after the symptom reports were downloaded (SymptomVisitListActivity, search fragments). */
    public static final String DOWNLOAD_SYMPTOM_COMPLETED = "DOWNLOAD_SYMPTOM_COMPLETED";
    /** Posted after a symptom report and its visit were refreshed (SymptomReviewActivity). */
    public static final String EXTRA_SYMPTOM_REFRESH = "EXTRA_SYMPTOM_REFRESH";
    /**
     * getIpanVisitsById posts this one or VISIT_NOT_FOUND. It posts VISIT_FOUND only after the
     * first visit has been stored as the session's current visit.
     */
    public static final String VISIT_FOUND = "VISIT_FOUND";
    public static final String VISIT_NOT_FOUND = "VISIT_NOT_FOUND";
    /**
     * getIPANReport posts this on every failure path, right after PdfFileOpenEvent(null).
     */
    public static final String DOWNLOAD_REPORT_FAILED = "Download_Report_Failed";
    /** Optional bundled seed for SYMPTOM_TO_TEST_DB: a JSON array of SymptomToTestModel. */
    public static final String SYMPTOM_TO_TEST_ASSET = "symptom_to_test.json";

    /**
     * A page with fewer reports than this ends the download loop. For example, 65 reports arrive
     * as pages 0, 1 and 2 of 30, 30 and 5, and the loop stops after page 2.
     */
    private static final int SYMPTOM_PAGE_SIZE = 30;

    /**
     * Each call returns a new mapper that ignores unknown JSON properties. Blobs or server bodies
     * with extra fields still parse instead of throwing.
     */
    private static ObjectMapper newMapper() {
        return new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    }

    /**
     * Asks the app-wide database manager for its session on every call; the class keeps no session
     * field.
     */
    private static DaoSession session() {
        return AppApplication.getDatabaseManager().GetSession();
    }

    @Override
    public Observable<Boolean> initializeSymptomToTestDB() {
        // Seeds the symptom-to-test table from the bundled asset, only when the table is empty.
        // Emits false if the asset cannot be opened or parsed.
        return makeObservable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                SymptomToTestDBDao dao = session().getSymptomToTestDBDao();
                // An already seeded table returns true without touching the asset, so calling this
                // on every start-up costs one count query.
                if (dao.count() > 0) {
                    return true;
                }
                List<SymptomToTestModel> models;
                // Try-with-resources closes the asset stream on both paths. Jackson's parse errors
                // are IOExceptions, so malformed JSON also ends in the false return.
                try (InputStream input = AppApplication.getInstance().getAssets().open(SYMPTOM_TO_TEST_ASSET)) {
                    models = newMapper().readValue(input, new TypeReference<List<SymptomToTestModel>>() {
                    });
                } catch (java.io.IOException e) {
                    // Without a readable seed the symptom search finds nothing.
                    Timber.w("VisitModelImpl -> initializeSymptomToTestDB() no seed: " + e.getMessage());
                    return false;
                }
                ObjectMapper mapper = newMapper();
                List<SymptomToTestDB> rows = new ArrayList<>();
                // One UTC timestamp is taken before the loop and reused for every model that lacks
                // a create or update time.
                Date now = new DateTime(DateTimeZone.UTC).toDate();
                for (SymptomToTestModel model : models) {
                    // A model without a symptom id gets a random UUID, so the row still has an id
                    // column value.
                    String id = model.getSymptom_id() != null ? model.getSymptom_id() : UUID.randomUUID().toString();
                    // The row id is passed as null. The test names are stored as a JSON array
                    // string, and a null list is written as an empty array.
                    rows.add(new SymptomToTestDB(null, id, model.getSymptom_name(),
                            mapper.writeValueAsString(model.getTests() != null ? model.getTests() : new ArrayList<String>()),
                            model.getCreateTime() != null ? model.getCreateTime() : now,
                            model.getUpdateTime() != null ? model.getUpdateTime() : now));
                }
                // All rows are written in one transaction; a row whose key already exists is
                // replaced rather than duplicated.
                dao.insertOrReplaceInTx(rows);
                return true;
            }
        });
    }

    @Override
    public Observable<Boolean> updateSymptomReport() {
        // Downloads every symptom report of the current user's center page by page and saves each
        // one through DownloadJob.saveSymptom. It then posts DOWNLOAD_SYMPTOM_COMPLETED.
        return makeObservable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // A null current user throws at user.getOrganizationId() below, and that exception
                // reaches the subscriber's onError.
                User user = new SessionManager(AppApplication.getInstance()).getCurrentUser();
                AuthorizationService service = new AuthorizationService();
                int page = 0;
                List<SymptomReport> reports;
                do {
                    // execute() blocks, so each page is fetched only after the previous page has
                    // been saved.
                    Response<SymptomReportList> response = service.getSymptomReport()
                            .getSymptomsBySearch("CENTER", user.getOrganizationId(), user.getCenterId(), page, SYMPTOM_PAGE_SIZE).execute();
                    // An unsuccessful or empty response ends paging quietly. The completion event
                    // is still posted, with whatever pages were already saved.
                    if (!response.isSuccessful() || response.body() == null || response.body().getSymptomReports() == null) {
                        break;
                    }
                    reports = response.body().getSymptomReports();
                    for (SymptomReport report : reports) {
                        DownloadJob.saveSymptom(report);
                    }
                    // For example, pages of 30, 30 and 12 reports request pages 0, 1 and 2; the 12
                    // is below the page size, so the loop stops.
                    page++;
                } while (reports.size() >= SYMPTOM_PAGE_SIZE);
                // An exception above goes to the presenter, which posts the same string.
                EventBus.getDefault().post(DOWNLOAD_SYMPTOM_COMPLETED);
                return true;
            }
        });
    }

    @Override
    public Observable<Boolean> updateVisitBySymptomId(final String symptomId) {
        // Any exception from refreshSymptomFromServer skips the post below and goes to the
        // subscriber instead.
        return makeObservable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                refreshSymptomFromServer(symptomId);
                EventBus.getDefault().post(EXTRA_SYMPTOM_REFRESH);
                return true;
            }
        });
    }

    @Override
    public Observable<Visit> saveVisitToDB(final Visit visit, final boolean uploadOldVisits, final boolean isIpanPatient) {
        return makeObservable(new Callable<Visit>() {
            @Override
            public Visit call() throws Exception {
                // The row is written with sync false. An existing row with the same visit id keeps
                // its row id and is overwritten.
                saveVisitRow(visit, false);
                // Subscribers act only on a null Visit (save failed); failures reach the
                // presenter's onError, which posts the warning string.
                EventBus.getDefault().post(visit);
                // The upload service starts only after the row is saved and the visit is posted,
                // so the visit being saved is already in the table when it starts.
                if (uploadOldVisits) {
                    CommonFunc.uploadService();
                }
                return visit;
            }
        });
    }

    /**
     * Upserts one VISIT_DB row keyed on the visit id (the row id is kept), including the
     * disagreed flag and the symptom id.
     */
    static void saveVisitRow(Visit visit, boolean sync) throws Exception {
        // Looks the row up by visit id; unique() expects at most one matching row.
        VisitDBDao dao = session().getVisitDBDao();
        VisitDB row = dao.queryBuilder().where(VisitDBDao.Properties.VisitId.eq(visit.getId())).unique();
        // A new row has no row id, so insertOrReplace inserts it. An existing row keeps its id, so
        // the same call overwrites it.
        if (row == null) {
            row = new VisitDB();
        }
        row.setVisitId(visit.getId());
        row.setPatientId(visit.getPatientId());
        row.setUserId(visit.getUserId());
        row.setCenterId(visit.getCenterId());
        // The status is stored as its string form; openExistingVisit matches OPEN visits by that
        // same string.
        row.setStatus(String.valueOf(visit.getStatus()));
        row.setSync(sync);
        row.setCreateTime(visit.getCreateTime());
        // A missing update time is filled with the current UTC time in the column only; the JSON
        // blob still holds the visit's own value.
        row.setUpdateTime(visit.getUpdateTime() != null ? visit.getUpdateTime() : new DateTime(DateTimeZone.UTC).toDate());
        row.setIsDisAgreed(visit.isDisAgreed());
        row.setSymptomId(visit.getSymptomId());
        // The blob is written last, after the columns are filled from the same Visit. visitFromRow
        // rebuilds the object from this blob.
        row.setCustomBlob(newMapper().writeValueAsString(visit));
        dao.insertOrReplace(row);
    }

    @Override
    public Observable<VisitList> getVisitsById(final String patientId) {
        return makeObservable(new Callable<VisitList>() {
            @Override
            public VisitList call() throws Exception {
                // Asks the server for all visits of the patient; execute() blocks inside the
                // callable.
                Response<VisitList> response = new AuthorizationService().getPatientVisitApi()
                        .getVisitByPatientId("PATIENT", patientId).execute();
                // An unsuccessful or empty response emits null instead of an error.
                if (!response.isSuccessful() || response.body() == null) {
                    return null;
                }
                // The patient was found on another center: its visits are kept locally as synced.
                if (response.body().getVisits() != null) {
                    for (Visit visit : response.body().getVisits()) {
                        // Each visit is stored with sync true through the same upsert. A visit
                        // already on the device is overwritten with the server copy.
                        saveVisitRow(visit, true);
                    }
                }
                return response.body();
            }
        });
    }

    @Override
    public Observable<VisitList> getIpanVisitsById(final String patientId) {
        // Never throws: network and parse failures are only logged, and the outcome reaches the
        // screen as VISIT_FOUND or VISIT_NOT_FOUND.
        return makeObservable(new Callable<VisitList>() {
            @Override
            public VisitList call() {
                VisitList visitList = null;
                try {
                    Response<VisitList> response = new AuthorizationService().getIPANPatient()
                            .getVisitByPatientId("PATIENT", patientId).execute();
                    if (response.isSuccessful() && response.body() != null) {
                        visitList = response.body();
                    }
                } catch (Exception e) {
                    Timber.e("VisitModelImpl -> getIpanVisitsById() " + e);
                }
                // A response without visits is treated like a failed request, so an empty list
                // also posts VISIT_NOT_FOUND.
                if (visitList != null && visitList.getVisits() != null && visitList.getVisits().size() > 0) {
                    for (Visit visit : visitList.getVisits()) {
                        visit.setIpanPatient(true);
                    }
                    // The first visit in server order becomes the session's current visit. This
                    // happens before VISIT_FOUND is posted, so listeners can read it.
                    new SessionManager(AppApplication.getInstance()).setCurrentVisit(visitList.getVisits().get(0));
                    EventBus.getDefault().post(VISIT_FOUND);
                } else {
                    EventBus.getDefault().post(VISIT_NOT_FOUND);
                }
                // Emits null whenever the request failed, even though VISIT_NOT_FOUND was already
                // posted.
                return visitList;
            }
        });
    }

    /**
     * All test impls pass the test id and then the visit id; the patient is the session's current
     * one.
     */
    @Override
    public Observable<String> saveTestLogsToDB(final boolean isTest, final SessionManager sessionManager, final List<String> filePaths,
                                               final Device testDevice, final String testId, final String visitId) {
        // Builds a TestLogs record with a fresh UUID, stores it as JSON in a new TEST_LOGS row,
        // and emits that UUID.
        return makeObservable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                // The same instant is used for the log's create time and the row's time column.
                Date now = new DateTime(DateTimeZone.UTC).toDate();
                TestLogs testLogs = new TestLogs();
                testLogs.setId(UUID.randomUUID().toString());
                testLogs.setTest(isTest);
                testLogs.setTestId(testId);
                testLogs.setVisitId(visitId);
                Patient patient = sessionManager.getCurrentPatient();
                // Without a current patient or user, those fields stay unset and the log is still
                // saved.
                if (patient != null) {
                    testLogs.setPatientId(patient.getId());
                }
                testLogs.setUserId(sessionManager.getUserId());
                User user = sessionManager.getCurrentUser();
                if (user != null) {
                    testLogs.setCenterId(user.getCenterId());
                    testLogs.setOrganizationId(user.getOrganizationId());
                }
                if (testDevice != null) {
                    testLogs.setDeviceSerialNumber(testDevice.getSerialNumber());
                }
                // A null path list is stored as an empty list, so the JSON always holds a logs
                // array.
                testLogs.setLogs(filePaths != null ? new ArrayList<>(filePaths) : new ArrayList<String>());
                testLogs.setCreateTime(now);
                TestLogsDB row = new TestLogsDB(null, testId, visitId, now, newMapper().writeValueAsString(testLogs), false);
                // insert never replaces, so saving logs twice for one test id adds two rows.
                session().getTestLogsDBDao().insert(row);
                return testLogs.getId();
            }
        });
    }

    /**
     * Callers pass a test id (EcgModelImpl: the ECG test's id); readers look the row up by it
     * (PdfCreator, UploadJob). The bytes go to asset1.
     */
    @Override
    public Observable<Visit> saveAssetsToDB(final String testId, final byte[] byteArray) {
        // Stores or overwrites the bytes for one test id. It emits the session's current visit,
        // which is not read from this table.
        return makeObservable(new Callable<Visit>() {
            @Override
            public Visit call() {
                TestAssetsDBDao dao = session().getTestAssetsDBDao();
                // Matches by test id, so each test has at most one assets row here.
                TestAssetsDB row = dao.queryBuilder().where(TestAssetsDBDao.Properties.TestId.eq(testId)).unique();
                if (row == null) {
                    row = new TestAssetsDB();
                    row.setTestId(testId);
                }
                // Any earlier bytes for this test are replaced, not appended to.
                row.setAsset1(byteArray);
                dao.insertOrReplace(row);
                return new SessionManager(AppApplication.getInstance()).getCurrentVisit();
            }
        });
    }

    /**
     * Posts the patient's visits, newest first, as a List&lt;Visit&gt; (VisitListActivity,
     * MothercareVisitListActivity). A row whose JSON cannot be read is skipped; a failed query
     * posts an empty list, as the presenter's onError does (the event bus takes no null).
     */
    @Override
    public Observable<List<Visit>> getVisitFromDB(final String id) {
        return makeObservable(new Callable<List<Visit>>() {
            @Override
            public List<Visit> call() {
                List<Visit> visits = new ArrayList<>();
                try {
                    // Filters on the patient column and sorts by create time, newest first. Each
                    // row's full Visit is then rebuilt from its blob.
                    List<VisitDB> rows = session().getVisitDBDao().queryBuilder()
                            .where(VisitDBDao.Properties.PatientId.eq(id))
                            .orderDesc(VisitDBDao.Properties.CreateTime).list();
                    for (VisitDB row : rows) {
                        Visit visit = visitFromRow(row);
                        if (visit != null) {
                            visits.add(visit);
                        }
                    }
                } catch (Exception e) {
                    Timber.e("VisitModelImpl -> getVisitFromDB() " + e);
                }
                // The post happens on both paths, so a screen waiting for the list always gets
                // one, possibly empty.
                EventBus.getDefault().post(visits);
                return visits;
            }
        });
    }

    /**
     * IpanHistoryActivity passes the patient id (the endpoint is visits/{patientId}/report).
     * Success posts PdfFileOpenEvent(file); a failure posts PdfFileOpenEvent(null), which closes
     * the history's progress dialog, and "Download_Report_Failed" for the visit screen.
     */
    @Override
    public Observable<ResponseBody> getIPANReport(final String visitId) {
        return makeObservable(new Callable<ResponseBody>() {
            @Override
            public ResponseBody call() {
                try {
                    // The id is passed to the download endpoint as given.
                    Response<ResponseBody> response = new AuthorizationService().getIPANPatient().downloadIpanReport(visitId).execute();
                    if (response.isSuccessful() && response.body() != null) {
                        // The whole report body is read into memory before a file is created.
                        byte[] bytes = CommonFunc.toByteArray(response.body().byteStream());
                        // The file name is the fixed prefix plus the current local time formatted
                        // for file names.
                        File file = CommonFunc.createNewFile("Ipan_report" + CommonFunc.dateToDateTimeStringForFileNameConversion(new DateTime().toDate()));
                        // If no file could be created, the code falls through to the failure
                        // events below.
                        if (file != null) {
                            CommonFunc.writeBytetoFile(file, bytes);
                            EventBus.getDefault().post(new PdfFileOpenEvent(file));
                            // Success emits null because the body has already been consumed; the
                            // file reaches the screen only through the event.
                            return null;
                        }
                    }
                } catch (Exception e) {
                    Timber.e("VisitModelImpl -> getIPANReport() " + e);
                }
                // Reached for an unsuccessful response, an empty body, a file that could not be
                // created, or any exception.
                EventBus.getDefault().post(new PdfFileOpenEvent(null));
                EventBus.getDefault().post(DOWNLOAD_REPORT_FAILED);
                return null;
            }
        });
    }

    @Override
    public Observable<String> addToTestCountDB(final List<Visit> visitList) {
        // Fills in missing center, user and organization ids from the session, and emits the
        // number of rows added as a string, such as "3".
        return makeObservable(new Callable<String>() {
            @Override
            public String call() {
                SessionManager sessionManager = new SessionManager(AppApplication.getInstance());
                User user = sessionManager.getCurrentUser();
                int added = addTestsToTestCountDB(visitList, user != null ? user.getCenterId() : null,
                        sessionManager.getUserId(), user != null ? user.getOrganizationId() : null);
                return String.valueOf(added);
            }
        });
    }

    /**
     * Builds the summary PDF of the given tests for the session's current patient and posts
     * PdfFileCreationEvent(fileName) (fileName null when the PDF could not be written).
     */
    @Override
    public Observable<String> createPdf(final List<Test> testList, final Activity activity) {
        return makeObservable(new Callable<String>() {
            @Override
            public String call() {
                String fileName = null;
                try {
                    // Any exception leaves fileName null, and the creation event below still
                    // carries that null.
                    fileName = new PdfCreator(testList, activity).createPdf();
                } catch (Exception e) {
                    Timber.e("VisitModelImpl -> createPdf() " + e);
                }
                EventBus.getDefault().post(new PdfFileCreationEvent(fileName));
                return fileName;
            }
        });
    }

    // ------------------------------------------------------------------ statics used elsewhere

    /**
     * Records every test of the visits once in TEST_COUNT_DB (the test id is unique); returns how
     * many rows were added. A null list adds nothing.
     */
    public static int addTestsToTestCountDB(List<Visit> visitList, String centerId, String userId, String organizationId) {
        // A test already counted is skipped by its id, including one inserted earlier in the same
        // call. For example, two visits that both contain test X add one row, and the method
        // returns 1.
        int added = 0;
        if (visitList == null) {
            return added;
        }
        TestCountDBDao dao = session().getTestCountDBDao();
        for (Visit visit : visitList) {
            if (visit == null || visit.getTests() == null) {
                continue;
            }
            for (Test test : visit.getTests()) {
                if (test == null || test.getId() == null) {
                    continue;
                }
                // One query per test; the row just inserted is visible to the next check because
                // each insert happens immediately.
                if (dao.queryBuilder().where(TestCountDBDao.Properties.TestId.eq(test.getId())).unique() != null) {
                    continue;
                }
                TestCountDB row = new TestCountDB();
                row.setTestId(test.getId());
                // A null name is stored as the text "null".
                row.setTestName(String.valueOf(test.getName()));
                row.setVisitId(visit.getId());
                row.setPatientId(visit.getPatientId());
                // Values from the visit win; the caller's ids are used only where the visit has
                // none.
                row.setCenterId(visit.getCenterId() != null ? visit.getCenterId() : centerId);
                row.setUserId(visit.getUserId() != null ? visit.getUserId() : userId);
                row.setOrganizationId(visit.getOrganizationId() != null ? visit.getOrganizationId() : organizationId);
                // A test without a start time is counted at its visit's create time.
                row.setCreateTime(test.getStartTime() != null ? test.getStartTime() : visit.getCreateTime());
                dao.insert(row);
                added++;
            }
        }
        return added;
    }

    /**
     * The patient's newest OPEN visit created today (local day) that is not a symptom (HC360)
     * visit, or null.
     */
    public static Visit openExistingVisit(String patientId) {
        // "Today" uses the device's default time zone. A visit created at 08:00 today counts; one
        // created at 23:59 yesterday does not.
        Date startOfDay = new DateTime().withTimeAtStartOfDay().toDate();
        List<VisitDB> rows = session().getVisitDBDao().queryBuilder()
                .where(VisitDBDao.Properties.PatientId.eq(patientId),
                        VisitDBDao.Properties.Status.eq(String.valueOf(VisitStatus.OPEN)),
                        VisitDBDao.Properties.CreateTime.ge(startOfDay),
                        VisitDBDao.Properties.SymptomId.isNull())
                .orderDesc(VisitDBDao.Properties.CreateTime).list();
        // The newest row whose blob parses wins; newer unreadable rows are skipped, not returned
        // as null.
        for (VisitDB row : rows) {
            Visit visit = visitFromRow(row);
            if (visit != null) {
                return visit;
            }
        }
        return null;
    }

    public static boolean isPatientSynced(String patientId) {
        // limit(1) before unique() means duplicate patient rows cannot make the lookup fail. No
        // row counts as not synced.
        PatientDB row = session().getPatientDBDao().queryBuilder()
                .where(PatientDBDao.Properties.PatientId.eq(patientId)).limit(1).unique();
        return row != null && row.getSync();
    }

    public static void ecgNotSupportedDialog(Activity activity) {
        // The OK button has no listener, so it only dismisses the dialog. Like any dialog, it must
        // be shown on the UI thread.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.ecg_test)
                .setMessage(R.string.module_not_available_warn)
                .setPositiveButton(R.string.ok_label, null)
                .show();
    }

    public static SymptomReport getSymptomBySymptomId(String symptomId) {
        // A missing row or a row without a blob gives null; a blob that cannot be parsed also
        // gives null after logging.
        SymptomReportDB row = session().getSymptomReportDBDao().queryBuilder()
                .where(SymptomReportDBDao.Properties.SymptomsId.eq(symptomId)).unique();
        if (row == null || row.getCustomBlob() == null) {
            return null;
        }
        try {
            SymptomReport report = newMapper().readValue(row.getCustomBlob(), SymptomReport.class);
            // The status column is the newest (a notification may have updated it).
            if (row.getStatus() != null && !"null".equals(row.getStatus())) {
                report.setStatus(Status.fromString(row.getStatus()));
            }
            return report;
        } catch (Exception e) {
            Timber.e("VisitModelImpl -> getSymptomBySymptomId() " + e);
            return null;
        }
    }

    public static Patient getPatientById(String patientId) {
        return PatientModelImpl.getPatientById(patientId);
    }

    public static Visit getVisitBySymptomId(String symptomId) {
        // Returns the newest visit for the symptom whose blob parses, or null.
        List<VisitDB> rows = session().getVisitDBDao().queryBuilder()
                .where(VisitDBDao.Properties.SymptomId.eq(symptomId))
                .orderDesc(VisitDBDao.Properties.CreateTime).list();
        for (VisitDB row : rows) {
            Visit visit = visitFromRow(row);
            if (visit != null) {
                return visit;
            }
        }
        return null;
    }

    /**
     * Fetches the symptom report and its visit again (FCM status change) and posts
     * "EXTRA_SYMPTOM_REFRESH". Returns whether the report was already on this device.
     */
    public static boolean updateSymptomRelatedDataBySymptomId(String symptomId, String patientMRN) {
        // Measured before the refresh, so a report that arrives here for the first time returns
        // false and posts no event.
        boolean existed = session().getSymptomReportDBDao().queryBuilder()
                .where(SymptomReportDBDao.Properties.SymptomsId.eq(symptomId)).count() > 0;
        try {
            // Errors are swallowed; patientMRN appears only in the log line.
            refreshSymptomFromServer(symptomId);
        } catch (Exception e) {
            Timber.e("VisitModelImpl -> updateSymptomRelatedDataBySymptomId(" + patientMRN + ") " + e);
        }
        if (existed) {
            EventBus.getDefault().post(EXTRA_SYMPTOM_REFRESH);
        }
        return existed;
    }

    private static void refreshSymptomFromServer(String symptomId) throws Exception {
        AuthorizationService service = new AuthorizationService();
        // Two requests run in order, report then visits. An unsuccessful report response does not
        // stop the visit fetch, but a thrown network exception does.
        Response<SymptomReport> report = service.getSymptomReport().getSymptomsBySymptomId(symptomId).execute();
        if (report.isSuccessful() && report.body() != null) {
            DownloadJob.saveSymptom(report.body());
        }
        Response<VisitList> visits = service.getPatientVisitApi().getVisitBySymptomId("SYMPTOM", symptomId, 10).execute();
        if (visits.isSuccessful() && visits.body() != null && visits.body().getVisits() != null) {
            SessionManager sessionManager = new SessionManager(AppApplication.getInstance());
            // The current visit is read once before the loop and compared by id against each
            // downloaded visit.
            Visit current = sessionManager.getCurrentVisit();
            for (Visit visit : visits.body().getVisits()) {
                saveVisitRow(visit, true);
                if (current != null && visit.getId() != null && visit.getId().equals(current.getId())) {
                    // The session then holds the server copy, so screens reading the current visit
                    // see the refreshed data.
                    sessionManager.setCurrentVisit(visit);
                }
            }
        }
    }

    private static Visit visitFromRow(VisitDB row) {
        // A row without a blob gives null, and every caller skips such rows.
        if (row.getCustomBlob() == null) {
            return null;
        }
        try {
            Visit visit = newMapper().readValue(row.getCustomBlob(), Visit.class);
            // The row's sync and disagreed columns take precedence over whatever the JSON holds
            // for those two flags.
            visit.setSyncState(row.getSync());
            visit.setDisAgreed(row.getIsDisAgreed());
            return visit;
        } catch (Exception e) {
            Timber.e("VisitModelImpl -> visitFromRow() " + e);
            return null;
        }
    }
}
