/*
 * Stores, searches and updates symptom reports and reports outcomes over the default EventBus
 * rather than through return values. Saves and searches run inside makeObservable callables
 * against the greenDAO SymptomReportDBDao. Each row copies a few report fields into columns for
 * querying, and fillRow is the one place that builds those columns. The barcode update goes to the
 * server through Retrofit and stores the server's answer. External tests are added to a visit on a
 * new thread, and the notification helper opens the review screen for a symptom id.
 */
package com.veldatia.ezdx.ezdx.test.symptom.model;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.veldatia.ezdx.ezdx.AppApplication;
import com.veldatia.ezdx.ezdx.CommonFunc;
import com.veldatia.ezdx.ezdx.R;
import com.veldatia.ezdx.ezdx.SessionManager;
import com.veldatia.ezdx.ezdx.authorization.model.User;
import com.veldatia.ezdx.ezdx.authorization.service.AuthorizationService;
import com.veldatia.ezdx.ezdx.base.BaseModel;
import com.veldatia.ezdx.ezdx.database.SymptomReportDB;
import com.veldatia.ezdx.ezdx.database.SymptomReportDBDao;
import com.veldatia.ezdx.ezdx.sync.DownloadJob;
import com.veldatia.ezdx.ezdx.test.stripBasedTest.model.StripBasedTestCdcImpl;
import com.veldatia.ezdx.ezdx.test.symptomVisitList.view.VisitSearchByDateFragment;
import com.veldatia.ezdx.ezdx.test.symptomVisitList.view.VisitSearchByPatientFragment;
import com.veldatia.ezdx.ezdx.visit.model.ExternalTest;
import com.veldatia.ezdx.ezdx.visit.model.Test;
import com.veldatia.ezdx.ezdx.visit.model.Visit;
import com.veldatia.ezdx.ezdx.visit.presenter.VisitPresenter;
import com.veldatia.ezdx.ezdx.visit.view.SymptomReviewActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.greendao.query.QueryBuilder;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rx.Observable;

import timber.log.Timber;

/**
 * Symptom (HC360) reports: kept in SYMPTOM_REPORT_DB with the whole report as JSON in customBlob
 * and uploaded by UploadJob (rows with sync=false). Search results are posted on the default
 * EventBus: a SymptomReportList for the date search, a SymptomReportDBList for the patient
 * search, or the error strings those screens match.
 */
public class SymptomImpl extends BaseModel implements SymptomModel {

    /**
     * Unknown properties are ignored so that a blob holding fields SymptomReport does not declare
     * still reads; each call builds a fresh mapper.
     */
    private static ObjectMapper newMapper() {
        return new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    }

    /**
     * Stores the report unsynced and queues an upload. addMode keeps the status already stored
     * for the report (an edit); a new report starts WAITING_FOR_APPROVAL when it has none.
     * continueTest makes it the session's current symptom so the tests can go on.
     */
    @Override
    public Observable<Boolean> saveSymptomsToDB(final SymptomReport symptomReport, final boolean addMode, final boolean continueTest) {
        // The save runs when the observable's callable is invoked; exceptions from the query or
        // the JSON writing are thrown out of call.
        return makeObservable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                SymptomReportDBDao dao = AppApplication.getDatabaseManager().GetSession().getSymptomReportDBDao();
                // unique() returns null when no row has this symptom id and throws if more than
                // one row does.
                SymptomReportDB row = dao.queryBuilder().where(SymptomReportDBDao.Properties.SymptomsId.eq(symptomReport.getSymptomId())).unique();
                // Example: editing a report whose stored row says "APPROVED" keeps APPROVED
                // whatever status the in-memory report carries; without addMode the caller's
                // status wins.
                if (addMode && row != null && row.getStatus() != null) {
                    symptomReport.setStatus(Status.fromString(row.getStatus()));
                }
                // Runs after the addMode step, so the default applies only when neither the caller
                // nor the stored row gave a status.
                if (symptomReport.getStatus() == null) {
                    symptomReport.setStatus(Status.WAITING_FOR_APPROVAL);
                }
                // Set before fillRow so that the updateTime column and the JSON blob carry the
                // same instant.
                symptomReport.setUpdateTime(new DateTime(DateTimeZone.UTC).toDate());
                // Reusing the found row keeps the key it was loaded with, so insertOrReplace
                // overwrites it instead of adding a second row for the same symptom id.
                if (row == null) {
                    row = new SymptomReportDB();
                }
                fillRow(row, symptomReport);
                // Cleared even when the row had already been uploaded, so an edit is sent again.
                row.setSync(false);
                dao.insertOrReplace(row);
                if (continueTest) {
                    new SessionManager(AppApplication.getInstance()).setCurrentSymptom(symptomReport);
                }
                // Called after the write, so an upload it starts can find the row.
                CommonFunc.uploadService();
                return true;
            }
        });
    }

    /**
     * Overwrites every column it sets from the report; symptom name and tests become JSON text.
     * The status becomes its constant name, or the text "null" when the report has none, which the
     * date search then ignores. Throws when Jackson cannot write a value.
     */
    static void fillRow(SymptomReportDB row, SymptomReport report) throws Exception {
        ObjectMapper mapper = newMapper();
        row.setSymptomsId(report.getSymptomId());
        row.setCenterId(report.getCenterId());
        row.setFacilityId(report.getFacilityId());
        row.setPatientId(report.getPatientId());
        row.setUserId(report.getUserId());
        row.setPatientName(report.getPatientName());
        row.setPatientMRN(report.getPatientMRN());
        row.setSymptomName(mapper.writeValueAsString(report.getSymptomName()));
        row.setHcTests(mapper.writeValueAsString(report.getHealthcubetests()));
        row.setStatus(String.valueOf(report.getStatus()));
        row.setCreateTime(report.getCreateTime());
        row.setUpdateTime(report.getUpdateTime());
        // Written last from the same report, so the blob includes the status and update time set
        // above and agrees with the columns.
        row.setCustomBlob(mapper.writeValueAsString(report));
    }

    /** Posts the patient's reports, newest first, as a SymptomReportDBList. */
    @Override
    public Observable<Boolean> getSymptomsDataByPatientId(final String patientId) {
        return makeObservable(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                try {
                    // Rows are posted as stored, without parsing their blobs; an empty result
                    // still posts an empty list.
                    List<SymptomReportDB> rows = AppApplication.getDatabaseManager().GetSession().getSymptomReportDBDao().queryBuilder()
                            .where(SymptomReportDBDao.Properties.PatientId.eq(patientId))
                            .orderDesc(SymptomReportDBDao.Properties.CreateTime).list();
                    EventBus.getDefault().post(new SymptomReportDBList(rows));
                    return true;
                } catch (Exception e) {
                    Timber.e("SymptomImpl -> getSymptomsDataByPatientId() " + e);
                    // The patient search screen compares against this constant to show its error.
                    EventBus.getDefault().post(VisitSearchByPatientFragment.ERROR_FETCHING_SYMPTOM_VISIT);
                    return false;
                }
            }
        });
    }

    /**
     * Reports of the own center whose patient name or MRN contains the text, newest first, posted
     * as a SymptomReportDBList.
     */
    @Override
    public Observable<Boolean> getSymptomsDataByPatientDetails(final String patientDetails) {
        return makeObservable(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                try {
                    // Example: "ram" becomes "%ram%", matching names or MRNs that contain it
                    // anywhere. SQLite LIKE ignores ASCII case, and an empty text matches every
                    // non-null name or MRN.
                    String like = "%" + patientDetails + "%";
                    QueryBuilder<SymptomReportDB> builder = AppApplication.getDatabaseManager().GetSession().getSymptomReportDBDao().queryBuilder();
                    // whereOr builds one OR group, and the center condition added below is ANDed
                    // with it.
                    builder.whereOr(SymptomReportDBDao.Properties.PatientName.like(like), SymptomReportDBDao.Properties.PatientMRN.like(like));
                    User user = new SessionManager(AppApplication.getInstance()).getCurrentUser();
                    // Without a logged-in user or a center id, the search spans every center's
                    // reports.
                    if (user != null && user.getCenterId() != null) {
                        builder.where(SymptomReportDBDao.Properties.CenterId.eq(user.getCenterId()));
                    }
                    List<SymptomReportDB> rows = builder.orderDesc(SymptomReportDBDao.Properties.CreateTime).list();
                    EventBus.getDefault().post(new SymptomReportDBList(rows));
                    return true;
                } catch (Exception e) {
                    Timber.e("SymptomImpl -> getSymptomsDataByPatientDetails() " + e);
                    EventBus.getDefault().post(VisitSearchByPatientFragment.ERROR_FETCHING_SYMPTOM_VISIT);
                    return false;
                }
            }
        });
    }

    /** Reports created on the day of start (any time of it; the list passes now), posted as a SymptomReportList. */
    @Override
    public Observable<Boolean> getSymptomsByDate(final DateTime start) {
        return makeObservable(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                try {
                    // Example: a start of 14:30 gives the range from 00:00 that day up to, but not
                    // including, 00:00 the next day, both in start's time zone; the latest
                    // creation comes first.
                    List<SymptomReportDB> rows = AppApplication.getDatabaseManager().GetSession().getSymptomReportDBDao().queryBuilder()
                            .where(SymptomReportDBDao.Properties.CreateTime.ge(start.withTimeAtStartOfDay().toDate()),
                                    SymptomReportDBDao.Properties.CreateTime.lt(start.withTimeAtStartOfDay().plusDays(1).toDate()))
                            .orderDesc(SymptomReportDBDao.Properties.CreateTime).list();
                    ObjectMapper mapper = newMapper();
                    List<SymptomReport> reports = new ArrayList<>();
                    for (SymptomReportDB row : rows) {
                        // Each report is rebuilt from its blob; one unreadable blob fails the
                        // whole search, and the error string is posted instead.
                        SymptomReport report = mapper.readValue(row.getCustomBlob(), SymptomReport.class);
                        // The status column overrides the blob's status unless it is missing or
                        // holds "null", the text fillRow writes for an absent status.
                        if (row.getStatus() != null && !"null".equals(row.getStatus())) {
                            report.setStatus(Status.fromString(row.getStatus()));
                        }
                        reports.add(report);
                    }
                    SymptomReportList found = new SymptomReportList();
                    found.setSymptomReports(reports);
                    EventBus.getDefault().post(found);
                    return true;
                } catch (Exception e) {
                    Timber.e("SymptomImpl -> getSymptomsByDate() " + e);
                    EventBus.getDefault().post(VisitSearchByDateFragment.ERROR_FETCHING_SYMPTOM_DATE_VISIT);
                    return false;
                }
            }
        });
    }

    /**
     * Records the barcode of an external test in the report's externalTestMap (test name →
     * barcode), sends the report to the server and stores the answer. Posts
     * EXTRA_SYMPTOM_BARCODE_SUCCESS or EXTRA_SYMPTOM_BARCODE_FAILED.
     */
    public static void UpdateSymptomReportBarcode(final SymptomReport symptomReport, String barcode, String testName) {
        // Any missing argument posts the failure event at once, without contacting the server.
        if (symptomReport == null || barcode == null || testName == null) {
            EventBus.getDefault().post(SymptomReviewActivity.EXTRA_SYMPTOM_BARCODE_FAILED);
            return;
        }
        if (symptomReport.getExternalTestMap() == null) {
            symptomReport.setExternalTestMap(new java.util.HashMap<String, String>());
        }
        // A second barcode for the same test name replaces the first. The map is changed before
        // the request, so the in-memory report keeps the barcode even when the upload fails.
        symptomReport.getExternalTestMap().put(testName, barcode);
        symptomReport.setUpdateTime(new DateTime(DateTimeZone.UTC).toDate());
        // enqueue sends the request asynchronously and reports back through the callback; the
        // local row is touched only on success, through DownloadJob.saveSymptom with the server's
        // version.
        new AuthorizationService().getSymptomReport().symptomReportPut(symptomReport.getSymptomId(), symptomReport)
                .enqueue(new Callback<SymptomReport>() {
                    @Override
                    public void onResponse(Call<SymptomReport> call, Response<SymptomReport> response) {
                        // A success status with an empty body counts as failure.
                        if (response.isSuccessful() && response.body() != null) {
                            DownloadJob.saveSymptom(response.body());
                            EventBus.getDefault().post(SymptomReviewActivity.EXTRA_SYMPTOM_BARCODE_SUCCESS);
                        } else {
                            EventBus.getDefault().post(SymptomReviewActivity.EXTRA_SYMPTOM_BARCODE_FAILED);
                        }
                    }

                    @Override
                    public void onFailure(Call<SymptomReport> call, Throwable t) {
                        EventBus.getDefault().post(SymptomReviewActivity.EXTRA_SYMPTOM_BARCODE_FAILED);
                    }
                });
    }

    /**
     * Adds the result of an external (path-lab) test typed in by the user to the symptom visit,
     * saves the visit and posts EXTRA_SYMPTOM_REFRESH so the review screen reloads.
     */
    public void createExternalTestVisit(final String value, final String testName, final SymptomReviewActivity activity, final Visit visit, final String patientId) {
        // Runs on a new plain thread; the caller returns at once and learns the outcome only from
        // the EventBus post.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    SessionManager sessionManager = new SessionManager(activity);
                    ExternalTest test = new ExternalTest();
                    test.setVisitId(visit.getId());
                    test.setPatientId(patientId);
                    test.setOperatorId(sessionManager.getUserId());
                    // Start and end are both taken now, each from its own DateTime, so they can
                    // differ by a few milliseconds.
                    test.setStartTime(new DateTime(DateTimeZone.UTC).toDate());
                    test.setEndTime(new DateTime(DateTimeZone.UTC).toDate());
                    test.setPathlabTestName(testName);
                    test.setResult(value);
                    test.setUserInput(value);
                    if (sessionManager.getCurrentUser() != null) {
                        test.setCenterId(sessionManager.getCurrentUser().getCenterId());
                    }
                    test.setOrganizationId(sessionManager.getOrganizationId());
                    test.setGeopoint(StripBasedTestCdcImpl.getGeopoint());
                    // A new list is built from the visit's tests plus the new one and set back, so
                    // a visit with no tests yet ends up with a list of one.
                    List<Test> tests = new ArrayList<>();
                    if (visit.getTests() != null) {
                        tests.addAll(visit.getTests());
                    }
                    tests.add(test);
                    visit.setTests(tests);
                    visit.setUpdateTime(new DateTime(DateTimeZone.UTC).toDate());
                    // The visit is saved and made current before the refresh event, so the review
                    // screen reloads the updated visit.
                    new VisitPresenter().saveVisitToDB(visit, false);
                    sessionManager.setCurrentVisit(visit);
                    EventBus.getDefault().post(SymptomReviewActivity.EXTRA_SYMPTOM_REFRESH);
                } catch (Exception e) {
                    Timber.e("SymptomImpl -> createExternalTestVisit() " + e);
                    // On any failure, a localized warning text is posted in place of the refresh
                    // event.
                    EventBus.getDefault().post(AppApplication.getInstance().getString(R.string.unable_to_save_visit_due_to_internal_error_warning));
                }
            }
        }).start();
    }

    /** Status notification (before Android N); a tap opens the report's review screen. */
    public static void showHc360StatusUpdateNotification(Context context, String symptomId, String title, String message) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Without the notification service, nothing is shown.
        if (manager == null) {
            return;
        }
        // From Android O on, a notification needs a channel; creating it again with the same id
        // does not add a second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel("channel_id", "channel_name", NotificationManager.IMPORTANCE_DEFAULT));
        }
        // Example: the id "a" has hashCode 97, so the notification id is 97. The mask keeps the
        // low 16 bits (0 to 65535), and a null id uses 5100. The same symptom id therefore reuses
        // its notification and request code, and a later update replaces the earlier one.
        int notificationId = symptomId != null ? symptomId.hashCode() & 0xffff : 5100;
        Intent intent = new Intent(context, SymptomReviewActivity.class);
        intent.putExtra("FROM_NOTIFICATION", "Single notification clicked");
        intent.putExtra("notification_id", notificationId);
        intent.putExtra(SymptomReviewActivity.EXTRA_SYMPTOM_REVIEW, symptomId);
        // SINGLE_TOP with CLEAR_TOP brings an open review screen forward instead of stacking
        // another; NEW_TASK allows starting from a context that is not an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_UPDATE_CURRENT refreshes the extras of an existing PendingIntent with the same
        // request code; FLAG_IMMUTABLE is added only from API 23, where it exists.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0));
        // setAutoCancel removes the notification once tapped, and BigTextStyle lets a long message
        // expand.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "channel_id")
                .setContentTitle(title)
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setAutoCancel(true)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentIntent(pendingIntent);
        manager.notify(notificationId, builder.build());
    }
}
