/*
 * Runs a module pairing handshake over a USB CDC or Bluetooth link, talking to the device only
 * through EventBus: commands go out as posted byte arrays and replies come back as TestResultModel
 * events. onCreate registers on the bus, posts the auth request and then, through initView, the
 * pair-start command. checkResponse reads each reply's status token and moves the screen into the
 * success or failed state, and each of those posts the end command. The single bottom button's
 * text doubles as the screen state, Abort while pairing and Retry after failure, and both clicks
 * and back presses branch on it.
 */
package com.veldatia.ezdx.ezdx.settings;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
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
import com.veldatia.ezdx.ezdx.test.stripBasedTest.model.StripBasedTestCdcImpl;
import com.veldatia.ezdx.ezdx.test.temporaryUI.bloodPressure.model.TestResultModel;
import com.veldatia.ezdx.ezdx.utils.LocaleUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AddHemocueModuleActivity extends AppCompatActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.layout_steps)
    ConstraintLayout layoutSteps;
    @BindView(R.id.tv_failed_state)
    TextView tvFailedState;
    @BindView(R.id.btn_left)
    Button btnLeft;
    @BindView(R.id.animation_view)
    LottieAnimationView animationView;
    @BindView(R.id.tv_processing_tips)
    TextView tvProcessingTips;
    @BindView(R.id.progressBarHorizontal)
    ProgressBar progressBarHorizontal;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String string) {

        // A disconnect notice matches either the exact localized label or BT_DISCONNECTED in any
        // letter case; other strings are ignored.
        if (string.equals(getString(R.string.device_disconnected_label)) || string.equalsIgnoreCase("BT_DISCONNECTED")) {
            Toast.makeText(this, getString(R.string.device_disconnected_label), Toast.LENGTH_SHORT).show();
           finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TestResultModel testResultModel) {

        // A null result only shows a toast; the next check keeps it out of checkResponse.
        if (testResultModel == null) {
            Toast.makeText(this, getString(R.string.unable_to_get_the_response), Toast.LENGTH_SHORT).show();
        }

        // Replies are read only while a USB CDC or Bluetooth link is reported connected, so a
        // reply arriving after a disconnect is dropped.
        if ((CommonFunc.isUsbCdcConnected() || CommonFunc.isBluetoothConnected()) && testResultModel != null) {

            checkResponse(testResultModel);
        }
    }

    private void checkResponse(TestResultModel testResultModel) {
        // The reply is space-separated tokens. Replies with fewer than seven tokens are ignored. Only
        // replies whose token 3 is "30" and token 5 is "0a" are read, and token 6 is the status.
        // The switch is case-sensitive, unlike the checks above.
        String[] result = testResultModel.getCharData().split(" ");

        // The length check guards the index 6 read. For example, "aa bb cc 30 dd 0a 02" has seven
        // tokens, passes, and selects case "02".
        if (result.length > 6 && result[3].equalsIgnoreCase("30") && (result[5].equalsIgnoreCase("0a"))) {
            // Statuses 00, 01 and 03 to 08 keep the pairing prompt showing. 02 leads to the
            // success state, 09 and 0a lead to the failed state, and any other status changes
            // nothing.
            switch (result[6]) {
                case "00":
                    tvProcessingTips.setText(R.string.press_button_in_hemocue_dongle_to_pair_label);
                    break;

                case "01":
                    tvProcessingTips.setText(R.string.press_button_in_hemocue_dongle_to_pair_label);
                    break;

                case "02":
                    tvProcessingTips.setText(R.string.paired_successfully_label);
                    successState();

                    break;

                case "03":
                    tvProcessingTips.setText(R.string.press_button_in_hemocue_dongle_to_pair_label);
                    break;

                case "04":
                    tvProcessingTips.setText(R.string.press_button_in_hemocue_dongle_to_pair_label);
                    break;

                case "05":
                    tvProcessingTips.setText(R.string.press_button_in_hemocue_dongle_to_pair_label);
                    break;

                case "06":
                    tvProcessingTips.setText(R.string.press_button_in_hemocue_dongle_to_pair_label);
                    break;

                case "07":
                    tvProcessingTips.setText(R.string.press_button_in_hemocue_dongle_to_pair_label);
                    break;

                case "08":
                    tvProcessingTips.setText(R.string.press_button_in_hemocue_dongle_to_pair_label);
                    break;
                case "09":
                    tvProcessingTips.setText(getString(R.string.hemocue_module_validation_failed_label));
                    failedState();
                    //FailedState
                    break;
                case "0a":
                    tvProcessingTips.setText(getString(R.string.hemocue_module_validation_failed_label));
                    //FailedState
                    failedState();
                    break;

            }
        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_hemocue_module);
        ButterKnife.bind(this);
        // Registered here and released only in onDestroy, so replies and disconnect notices still
        // reach the screen while it is paused.
        EventBus.getDefault().register(this);

        // The auth request is posted before initView posts the pair-start command.
        sendBytes(CdcUsbService.cdcAuthReq);

        setSupportActionBar(toolbar);

        CommonFunc.setActionBarBackButton(getSupportActionBar(), toolbar, this, getString(R.string.pair_hemocue_module_label));


        initView();
    }

    /**
     * Retry also calls this, so each call posts pair start again, resets the views to the
     * in-progress look and schedules another delayed reveal of the button.
     */
    public void initView() {
        sendBytes(StripBasedTestCdcImpl.hemocuePairStart);
        progressBarHorizontal.setVisibility(View.VISIBLE);
        animationView.setVisibility(View.INVISIBLE);
        tvFailedState.setVisibility(View.INVISIBLE);
        btnLeft.setVisibility(View.INVISIBLE);
        // The text is set to Abort while the button is still hidden. A back press in the first 3
        // seconds therefore already counts as mid-pairing and only shows a toast.
        btnLeft.setText(getString(R.string.abort_label));

        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                // Skips the reveal if success or failure has hidden the progress bar in the
                // meantime, such as a 02 reply within 3000 ms.
                if (progressBarHorizontal.getVisibility() != View.VISIBLE) {
                    return;
                }
                btnLeft.setText(getString(R.string.abort_label));
                btnLeft.setVisibility(View.VISIBLE);
            }
        }, 3000);

    }

    /**
     * Posts the end command, swaps the progress bar for a one-shot success animation and hides the
     * button, so neither Abort nor Retry can be pressed.
     */
    public void successState() {
        sendBytes(StripBasedTestCdcImpl.hemocueEnd);

        tvFailedState.setVisibility(View.INVISIBLE);
        btnLeft.setVisibility(View.INVISIBLE);
        animationView.setVisibility(View.VISIBLE);
        animationView.setAnimation("success_blue.json");
        animationView.loop(false);
        animationView.setSpeed(1.0f);
        animationView.playAnimation();
        progressBarHorizontal.setVisibility(View.INVISIBLE);


        // The paired flag is stored in the session before the delayed finish.
        new SessionManager(getApplicationContext()).setBtHemocueConnection(true);

        // The screen closes 3000 ms after the animation starts.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                finish();
            }
        }, 3000);
    }

    /**
     * Posts the end command, shows the failure text and turns the button into Retry. From then on,
     * back presses simply close the screen.
     */
    public void failedState() {
        sendBytes(StripBasedTestCdcImpl.hemocueEnd);

        animationView.setVisibility(View.INVISIBLE);
        tvFailedState.setVisibility(View.VISIBLE);
        progressBarHorizontal.setVisibility(View.INVISIBLE);
        btnLeft.setText(getString(R.string.retry_label));
        btnLeft.setVisibility(View.VISIBLE);

    }


    @OnClick(R.id.btn_left)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_left:
                // Text comparisons ignore case and use the strings of the current locale.
                if (String.valueOf(btnLeft.getText()).equalsIgnoreCase(getString(R.string.abort_label))) {
                    sendBytes(StripBasedTestCdcImpl.hemocueEnd);
                    finish();

                } else if (String.valueOf(btnLeft.getText()).equalsIgnoreCase(getString(R.string.retry_label))) {
                    initView();

                }
                break;
        }
    }

    /**
     * Only posts the array on the default bus; reaching the device depends on whatever byte[]
     * subscriber is registered there.
     */
    public void sendBytes(byte[] b) {
        EventBus.getDefault().post(b);
    }

    @Override
    public void onBackPressed() {

        // Back leaves freely after failure and while the button text is neither label. While the
        // text is Abort, back is refused with a toast, so the only exit is the Abort button, which
        // posts the end command first.
        if (String.valueOf(btnLeft.getText()).equalsIgnoreCase(getString(R.string.retry_label))) {
            finish();
        } else if (String.valueOf(btnLeft.getText()).equalsIgnoreCase(getString(R.string.abort_label))) {
            Toast.makeText(this, R.string.please_about_the_test_label, Toast.LENGTH_SHORT).show();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters only here, matching the registration in onCreate.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context through LocaleUtil, so every getString here, including those
        // compared with button text and bus messages, uses the context LocaleUtil returns.
        super.attachBaseContext(LocaleUtil.onAttach(newBase));
    }
}
