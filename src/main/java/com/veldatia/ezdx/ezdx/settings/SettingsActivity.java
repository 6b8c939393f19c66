/*
 * Runs the settings screen. Once the layout is bound, the switches, the language spinner and the
 * clickable cards read and write preferences through SessionManager and keep their labels in step
 * with the stored values. Picking a language stores it, finishes the activity and starts a new one
 * carrying LANG_CHANGE, and that new instance shows a warning. Card clicks first pass the
 * camera/storage permission check. Device tools then also need location permission and a Bluetooth
 * or USB CDC link before their activity opens.
 */
package com.veldatia.ezdx.ezdx.settings;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.CardView;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.veldatia.ezdx.ezdx.CommonFunc;
import com.veldatia.ezdx.ezdx.R;
import com.veldatia.ezdx.ezdx.SessionManager;
import com.veldatia.ezdx.ezdx.base.activity.BaseNavigationActivity;
import com.veldatia.ezdx.ezdx.dashboard.view.HomeActivity;
import com.veldatia.ezdx.ezdx.settings.adapter.LanguageAdapter;
import com.veldatia.ezdx.ezdx.utils.LocaleUtil;
import com.veldatia.ezdx.ezdx.utils.PermissionUtils;
import com.veldatia.ezdx.ezdx.visit.model.TestName;
import com.veldatia.ezdx.ezdx.visit.view.CreateVisitActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

/**
 * navigationView, used in onResume, comes from BaseNavigationActivity.
 */
public class SettingsActivity extends BaseNavigationActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.switchOnboardingTutorialState)
    SwitchCompat switchOnboardingTutorialState;

    @BindView(R.id.tv_onboarding_state)
    TextView tvOnboardingState;

    @BindView(R.id.cardViewThermometer)
    CardView cardViewThermometer;

    @BindView(R.id.cardViewWeight)
    CardView cardViewWeight;

    @BindView(R.id.card_view_share_logs)
    CardView cardViewShareLogs;

    @BindView(R.id.tvSettingsSkipDesc)
    TextView tvSettingsDesc;

    @BindView(R.id.cardViewSettings)
    CardView cardViewSettings;

    @BindView(R.id.cardViewOnboarding)
    CardView cardViewOnboarding;

    @BindView(R.id.spinner_language)
    Spinner spinnerLanguage;

    @BindView(R.id.cardBluetoothSettings)
    CardView cardBluetoothSettings;

    @BindView(R.id.card_language_list)
    CardView cardViewLanguageList;

    @BindView(R.id.tv_title_update)
    TextView tvTitleUpdate;

    @BindView(R.id.tv_update_state)
    TextView tvUpdateState;

    @BindView(R.id.cardViewUpdate)
    CardView cardViewUpdate;

    @BindView(R.id.iv_update)
    ImageView ivUpdate;

    @BindView(R.id.switchBluetoothState)
    SwitchCompat switchBluetoothState;

    @BindView(R.id.cardViewHemocuePair)
    CardView cardViewHemocuePair;

    @BindView(R.id.tv_auto_connect_state)
    TextView tvAutoConnectBluetoothState;

    /**
     * Set true by the first touch on the spinner and never reset. Until then, selection callbacks
     * raised by setSelection or by layout are ignored, so opening the screen does not switch the
     * language.
     */
    private boolean userSelect;
    /**
     * Spinner index of the current language, 0 to 4 in the order of languageList.
     */
    int userSelectedPosition;
    /**
     * Holds the skip-test-tutorials choice made in the switch dialog. It starts false on each
     * creation and is not loaded from SessionManager.
     */
    boolean choosenState = false;
    /**
     * Last values read from SessionManager by setOnboardingState and setBluetoothState.
     */
    boolean onBoardingState = false;
    boolean bluetoothAutoConnectState = false;
    SessionManager sessionManager;
    final String PREFS_NAME = "MyPrefsFile";
    ArrayList<String> languageList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        // Must follow setContentView, because binding looks the annotated views up in the inflated
        // layout.
        ButterKnife.bind(this);

        super.onResume();

        // The new auto-connect value is stored only when the location permission check passes.
        // Otherwise the switch keeps its new position while the stored value stays unchanged.
        // setBluetoothState then re-reads the preference, so the label follows what was saved.
        switchBluetoothState.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (PermissionUtils.checkLocationPermission(SettingsActivity.this)) {
                    sessionManager.setBluetoothAutoConnectState(b);
                    setBluetoothState();
                }
            }
        });

        // The switch is on when intro tutorials are shown, so the skip flag is stored inverted:
        // checked stores false.
        switchOnboardingTutorialState.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    sessionManager.setIsSkipIntroTutorials(false);
                    tvOnboardingState.setText(R.string.enabled_label);
                } else {
                    sessionManager.setIsSkipIntroTutorials(true);
                    tvOnboardingState.setText(R.string.disabled_label);
                }
                setOnboardingState();
            }
        });


        languageList = new ArrayList<>();

        userSelect = false;
        userSelectedPosition = 0;

        // Assigned after the listeners are registered but before setBluetoothState and
        // setOnboardingState. Their setChecked calls can fire those listeners, which use
        // sessionManager.
        sessionManager = new SessionManager(this);
        getSupportActionBar().setTitle(R.string.title_activity_settings);
        setBluetoothState();
        setOnboardingState();

        // This order must match the locale checks below and the switch in onItemSelected.
        languageList.add("English");
        languageList.add("Português");
        languageList.add("Español");
        languageList.add("বাংলা");
        languageList.add("हिंदी");


        // Maps the device locale's language code to a spinner index. For example, "pt" gives 1,
        // and an unlisted code such as "fr" falls back to 0 (English).
        if(Locale.getDefault().getLanguage().equalsIgnoreCase("en")) {
            userSelectedPosition = 0;
        } else if(Locale.getDefault().getLanguage().equalsIgnoreCase("pt")) {
            userSelectedPosition = 1;
        } else if(Locale.getDefault().getLanguage().equalsIgnoreCase("es")) {
            userSelectedPosition = 2;
        } else if(Locale.getDefault().getLanguage().equalsIgnoreCase("bn")) {
            userSelectedPosition = 3;
        } else if(Locale.getDefault().getLanguage().equalsIgnoreCase("hi")) {
            userSelectedPosition = 4;
        } else {
            userSelectedPosition = 0;
        }

        LanguageAdapter adapter = new LanguageAdapter(this,languageList);
        spinnerLanguage.setAdapter(adapter);
        // The false argument turns off animation. This selection can still raise onItemSelected,
        // which the userSelect check filters out.
        spinnerLanguage.setSelection(userSelectedPosition, false);

        // Only selections made by touch should change the language
        spinnerLanguage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                userSelect = true;
                return false;
            }
        });

        spinnerLanguage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
                // Acts only after a touch. For example, pos 3 calls changeLanguage("bn","BD"), and
                // any index outside 0 to 4 falls back to English.
                if (userSelect == true) {
                    userSelectedPosition = pos;
                    spinnerLanguage.setSelection(pos, false);

                    switch (pos){
                        case 0:
                            changeLanguage("en","IN");
                            break;
                        case 1:
                            changeLanguage("pt","PT");
                            break;
                        case 2:
                            changeLanguage("es","ES");
                            break;
                        case 3:
                            changeLanguage("bn","BD");
                            break;
                        case 4:
                            changeLanguage("hi","IN");
                            break;
                        default:
                            changeLanguage("en","IN");
                            break;
                    }
                }
            }


            @Override
            public void onNothingSelected(AdapterView<?> adapterView){
                // Do nothing.
            }
        });

        // Because choosenState is still false at this point, the description starts as
        // tutorials_enabled.
        if (choosenState)
            tvSettingsDesc.setText(R.string.tutorials_skipped);
        else
            tvSettingsDesc.setText(R.string.tutorials_enabled);

        // Tapping the card opens the dialog that holds the skip-test-tutorials switch.
        cardViewSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCustomSwitchAlertDialog();
            }
        });

        // A CompoundButton holds one change listener, so this replaces the one set above. From
        // here on, toggling stores the inverted skip flag and sets the label without calling
        // setOnboardingState.
        switchOnboardingTutorialState.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    sessionManager.setIsSkipIntroTutorials(false);
                    tvOnboardingState.setText(R.string.enabled_label);
                }
                else {
                    sessionManager.setIsSkipIntroTutorials(true);
                    tvOnboardingState.setText(R.string.disabled_label);
                }
            }
        });

        // The flag is present only when changeLanguage restarted the screen. It is removed from
        // this Intent before the warning appears. The dialog cannot be cancelled, and its OK
        // button only closes it.
        if (getIntent().hasExtra("LANG_CHANGE")) {
            getIntent().removeExtra("LANG_CHANGE");
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.language_change_warn)
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.ok_label), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    /**
     * Shows the inverse of the stored skip-intro flag: skip true gives an unchecked switch and the
     * disabled label. If setChecked fires the switch listener, the listener writes back the same
     * value.
     */
    private void setOnboardingState() {
        onBoardingState = sessionManager.getIsSkipIntroTutorials();
        if (onBoardingState) {
            switchOnboardingTutorialState.setChecked(false);
            tvOnboardingState.setText(R.string.disabled_label);
        }
        else {
            switchOnboardingTutorialState.setChecked(true);
            tvOnboardingState.setText(R.string.enabled_label);
        }
    }

    /**
     * When the stored value differs from the switch, setChecked re-enters the switch listener.
     * That listener calls this method again with an equal value, so the nesting stops after one
     * level.
     */
    private void setBluetoothState() {
        bluetoothAutoConnectState = sessionManager.getBluetoothAutoConnectState();
        switchBluetoothState.setChecked(bluetoothAutoConnectState);
        if (bluetoothAutoConnectState)
            tvAutoConnectBluetoothState.setText(R.string.enabled_label);
        else
            tvAutoConnectBluetoothState.setText(R.string.disabled_label);
    }

    /**
     * Yes stores skip false, so intro tutorials are shown. No stores skip true. Only the label is
     * updated, not the switch.
     */
    private void showChangeOnboardingStateDialog() {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        builder.setMessage(R.string.warn_to_show_intro_tutorials);
        builder.setPositiveButton(R.string.yes_label, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                sessionManager.setIsSkipIntroTutorials(false);
                tvOnboardingState.setText(R.string.enabled_label);
            }
        });
        builder.setNegativeButton(R.string.no_label, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                sessionManager.setIsSkipIntroTutorials(true);
                tvOnboardingState.setText(R.string.disabled_label);
                dialog.dismiss();
            }
        });

        builder.create().show();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // navigationView may be absent. When it exists, the settings entry is marked as current
        // and drawer selections are routed to this activity.
        if (navigationView != null && navigationView.getMenu() != null) {
            navigationView.getMenu().findItem(R.id.action_settings).setChecked(true);
            navigationView.setNavigationItemSelectedListener(this);
        }
    }

    /**
     * Builds a dialog with its own switch for the skip-test-tutorials preference, separate from
     * the onboarding switch. The message depends on choosenState, while the switch starts from the
     * stored preference.
     */
    private void showCustomSwitchAlertDialog() {

        LayoutInflater inflater = getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.custom_alert_with_switch, null);

        TextView tvCustomLabel = dialoglayout.findViewById(R.id.tvCustomMsg);

        if (choosenState)
            tvCustomLabel.setText(R.string.do_you_want_to_show_test_tutorials);
        else
            tvCustomLabel.setText(R.string.str_warn_to_skip_tutorials);

        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        builder.setTitle(R.string.str_skip_test_tutorials);
        builder.setView(dialoglayout);
        builder.create().show();

        SwitchCompat sw = dialoglayout.findViewById(R.id.switchSettingsState);
        // The switch is checked before the listener is attached, so the initial value is not
        // written back.
        sw.setChecked(sessionManager.getIsSkipTestTutorials());

        sw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each toggle is saved at once. The dialog has no buttons, so there is no separate
                // confirm step.
                choosenState = isChecked;
                sessionManager.setIsSkipTestTutorials(choosenState);

                if (choosenState)
                    tvSettingsDesc.setText(R.string.tutorials_skipped);
                else
                    tvSettingsDesc.setText(R.string.tutorials_enabled);
            }
        });
    }

    public void languageChangeDialog() {
    }

    @OnClick({R.id.cardBluetoothSettings, R.id.cardViewThermometer, R.id.cardViewWeight, R.id.cardViewOnboarding, R.id.card_view_share_logs, R.id.cardViewUpdate, R.id.cardViewHemocuePair})
    public void onViewClicked(View view) {
        // If this check returns false, the click is dropped for every card.
        if(PermissionUtils.checkCameraAndStoragePermission(this)) {
            switch (view.getId()) {
                // Device tools need location permission and an active Bluetooth or USB CDC link.
                // Without a link, the connection dialog from CreateVisitActivity is shown instead.
                case R.id.cardViewThermometer:
                    if (PermissionUtils.checkLocationPermission(this)) {
                        if (!CommonFunc.isBluetoothConnected() && !CommonFunc.isUsbCdcConnected())
                            CreateVisitActivity.showConnectionDialog(SettingsActivity.this, null);
                        else {
                            // The thermometer and weight cards open the same activity, and the
                            // BT_EXTRAS extra tells it which test to run.
                            Intent intent = new Intent(this, BtWeightTemperatureActivity.class).putExtra("BT_EXTRAS", TestName.TEMPERATURE);
                            startActivity(intent);
                        }
                    }
                    break;
                case R.id.cardViewUpdate:

                    if (PermissionUtils.checkLocationPermission(this)) {
                        if (!CommonFunc.isBluetoothConnected() && !CommonFunc.isUsbCdcConnected())
                            CreateVisitActivity.showConnectionDialog(SettingsActivity.this, null);
                        else {
                            Intent intent = new Intent(this, UpdateActivity.class);
                            startActivity(intent);
                        }
                    }

                    break;
                case R.id.cardViewWeight:
                    if (PermissionUtils.checkLocationPermission(this)) {
                        if (!CommonFunc.isBluetoothConnected() && !CommonFunc.isUsbCdcConnected())
                            CreateVisitActivity.showConnectionDialog(SettingsActivity.this, null);
                        else {
                            Intent intent = new Intent(this, BtWeightTemperatureActivity.class).putExtra("BT_EXTRAS", TestName.WEIGHT);
                            startActivity(intent);
                        }
                    }
                    break;

                case R.id.card_view_share_logs:
                    try {

                        // Fixed path. If the file is missing, a toast is shown and the method
                        // returns.
                        File file = new File("/sdcard/Files/ezdx_log.txt");
                        if (!file.exists()) {
                            Toast.makeText(this, R.string.log_file_is_not_present, Toast.LENGTH_SHORT).show();
                            return;
                        }

                        final Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_SEND);
                        // Shares the file as a FileProvider content URI under this authority.
                        // getUriForFile throws IllegalArgumentException when the file lies outside
                        // the provider's configured paths, and the catch below turns that into the
                        // failure toast.
                        Uri fileUri = FileProvider.getUriForFile(this,
                                "com.veldatia.ezdx.ezdx.demo.provider", file);

                        intent.setType("text/*");
                        // Lets the app chosen in the chooser read the content URI.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.putExtra(Intent.EXTRA_STREAM, fileUri);
                        startActivity(Intent.createChooser(intent, getString(R.string.share_file_with)));

                    } catch (Exception e) {
                        Toast.makeText(this, R.string.failed_to_retrive_logs_warn, Toast.LENGTH_SHORT).show();
                    }
                    break;


                // These two cards only run the location permission check, and its result is not
                // used.
                case R.id.cardBluetoothSettings:
                    PermissionUtils.checkLocationPermission(this);
                    break;
                case R.id.cardViewOnboarding:
                    PermissionUtils.checkLocationPermission(this);
                    break;

                case R.id.cardViewHemocuePair:
                    if (PermissionUtils.checkLocationPermission(this)) {
                        if (!CommonFunc.isBluetoothConnected() && !CommonFunc.isUsbCdcConnected())
                            CreateVisitActivity.showConnectionDialog(SettingsActivity.this, null);
                        else {
                            Intent hemoIntent = new Intent(this, AddHemocueModuleActivity.class);
                            startActivity(hemoIntent);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Applies and stores the language, then restarts this screen. finish followed by startActivity
     * with LANG_CHANGE makes the new instance inflate under the new locale and show the warning.
     */
    public void changeLanguage(String lang, String country) {
        LocaleUtil.setLocale(this, lang).getResources();
        SessionManager sessionManager = new SessionManager(this);
        sessionManager.setLocaleLanguage(lang);
        this.finish();
        startActivity(new Intent(SettingsActivity.this,SettingsActivity.class).putExtra("LANG_CHANGE", true));
    }

    /**
     * Does not call super, so this activity is not finished. HomeActivity is started on top of it
     * instead.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(SettingsActivity.this, HomeActivity.class));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Pushes the new configuration into the base context's resources before the layout is
        // inflated again, so its text resolves under that configuration.
        getBaseContext().getResources().updateConfiguration(newConfig, getBaseContext().getResources().getDisplayMetrics());

        setContentView(R.layout.activity_settings);
    }

}
