/*
 * Runs a one-off background job that fetches a hub device's server record by serial number and
 * copies the locally known module ids, intro fields and temperature onto it. It then downloads the
 * RDT and urine lookup tables into the session, sends the merged device back to the server, and
 * checks for Python-script and firmware updates. scheduleOnce stores the whole Device as JSON in
 * the job extras, and onRunJob reads it back with Jackson. While onRunJob runs, the progress
 * notification from startNotification is shown and the static JobUnderway flag is true; both are
 * cleared after the try block, whether it ends normally or with an Exception. An available update
 * raises a high-priority notification that opens SupportActivity, but only for users whose roles
 * include TECHNICIAN or CENTER_ADMIN.
 */
package com.veldatia.ezdx.ezdx.sync;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.support.PersistableBundleCompat;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.veldatia.ezdx.ezdx.AppApplication;
import com.veldatia.ezdx.ezdx.CommonFunc;
import com.veldatia.ezdx.ezdx.R;
import com.veldatia.ezdx.ezdx.SessionManager;
import com.veldatia.ezdx.ezdx.dashboard.service.DashBoardService;
import com.veldatia.ezdx.ezdx.deviceConnection.model.Device;
import com.veldatia.ezdx.ezdx.support.view.SupportActivity;
import com.veldatia.ezdx.ezdx.test.urtBasedTest.model.RdtLookup;
import com.veldatia.ezdx.ezdx.test.urtBasedTest.model.UrineLookup;
import com.veldatia.ezdx.ezdx.utils.TypeWrapper;
import com.veldatia.ezdx.ezdx.visit.model.FileDownloadResponse;

import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

import retrofit2.Response;

import timber.log.Timber;

/**
 * Job run by the android-job scheduler; scheduleOnce registers requests under TAG, and the same
 * value is used as the log prefix.
 */
public class FileDownloadJob extends Job {

    public static final String TAG = "FileDownloadJob";
    /**
     * Static, so it is shared by every instance and read through isJobUnderway; onRunJob sets it
     * to true before its try block and back to false just before returning.
     */
    public static boolean JobUnderway;
    /**
     * Set from getContext() in onRunJob and used there for SessionManager and for the
     * notifications.
     */
    Context context;
    /**
     * Shared static mapper, replaced with a new instance on each scheduleOnce call; onRunJob
     * builds its own local mappers instead.
     */
    public static ObjectMapper objectMapper;
    /**
     * Extras key under which scheduleOnce stores the whole Device serialized as JSON, not a single
     * id.
     */
    public static final String EXTRA_PARAM_HUBID = "com.veldatia.ezdx.ezdx.sync.hubId";

    /*Tells whether the job is currently running*/
    public static boolean isJobUnderway() {
        return JobUnderway;
    }

    private static void setJobUnderway(boolean underway) {
        JobUnderway = underway;
    }



    /**
     * Serializes the device with Jackson and schedules a job tagged TAG to start now with that
     * JSON as its only extra; if serialization throws, the error is only logged and no job is
     * scheduled.
     */
    public static void scheduleOnce(Device device) {
        try {
            objectMapper = new ObjectMapper();
            PersistableBundleCompat psb = new PersistableBundleCompat();
            psb.putString(EXTRA_PARAM_HUBID, objectMapper.writeValueAsString(device));
            new JobRequest.Builder(TAG)
                    .startNow()
                    .setExtras(psb)
                    .build()
                    .schedule();
        } catch (JsonProcessingException e) {
            Timber.e(e);
        }
    }


    /**
     * Result starts as FAILURE and becomes SUCCESS only when every step in the try block
     * completes, even when the server does not know the serial number, because that branch only
     * logs; any exception from parsing, network calls or lookups leaves FAILURE.
     */
    @NonNull
    @Override
    protected Result onRunJob(@NonNull Params params) {
        Timber.d("FileDownloadJob started");
        context = getContext();
        Result result = Result.FAILURE;
        DashBoardService dashBoardService = new DashBoardService();
        // Set before the try so isJobUnderway already reports true while the progress notification
        // is being posted.
        setJobUnderway(true);
        try {
            context = getContext();
            startNotification(context);
            ObjectMapper objectMapper = new ObjectMapper();
            // Rebuilds the Device that scheduleOnce serialized into the extras.
            Device device = objectMapper.readValue(params.getExtras().getString(EXTRA_PARAM_HUBID, ""), Device.class);
            // Synchronous Retrofit call, run directly on the job's worker thread; the later server
            // calls in this method follow the same pattern.
            Response<Device> response = dashBoardService.getDeviceQueryFromServer().getDeviceBySerialNo(device.getSerialNumber()).execute();
            Timber.d("FileDownloadJobDevice EXIST CALL STARTED");
            if (response.isSuccessful() && response.body() != null) {
                Timber.d("FileDownloadJobDevice EXIST");
                // The server copy is the base record; each field set below is overwritten with the
                // value from the locally supplied device.
                Device device1 = response.body();
                device1.setFirmwareVersionId(device.getFirmwareVersionId());
                device1.setUrtTestScriptVersion(device.getUrtTestScriptVersion());
                device1.setUrtCam1Intro(device.getUrtCam1Intro());
                device1.setBloodPressureIntro(device.getBloodPressureIntro());
                device1.setGlucometerIntro(device.getGlucometerIntro());
                device1.setPulseOxIntro(device.getPulseOxIntro());
                device1.setHbIntro(device.getHbIntro());
                device1.setCholUaIntro(device.getCholUaIntro());
                device1.setEcgIntro(device.isEcgIntro());
                device1.setEcgModuleId(device.getEcgModuleId());
                device1.setSomModuleId(device.getSomModuleId());
                device1.setGlucoseModuleId(device.getGlucoseModuleId());
                device1.setHemoglobinModuleId(device.getHemoglobinModuleId());
                device1.setCam1ModuleId(device.getCam1ModuleId());
                device1.setCholesterolUaModuleId(device.getCholesterolUaModuleId());
                device1.setBpModuleId(device.getBpModuleId());
                device1.setPulseOxyModuleId(device.getPulseOxyModuleId());
                device1.setTemperature(device.getTemperature());
                // Introspection time is stamped as the current UTC instant converted to a
                // java.util.Date.
                device1.setIntrospectionUpdateTime(new DateTime(DateTimeZone.UTC).toDate());

                /*API to get RDT lookup table*/
                Response<FileDownloadResponse> rdtLookupResponse =  dashBoardService.getFileFromServer().getRdtLookup(device1.getSerialNumber(),0L).execute();

                if(rdtLookupResponse.code() == 200 && rdtLookupResponse.body() != null){
                    Timber.d("FileDownloadJobRDT lookup success");
                    FileDownloadResponse fileDownloadResponse = rdtLookupResponse.body();
                    ObjectMapper objectMapper1 = new ObjectMapper();
                    List<RdtLookup> rdtTemporary = objectMapper1.readValue(fileDownloadResponse.getContent(),new TypeReference<List<RdtLookup>>(){});
                    // The table is stored only when it parses to at least five rows; with four
                    // rows the previous session table, RDT download time and table version all
                    // stay unchanged.
                    if(rdtTemporary != null && rdtTemporary.size() >=5 ) {
                        SessionManager sessionManager = new SessionManager(context);
                        sessionManager.setRdtTemporary(rdtTemporary);
                        device1.setRdtDownloadTime(new DateTime(DateTimeZone.UTC).toDate());
                        if(fileDownloadResponse.getFileName() != null){
                            SessionManager sessionManager1 = new SessionManager(context);
                            // The version saved is the file name with every ".json" removed, so
                            // "rdt_v3.json" becomes "rdt_v3".
                            sessionManager1.setRdtTableVersion(fileDownloadResponse.getFileName().replace(".json",""));
                        }
                    }
                }


                 /*API to get Urine lookup table*/
                Response<FileDownloadResponse> urineLookupResponsee =  dashBoardService.getFileFromServer().getUrineLookup(device1.getSerialNumber(),0L).execute();

                if(urineLookupResponsee.code() == 200 && urineLookupResponsee.body() != null){
                    Timber.d("FileDownloadJobUrine lookup success");
                    FileDownloadResponse fileDownloadResponse = urineLookupResponsee.body();
                    ObjectMapper objectMapper1 = new ObjectMapper();
                    List<UrineLookup> urineLookupList = objectMapper1.readValue(fileDownloadResponse.getContent(),new TypeReference<List<UrineLookup>>(){});
                    // The urine table must have exactly 12 rows; with 11 or 13 rows nothing is
                    // saved, including the version.
                    if(urineLookupList != null && urineLookupList.size() == 12 ) {
                        SessionManager sessionManager = new SessionManager(context);
                        sessionManager.setUrineLookup(urineLookupList);
                        if(fileDownloadResponse.getFileName() != null){
                            SessionManager sessionManager1 = new SessionManager(context);
                            sessionManager1.setUrineTableVersion(fileDownloadResponse.getFileName().replace(".json",""));
                        }
                    }
                }



                // Sends the merged device, including a new RDT download time when one was set
                // above; a failed response only skips the log line, and the job carries on.
                Response<?> updateDeviceResponse = dashBoardService.getDeviceCommandFromServer().updateDeviceInfo(device1).execute();
                if (updateDeviceResponse.isSuccessful()) {
                    Timber.d("FileDownloadJobDEVICE PUT SUCCESS");
                }

                /*Python update job starts*/

                    Date date = device1.getPythonSuccessUpdateTime();
                    // millis stays 0 when the device has no recorded Python success time;
                    // otherwise it is that instant in epoch milliseconds.
                    long millis = 0;
                    if (date != null){
                        DateTime p = new DateTime(date,DateTimeZone.UTC);
                        millis = p.getMillis();
                    }
                 // Any 200 response with a body counts as an available update; the body's content
                 // is not examined.
                 Response<FileDownloadResponse> response2 = dashBoardService.getFileFromServer().getPyUpdate(device1.getSerialNumber(),millis).execute();
                    if(response2.code() == 200 && response2.body() != null){
                FileDownloadResponse fileDownloadResponse = response2.body();
                if(fileDownloadResponse != null){
                    try {
                        // Any exception while reading the role or building and posting the
                        // notification is caught by the empty handler below, so it never changes
                        // the job's result.
                        List<String> currentRole = new SessionManager(context).getCurrentUser().getUserRole();
                        if(currentRole != null && (currentRole.contains("TECHNICIAN") || currentRole.contains("CENTER_ADMIN"))){
                            Intent intent = new Intent(context, SupportActivity.class).putExtra(SupportActivity.EXTRAS_PY_UPDATE,true);
                            String message = "";
                            message = AppApplication.getInstance().getResources().getString(R.string.python_script_update_available_for_hub_label)+" : "+device1.getSerialNumber();
                            String mChannelID = "my_channel_04";
                            NotificationManager notificationManager =
                                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context,mChannelID);
                            notificationBuilder.setContentTitle(AppApplication.getInstance().getResources().getString(R.string.python_update_label));
                            notificationBuilder.setSmallIcon(R.drawable.vd_hc_logo);
                            notificationBuilder.setStyle(new NotificationCompat.BigTextStyle()
                                    .bigText(message));
                            notificationBuilder.setPriority(Notification.PRIORITY_HIGH);
                            notificationBuilder.setVibrate(new long[0]);
                            // Tapping opens SupportActivity with the Python-update extra; request
                            // code 222 differs from the firmware path's 111, so the two
                            // PendingIntents do not replace each other.
                            notificationBuilder.setContentIntent(PendingIntent.getActivity(context, 222, intent, PendingIntent.FLAG_UPDATE_CURRENT));
                            notificationBuilder.setAutoCancel(true);
                            notificationBuilder.setChannelId(mChannelID);
                            // Channels exist only on Android O and later; creating a channel whose
                            // id already exists does not reset an importance the user has changed.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                NotificationChannel notificationChannel = new NotificationChannel(mChannelID,
                                        "Notification",
                                        NotificationManager.IMPORTANCE_HIGH);
                                notificationManager.createNotificationChannel(notificationChannel);
                            }
                            // Posted only when Bluetooth is connected and a user name is stored;
                            // id 103 differs from the firmware notification's 102, so both can be
                            // shown at once.
                            if (notificationManager != null && CommonFunc.isBluetoothConnected() && !(TypeWrapper.isStringNullorEmpty(new SessionManager(context).getUserName()))) {
                                notificationManager.notify(103, notificationBuilder.build());
                            }
                        }
                    } catch (Exception ex){

                    }
                }
            }
           /*Python update job ends*/


           /*firmware update job starts*/
                    Date date1 = device1.getFirmwareSuccessUpdateTime();
                    // Same rule as the Python check: 0 when there is no firmware success time,
                    // otherwise its epoch millis.
                    long millis1 = 0;
                    if (date1 != null){
                        DateTime p = new DateTime(date1,DateTimeZone.UTC);
                        millis1 = p.getMillis();
                    }

                 // Firmware check, with the same success rule and role filter as the Python check
                 // above.
                 Response<FileDownloadResponse> response3 = dashBoardService.getFileFromServer().getFirmwareUpdate(device1.getSerialNumber(),millis1).execute();
                    if(response3.code() == 200 && response3.body() != null){
                FileDownloadResponse fileDownloadResponse = response3.body();
                if(fileDownloadResponse != null){
                    try {
                        List<String> currentRole = new SessionManager(context).getCurrentUser().getUserRole();
                        if(currentRole != null && (currentRole.contains("TECHNICIAN") || currentRole.contains("CENTER_ADMIN"))){
                            Intent intent = new Intent(context, SupportActivity.class).putExtra(SupportActivity.EXTRAS_FW_UPDATE,true);
                            String message = "";

                            message = AppApplication.getInstance().getResources().getString(R.string.firmware_update_available_for_hub_label)+" : "+device1.getSerialNumber();
                            // Unlike the Python path, the Bluetooth check here comes before the
                            // notification is built, and it is made again before notify.
                            if(CommonFunc.isBluetoothConnected()) {
                                String mChannelID = "my_channel_03";
                                NotificationManager notificationManager =
                                        (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                                NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context,mChannelID);
                                notificationBuilder.setContentTitle(AppApplication.getInstance().getResources().getString(R.string.firmware_update_label));
                                notificationBuilder.setSmallIcon(R.drawable.vd_hc_logo);
                                notificationBuilder.setStyle(new NotificationCompat.BigTextStyle()
                                        .bigText(message));
                                notificationBuilder.setPriority(Notification.PRIORITY_HIGH);
                                notificationBuilder.setVibrate(new long[0]);
                                notificationBuilder.setContentIntent(PendingIntent.getActivity(context, 111, intent, PendingIntent.FLAG_UPDATE_CURRENT));
                                notificationBuilder.setAutoCancel(true);
                                notificationBuilder.setChannelId(mChannelID);
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    NotificationChannel notificationChannel = new NotificationChannel(mChannelID,
                                            "Notification",
                                            NotificationManager.IMPORTANCE_HIGH);
                                    notificationManager.createNotificationChannel(notificationChannel);
                                }
                                if (notificationManager != null && CommonFunc.isBluetoothConnected() && !(TypeWrapper.isStringNullorEmpty(new SessionManager(context).getUserName()))) {
                                    notificationManager.notify(102, notificationBuilder.build());
                                }
                            }

                        }
                    }
                catch (Exception e){

                }
            }
        }

            /*firmware update job ends*/

            } else {
                // An unknown serial number or a failed lookup is only logged; result is still set
                // to SUCCESS below.
                Timber.d("FileDownloadJob %s %s", response.message(), response.code());
            }


            result = Result.SUCCESS;
        } catch (Exception e) {
            // Removes the progress notification on the exception path; execution then continues to
            // the shared cleanup below with result still FAILURE.
            NotificationManager notificationManager = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(5104);
        }
        // Runs after both paths: clears the notification that startNotification posted under the
        // same id 5104, then resets the running flag.
        NotificationManager notificationManager = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(5104);
        setJobUnderway(false);
        return result;
    }

    /**
     * Posts an indeterminate progress notification (setProgress(0, 0, true)) under id 5104, which
     * onRunJob cancels when it finishes; the channel is attached only on Android O and later.
     */
    public static void startNotification(Context context) {
        NotificationCompat.Builder b = new NotificationCompat.Builder(context);
        b.setContentTitle(context.getString(R.string.app_name));
        b.setContentText(context.getString(R.string.searching_for_updates_label));
        b.setTicker(context.getString(R.string.searching_for_updates_label));
        b.setProgress(0, 0, true);
        b.setSmallIcon(R.drawable.vd_hc_logo);
        b.setCategory(NotificationCompat.CATEGORY_PROGRESS);
        // decodeResource returns null when the launcher resource cannot be decoded as a bitmap, so
        // the large icon is then left unset.
        Bitmap icon = BitmapFactory.decodeResource(context.getResources(),
                R.mipmap.ic_launcher);
        if (null != icon)
            b.setLargeIcon(icon);
        b.setPriority(Notification.PRIORITY_HIGH);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String CHANNEL_ID = "EzDx_FILE_1";
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.searching_for_updates_label),
                    NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(notificationChannel);
            b.setChannelId(CHANNEL_ID);
        }

        // Reusing id 5104 replaces any progress notification still showing from an earlier run
        // instead of adding a second one.
        notificationManager.notify(5104, b.build());
    }

}
