/*
 * Runs a strip calibration for one of three strip tests over a device link that is driven by
 * event-bus messages. onCreate or onNewIntent picks the test and the lot from the intent extras.
 * populateView then resets the screen and, after two seconds, posts CdcUsbService.cdcAuthReq. Each
 * reply from the device is routed by testName to a per-test handler. The handler posts that test's
 * start array on certain replies, updates the tip text from the state token, and on completion
 * compares the code the device reports with the lot code. testSuccess or testFailed saves the
 * lot's calibrated flag through SessionManager and switches to the animation panel; success also
 * opens StripWizardActivity after a delay, and abortTest posts the test's end array on abort, on
 * completion and in onDestroy.
 */
package com.veldatia.ezdx.ezdx.test.calibration;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.veldatia.ezdx.ezdx.AppApplication;
import com.veldatia.ezdx.ezdx.CommonFunc;
import com.veldatia.ezdx.ezdx.R;
import com.veldatia.ezdx.ezdx.SessionManager;
import com.veldatia.ezdx.ezdx.database.CenterInventoryDB;
import com.veldatia.ezdx.ezdx.deviceConnection.service.CdcUsbService;
import com.veldatia.ezdx.ezdx.test.stripBasedTest.view.StripWizardActivity;
import com.veldatia.ezdx.ezdx.test.temporaryUI.bloodPressure.model.TestResultModel;
import com.veldatia.ezdx.ezdx.utils.LocaleUtil;
import com.veldatia.ezdx.ezdx.utils.progressDialog.ProgressBarCircularIndeterminate;
import com.veldatia.ezdx.ezdx.visit.model.LotDetails;
import com.veldatia.ezdx.ezdx.visit.model.TestName;
import com.veldatia.ezdx.ezdx.visit.model.TestTypeList;

import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CalibrationActivity extends AppCompatActivity {
	/**
	 * Intent extra keys. The type extra must be exactly "Haemoglobin", "Cholestrol" or "Uric
	 * Acid", because onCreate and onNewIntent compare it with case-sensitive equals. The data
	 * extra carries a serializable LotDetails. onBackPressed returns the same type strings under
	 * EXTRAS_CALIBRATION_TYPE.
	 */
	public static final String EXTRAS_CALIBRATION_TYPE = "EXTRAS_CALIBRATION_TYPE";
	public static final String EXTRAS_CALIBRATION_DATA = "EXTRAS_CALIBRATION_DATA";
	public static final String EXTRAS_CALIBRATION_LOT_POSITION = "EXTRAS_CALIBRATION_LOT_POSITION";
	@BindView(R.id.toolbar)
	Toolbar toolbar;
	@BindView(R.id.tv_lot_no)
	TextView tvLotNo;
	@BindView(R.id.tv_current_code)
	TextView tvCurrentCode;
	@BindView(R.id.ll_progress_state)
	LinearLayout llProgressState;
	@BindView(R.id.btn_left)
	Button btnLeft;
	@BindView(R.id.btn_right)
	Button btnRight;
	@BindView(R.id.tv_processing_tips)
	TextView tvProcessingTips;
	@BindView(R.id.progressBarHorizontal)
	ProgressBar progressBarHorizontal;
	@BindView(R.id.ll_instruction_layout)
	LinearLayout llInstructionLayout;
	@BindView(R.id.ll_animation_layout)
	LinearLayout llAnimationLayout;
	@BindView(R.id.animation_view)
	LottieAnimationView animationView;
	@BindView(R.id.tv_edit)
	TextView tvEdit;
	@BindView(R.id.tv_title)
	TextView tvTitle;
	@BindView(R.id.iv_tutor_2)
	ImageView ivTutor2;
	@BindView(R.id.progressBar_wait)
	ProgressBarCircularIndeterminate progressBarWait;
	@BindView(R.id.card_how_to)
	CardView cardHowTo;
	/**
	 * Decides what onBackPressed returns. When false, the caller gets RESULT_OK with the test type
	 * string; when true, it gets RESULT_CANCELED with an empty intent. The edit link resets it to
	 * false.
	 */
	boolean resultOk = false;
	boolean isEditClicked = false;
	ObjectMapper objectMapper;
	CenterInventoryDB inventoryDetails;
	/**
	 * The lot chosen by the caller. On completion its code must equal the code the device reports.
	 * It is updated and saved under the test name on both success and failure.
	 */
	LotDetails lotDetails;
	/**
	 * Set once for each incoming intent. It picks the response handler, the end array that
	 * abortTest sends, the SessionManager key (its String.valueOf) and the type string handed to
	 * StripWizardActivity.
	 */
	TestName testName;

	/**
	 * These arrays are only ever posted as EventBus events. Each Start array is posted by its
	 * handler when the device sends one of two listed replies. Each End array is posted by
	 * abortTest.
	 */
	public static final byte[] hemoglobinStart = new byte[]{(byte) 0xAA, 0x03, 0x14, 0x04, 0x00, (byte) 0XDD};
	public static final byte[] hemoglobinEnd = new byte[]{(byte) 0xAA, 0x03, 0x15, 0x04, (byte) 0XDD};

	public static final byte[] uricAcidStart =
			new byte[]{(byte) 0xAA, 0x03, 0x14, 0x03, 0x00, (byte) 0XDD};
	public static final byte[] uricAcidEnd = new byte[]{(byte) 0xAA, 0x03, 0x15, 0x03,
			(byte) 0XDD};

	public static final byte[] cholestrolStart = new byte[]{(byte) 0xAA, 0x03, 0x14, 0x02, 0x00,
			(byte) 0XDD};
	public static final byte[] cholestrolEnd = new byte[]{(byte) 0xAA, 0x03, 0x15, 0x02,
			(byte) 0XDD};

	/**
	 * A disconnect closes the screen: either the localised disconnected label or the literal
	 * "BT_DISCONNECTED" (in any case) shows a toast and calls onBackPressed, which also sets the
	 * activity result. Other strings are ignored. Delivery on the main thread lets the UI calls
	 * run here.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(String message) {
		if (message.equals(getString(R.string.device_disconnected_label))
				|| message.equalsIgnoreCase("BT_DISCONNECTED")) {
			Toast.makeText(this, getString(R.string.device_disconnected_label),
					Toast.LENGTH_SHORT)
					.show();
			onBackPressed();
		}
	}

	/**
	 * Routes each device reply to the handler for the current testName, but only while CommonFunc
	 * reports a Bluetooth or USB CDC link; replies that arrive with neither link connected are
	 * dropped. A null reply shows a toast first.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(TestResultModel strippedBaseCHaracteristicData) {
		if (strippedBaseCHaracteristicData == null) {
			Toast.makeText(this, getString(R.string.unable_to_get_the_response),
					Toast.LENGTH_SHORT)
					.show();
		}
		if (CommonFunc.isBluetoothConnected() || CommonFunc.isUsbCdcConnected()) {
			if (testName.equals(TestName.HEMOGLOBIN)) {
				handleHemoblobinResponse(strippedBaseCHaracteristicData);
			} else if (testName.equals(TestName.CHOLESTEROL)) {
				handleCholestrolResponse(strippedBaseCHaracteristicData);
			} else if (testName.equals(TestName.URIC_ACID)) {
				handleUricAcidResponse(strippedBaseCHaracteristicData);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_calibration);
		ButterKnife.bind(this);
		setSupportActionBar(toolbar);
		objectMapper = new ObjectMapper();
		CommonFunc.setActionBarBackButton(getSupportActionBar(), toolbar, this,
				getString(R.string.calibration_label));
		// Registration comes before populateView posts the first request, so the replies to that
		// request reach the two onEvent methods. onDestroy unregisters.
		EventBus.getDefault().register(this);

		// Both extras are required. The finish() calls in this block do not end onCreate:
		// execution falls through to the lotDetails check. When no lot was read, including for an
		// unknown type string, that check shows a toast and returns before populateView.
		if (getIntent().hasExtra(EXTRAS_CALIBRATION_TYPE)
				&& getIntent().hasExtra(EXTRAS_CALIBRATION_DATA)) {
			if (getIntent().getStringExtra(EXTRAS_CALIBRATION_TYPE).equals("Haemoglobin")) {
				testName = TestName.HEMOGLOBIN;
				tvTitle.setText(R.string.hemoglobin_strip_calibration_label);
				ivTutor2.setImageResource(R.drawable.callibrate_hemoglobin_strip);
				lotDetails = (LotDetails) getIntent().getSerializableExtra(EXTRAS_CALIBRATION_DATA);
			} else if (getIntent().getStringExtra(EXTRAS_CALIBRATION_TYPE).equals("Cholestrol")) {
				testName = TestName.CHOLESTEROL;
				tvTitle.setText(R.string.cholestrol_strip_calibration_label);
				ivTutor2.setImageResource(R.drawable.callibrate_blood_cholestrol_strip);
				lotDetails = (LotDetails) getIntent().getSerializableExtra(EXTRAS_CALIBRATION_DATA);
			} else if (getIntent().getStringExtra(EXTRAS_CALIBRATION_TYPE).equals("Uric Acid")) {
				testName = TestName.URIC_ACID;
				tvTitle.setText(R.string.uric_acid_strip_calibration_label);
				ivTutor2.setImageResource(R.drawable.callibrate_uric_acid_strip);
				lotDetails = (LotDetails) getIntent().getSerializableExtra(EXTRAS_CALIBRATION_DATA);
			} else {
				finish();
			}
		} else {
			finish();
		}
		if (lotDetails == null) {
			finish();
			Toast.makeText(this, R.string.unable_to_fetch_lot_details_label, Toast.LENGTH_SHORT).show();
			return;
		}
		populateView();
	}

	/**
	 * Puts the screen in its waiting state, both on first start and on retry. It fills the lot
	 * number and code, shows the indeterminate bar and the instructions, and hides the result
	 * panel. After 2000 ms on the main looper it posts CdcUsbService.cdcAuthReq, which starts the
	 * exchange whose replies reach onEvent.
	 */
	private void populateView() {
		tvLotNo.setText(getString(R.string.selected_lot_no_colon_label) + " " + lotDetails.getLotNumber());
		tvCurrentCode.setText(getString(R.string.code_colon_label) + " " + lotDetails.getLotCode());
		llAnimationLayout.setVisibility(View.GONE);
		progressBarHorizontal.setIndeterminate(true);
		progressBarHorizontal.setVisibility(View.VISIBLE);
		llInstructionLayout.setVisibility(View.VISIBLE);
		tvProcessingTips.setText(getString(R.string.please_wait_label));
		btnLeft.setText(R.string.abort_label);
		btnRight.setText(R.string.retry_label);
		btnRight.setVisibility(View.INVISIBLE);
		tvEdit.setVisibility(View.GONE);
		abortVisiblity(btnLeft, progressBarWait);
		// This INVISIBLE overrides the GONE set two lines above, so the edit link keeps its space
		// in the layout while staying hidden.
		tvEdit.setVisibility(View.INVISIBLE);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				sendBytes(CdcUsbService.cdcAuthReq);
			}
		}, 2000)
		;
	}

	/**
	 * When resultOk is false, the result intent carries the current test's type string with
	 * RESULT_OK. setResult runs before super.onBackPressed, so the caller receives it. testName
	 * must already be set for the comparisons here.
	 */
	@Override
	public void onBackPressed() {
		if (resultOk) {
			setResult(RESULT_CANCELED, new Intent());
		} else {
			Intent intent = new Intent();
			if (testName.equals(TestName.HEMOGLOBIN)) {
				intent.putExtra(EXTRAS_CALIBRATION_TYPE, "Haemoglobin");
			} else if (testName.equals(TestName.CHOLESTEROL)) {
				intent.putExtra(EXTRAS_CALIBRATION_TYPE, "Cholestrol");
			} else if (testName.equals(TestName.URIC_ACID)) {
				intent.putExtra(EXTRAS_CALIBRATION_TYPE, "Uric Acid");
			}
			setResult(RESULT_OK, intent);
			finish();
		}
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		// Posts the test's end array before the screen goes away by any route, including the
		// finish() after success. abortTest does nothing when no test was picked.
		abortTest();
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * Matches the raw reply text exactly with a case-sensitive switch, unlike the equalsIgnoreCase
	 * checks in the other two handlers. Two of the listed replies post hemoglobinStart and the
	 * other listed replies are ignored. Only replies that match no case reach the token parser in
	 * default.
	 */
	public void handleHemoblobinResponse(TestResultModel response) {
		String data = (response.getCharData());
		switch (data) {
			case "bb 00 09 00 00 00 04 aa bb cc dd 2a":
				break;
			case "bb 00 03 15 00 2d":
				break;
			case "bb 00 03 10 00 32":
			case "bb 00 04 10 ff 00 32":
				EventBus.getDefault().post(hemoglobinStart);
				break;
			case "bb 00 03 33 04 0b":
				break;
			default:
				// The reply is split on single spaces. Only packets of exactly 11 tokens are read,
				// and only when token 3 is "30", token 5 is "04" and token 6 is one of the listed
				// values. Token 7 then selects the tip or the outcome.
				String[] packet = data.split(" ");
				if (packet.length == 11) {
					if (packet[3].equals("30") && packet[5].equals("04")) {
						if (packet[6].equals("0e") || packet[6].equals("00") ||
								packet[6].equals("01") || packet[6].equals("f0") || packet[6].equals("f1") ) {
							if (Objects.equals(packet[7], "00")) {//device waiting for strip
								tvProcessingTips.setText(getString(R.string.please_insert_hemoglobin_calibration_strip_label));
							} else if (Objects.equals(packet[7], "01")) {//strip is not authorised so wave the strip and remove it
								tvProcessingTips.setText(getString(R.string.calibration_strip_not_recognised_label)
										+ "\n" + getString(R.string.please_insert_hemoglobin_calibration_strip_label));
							} else if (Objects.equals(packet[7], "02")) {//strip inserted so ask for auth code
								tvProcessingTips.setText(getString(R.string.please_insert_hemoglobin_calibration_strip_label));
							} else if (Objects.equals(packet[7], "03")) {//auth successful so we can procees with calibration
								tvProcessingTips.setText(getString(R.string.please_insert_hemoglobin_calibration_strip_label));
							} else if (Objects.equals(packet[7], "04")) {
								//calibration complete now either pass or fail
								abortTest();
								// The device's code is token 9 followed by token 8, read as a
								// decimal number. For example, tokens 8="23" and 9="01" give
								// "0123" = 123, which matches a lot code of "123" or "0123"
								// because parseInt drops leading zeros on both sides. abortTest
								// above has already posted the end array whichever way this
								// comparison goes.
								if (Integer.parseInt(lotDetails.getLotCode())
										==
										(Integer.parseInt(packet[9] + packet[8]))
										) {
									testSuccess();
									tvProcessingTips.setText(getString(R.string.device_calibrated_label) + ", "
											+ getString(R.string.code_colon_label) + " " + packet[9]
											+ packet[8]
											+ "\n" + getString(R.string.please_remove_strip_from_the_hub));
								} else {
									testFailed();
									tvProcessingTips.setText(getString(R.string.calibration_code_mismatch));
								}
							} else if (Objects.equals(packet[7], "05")) {//strip inserted incorrectly
								tvProcessingTips.setText(getString(R.string.please_insert_hemoglobin_calibration_strip_label));
							} else if (Objects.equals(packet[7], "06")) {//test failed
								tvProcessingTips.setText(getString(R.string.device_error_label));
								abortTest();
								testFailed();
							} else if (Objects.equals(packet[7], "10")) {
								// States 10, 13, 15 and 17 all show the same not-recognised tip.
								// Any state not listed leaves the tip text unchanged.
								tvProcessingTips.setText(getString(R.string.calibration_strip_not_recognised_label)
										+ "\n"
										+ getString(R.string.please_insert_hemoglobin_calibration_strip_label));

							} else if (Objects.equals(packet[7], "13")) {
								tvProcessingTips.setText(getString(R.string.calibration_strip_not_recognised_label)
										+ "\n"
										+ getString(R.string.please_insert_hemoglobin_calibration_strip_label));
							} else if (Objects.equals(packet[7], "15")) {
								tvProcessingTips.setText(getString(R.string.calibration_strip_not_recognised_label)
										+ "\n"
										+ getString(R.string.please_insert_hemoglobin_calibration_strip_label));
							} else if (Objects.equals(packet[7], "17")) {
								tvProcessingTips.setText(getString(R.string.calibration_strip_not_recognised_label)
										+ "\n"
										+ getString(R.string.please_insert_hemoglobin_calibration_strip_label));
							}
						}
					}
				}
		}
	}

	/**
	 * Uses the same token rules as the hemoglobin handler, but expects token 5 to be "03" and
	 * accepts token 6 values 01, 00, f0 and f1. The literal checks do not return, so every reply
	 * also reaches the split. The literal replies have 6, 7 or 12 tokens and therefore never pass
	 * the 11-token test.
	 */
	private void handleUricAcidResponse(TestResultModel response) {
		String data = (response.getCharData());
		if (data.equalsIgnoreCase("bb 00 09 00 00 00 04 aa bb cc dd 2a")) {
			// error response, nothing to do
		} else if (data.equalsIgnoreCase("bb 00 03 10 00 32") || data.equalsIgnoreCase(
				"bb 00 04 10 ff 00 32")) {
			EventBus.getDefault().post(uricAcidStart);
		}
		String[] packet = data.split(" ");
		if (packet.length == 11) {
			if (packet[3].equals("30") && packet[5].equals("03")) {
				if (packet[6].equals("01") || packet[6].equals("00") || packet[6].equals("f0") || packet[6].equals("f1") ) {
					if (Objects.equals(packet[7], "00")) {//device waiting for strip
						tvProcessingTips.setText(getString(R.string.please_insert_uric_acid_calibration_strip_label));
					} else if (Objects.equals(packet[7], "01")) {//strip is not authorised so wave the strip and remove it
						tvProcessingTips.setText(getString(R.string.calibration_strip_not_recognised_label)
								+ "\n" + getString(R.string.please_insert_uric_acid_calibration_strip_label));
					} else if (Objects.equals(packet[7], "02")) {//strip inserted so ask for auth code
						tvProcessingTips.setText(getString(R.string.please_insert_uric_acid_calibration_strip_label));
					} else if (Objects.equals(packet[7], "03")) {//auth successful so we can procees with calibration
						tvProcessingTips.setText(getString(R.string.please_insert_uric_acid_calibration_strip_label));
					} else if (Objects.equals(packet[7], "04")) {
						//calibration complete now either pass or fail
						abortTest();
						// Same code comparison as in handleHemoblobinResponse. On a mismatch, this
						// handler shows the warning that the user's code and the strip's code
						// differ, not calibration_code_mismatch.
						if (Integer.parseInt(lotDetails.getLotCode())
								==
								(Integer.parseInt(packet[9] + packet[8]))
								) {
							testSuccess();
							tvProcessingTips.setText(getString(R.string.device_calibrated_label) + ", "
									+ getString(R.string.code_colon_label) + " " + packet[9] + packet[8]
									+ "\n" + getString(R.string.please_remove_strip_from_the_hub));
						} else {
							testFailed();
							tvProcessingTips.setText(R.string.calibration_code_by_user_n_strip_dint_match_warn);
						}
					} else if (Objects.equals(packet[7], "05")) {//strip inserted incorrectly
						tvProcessingTips.setText(getString(R.string.please_insert_uric_acid_calibration_strip_label));
					} else if (Objects.equals(packet[7], "06")) {//test failed
						tvProcessingTips.setText(getString(R.string.device_error_label));
						abortTest();
						testFailed();
					} else if (Objects.equals(packet[7], "10")) {
						tvProcessingTips.setText(getString(R.string.calibration_strip_not_recognised_label)
								+ "\n"
								+ getString(R.string.please_insert_uric_acid_calibration_strip_label));
					} else if (Objects.equals(packet[7], "13")) {
						tvProcessingTips.setText(getString(R.string.calibration_strip_not_recognised_label)
								+ "\n"
								+ getString(R.string.please_insert_uric_acid_calibration_strip_label));
					} else if (Objects.equals(packet[7], "15")) {
						tvProcessingTips.setText(getString(R.string.calibration_strip_not_recognised_label)
								+ "\n"
								+ getString(R.string.please_insert_uric_acid_calibration_strip_label));
					} else if (Objects.equals(packet[7], "17")) {
						tvProcessingTips.setText(getString(R.string.calibration_strip_not_recognised_label)
								+ "\n"
								+ getString(R.string.please_insert_uric_acid_calibration_strip_label));
					}
				}
			}
		}
	}

	//cholestrol
	private void handleCholestrolResponse(TestResultModel response) {
		// Cholesterol handler: expects token 5 to be "02" and token 6 to be one of 02, 00, f0 or
		// f1. It has no branch for the 12-token reply, which the 11-token test rejects anyway.
		String data = (response.getCharData());
		if (data.equalsIgnoreCase("bb 00 03 10 00 32") || data.equalsIgnoreCase(
				"bb 00 04 10 ff 00 32")) {
			EventBus.getDefault().post(cholestrolStart);
		}
		String[] packet = data.split(" ");
		if (packet.length == 11) {
			if (packet[3].equals("30") && packet[5].equals("02")) {
				if (packet[6].equals("02") || packet[6].equals("00") || packet[6].equals("f0") || packet[6].equals("f1") ) {
					if (Objects.equals(packet[7], "00")) {//device waiting for strip
						tvProcessingTips.setText(getString(R.string.please_insert_cholestrol_calibration_strip_label));
					} else if (Objects.equals(packet[7], "01")) {//strip is not authorised so wave the strip and remove it
						tvProcessingTips.setText(getString(R.string.calibration_strip_not_recognised_label)
								+ "\n"
								+ getString(R.string.please_insert_cholestrol_calibration_strip_label));
					} else if (Objects.equals(packet[7], "02")) {//strip inserted so ask for auth code
						tvProcessingTips.setText(getString(R.string.please_insert_cholestrol_calibration_strip_label));
					} else if (Objects.equals(packet[7], "03")) {//auth successful so we can procees with calibration
						tvProcessingTips.setText(getString(R.string.please_insert_cholestrol_calibration_strip_label));
					} else if (Objects.equals(packet[7], "04")) {
						//calibration complete now either pass or fail
						abortTest();
						// Same token-9-then-8 decimal comparison as the other handlers. A match
						// saves the lot as calibrated; a mismatch saves it as not calibrated.
						if (Integer.parseInt(lotDetails.getLotCode())
								==
								(Integer.parseInt(packet[9] + packet[8]))
								) {
							testSuccess();
							tvProcessingTips.setText(getString(R.string.device_calibrated_label) + ", "
									+ getString(R.string.code_colon_label) + " " + packet[9] + packet[8] + "\n"
									+ getString(R.string.please_remove_strip_from_the_hub));
						} else {
							testFailed();
							tvProcessingTips.setText(R.string.calibration_code_by_user_n_strip_dint_match_warn);
						}
					} else if (Objects.equals(packet[7], "05")) {//strip inserted incorrectly
						tvProcessingTips.setText(getString(R.string.please_insert_cholestrol_calibration_strip_label));
					} else if (Objects.equals(packet[7], "06")) {//test failed
						tvProcessingTips.setText(getString(R.string.device_error_label));
						abortTest();
						testFailed();
					} else if (Objects.equals(packet[7], "10")) {
						tvProcessingTips.setText(getString(R.string.calibration_strip_not_recognised_label)
								+ "\n"
								+ getString(R.string.please_insert_cholestrol_calibration_strip_label));
					} else if (Objects.equals(packet[7], "13")) {
						tvProcessingTips.setText(getString(R.string.calibration_strip_not_recognised_label)
								+ "\n"
								+ getString(R.string.please_insert_cholestrol_calibration_strip_label));
					} else if (Objects.equals(packet[7], "15")) {
						tvProcessingTips.setText(getString(R.string.calibration_strip_not_recognised_label)
								+ "\n"
								+ getString(R.string.please_insert_cholestrol_calibration_strip_label));
					} else if (Objects.equals(packet[7], "17")) {
						tvProcessingTips.setText(getString(R.string.calibration_strip_not_recognised_label)
								+ "\n"
								+ getString(R.string.please_insert_cholestrol_calibration_strip_label));
					}
				}
			}
		}
	}

	/**
	 * Returns without posting when testName is null. That happens when onCreate finished before
	 * choosing a test, and onDestroy still calls this method after such a finish.
	 */
	private void abortTest() {
		if (testName == null) {
			return;
		}
		if (testName.equals(TestName.HEMOGLOBIN)) {
			sendBytes(hemoglobinEnd);
		} else if (testName.equals(TestName.CHOLESTEROL)) {
			sendBytes(cholestrolEnd);
		} else if (testName.equals(TestName.URIC_ACID)) {
			sendBytes(uricAcidEnd);
		}
	}

	/**
	 * Only posts the array as an event on the default EventBus; nothing in this class writes to
	 * the device directly.
	 */
	public void sendBytes(byte[] bytes) {
		EventBus.getDefault().post(bytes);
	}

	/**
	 * Marks the lot as calibrated and saves it, plays the success animation once, and hides both
	 * buttons and the edit link. After 3000 ms it opens StripWizardActivity with the matching type
	 * string and finishes this screen, which runs onDestroy and so abortTest again.
	 */
	private void testSuccess() {
		if (lotDetails != null) {
			// Stores the connected Bluetooth device's address (on the USB link, the USB device's
			// name) with the lot and marks it calibrated. It is saved under
			// String.valueOf(testName), the same key tv_edit reads back.
			lotDetails.setBluetoothDeviceAddress(CommonFunc.isBluetoothConnected() ? AppApplication.getInstance().getBluetoothDevice().getAddress() : AppApplication.getInstance().getUsbDevice().getDeviceName());
			lotDetails.setCalibrated(true);
			SessionManager sessionManager = new SessionManager(this);
			sessionManager.saveLotDetails(String.valueOf(testName), lotDetails);
		}
		animationView.setAnimation("success_blue.json");
		animationView.loop(false);
		animationView.setSpeed(1f);
		animationView.playAnimation();
		btnLeft.setVisibility(View.INVISIBLE);
		btnRight.setVisibility(View.VISIBLE);
		tvEdit.setVisibility(View.INVISIBLE);
		llInstructionLayout.setVisibility(View.INVISIBLE);
		llAnimationLayout.setVisibility(View.VISIBLE);
		progressBarHorizontal.setIndeterminate(false);
		progressBarHorizontal.setProgress(100);

		// This GONE overrides the VISIBLE set above, so no retry button appears after a success.
		btnRight.setVisibility(View.GONE);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (testName.toString().equalsIgnoreCase(String.valueOf(TestName.HEMOGLOBIN))) {
					// The EXTRA_STRIPBASEDTEST value uses the same spelling this screen accepts in
					// EXTRAS_CALIBRATION_TYPE.
					startActivity(new Intent(CalibrationActivity.this, StripWizardActivity.class)
							.putExtra("EXTRA_STRIPBASEDTEST",
									"Haemoglobin"));
				} else if (testName.toString().equalsIgnoreCase(String.valueOf(TestName.CHOLESTEROL))) {
					startActivity(new Intent(CalibrationActivity.this, StripWizardActivity.class)
							.putExtra("EXTRA_STRIPBASEDTEST",
									"Cholestrol"));
				} else if (testName.toString().equalsIgnoreCase(String.valueOf(TestName.URIC_ACID))) {
					startActivity(new Intent(CalibrationActivity.this, StripWizardActivity.class)
							.putExtra("EXTRA_STRIPBASEDTEST",
									"Uric Acid"));
				}
				finish();
			}
		}, 3000);

	}

	@SuppressLint("NewApi")
	private void testFailed() {
		tvEdit.setVisibility(View.VISIBLE);
		lotDetails.setCalibrated(false);
		SessionManager sessionManager = new SessionManager(this);
		sessionManager.saveLotDetails(String.valueOf(testName), lotDetails);
		animationView.setAnimation("warning.json");
		animationView.loop(true);
		animationView.setSpeed(2f);
		animationView.playAnimation();
		llInstructionLayout.setVisibility(View.INVISIBLE);
		llAnimationLayout.setVisibility(View.VISIBLE);
		btnLeft.setVisibility(View.INVISIBLE);
		btnRight.setVisibility(View.VISIBLE);
		tvEdit.setVisibility(View.VISIBLE);

		progressBarHorizontal.setIndeterminate(false);
		progressBarHorizontal.setProgress(100);
	}


	/**
	 * Abort posts the end array before going back. Retry resets the screen and posts the request
	 * again after 2 s. Edit clears resultOk and opens CommonFunc's lot dialog with the lot saved
	 * under this test's key, the same key testSuccess and testFailed write.
	 */
	@OnClick({R.id.btn_left, R.id.btn_right, R.id.tv_edit})
	public void onViewClicked(View view) {
		switch (view.getId()) {
			case R.id.btn_left:
				abortTest();
				onBackPressed();
				break;
			case R.id.btn_right:
				populateView();
				break;
			case R.id.tv_edit:
				resultOk = false;
				CommonFunc.showLotDialog(this,
						TestTypeList.getTestNameFromType(TestTypeList.getTestType(String.valueOf(testName))),
						new SessionManager(this).getLotDetails(String.valueOf(testName)));
				break;
		}
	}

	/**
	 * Shows a non-cancelable dialog asking the user to remove the strip, with its picture hidden.
	 * The parameter testName shadows the field and is compared case-insensitively with each
	 * TestName's String.valueOf. OK opens StripWizardActivity for the matching test, then finishes
	 * and dismisses.
	 */
	public void showRemoveCalibrationStripDialog(final String testName) {
		LayoutInflater inflater = getLayoutInflater();
		View dialoglayout = inflater.inflate(R.layout.custom_remove_calibration_strip_dialog, null);
		TextView tvRemoveStripAlert = dialoglayout.findViewById(R.id.tvRemoveStripAlert);
		ImageView imgRemoveStrip = dialoglayout.findViewById(R.id.imgRemoveStrip);
		imgRemoveStrip.setVisibility(View.GONE);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		tvRemoveStripAlert.setText(getString(R.string.please_remove_strip_from_the_hub));
		builder.setView(dialoglayout);
		builder.setPositiveButton(R.string.ok_label, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (testName.equalsIgnoreCase(String.valueOf(TestName.HEMOGLOBIN))) {
					startActivity(new Intent(CalibrationActivity.this, StripWizardActivity.class)
							.putExtra("EXTRA_STRIPBASEDTEST",
									"Haemoglobin"));
				} else if (testName.equalsIgnoreCase(String.valueOf(TestName.CHOLESTEROL))) {
					startActivity(new Intent(CalibrationActivity.this, StripWizardActivity.class)
							.putExtra("EXTRA_STRIPBASEDTEST",
									"Cholestrol"));
				} else if (testName.equalsIgnoreCase(String.valueOf(TestName.URIC_ACID))) {
					startActivity(new Intent(CalibrationActivity.this, StripWizardActivity.class)
							.putExtra("EXTRA_STRIPBASEDTEST",
									"Uric Acid"));
				}
				finish();
				dialog.dismiss();
			}
		});
		AlertDialog dialog1 = builder.create();
		dialog1.setCancelable(false);
		dialog1.show();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Runs when an intent reaches an existing instance. It repeats onCreate's selection so the
		// screen switches to the new test and lot, then restarts the exchange through
		// populateView.
		super.onNewIntent(intent);


		if (intent.hasExtra(EXTRAS_CALIBRATION_TYPE)
				&& intent.hasExtra(EXTRAS_CALIBRATION_DATA)) {
			if (intent.getStringExtra(EXTRAS_CALIBRATION_TYPE).equals("Haemoglobin")) {
				testName = TestName.HEMOGLOBIN;
				tvTitle.setText(R.string.hemoglobin_strip_calibration_label);
				ivTutor2.setImageResource(R.drawable.callibrate_hemoglobin_strip);
				lotDetails = (LotDetails) intent.getSerializableExtra(EXTRAS_CALIBRATION_DATA);
			} else if (intent.getStringExtra(EXTRAS_CALIBRATION_TYPE).equals("Cholestrol")) {
				testName = TestName.CHOLESTEROL;
				tvTitle.setText(R.string.cholestrol_strip_calibration_label);
				ivTutor2.setImageResource(R.drawable.callibrate_blood_cholestrol_strip);
				lotDetails = (LotDetails) intent.getSerializableExtra(EXTRAS_CALIBRATION_DATA);
			} else if (intent.getStringExtra(EXTRAS_CALIBRATION_TYPE).equals("Uric Acid")) {
				testName = TestName.URIC_ACID;
				tvTitle.setText(R.string.uric_acid_strip_calibration_label);
				ivTutor2.setImageResource(R.drawable.callibrate_uric_acid_strip);
				lotDetails = (LotDetails) intent.getSerializableExtra(EXTRAS_CALIBRATION_DATA);
			} else {
				finish();
			}
		} else {
			finish();
		}
		if (lotDetails == null) {
			finish();
			Toast.makeText(this, R.string.unable_to_fetch_lot_details_label, Toast.LENGTH_SHORT).show();
			return;
		}
		populateView();
	}

	/**
	 * Static helper: if the button is visible, it swaps the button for the spinner. After 5000 ms
	 * it shows the button and hides the spinner whatever the starting state was. The no-argument
	 * Handler binds to the calling thread's looper, so this method must run on a thread that has
	 * one, such as the main thread here.
	 */
	public static void abortVisiblity(Button btnLeft, ProgressBarCircularIndeterminate
			progressBarWait) {
		if (btnLeft.getVisibility() == View.VISIBLE) {

			btnLeft.setVisibility(View.INVISIBLE);
			progressBarWait.setVisibility(View.VISIBLE);
		}
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				btnLeft.setVisibility(View.VISIBLE);
				progressBarWait.setVisibility(View.INVISIBLE);
			}
		}, 5000);
	}

	/**
	 * Wraps the base context with LocaleUtil.onAttach before the activity uses it, so resource
	 * lookups such as getString go through the context that call returns.
	 */
	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(LocaleUtil.onAttach(base));
	}
}
