/*
 * Shows the launch screen for three seconds, then opens the intro, login or home screen and
 * finishes itself. The choice depends on a first-run preference and on session state. While the
 * delay runs, onCreate applies one-time resets tied to stored version code 99, starts a remote
 * config fetch that shows or clears an update notification, and has VisitPresenter set up its
 * symptom-to-test data. SessionManager holds the state that the routing, upgrade and config steps
 * read and write. Helpers also copy the database file to app storage and build a current Patient
 * from another app's content provider or a JSON intent extra.
 */
package com.veldatia.ezdx.ezdx.authorization.view;

import android.app.LoaderManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.veldatia.ezdx.ezdx.AppApplication;
import com.veldatia.ezdx.ezdx.CommonFunc;
import com.veldatia.ezdx.ezdx.Constants;
import com.veldatia.ezdx.ezdx.R;
import com.veldatia.ezdx.ezdx.SessionManager;
import com.veldatia.ezdx.ezdx.dashboard.view.HomeActivity;
import com.veldatia.ezdx.ezdx.patient.model.Gender;
import com.veldatia.ezdx.ezdx.patient.model.Patient;
import com.veldatia.ezdx.ezdx.utils.LocaleUtil;
import com.veldatia.ezdx.ezdx.utils.PatientContentProvider;
import com.veldatia.ezdx.ezdx.utils.TypeWrapper;
import com.veldatia.ezdx.ezdx.visit.presenter.VisitPresenter;
import com.veldatia.ezdx.ezdx.visit.view.CreateVisitActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.util.Locale;

import org.json.JSONObject;

import timber.log.Timber;

public class SplashActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * Delay in milliseconds before the routing callback posted in onCreate runs.
     */
    private static final int SPLASH_TIME_OUT = 3000;

    SessionManager sessionManager;
    /**
     * Created with the activity on the main thread, so the delayed routing runs on the UI thread;
     * onDestroy empties its queue.
     */
    private final Handler splashHandler = new Handler();

    @BindView(R.id.coordinator_layout_splash_screen)
    CoordinatorLayout coordinatorLayoutSplashScreen;
    @BindView(R.id.tv_version)                                          TextView tvVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);
        ButterKnife.bind(this);

        // Any failure while building the version label hides the label instead of letting onCreate
        // fail.
        try {
            tvVersion.setText(getString(R.string.version_colon_label) + " 3.0.29-demo");
        } catch (Exception e) {
            tvVersion.setVisibility(View.GONE);
            Timber.e("" + e.getMessage());
        }

        CommonFunc.hideStatusBar(SplashActivity.this);

        sessionManager = new SessionManager(SplashActivity.this);

        // Stores 99 when the saved remote version is still 0, so a value exists before the
        // asynchronous fetch in isAppUpdated stores the fetched one.
        if(sessionManager.getFirebaseConfigVer() == 0 ) {
            sessionManager.setFirebaseConfigVer(99L);
        }

        // Picks the background from the default locale: language "pt" gets the Portuguese image,
        // any other language the English one.
        if(Locale.getDefault().getLanguage().toString().equalsIgnoreCase("pt")) {
            coordinatorLayoutSplashScreen.setBackgroundResource(R.mipmap.splash_pt_with_background);
        }else {
            coordinatorLayoutSplashScreen.setBackgroundResource(R.mipmap.splash_en_with_background);
        }

        restartLoader();

        // After 3000 ms this routes once and calls finish, so the splash does not stay on the back
        // stack. Example: on first launch isOnBoarding is true, so the intro opens. On a later
        // launch with the skip flag set, an empty user name opens login and a stored name opens
        // home. With the flag unset, the flag is set and the intro opens.
        splashHandler.postDelayed(() -> {
            // isOnBoarding clears its own preference, so this branch is taken only on the first
            // launch after install or data clear.
            if(isOnBoarding(getApplicationContext())){
                AppApplication.getPreferenceManager().SetUserOnBoarded(true, getApplicationContext());
                startActivity(new Intent(SplashActivity.this, IntroActivity.class));
            }
            else if(sessionManager.getIsSkipIntroTutorials()) {
                if(TypeWrapper.isStringNullorEmpty(sessionManager.getUserName())) {
                    Intent loginIntent = new Intent(SplashActivity.this, LoginActivity.class);
                    startActivity(loginIntent);
                }
                else{
                    startActivity(new Intent(this,HomeActivity.class));
                }
            }else {
                AppApplication.getPreferenceManager().SetUserOnBoarded(true, getApplicationContext());
                sessionManager.setIsSkipIntroTutorials(true);
                startActivity(new Intent(this, IntroActivity.class));
            }
            finish();
        }, SPLASH_TIME_OUT);
        // These run at once in onCreate, well before the delayed routing fires.
        upgradeChanges();
        isAppUpdated();
        VisitPresenter visitPresenter = new VisitPresenter();
        visitPresenter.initializeBaseSymptomToTestDB();
    }
    @Nullable
    @Override
    public ComponentName getCallingActivity() {
        return super.getCallingActivity();
    }

    @Nullable
    @Override
    public String getCallingPackage() {
        return super.getCallingPackage();
    }

    /**
     * Fetches remote config with a 600-second cache expiration, so a fetch within ten minutes of
     * the last one may be served from cache. Exceptions thrown while setting up the fetch are
     * swallowed, and an unsuccessful fetch leaves the stored values unchanged.
     */
    private void isAppUpdated(){
        try {
            final FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
            FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                    .setDeveloperModeEnabled(false)
                    .build();
            mFirebaseRemoteConfig.setConfigSettings(configSettings);
            long cacheExpiration = 600; // 10 minutes in seconds.

            mFirebaseRemoteConfig.fetch(cacheExpiration)
                    .addOnCompleteListener(SplashActivity.this, new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            if (task.isSuccessful()) {
                                long versionCode = mFirebaseRemoteConfig.getLong("EZDX_ANDROID_DEMO_VERSION_CODE");
                                sessionManager.setFirebaseConfigVer(versionCode);

                                // Compares against 99, the value upgradeChanges stores as this
                                // build's code. Example: a remote 100 shows the notification and a
                                // toast, while 99 or less cancels any earlier update notification.
                                if(99L < versionCode){
                                    showIsUpdatedNotification();
                                    Toast.makeText(SplashActivity.this,R.string.new_update_available_in_playstore_label,Toast.LENGTH_SHORT).show();
                                }else {
                                    NotificationManager mNotificationManager = (NotificationManager) getApplicationContext().getSystemService(NOTIFICATION_SERVICE);
                                    if(mNotificationManager!=null) {
                                        mNotificationManager.cancel(Constants.isUpdateAvailableNotificationId);
                                    }
                                }

                                long cidaasVerCode = mFirebaseRemoteConfig.getLong("CIDAAS_VERSION_DEMO");
                                // The cast to int keeps only the low 32 bits of the fetched long.
                                sessionManager.setCidaasVersion((int) cidaasVerCode);
                                // The getLong calls above return the values that were active
                                // before this line; activateFetched makes the newly fetched values
                                // the ones later reads return.
                                mFirebaseRemoteConfig.activateFetched();
                            }
                        }
                    });
        }catch (Exception e){
            //DO NOTHING
        }
    }

    /**
     * Builds a notification that opens the store listing in a new task when tapped and then
     * dismisses itself.
     */
    private void showIsUpdatedNotification() {
        //create notification here
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        NotificationCompat.Builder  mBuilder = new NotificationCompat.Builder(this);
        mBuilder.setContentTitle(getString(R.string.ezdx_app_update_available_label));
        mBuilder.setContentText(getString(R.string.please_click_to_redirect_to_playstore_label));
        mBuilder.setSmallIcon(R.drawable.vd_hc_logo);
        // With the fixed request code 5432 and FLAG_UPDATE_CURRENT, repeated calls reuse one
        // PendingIntent and refresh its data instead of adding another.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 5432,
                new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.veldatia.ezdx.ezdx.demo")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
                PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(pendingIntent);
        mBuilder.setAutoCancel(true);

        // From Android O a notification must name a channel; creating a channel whose id already
        // exists does nothing, so repeated calls are harmless.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("is_update_available", "Is app updated", NotificationManager.IMPORTANCE_HIGH);
            mNotificationManager.createNotificationChannel(notificationChannel);
            mBuilder.setChannelId("is_update_available");
        }
        if(mNotificationManager != null) {
            // Posting under this id replaces any earlier update notification; the else branch in
            // isAppUpdated cancels the same id.
            mNotificationManager.notify(Constants.isUpdateAvailableNotificationId, mBuilder.build());
        }
    }

    /**
     * Resets only when the stored version code is not 99, then stores 99 so later launches return
     * early. It clears the access-token error flag and nulls the cached RDT and urine lookup data
     * along with their table versions. An exception stops the reset partway and is ignored.
     */
    public void upgradeChanges() {
        try {
            if (99 == sessionManager.getVersionCode()) {
                return;
            }
            sessionManager.setAccessTokenError(false);
            sessionManager.setVersionCode(99);
            sessionManager.setRdtTemporary(null);
            sessionManager.setUrineLookup(null);
            sessionManager.setRdtTableVersion(null);
            sessionManager.setUrineTableVersion(null);

        } catch (Exception ex) {

        }

    }

    /**
     * Reads and clears a first-run flag in the "MyPrefsFile" preferences. The default true stands
     * for a flag never written. The flag is written false before returning, so only the first call
     * returns true; apply saves it asynchronously.
     */
    public static boolean isOnBoarding(Context ctx) {
        SharedPreferences settings = ctx.getSharedPreferences("MyPrefsFile", MODE_PRIVATE); // 0 - for private mode
        if (settings.getBoolean("my_first_time", true)) {
            //the app is being launched for first time
            Timber.d("is Onboarding", "First time");

            // first time task
            settings.edit().putBoolean("my_first_time", false).apply();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Copies the database file to "ezdxDB" in the app's own external files folder
     * (Context.getExternalFilesDir), not the shared storage root. createNewFile leaves an
     * existing file in place, and the output stream truncates it, so an earlier copy is
     * overwritten. Any exception, including a missing source file, returns false.
     */
    public static boolean backupDatabase(Context context) {
        try {
            File sd = context.getExternalFilesDir(null);
            File data = Environment.getDataDirectory();
            String currentDBPath = "";
            // The first branch always matches here, so the source is the ezdxdb file of the demo
            // package under the system data directory.
            if("demo".equalsIgnoreCase("demo")){
                currentDBPath = "/data/com.veldatia.ezdx.ezdx.demo/databases/ezdxdb";
            }else if("demo".equalsIgnoreCase("dev")){
                currentDBPath = "/data/com.veldatia.ezdx.ezdx.dev/databases/ezdxdb";
            }
            File currentDB = new File(data, currentDBPath);
            File backupDB = new File(sd + "/ezdxDB");

            backupDB.createNewFile();
            FileChannel src = new FileInputStream(currentDB).getChannel();
            // The nested try/finally blocks close the output channel, then the input channel, even
            // when opening the output or the transfer throws.
            try {
                FileChannel dst = new FileOutputStream(backupDB).getChannel();
                try {
                    // Copies src.size() bytes from the current position of src, writing from
                    // position 0 of the backup.
                    dst.transferFrom(src, 0, src.size());
                } finally {
                    dst.close();
                }
            } finally {
                src.close();
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Drops the pending routing callback, so a splash closed within the 3000 ms does not start
        // another screen.
        splashHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Reports whether the launch carried the EXTRAS_IPAN_UPDATE extra and removes it in both
     * cases, so it is handled only once. A launch from recents returns false even with the extra,
     * because that intent repeats the original one.
     */
    private boolean isFromOtherApp() {
        if((getIntent().getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0) {
            getIntent().removeExtra(CreateVisitActivity.EXTRAS_IPAN_UPDATE);
            return false;
        }
        if(getIntent()!=null && getIntent().hasExtra(CreateVisitActivity.EXTRAS_IPAN_UPDATE)) {
            getIntent().removeExtra(CreateVisitActivity.EXTRAS_IPAN_UPDATE);
            return true;
        }
        return false;
    }

    /**
     * Queries another app's patient provider, where each row's "name" column holds a JSON object
     * with patientId, gender, ipanId and age. With no provider client, a null cursor or zero rows,
     * the intent comes back unchanged.
     */
    private Intent addExtrasToIntent(Intent intent){
        Uri uri = Uri.parse("content://company.radiobuttonlisteners/patient");
        ContentProviderClient pr = getContentResolver().acquireContentProviderClient(uri);
        if (pr != null) {
            Cursor c = null;
            try {
                c = pr.query(uri, null, null, null, null);
                if(c==null || c.getCount()<1)
                    return intent;
                // One Patient object serves every row, and each parsed row overwrites both the
                // extra and the session's current patient, so the last parsable row wins; a row
                // that fails to parse is logged and skipped.
                Patient patient = new Patient();
                final int idColumnIndex = c.getColumnIndex("_id");
                final int nameColumnIndex = c.getColumnIndex("name");
                while(c.moveToNext()){
                    c.getInt(idColumnIndex);
                    String jsonString = c.getString(nameColumnIndex);
                    try {
                        ObjectMapper mapper = new ObjectMapper();
                        JSONObject jsonObj = new JSONObject(jsonString);
                        patient.setPatientId(jsonObj.get("patientId").toString());
                        patient.setId(jsonObj.get("patientId").toString());
                        // Gender is matched against the enum names ignoring case; any other value
                        // becomes OTHER.
                        if(jsonObj.get("gender").toString().equalsIgnoreCase(Gender.FEMALE.toString())){
                            patient.setGender(Gender.FEMALE);
                        }
                        else if(jsonObj.get("gender").toString().equalsIgnoreCase(Gender.MALE.toString())){
                            patient.setGender(Gender.MALE);
                        }
                        else
                            patient.setGender(Gender.OTHER);
                        patient.setIpanId(jsonObj.get("ipanId").toString());
                        patient.setAge(Integer.parseInt(jsonObj.get("age").toString()));
                        intent.putExtra("CREATE_IPAN_PATIENT", mapper.writeValueAsString(patient));
                        sessionManager.setCurrentPatient(patient);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            } finally {
                if (c != null) {
                    c.close();
                }
                pr.release();
            }
        }
        return intent;

    }

    /**
     * Needs EXTRAS_IPAN_UPDATE and a non-null "patient_ipan" JSON string. Once the JSON is read
     * without error, both branches return true; bad JSON or a missing key returns false. The
     * current patient is set only when the JSON userId matches the session user's id, ignoring
     * case, and that user's role contains "CLINICAL_USER".
     */
    private boolean checkIfFromOtherApp() {
        if(getIntent() != null && getIntent().hasExtra(CreateVisitActivity.EXTRAS_IPAN_UPDATE)
                && getIntent().getExtras().get("patient_ipan")!=null) {

            try {
                JSONObject jsonObj = new JSONObject(getIntent().getExtras().getString("patient_ipan"));
                if(sessionManager.getCurrentUser()!=null && sessionManager.getCurrentUser().getUserId()!=null && jsonObj.getString("userId").equalsIgnoreCase(sessionManager.getCurrentUser().getUserId())
                        && sessionManager.getCurrentUser().getUserRole().contains("CLINICAL_USER")) {
                    Patient patient = new Patient();
                    patient.setFirstName(getString(R.string.ipan_patient));
                    patient.setId(jsonObj.getString("patientId"));
                    patient.setPatientId(jsonObj.getString("patientId"));
                    // getInt throws when patient_age is missing or not numeric, which returns
                    // false before any patient is stored.
                    patient.setAge(jsonObj.getInt("patient_age"));
                    patient.setIpanId(jsonObj.getString("ipanId"));
                    patient.setUserId(jsonObj.getString("userId"));
                    if(jsonObj.getString("patient_gender").equalsIgnoreCase(Gender.FEMALE.toString())) {
                        patient.setGender(Gender.FEMALE);
                    }
                    else if(jsonObj.getString("patient_gender").equalsIgnoreCase(Gender.MALE.toString())){
                        patient.setGender(Gender.MALE);
                    }
                    else{
                        patient.setGender(Gender.OTHER);
                    }
                    sessionManager.setCurrentPatient(patient);
                    return true;
                }else{
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleUtil.onAttach(newBase));
    }

    private void restartLoader(){
        // Uses loader id 0 with no arguments; restartLoader discards any existing loader with that
        // id and calls onCreateLoader again.
        getLoaderManager().restartLoader(0, null, this);
    }

    /**
     * Instantiate and return a new Loader for the given ID.
     *
     * @param id   The ID whose loader is to be created.
     * @param args Any arguments supplied by the caller.
     * @return Return a new Loader instance that is ready to start loading.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Queries every column and row of PatientContentProvider.CONTENT_URI with no selection or
        // sort order.
        return new CursorLoader(this,
                PatientContentProvider.CONTENT_URI,
                null, null, null, null);
    }

    /**
     * Called when a previously created loader has finished its load.  Note
     * that normally an application is <em>not</em> allowed to commit fragment
     * transactions while in this call, since it can happen after an
     * activity's state is saved.
     *
     * @param loader The Loader that has finished.
     * @param data   The data generated by the Loader.
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {

    }

    /**
     * Called when a previously created loader is being reset, and thus
     * making its data unavailable.  The application should at this point
     * remove any references it has to the Loader's data.
     *
     * @param loader The Loader that is being reset.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }
}
