/*
 * Drives the pairing of a Bluetooth thermometer or weighing machine through the app's EventBus;
 * the device type comes from the BT_EXTRAS intent extra. populateView shows a searching animation
 * and posts CdcUsbService.cdcAuthReq. Replies arrive as TestResultModel events, and testName
 * routes them to checkTemperatureResponse or checkWeightResponse. In those handlers a matching
 * acknowledgement string triggers the device's start request, and later ten-token frames report
 * pairing status, which drives the status text and animation. Success records the connection in
 * SessionManager and closes the screen after three seconds; failure shows a warning and a Redo
 * button, and abortTest posts the end request.
 */
package com.veldatia.ezdx.ezdx.settings;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.veldatia.ezdx.ezdx.CommonFunc;
import com.veldatia.ezdx.ezdx.R;
import com.veldatia.ezdx.ezdx.SessionManager;
import com.veldatia.ezdx.ezdx.deviceConnection.service.CdcUsbService;
import com.veldatia.ezdx.ezdx.test.temporaryUI.bloodPressure.model.TestResultModel;
import com.veldatia.ezdx.ezdx.utils.LocaleUtil;
import com.veldatia.ezdx.ezdx.visit.model.TestName;

import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BtWeightTemperatureActivity extends AppCompatActivity {

    /**
     * Intent extra key; its value must equal TestName.TEMPERATURE or TestName.WEIGHT, otherwise
     * onCreate closes the activity.
     */
    public static final String BT_EXTRAS = "BT_EXTRAS";
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.animation_view)
    LottieAnimationView animationView;
    @BindView(R.id.tv_status)
    TextView tvStatus;
    @BindView(R.id.rl_searching)
    RelativeLayout rlSearching;
    @BindView(R.id.btn_redo)
    Button btnRedo;
    /**
     * Set once in onCreate and read by every response handler and by abortTest. It stays null when
     * the extra matches neither type, and the constant-first equals calls then simply match
     * nothing.
     */
    TestName testName;
    /**
     * Raw request frames posted as byte[] events on the default EventBus. The start frames begin
     * pairing for the chosen device type, and abortTest posts the end frames to stop it.
     */
    byte temperatureStartAddReq[] = new byte[]{(byte) 0xAA, (byte) 0x04, (byte) 0x14, (byte) 0x05, (byte) 0x01, (byte) 0xDD};
    byte temperatureEndReq[] = new byte[]{(byte) 0xAA, (byte) 0x03, (byte) 0x15, (byte) 0x05, (byte) 0xDD};
    byte weightStartAddReq[] = new byte[]{(byte) 0xAA, (byte) 0x04, (byte) 0x14, (byte) 0x06, (byte) 0x01, (byte) 0xDD};
    byte weightEndReq[] = new byte[]{(byte) 0xAA, (byte) 0x03, (byte) 0x15, (byte) 0x06, (byte) 0xDD};


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String event) {
        // The localized label is compared exactly and BT_DISCONNECTED ignoring case; either one
        // shows a toast and closes the screen.
        if (event.equals(getString(R.string.device_disconnected_label)) || event.equalsIgnoreCase("BT_DISCONNECTED")) {
            Toast.makeText(this, getString(R.string.device_disconnected_label), Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TestResultModel testResultModel) {
        if (testResultModel == null) {
            Toast.makeText(this, getString(R.string.unable_to_get_the_response), Toast.LENGTH_SHORT).show();
        }
        // Replies are handled only while CommonFunc reports a USB CDC or Bluetooth link, and are
        // routed by the device type chosen in onCreate.
        if (CommonFunc.isUsbCdcConnected() || CommonFunc.isBluetoothConnected()) {
            if (TestName.WEIGHT.equals(testName))
                checkWeightResponse(testResultModel);
            else if (TestName.TEMPERATURE.equals(testName))
                checkTemperatureResponse(testResultModel);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bt_weight_temperature);
        ButterKnife.bind(this);
        // Registration comes before populateView so that replies to its delayed request are
        // delivered here; onDestroy unregisters.
        EventBus.getDefault().register(this);
        setSupportActionBar(toolbar);

        // The extra is compared with equals against the TestName constants, so it must be put as a
        // TestName value; a plain string with the same name falls to the else branch.
        if (Objects.equals(getIntent().getExtras().get(BT_EXTRAS), TestName.TEMPERATURE)) {
            CommonFunc.setActionBarBackButton(getSupportActionBar(), toolbar, this, getString(R.string.thermometer_label));
            testName = TestName.TEMPERATURE;
        } else if (Objects.equals(getIntent().getExtras().get(BT_EXTRAS), TestName.WEIGHT)) {
            CommonFunc.setActionBarBackButton(getSupportActionBar(), toolbar, this, getString(R.string.weighing_machine_label));
            testName = TestName.WEIGHT;

        } else {
            Toast.makeText(this, R.string.unable_to_pair_try_again_later_label, Toast.LENGTH_SHORT).show();
            finish();
        }
        populateView();
    }

    /**
     * Resets the screen to its searching state and starts the exchange; used at start and again by
     * the Redo button.
     */
    private void populateView() {
        animationView.cancelAnimation();
        animationView.setAnimation("bluetooth.json");
        animationView.loop(true);
        animationView.setSpeed(2.0f);
        animationView.playAnimation();
        // Redo stays hidden until retryScanWarn reveals it after a failure.
        btnRedo.setVisibility(View.INVISIBLE);
        tvStatus.setText(getString(R.string.please_wait_label));

        // The request is posted after 100 ms through a Handler on the main thread's looper, so it
        // runs after onCreate has returned.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(CdcUsbService.cdcAuthReq);
            }
        }, 100);
    }

    @Override
    protected void onDestroy() {
        // The end request for the current device is posted on every destroy, even when a success
        // or failure already sent it, so a scan still running when the user leaves also gets one.
        abortTest();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @OnClick(R.id.btn_redo)
    public void onViewClicked() {
        // Both device types restart the same way. The start request is not sent here but by the
        // response handlers, once the reply to cdcAuthReq matches.
        if (testName.equals(TestName.TEMPERATURE)) {
            populateView();
        } else if (testName.equals(TestName.WEIGHT)) {
            populateView();
        }
    }

    /**
     * Splits the reply text into space-separated hex tokens. Either of two exact acknowledgement
     * strings is answered with the weight start request. A ten-token frame with 30 as the fourth
     * token and 06 as the sixth is a weighing machine status; for example, tokens [3]=30, [5]=06,
     * [6]=04 run the success path.
     */
    private void checkWeightResponse(TestResultModel testResultModel) {
        String stringHex = testResultModel.getCharData();

        String stringArray[] = stringHex.split(" ");


        // The whole reply is matched, so a frame with extra tokens or different spacing does not
        // trigger the start request.
        switch (stringHex) {
            case "bb 00 03 10 00 32":
            case "bb 00 04 10 ff 00 32":
                EventBus.getDefault().post(weightStartAddReq);
                break;
        }

        // Frames of any other length, including the short acknowledgements above, skip the status
        // switch; unlisted status tokens leave the screen unchanged.
        if (stringArray.length == 10) {
            if (stringArray[3].equals("30") && stringArray[5].equals("06")) {
                // Seventh field carries the weighing machine pairing status
                switch (stringArray[6]) {
                    case "00":
                        tvStatus.setText(getString(R.string.please_use_bluetooth_weighing_machine_label));
                        break;
                    case "01":
                        tvStatus.setText(getString(R.string.initiated_scanning_label));

                        break;
                    case "02":
                        tvStatus.setText(getString(R.string.scanning_label) + "\n" + getString(R.string.please_use_bluetooth_weighing_machine_label));
                        break;
                    case "03":
                        tvStatus.setText(getString(R.string.please_use_bluetooth_weighing_machine_label));
                        break;
                    case "04":
                        // The end request is posted first. Then the success animation plays once
                        // and SessionManager records the weighing machine connection, and the
                        // screen closes after 3000 ms.
                        abortTest();
                        Toast.makeText(this, getString(R.string.paired_successfully_label), Toast.LENGTH_SHORT).show();
                        tvStatus.setText(getString(R.string.bluetooth_weighing_machine_paired_successfully_label));
                        animationView.cancelAnimation();
                        animationView.setAnimation("success_blue.json");
                        animationView.loop(false);
                        animationView.setSpeed(1.0f);
                        animationView.playAnimation();
                        new SessionManager(BtWeightTemperatureActivity.this).setBtWeightConnection(true);
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        }, 3000);

                        break;

                    case "10":
                        tvStatus.setText(getString(R.string.please_use_bluetooth_weighing_machine_label));
                        break;

                    case "11":
                        // Statuses 11 to 18 are failures: retryScanWarn stops the scan and offers
                        // Redo. Statuses 11-15 and 16-18 differ only in the message shown.
                        retryScanWarn();
                        tvStatus.setText(getString(R.string.invalid_data_from_module_label));
                        break;

                    case "12":
                        retryScanWarn();
                        tvStatus.setText(getString(R.string.invalid_data_from_module_label));
                        break;
                    case "13":
                        retryScanWarn();
                        tvStatus.setText(getString(R.string.invalid_data_from_module_label));
                        break;

                    case "14":
                        retryScanWarn();
                        tvStatus.setText(getString(R.string.invalid_data_from_module_label));

                        break;
                    case "15":
                        retryScanWarn();
                        tvStatus.setText(getString(R.string.invalid_data_from_module_label));
                        break;

                    case "16":
                        retryScanWarn();
                        tvStatus.setText(getString(R.string.failed_to_add_new_weighing_machine_label));
                        break;
                    case "17":
                        retryScanWarn();
                        tvStatus.setText(getString(R.string.failed_to_add_new_weighing_machine_label));
                        break;
                    case "18":
                        retryScanWarn();
                        tvStatus.setText(getString(R.string.failed_to_add_new_weighing_machine_label));
                        break;

                }
            }
        }
    }

    /**
     * Same flow as checkWeightResponse but for the thermometer: the acknowledgements are answered
     * with the temperature start request, and status frames need 05 as the sixth token. Its
     * statuses run 00-05 and 10-21, with 19-21 reporting the add failure.
     */
    private void checkTemperatureResponse(TestResultModel testResultModel) {
        // Starts at -1 so the shared 04 branch can tell whether it was entered directly or by
        // falling through from 05. Each status token maps to its own code; for example, 10 gives 6
        // and 21 gives 17.
        int statusCode = -1;
        String stringHex = testResultModel.getCharData();
        String stringArray[] = stringHex.split(" ");

        switch (stringHex) {

            case "bb 00 03 10 00 32":
            case "bb 00 04 10 ff 00 32":
                EventBus.getDefault().post(temperatureStartAddReq);
                break;
        }

        if (stringArray.length == 10) {
            if (stringArray[3].equals("30") && stringArray[5].equals("05")) {
                // Seventh field carries the thermometer pairing status
                switch (stringArray[6]) {
                    case "00":
                        statusCode = 0;
                        tvStatus.setText(getString(R.string.please_use_bluetooth_thermometer_label));
                        break;
                    case "01":
                        statusCode = 1;
                        tvStatus.setText(getString(R.string.initiated_scanning_label));
                        break;
                    case "02":
                        statusCode = 2;
                        tvStatus.setText(getString(R.string.scanning_label) + "\n" + getString(R.string.please_use_bluetooth_thermometer_label));
                        break;

                    case "03":
                        statusCode = 3;
                        tvStatus.setText(getString(R.string.please_wait_connecting_label));
                        break;
                    // No break: status 05 falls into 04 and takes the success path, and statusCode
                    // 5 skips the 04-only status text.
                    case "05":
                        statusCode = 5;
                    case "04":
                        // Only a direct 04 sets the code and the interim text, which the success
                        // text just below replaces at once.
                        if (statusCode == -1) {
                            statusCode = 4;
                            tvStatus.setText(getString(R.string.please_use_bluetooth_thermometer_label));
                        }

                        abortTest();
                        Toast.makeText(this, getString(R.string.paired_successfully_label), Toast.LENGTH_SHORT).show();
                        tvStatus.setText(getString(R.string.bluetooth_thermometer_paired_successfully_label));
                        animationView.cancelAnimation();
                        animationView.setAnimation("success_blue.json");
                        animationView.loop(false);
                        animationView.setSpeed(1.0f);
                        animationView.playAnimation();
                        // Records the thermometer connection, the counterpart of
                        // setBtWeightConnection in the weight handler.
                        new SessionManager(BtWeightTemperatureActivity.this).setBtThermometerConnection(true);
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        }, 3000);
                        break;

                    case "10":
                        statusCode = 6;
                        tvStatus.setText(getString(R.string.please_use_bluetooth_thermometer_label));
                        break;

                    case "11":
                        statusCode = 7;
                        retryScanWarn();
                        tvStatus.setText(getString(R.string.invalid_data_from_module_label));
                        break;
                    case "12":
                        statusCode = 8;
                        retryScanWarn();
                        tvStatus.setText(getString(R.string.invalid_data_from_module_label));
                        break;
                    case "13":
                        statusCode = 9;
                        retryScanWarn();
                        tvStatus.setText(getString(R.string.invalid_data_from_module_label));
                        break;

                    case "14":
                        statusCode = 10;
                        retryScanWarn();
                        tvStatus.setText(getString(R.string.invalid_data_from_module_label));
                        break;
                    case "15":
                        statusCode = 11;
                        retryScanWarn();
                        tvStatus.setText(getString(R.string.invalid_data_from_module_label));
                        break;
                    case "16":
                        statusCode = 12;
                        retryScanWarn();
                        tvStatus.setText(getString(R.string.invalid_data_from_module_label));
                        break;

                    case "17":
                        statusCode = 13;
                        retryScanWarn();
                        tvStatus.setText(getString(R.string.invalid_data_from_module_label));
                        break;
                    case "18":
                        statusCode = 14;
                        retryScanWarn();
                        tvStatus.setText(getString(R.string.invalid_data_from_module_label));
                        break;
                    case "19":
                        statusCode = 15;
                        retryScanWarn();
                        tvStatus.setText(getString(R.string.failed_to_add_new_thermometer_label));
                        break;

                    case "20":
                        statusCode = 16;
                        retryScanWarn();
                        tvStatus.setText(getString(R.string.failed_to_add_new_thermometer_label));
                        break;
                    case "21":
                        statusCode = 17;
                        retryScanWarn();
                        tvStatus.setText(getString(R.string.failed_to_add_new_thermometer_label));
                        break;

                }
            }
        }
    }

    /**
     * Shows the looping warning animation and posts the end request at once, but reveals Redo only
     * after 2000 ms, so no restart is possible for the first two seconds.
     */
    public void retryScanWarn() {
        animationView.cancelAnimation();
        animationView.setAnimation("warning.json");
        animationView.loop(true);
        animationView.setSpeed(1.0f);
        animationView.playAnimation();
        abortTest();

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                btnRedo.setVisibility(View.VISIBLE);
            }
        }, 2000);

    }

    /**
     * Posts the end request for the chosen device type; when testName is null nothing is posted.
     * Called on success, on failure and from onDestroy.
     */
    public void abortTest() {
        if (TestName.TEMPERATURE.equals(testName))
            EventBus.getDefault().post(temperatureEndReq);
        else if (TestName.WEIGHT.equals(testName))
            EventBus.getDefault().post(weightEndReq);

    }

    @Override
    protected void attachBaseContext(Context base) {
        // Wraps the base context with LocaleUtil.onAttach before attaching, so this activity's
        // getString calls resolve through the context it returns.
        super.attachBaseContext(LocaleUtil.onAttach(base));
    }

}
