/*
 * Receives push data messages, picks a handler by the case-insensitive "title" data field, and
 * turns each message into local work: refreshing the stored profile and center, downloading lookup
 * tables for the connected hub, storing an IPAN patient or visit, updating symptom data, and
 * posting system notifications. Each handler first compares the message's "userId" with the
 * signed-in user's ID from SessionManager. The hub handlers also need a Bluetooth link whose
 * device serial number matches the message's "serialNumber". Results reach the rest of the app
 * through SessionManager storage, the static BlueToothService.device and EventBus posts. Messages
 * arrive on the service's worker thread, so some handlers call the network synchronously while
 * others enqueue Retrofit calls that finish later.
 */
package com.veldatia.ezdx.ezdx.fcm.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.veldatia.ezdx.ezdx.AppApplication;
import com.veldatia.ezdx.ezdx.CommonFunc;
import com.veldatia.ezdx.ezdx.Constants;
import com.veldatia.ezdx.ezdx.R;
import com.veldatia.ezdx.ezdx.SessionManager;
import com.veldatia.ezdx.ezdx.authorization.model.Center;
import com.veldatia.ezdx.ezdx.authorization.model.User;
import com.veldatia.ezdx.ezdx.authorization.model.UserLogin;
import com.veldatia.ezdx.ezdx.authorization.service.AuthorizationService;
import com.veldatia.ezdx.ezdx.dashboard.service.DashBoardService;
import com.veldatia.ezdx.ezdx.dashboard.view.HomeActivity;
import com.veldatia.ezdx.ezdx.deviceConnection.service.BlueToothService;
import com.veldatia.ezdx.ezdx.fcm.NotificationUtils;
import com.veldatia.ezdx.ezdx.fcm.model.FcmType;
import com.veldatia.ezdx.ezdx.patient.model.Gender;
import com.veldatia.ezdx.ezdx.patient.model.Patient;
import com.veldatia.ezdx.ezdx.support.view.SupportActivity;
import com.veldatia.ezdx.ezdx.sync.FileDownloadJob;
import com.veldatia.ezdx.ezdx.test.symptom.model.SymptomImpl;
import com.veldatia.ezdx.ezdx.test.urtBasedTest.model.RdtLookup;
import com.veldatia.ezdx.ezdx.test.urtBasedTest.model.UrineLookup;
import com.veldatia.ezdx.ezdx.utils.TypeWrapper;
import com.veldatia.ezdx.ezdx.visit.model.FileDownloadResponse;
import com.veldatia.ezdx.ezdx.visit.model.VisitList;
import com.veldatia.ezdx.ezdx.visit.model.VisitModelImpl;
import com.veldatia.ezdx.ezdx.visit.view.CreateVisitActivity;
import com.veldatia.ezdx.ezdx.visit.view.SymptomReviewActivity;
import com.veldatia.ezdx.ezdx.visit.view.VisitListActivity;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

/**
 * Each message is handled on its own; the only instance state is the last dispatched title and the
 * NotificationUtils helper, and both are overwritten on every call that reaches them.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMessagingService";
    /**
     * Reassigned by each showNotificationMessage call, so it only ever holds the helper for the
     * most recent lookup-table notification.
     */
    private NotificationUtils notificationUtils;
    /**
     * Extra key put on the intents built for the grouped symptom notifications, so the opened
     * activity can tell it was started from a notification tap.
     */
    public static final String FROM_NOTIFICATION = "FROM_NOTIFICATION";
    /**
     * Title of the message being dispatched; onMessageReceived sets it from the data map and
     * compares it against each FcmType in turn.
     */
    String title = "";

    /**
     * Keys into the message data map; several handlers still read "userId", "patientId" and
     * "symptomId" as literal strings, so changing a constant here does not change those lookups.
     */
    final String PATIENT_ID = "patientId";
    final String VISIT_ID = "visitId";
    final String SYMPTOM_ID = "symptomId";
    final String DOCTOR_NAME = "drName";
    final String PATIENT_NAME = "patientName";
    final String PATIENT_MRN = "patientMRN";

    /**
     * Saves each refreshed registration token in SessionManager; updateProfile later reads it back
     * through getFCMtoken when it builds the token set.
     */
    @Override
    public void onNewToken(String token) {
        new SessionManager(this).setFCMtoken(token);
    }

    /**
     * Dispatches on the "title" data entry, compared case-insensitively against FcmType names; a
     * null message or an empty or missing title does nothing, and an unknown title matches no
     * branch and is ignored.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        if (remoteMessage == null) {
            return;
        }
        // Any exception thrown while dispatching or inside a handler that escapes it is logged
        // here, so one bad message never stops the service.
        try {
            title = remoteMessage.getData().get("title");
            Timber.d("NOTIFICATION RECEIVER "+title);
            if (!TypeWrapper.isStringNullorEmpty(title)) {
                if(title.equalsIgnoreCase(FcmType.USER_PROFILE_UPDATE.toString())){
                    handleProfileUpdate(remoteMessage);
                }else if(title.equalsIgnoreCase(FcmType.FIRMWARE_UPDATE.toString())){
                    // Firmware and Python update prompts go only to users whose role list contains
                    // TECHNICIAN or CENTER_ADMIN; a null role list skips the message without a
                    // notification.
                    SessionManager sessionManager = new SessionManager(this);
                    User user = sessionManager.getCurrentUser();
                    List<String> role = user.getUserRole();
                    if (role != null)
                    {
                        if (role.contains("TECHNICIAN") || role.contains("CENTER_ADMIN"))
                        {
                            handleFiremwareUpdate(remoteMessage);
                        }
                    }

                }else  if(title.equalsIgnoreCase(FcmType.PYTHON_UPDATE.toString())){
                    SessionManager sessionManager = new SessionManager(this);
                    User user = sessionManager.getCurrentUser();
                    List<String> role = user.getUserRole();
                    if (role != null)
                    {
                        if (role.contains("TECHNICIAN") || role.contains("CENTER_ADMIN"))
                        {
                            handlePythonUpdate(remoteMessage);
                        }
                    }

                }else if(title.equalsIgnoreCase(FcmType.URINE_RESULT_LOOKUP_UPDATE.toString())){
                    handleUrineResultUpdate(remoteMessage);
                }else if(title.equalsIgnoreCase(FcmType.RDT_RESULT_LOOKUP_UPDATE.toString())){
                    handleRdtLookupUpdate(remoteMessage);
                }else if(title.equalsIgnoreCase(FcmType.USER_TEST_MAPPING.toString())){
                    // Test-mapping updates need only a non-null role list, whatever roles it
                    // holds.
                    SessionManager sessionManager = new SessionManager(this);
                    User user = sessionManager.getCurrentUser();
                    if(user.getUserRole() != null){
                        handleTestMappingUpdate(remoteMessage);
                    }
                }else if(title.equalsIgnoreCase(FcmType.REORDER_STATUS.toString())){
                    handleReorderStatusUpdate(remoteMessage);
                }else if (title.equalsIgnoreCase(FcmType.IPAN_PATIENT.toString())){
                    handleIPANUsers(remoteMessage);
                }else if (title.equalsIgnoreCase(FcmType.IPAN_REPORT_REJECTED.toString())){
                    handleRejectedReport(remoteMessage);
                }
                else if (title.equalsIgnoreCase(FcmType.APPROVED.toString())){
                    handleHc360ApprovedVisit(remoteMessage);
                }
                else if (title.equalsIgnoreCase(FcmType.REPORT_SIGNED.toString())){
                    handleHc360ReportSignedVisit(remoteMessage);
                }
                else if (title.equalsIgnoreCase(FcmType.TEST_DONE.toString())){
                    handleHc360TestDoneVisit(remoteMessage);
                }
            }
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    /**
     * Refreshes locally stored symptom data for a test-done message addressed to this user; unlike
     * the approved and report-signed cases it posts no notification and ignores the method's
     * result.
     */
    private void handleHc360TestDoneVisit(RemoteMessage remoteMessage) {
        if (remoteMessage.getData().size() > 0) {
            try {
                Map<String, String> params = remoteMessage.getData();
                SessionManager sessionManager = new SessionManager(AppApplication.getInstance());
                // Messages addressed to another user ID are dropped; the comparison ignores case.
                if (params.get("userId").equalsIgnoreCase(sessionManager.getUserId())) {
                    String symptomId = params.get("symptomId");
                    String patientMRN = params.get(PATIENT_MRN);
                    VisitModelImpl.updateSymptomRelatedDataBySymptomId(symptomId,patientMRN);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Handles a report-signed message for this user: it updates the symptom record, and only if
     * updateSymptomRelatedDataBySymptomId returns true does it post a notification naming the
     * patient, MRN and doctor.
     */
    private void handleHc360ReportSignedVisit(RemoteMessage remoteMessage) {
        if (remoteMessage.getData().size() > 0) {
            try {
                Context context = AppApplication.getInstance();
                Map<String, String> params = remoteMessage.getData();
                SessionManager sessionManager = new SessionManager(AppApplication.getInstance());
                if (params.get("userId").equalsIgnoreCase(sessionManager.getUserId())) {
                    String symptomId = params.get(SYMPTOM_ID);
                    String patientName = params.get(PATIENT_NAME);
                    String drName = params.get(DOCTOR_NAME);
                    String patientMRN = params.get(PATIENT_MRN);
                    // A false result means the symptom is not known locally, and then no
                    // notification is shown.
                    boolean doesSymptomExists = VisitModelImpl.updateSymptomRelatedDataBySymptomId(symptomId,patientMRN);
                    if (doesSymptomExists) {
                        // The text is the report-signed label, a space, the patient name, the MRN
                        // in brackets, the by-doctor label, the doctor name and a period; for
                        // patient P with MRN M and doctor D that reads: label P (M)
                        // by-doctor-label D.
                        String msg = context.getString(R.string.report_signed_for_label) + " " + patientName + " (" + patientMRN + ") " + context.getString(R.string.by_doctor_label) + " " + drName + ".";

                        // On API 24 and up the notification joins the grouped bundle for this
                        // type; older versions use SymptomImpl's single notification instead.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            showNotificationBundleForSymptomVisit(context.getString(R.string.report_signed_label),msg,context.getString(R.string.report_signed_label),"REPORT_SIGNED",symptomId);
                        } else {
                            SymptomImpl.showHc360StatusUpdateNotification(context,symptomId,context.getString(R.string.report_signed_label),msg);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Same flow as the report-signed handler but for approval: it updates the symptom, and if the
     * symptom exists locally it posts a notification that also asks the user to perform the test.
     */
    private void handleHc360ApprovedVisit(RemoteMessage remoteMessage) {
        if (remoteMessage.getData().size() > 0) {
            try {
                Context context = AppApplication.getInstance();
                Map<String, String> params = remoteMessage.getData();
                SessionManager sessionManager = new SessionManager(AppApplication.getInstance());
                if (params.get("userId").equalsIgnoreCase(sessionManager.getUserId())) {
                    String symptomId = params.get(SYMPTOM_ID);
                    String patientName = params.get(PATIENT_NAME);
                    String drName = params.get(DOCTOR_NAME);
                    String patientMRN = params.get(PATIENT_MRN);
                    boolean doesSymptomExists = VisitModelImpl.updateSymptomRelatedDataBySymptomId(symptomId,patientMRN);
                    if (doesSymptomExists) {
                        // Built like the report-signed text, with the approved label at the front
                        // and the please-perform-the-test label appended after the doctor's name
                        // and period.
                        String msg = context.getString(R.string.visit_approved_for_label) + " " + patientName + " (" + patientMRN + ") " + context.getString(R.string.by_doctor_label) + " " + drName + ". " + context.getString(R.string.please_perform_the_test_label);

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            // The type string "APPROVED" selects group ID 5111 in
                            // showNotificationBundleForSymptomVisit, which keeps approvals in a
                            // separate bundle from signed reports.
                            showNotificationBundleForSymptomVisit(context.getString(R.string.visit_approved_label),msg,context.getString(R.string.visit_approved_label),"APPROVED",symptomId);
                        } else {
                            SymptomImpl.showHc360StatusUpdateNotification(context,symptomId,context.getString(R.string.visit_approved_label),msg);
                        }

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * On a profile-update message for this user, fetches the latest user details from the server
     * and applies them; no notification is shown.
     */
    private void handleProfileUpdate(RemoteMessage remoteMessage) {
        if (remoteMessage.getData().size() > 0) {
            try {
                Map<String, String> params = remoteMessage.getData();
                SessionManager sessionManager = new SessionManager(AppApplication.getInstance());
                if (params.get("userId").equalsIgnoreCase(sessionManager.getUserId())) {
                    // Runs the request synchronously on the messaging thread, so this handler
                    // returns only after the profile fetch and copy have finished.
                    getUpdatedUserDetail();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Performs a blocking getUserInfo request and passes the body to updateProfile only for a
     * successful response with code 200 and a non-null body; any other status is ignored, and an
     * IOException is printed and swallowed.
     */
    public void getUpdatedUserDetail() {
        try {
            AuthorizationService visitService = new AuthorizationService();
            Call<UserLogin> call = visitService.getUserInfo().getUserInfo();
            Response<UserLogin> response = call.execute();
            if (response.isSuccessful()) {
                if (response.code() == 200) {
                    if (response.body() != null) {
                        updateProfile(response.body());
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies every profile field from the server reply onto the session's current user object,
     * then saves that object and refreshes center details, but only when the reply's roles include
     * one of the first four entries of Constants.userRoles.
     */
    private void updateProfile(UserLogin userLogin) {
        SessionManager sessionManager = new SessionManager(getApplicationContext());
        // Starts from the stored user so fields this method does not set keep their stored values.
        User user = sessionManager.getCurrentUser();
        user.setUserId(userLogin.getId());
        user.setCenterId(userLogin.getCenterId());
        user.setFirstname(userLogin.getFirstName());
        user.setLastName(userLogin.getLastName());
        user.setAge(userLogin.getAge());
        user.setEmail(userLogin.getEmail());
        user.setPhone(userLogin.getPhone());
        user.setFacilityCode(userLogin.getFacilityCode());
        user.setUserRole(userLogin.getUserRoles());
        // Test mapping is replaced only when the server sends one, so a null mapping in the reply
        // keeps the mapping already stored.
        if (userLogin.getTestMapping() != null) {
            user.setTestMapping(userLogin.getTestMapping());
        }
        user.setAddressInfo(userLogin.getAddressInfo());
        user.setProfilePicture(userLogin.getProfilePicture());
        user.setCreateTimeinString(userLogin.getCreateTime());
        user.setDialCode(userLogin.getDialCode());
        user.setProfilePicturePath(userLogin.getProfilePicturePath());
        user.setProfilePictureUrl(userLogin.getProfilePictureUrl());
        user.setGender(userLogin.getGender());
        user.setQualification(userLogin.getQualification());
        user.setCenterCode(userLogin.getCenterCode());
        user.setUserType(userLogin.getUserType());
        // The reply object receives a one-element token set holding the token saved by onNewToken.
        HashSet<String> stringHashSet = new HashSet<>();
        stringHashSet.add(new SessionManager(AppApplication.getInstance()).getFCMtoken());
        userLogin.setFcmTokens(stringHashSet);
        if (userLogin.getTestMapping() != null) {
            user.setTestMapping(userLogin.getTestMapping());
        }
        // The organization ID comes from the reply's facility ID.
        user.setOrganizationId(userLogin.getFacilityId());
        List<String> roles = userLogin.getUserRoles();
        // With a null role list nothing is saved, so the field copies above never reach storage
        // and the center is not refetched.
        if (roles != null) {
            user.setUserRole(userLogin.getUserRoles());
            if (roles.contains(Constants.userRoles.get(0)) || roles.contains(Constants.userRoles.get(1)) || roles.contains(Constants.userRoles.get(2)) || roles.contains(Constants.userRoles.get(3))) {
                SessionManager session = new SessionManager(this);
                // The user is saved before the center request starts, so anything that reacts to
                // the center event reads the updated profile.
                session.currentUser(user);
                updateCenterDetails(user.getCenterId());
            }
        }
    }

    /**
     * Fetches the center by ID asynchronously; on success with a body it stores the center in the
     * session and then posts USER_PROFILE_UPDATE on EventBus, so listeners run after both user and
     * center are saved.
     */
    private void updateCenterDetails(String centerId) {
        AuthorizationService service = new AuthorizationService();
        Call<Center> call = service.getCenterByCenterIdApi().getCenterbyCenterId(centerId);
        call.enqueue(new Callback<Center>() {
            @Override
            public void onResponse(Call<Center> call, Response<Center> response) {
                //will be executed on UI thread
                if (response.isSuccessful() && response.body() != null) {
                    //saving center details to the session
                    SessionManager sessionManager = new SessionManager(AppApplication.getInstance());
                    sessionManager.setCenterDetails(response.body());
                    // Posted only after the center is stored; a failed request or empty body posts
                    // nothing, so listeners hear about a profile update only when center data is
                    // fresh.
                    EventBus.getDefault().post(FcmType.USER_PROFILE_UPDATE.toString());
                }
            }

            // A failed center request leaves the stored center as it was, and no event is sent.
            @Override
            public void onFailure(Call<Center> call, Throwable t) {
            }
        });
    }

    /**
     * Posts a firmware-update notification when the message names this user and the serial number
     * of the hub that is connected right now; tapping opens SupportActivity with the
     * firmware-update extra set.
     */
    private void handleFiremwareUpdate(RemoteMessage remoteMessage) {
        if (remoteMessage.getData().size() > 0) {
            try {
                Map<String, String> params = remoteMessage.getData();
                SessionManager sessionManager = new SessionManager(AppApplication.getInstance());
                // Checked in order: user ID, then a live Bluetooth link, then the device serial,
                // so BlueToothService.device is read only after isBluetoothConnected returns true.
                if (params.get("userId").equalsIgnoreCase(sessionManager.getUserId()) &&
                        CommonFunc.isBluetoothConnected() &&
                        BlueToothService.device.getSerialNumber().equalsIgnoreCase(params.get("serialNumber"))) {

                    Intent intent = new Intent(this, SupportActivity.class)
                            .putExtra(SupportActivity.EXTRAS_FW_UPDATE, true);

                    // The serial in the message text is read from the connected device, which the
                    // condition above has already matched to the message.
                    String message = AppApplication.getInstance().getResources().getString(R.string.firmware_update_available_for_hub_label) + " : " + BlueToothService.device.getSerialNumber();
                    NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                    NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), "my_channel_03");
                    builder.setContentTitle(AppApplication.getInstance().getResources().getString(R.string.firmware_update_label));
                    builder.setSmallIcon(R.drawable.vd_hc_logo);
                    builder.setStyle(new NotificationCompat.BigTextStyle()
                            .bigText(message));
                    builder.setPriority(NotificationCompat.PRIORITY_HIGH);
                    builder.setVibrate(new long[0]);
                    // Request code 333 is unique among this service's pending intents, so
                    // FLAG_UPDATE_CURRENT refreshes only this notification's intent extras and not
                    // another handler's.
                    builder.setContentIntent(PendingIntent.getActivity(getApplicationContext(),
                            333, intent, PendingIntent.FLAG_UPDATE_CURRENT));
                    builder.setAutoCancel(true);
                    builder.setChannelId("my_channel_03");
                    // Will display the notification in the notification bar
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                        // Channels need creating only on API 26 and up; creating an existing
                        // channel again keeps its current importance.
                        notificationManager.createNotificationChannel(new NotificationChannel("my_channel_03", "Notification", NotificationManager.IMPORTANCE_HIGH));
                    }
                    if (notificationManager != null) {
                        // ID 102 is fixed, so a newer firmware notice replaces any earlier one
                        // still shown.
                        notificationManager.notify(102, builder.build());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Mirrors the firmware handler for Python script updates: same user, link and serial checks,
     * but its intent carries the Python-update extra and it uses channel "my_channel_04", request
     * code 444 and notification ID 103.
     */
    private void handlePythonUpdate(RemoteMessage remoteMessage) {
        if (remoteMessage.getData().size() > 0) {
            try {
                Map<String, String> params = remoteMessage.getData();
                SessionManager sessionManager = new SessionManager(AppApplication.getInstance());
                if (params.get("userId").equalsIgnoreCase(sessionManager.getUserId()) &&
                        CommonFunc.isBluetoothConnected() &&
                        BlueToothService.device.getSerialNumber().equalsIgnoreCase(params.get("serialNumber"))) {

                    Intent intent = new Intent(this, SupportActivity.class)
                            .putExtra(SupportActivity.EXTRAS_PY_UPDATE, true);

                    String message = AppApplication.getInstance().getResources().getString(R.string.python_script_update_available_for_hub_label) + " : " + BlueToothService.device.getSerialNumber();
                    NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                    NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), "my_channel_04");
                    builder.setContentTitle(AppApplication.getInstance().getResources().getString(R.string.python_update_label));
                    builder.setSmallIcon(R.drawable.vd_hc_logo);
                    builder.setStyle(new NotificationCompat.BigTextStyle()
                            .bigText(message));
                    builder.setPriority(NotificationCompat.PRIORITY_HIGH);
                    builder.setVibrate(new long[0]);
                    builder.setContentIntent(PendingIntent.getActivity(getApplicationContext(),
                            444, intent, PendingIntent.FLAG_UPDATE_CURRENT));
                    builder.setAutoCancel(true);
                    builder.setChannelId("my_channel_04");
                    // Will display the notification in the notification bar
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                        notificationManager.createNotificationChannel(new NotificationChannel("my_channel_04", "Notification", NotificationManager.IMPORTANCE_HIGH));
                    }
                    if (notificationManager != null) {
                        notificationManager.notify(103, builder.build());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * For an IPAN patient message to this user, stores a Patient built from the message and posts
     * a notification that opens CreateVisitActivity with the IPAN flag.
     */
    private void handleIPANUsers(RemoteMessage remoteMessage) {
        if (remoteMessage.getData().size() > 0) {
            try {
                Map<String, String> params = remoteMessage.getData();
                SessionManager sessionManager = new SessionManager(AppApplication.getInstance());
                if (params.get("userId").equalsIgnoreCase(sessionManager.getUserId())) {
                    Intent intent = new Intent(this, CreateVisitActivity.class)
                            .putExtra(CreateVisitActivity.EXTRAS_IPAN_UPDATE, true);

                    // The body text is taken from the message as is; a missing "message" entry
                    // gives a notification with no expanded text.
                    String message = params.get("message");

                    NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                    NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), "my_channel_07");
                    // The patient is stored before the notification goes out, so
                    // CreateVisitActivity can read it as soon as the user taps.
                    setPatient(params);
                    // Underscores in the title become spaces before title-casing, so the heading
                    // is a readable form of the FcmType name; with no title the notification has
                    // no heading.
                    if (params.get("title") != null) {
                        builder.setContentTitle(CommonFunc.toTitleCase(params.get("title").replace("_", " ")));
                    }
                    builder.setSmallIcon(R.drawable.vd_hc_logo);
                    builder.setStyle(new NotificationCompat.BigTextStyle()
                            .bigText(message));
                    builder.setPriority(NotificationCompat.PRIORITY_HIGH);
                    builder.setVibrate(new long[0]);
                    builder.setContentIntent(PendingIntent.getActivity(getApplicationContext(),
                            222, intent, PendingIntent.FLAG_UPDATE_CURRENT));
                    builder.setAutoCancel(true);
                    builder.setChannelId("my_channel_07");
                    // Will display the notification in the notification bar
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                        notificationManager.createNotificationChannel(new NotificationChannel("my_channel_07", "Notification", NotificationManager.IMPORTANCE_HIGH));
                    }
                    if (notificationManager != null) {
                        // ID 109 is fixed, so a newer IPAN patient notice replaces the one still
                        // shown.
                        notificationManager.notify(109, builder.build());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * For a rejected-report message to this user that carries a patient ID, fetches that patient's
     * visits asynchronously and, when at least one comes back, makes the first the current visit
     * and notifies the user.
     */
    private void handleRejectedReport(RemoteMessage remoteMessage) {
        if (remoteMessage.getData().size() > 0) {
            try {
                Map<String, String> params = remoteMessage.getData();
                SessionManager sessionManager = new SessionManager(AppApplication.getInstance());
                if (params.get("userId").equalsIgnoreCase(sessionManager.getUserId())) {
                    AuthorizationService authorizationService = new AuthorizationService();
                    if (params.get("patientId") != null) {
                        // The request passes the literal type "PATIENT" together with the patient
                        // ID from the message; without a "patientId" entry no request is sent.
                        Call<VisitList> call = authorizationService.getIPANPatient().getVisitByPatientId("PATIENT", params.get("patientId"));
                        call.enqueue(new Callback<VisitList>() {
                            @Override
                            public void onResponse(Call<VisitList> call, Response<VisitList> response) {
                                if (response != null) {
                                    if (response.isSuccessful()) {
                                        if (response.code() == 200) {
                                            if (response.body() != null) {
                                                if (response.body().getVisits() != null) {
                                                    if (response.body().getVisits().size() > 0) {
                                                        // Every returned visit is flagged as an IPAN patient
                                                        // visit before the first one is stored.
                                                        for (int i = 0; i < response.body().getVisits().size(); i++) {
                                                            response.body().getVisits().get(i).setIpanPatient(true);
                                                        }
                                                        // The first visit in server order becomes the
                                                        // current visit; a list of three visits stores only
                                                        // element 0.
                                                        sessionManager.setCurrentVisit(response.body().getVisits().get(0));
                                                        // Posted after the visit is saved, so a screen
                                                        // reacting to VISIT_FOUND can read it from the
                                                        // session.
                                                        EventBus.getDefault().post("VISIT_FOUND");
                                                        // The notification is shown only on this success
                                                        // path; an empty list, a non-200 code or a failed
                                                        // call leave no trace.
                                                        showRejectedNotification(params);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }

                            // Network failure is ignored: no visit is stored and no notification
                            // is posted.
                            @Override
                            public void onFailure(Call<VisitList> call, Throwable t) {
                            }
                        });
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Posts the rejected-report notification on channel "my_channel_08"; tapping opens
     * VisitListActivity, which runs after the current visit has already been stored.
     */
    private void showRejectedNotification(Map<String, String> params) {
        Intent intent = new Intent(this, VisitListActivity.class);

        // Text and heading both come from the message data; the title gets the same
        // underscore-to-space and title-case treatment as the IPAN patient notice.
        String message = params.get("message");

        NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), "my_channel_08");
        if (params.get("title") != null) {
            builder.setContentTitle(CommonFunc.toTitleCase(params.get("title").replace("_", " ")));
        }
        builder.setSmallIcon(R.drawable.vd_hc_logo);
        builder.setStyle(new NotificationCompat.BigTextStyle()
                .bigText(message));
        builder.setPriority(NotificationCompat.PRIORITY_HIGH);
        builder.setVibrate(new long[0]);
        // Request code 225 keeps this pending intent apart from the IPAN patient one at 222.
        builder.setContentIntent(PendingIntent.getActivity(getApplicationContext(),
                225, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        builder.setAutoCancel(true);
        builder.setChannelId("my_channel_08");
        // Will display the notification in the notification bar
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel("my_channel_08", "Notification", NotificationManager.IMPORTANCE_HIGH));
        }
        if (notificationManager != null) {
            // Fixed ID 110, so a later rejection replaces an unread earlier one.
            notificationManager.notify(110, builder.build());
        }
    }

    /**
     * Builds a Patient from the message data and saves it as the current patient; the same
     * "patientId" value fills both the patient ID and the record ID.
     */
    private void setPatient(Map<String, String> params) {

        Patient patient = new Patient();
        patient.setPatientId(params.get("patientId"));
        patient.setId(params.get("patientId"));
        patient.setIpanId(params.get("ipanId"));
        // Gender matching ignores case: "female" gives FEMALE, "MALE" gives MALE, any other
        // non-null text gives OTHER, and a missing value leaves gender unset.
        if (params.get("gender") != null) {
            if (params.get("gender").equalsIgnoreCase(Gender.FEMALE.toString())) {
                patient.setGender(Gender.FEMALE);
            } else if (params.get("gender").equalsIgnoreCase(Gender.MALE.toString())) {
                patient.setGender(Gender.MALE);
            } else {
                patient.setGender(Gender.OTHER);
            }
        }

        // "dob" is read as epoch milliseconds; a value that is not a number throws, the caller's
        // catch ends handling, and no notification is posted.
        if (params.get("dob") != null) {
            Date date = new Date(Long.parseLong(params.get("dob").toString()));
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            // Calendar months start at 0, hence the +1; for a timestamp falling on 5 March 1990
            // the call is getAgefromDOB(5, 3, 1990), read in the device's time zone.
            String age = CommonFunc.getAgefromDOB(cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.YEAR));
            // The stored birth date is the same millisecond string converted by
            // getISO8601StringForDate, while the age comes from the day, month and year above.
            patient.setDateOfBirth(CommonFunc.getISO8601StringForDate(params.get("dob")));
            patient.setAge(Integer.parseInt(age));
        }

        // No name arrives in the message, so the patient gets the fixed IPAN patient label from
        // resources as a first name.
        patient.setFirstName(getString(R.string.ipan_patient));

        SessionManager sessionManager = new SessionManager(AppApplication.getInstance());
        sessionManager.setCurrentPatient(patient);

    }

    /**
     * For a urine lookup message matching this user and connected hub, schedules the file download
     * job, then fetches the urine lookup table synchronously and, if it parses to exactly 12
     * entries, stores it with its version and notifies the user.
     */
    private void handleUrineResultUpdate(RemoteMessage remoteMessage) {
        if (remoteMessage.getData().size() > 0) {
            try {
                Map<String, String> params = remoteMessage.getData();
                SessionManager sessionManager = new SessionManager(AppApplication.getInstance());
                if (params.get("userId").equalsIgnoreCase(sessionManager.getUserId()) &&
                        CommonFunc.isBluetoothConnected() &&
                        BlueToothService.device.getSerialNumber().equalsIgnoreCase(params.get("serialNumber"))) {
                    // The download job is scheduled before the table fetch and runs no matter how
                    // the fetch turns out.
                    FileDownloadJob.scheduleOnce(BlueToothService.device);

                    DashBoardService service = new DashBoardService();
                    try {
                        // A blocking call is acceptable here because message handlers run off the
                        // main thread; the second argument is passed as 0L.
                        Call<FileDownloadResponse> call = service.getFileFromServer().getUrineLookup(BlueToothService.device.getSerialNumber(), 0L);
                        Response<FileDownloadResponse> response = call.execute();
                        if (response.code() == 200) {
                            if (response.body() != null) {
                                FileDownloadResponse urineResponse = response.body();
                                // The anonymous TypeReference subclass keeps the generic type, so
                                // Jackson builds a List of UrineLookup and not a list of maps.
                                TypeReference<List<UrineLookup>> reference = new TypeReference<List<UrineLookup>>() {
                                };
                                ObjectMapper mapper = new ObjectMapper();
                                List<UrineLookup> lookup = mapper.readValue(urineResponse.getContent(), reference);
                                // the urine lookup table must hold exactly 12 parameters
                                if (lookup != null && lookup.size() == 12) {
                                    // A table of any size other than 12 is dropped: nothing is
                                    // stored and no notification is shown.
                                    SessionManager manager = new SessionManager(this);
                                    manager.setUrineLookup(lookup);
                                    // The version is the file name without ".json";
                                    // "urine_v3.json" is stored as "urine_v3", and a null file
                                    // name leaves the old version in place.
                                    if (urineResponse.getFileName() != null) {
                                        manager.setUrineTableVersion(urineResponse.getFileName().replace(".json",""));
                                    }

                                    String message = AppApplication.getInstance().getResources().getString(R.string.urine_result_lookup_table_updated_for_hub) + " : " + BlueToothService.device.getSerialNumber();
                                    // A null intent and fixed ID 105 are passed to
                                    // NotificationUtils, so a later urine update replaces this
                                    // notice.
                                    showNotificationMessage(getApplicationContext(), AppApplication.getInstance().getResources().getString(R.string.urine_lookup_table_updated_label), message, null, 105);


                                }
                            }
                        }
                    } catch (IOException e) {
                        // A network or parse failure is logged, and the table, version and
                        // notification all stay untouched; the download job is already scheduled.
                        Timber.e(e);
                    }
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same flow as the urine update for the RDT lookup table, but it needs at least 5 entries,
     * stores the list with setRdtTemporary, and stamps the connected device with the download
     * time.
     */
    private void handleRdtLookupUpdate(RemoteMessage remoteMessage) {

        if (remoteMessage.getData().size() > 0) {
            try {
                Map<String, String> params = remoteMessage.getData();
                SessionManager sessionManager = new SessionManager(AppApplication.getInstance());
                if (params.get("userId").equalsIgnoreCase(sessionManager.getUserId()) &&
                        CommonFunc.isBluetoothConnected() &&
                        BlueToothService.device.getSerialNumber().equalsIgnoreCase(params.get("serialNumber"))) {
                    DashBoardService service = new DashBoardService();
                    Call<FileDownloadResponse> call = service.getFileFromServer().getRdtLookup(BlueToothService.device.getSerialNumber(), 0L);
                    // Runs synchronously; an IOException here reaches the outer catch and is
                    // printed, so nothing is stored.
                    Response<FileDownloadResponse> response = call.execute();
                    if (response.code() == 200) {
                        if (response.body() != null) {
                            FileDownloadResponse rdtResponse = response.body();
                            TypeReference<List<RdtLookup>> reference = new TypeReference<List<RdtLookup>>() {
                            };
                            ObjectMapper mapper = new ObjectMapper();
                            // Content is parsed as a JSON array of RdtLookup entries through the
                            // same TypeReference pattern as the urine table.
                            List<RdtLookup> lookup = mapper.readValue(rdtResponse.getContent(), reference);
                            // the RDT lookup table must hold at least 5 parameters
                            if (lookup != null && lookup.size() >= 5) {
                                // Any table with fewer than 5 entries, for example 4, is dropped
                                // with no notification.
                                SessionManager manager = new SessionManager(this);
                                manager.setRdtTemporary(lookup);
                                // The download time is taken in UTC and kept on the static device
                                // object, not in SessionManager.
                                BlueToothService.device.setRdtDownloadTime(new DateTime(DateTimeZone.UTC).toDate());
                                // ".json" is stripped from the file name to form the stored table
                                // version; a null file name keeps the previous version.
                                if (rdtResponse.getFileName() != null) {
                                    manager.setRdtTableVersion(rdtResponse.getFileName().replace(".json",""));
                                }
                                String message = AppApplication.getInstance().getResources().getString(R.string.rdt_result_lookup_table_updated_for_hub) + " : " + BlueToothService.device.getSerialNumber();
                                // Uses fixed notification ID 106, separate from the urine table's
                                // 105, so both notices can be shown at once.
                                showNotificationMessage(getApplicationContext(), AppApplication.getInstance().getResources().getString(R.string.rdt_result_lookup_table_updated_label), message, null, 106);
                            }
                        }
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * For a test-mapping message to this user, posts a notification naming the current user and
     * then calls CommonFunc.uploadService.
     */
    private void handleTestMappingUpdate(RemoteMessage remoteMessage) {
        if (remoteMessage.getData().size() > 0) {
            try {
                Map<String, String> params = remoteMessage.getData();
                SessionManager sessionManager = new SessionManager(AppApplication.getInstance());
                if (params.get("userId").equalsIgnoreCase(sessionManager.getUserId())) {

                    // The text ends with the stored user's first name, read from a fresh
                    // SessionManager.
                    String message = AppApplication.getInstance().getResources().getString(R.string.test_mapping_updated) + " " +
                            new SessionManager(AppApplication.getInstance()).getCurrentUser().getFirstname();
                    NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                    NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), "my_channel_05");
                    builder.setContentTitle(AppApplication.getInstance().getResources().getString(R.string.test_mapping_update_label));
                    builder.setSmallIcon(R.drawable.vd_hc_logo);
                    builder.setStyle(new NotificationCompat.BigTextStyle()
                            .bigText(message));
                    builder.setPriority(NotificationCompat.PRIORITY_HIGH);
                    builder.setVibrate(new long[0]);
                    // No target activity is set on the pending intent's Intent; request code 555
                    // keeps it separate from the other handlers' intents.
                    builder.setContentIntent(PendingIntent.getActivity(getApplicationContext(),
                            555, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
                    builder.setAutoCancel(true);
                    builder.setChannelId("my_channel_05");
                    // Will display the notification in the notification bar
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                        notificationManager.createNotificationChannel(new NotificationChannel("my_channel_05", "Notification", NotificationManager.IMPORTANCE_HIGH));
                    }
                    if (notificationManager != null) {
                        notificationManager.notify(104, builder.build());
                    }

                    // Called only after the notification is posted, and only for messages that
                    // match this user.
                    CommonFunc.uploadService();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows a reorder status notification to this user, with the message text passed through as is
     * and a fixed heading from resources.
     */
    private void handleReorderStatusUpdate(RemoteMessage remoteMessage) {
        if (remoteMessage.getData().size() > 0) {
            try {
                Map<String, String> params = remoteMessage.getData();
                SessionManager sessionManager = new SessionManager(AppApplication.getInstance());
                if (params.get("userId").equalsIgnoreCase(sessionManager.getUserId())) {

                    // A missing "message" entry leaves the expanded text empty; the notification
                    // is still posted.
                    String message = params.get("message");
                    NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                    NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), "my_channel_06");
                    builder.setContentTitle(AppApplication.getInstance().getResources().getString(R.string.reorder_update_label));
                    builder.setSmallIcon(R.drawable.vd_hc_logo);
                    builder.setStyle(new NotificationCompat.BigTextStyle()
                            .bigText(message));
                    builder.setPriority(NotificationCompat.PRIORITY_HIGH);
                    builder.setVibrate(new long[0]);
                    builder.setContentIntent(PendingIntent.getActivity(getApplicationContext(),
                            666, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
                    builder.setAutoCancel(true);
                    builder.setChannelId("my_channel_06");
                    // Will display the notification in the notification bar
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                        notificationManager.createNotificationChannel(new NotificationChannel("my_channel_06", "Notification", NotificationManager.IMPORTANCE_HIGH));
                    }
                    if (notificationManager != null) {
                        // ID 108 is fixed, so a newer reorder status replaces the previous one.
                        notificationManager.notify(108, builder.build());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Creates a new NotificationUtils for the given context on each call and passes the title,
     * text, intent and ID straight through.
     */
    private void showNotificationMessage(Context context, String title, String message, Intent intent, int notificationId) {
        notificationUtils = new NotificationUtils(context);
        notificationUtils.showNotificationMessage(title, message, intent, notificationId);
    }

    /**
     * Posts one child notification that opens SymptomReviewActivity for the symptom, plus a group
     * summary that opens HomeActivity; the type picks which group the pair joins.
     */
    private void showNotificationBundleForSymptomVisit(String summaryTitle, String summaryMessage,String singleMessageTitle,String type, String symptomId) {
        // "APPROVED" gives 5111 and "REPORT_SIGNED" gives 5112, compared without case; any other
        // type falls back to 5100.
        int notification_group_id = 5100;
        if(type.equalsIgnoreCase("APPROVED")){
            notification_group_id = 5111;
        }else if(type.equalsIgnoreCase("REPORT_SIGNED")){
            notification_group_id = 5112;
        }
        NotificationManager notificationManager = (NotificationManager) AppApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);

        //For Oreo specially need to create channel
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The summary channel is low importance and the child channel default, so the child is
            // the one that alerts while the summary stays quiet.
            NotificationChannel channel = new NotificationChannel("bundle_channel_id", "bundle_channel_name", NotificationManager.IMPORTANCE_LOW);
            notificationManager.createNotificationChannel(channel);

            channel = new NotificationChannel("channel_id", "channel_name", NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }

        // For group 5111 the key is "bundle_notification_5111"; the summary and child share it, so
        // children of one type stack under one summary.
        String groupKey = "bundle_notification_" + notification_group_id;
        Intent intent1 = new Intent(this, HomeActivity.class);
        intent1.putExtra(FROM_NOTIFICATION, "Summary Notification Clicked");
        intent1.putExtra("notification_id", notification_group_id);
        intent1.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // The group ID doubles as the request code and the summary's notification ID, so each type
        // has one summary that later posts replace.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, notification_group_id, intent1, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder summaryBuilder = new NotificationCompat.Builder(this, "bundle_channel_id").setGroup(groupKey).setGroupSummary(true).setContentTitle(summaryTitle)
                .setContentText(summaryTitle)
                .setAutoCancel(true)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentIntent(pendingIntent);

        // nextInt(99999) yields 0 to 99998; that one number is the child's request code,
        // notification ID and "notification_id" extra, so each post gets its own child and pending
        // intent.
        Random randomGenerator = new Random();
        int intRandom = randomGenerator.nextInt(99999);
        Intent intent2 = new Intent(this, SymptomReviewActivity.class);
        intent2.putExtra(FROM_NOTIFICATION, "Single notification clicked");
        intent2.putExtra("notification_id", intRandom);
        intent2.putExtra("EXTRA_SYMPTOM_REVIEW", symptomId);
        intent2.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);


        // A distinct request code per child stops FLAG_UPDATE_CURRENT from rewriting the symptom
        // ID in an earlier child's still-visible intent.
        PendingIntent pendingIntent2 = PendingIntent.getActivity(this, intRandom, intent2, PendingIntent.FLAG_UPDATE_CURRENT);


        NotificationCompat.Builder singleNotificationBuilder = new NotificationCompat.Builder(this, "channel_id")
                .setGroup(groupKey).setContentTitle(singleMessageTitle)
                .setContentText(summaryMessage)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(summaryMessage))
                .setAutoCancel(true)
                .setSmallIcon(R.mipmap.ic_launcher).setGroupSummary(false)
                .setContentIntent(pendingIntent2);

        // The child is posted first and the summary after it, so the summary always has a child
        // with the same group key when it appears.
        notificationManager.notify(intRandom, singleNotificationBuilder.build());

        // Reposting the summary under the fixed group ID updates the one already shown, so
        // repeated messages of one type never stack extra summaries.
        notificationManager.notify(notification_group_id, summaryBuilder.build());



    }
}
