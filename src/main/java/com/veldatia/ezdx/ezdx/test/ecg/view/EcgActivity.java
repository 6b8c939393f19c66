/*
 * Runs an ECG test as a paged wizard whose stepper is set to five steps. It loads the current
 * patient and visit, then steps the user through instruction pages, and selecting page 3 posts a
 * start frame on the EventBus and arms a 150-second timeout. Device replies arrive as
 * TestResultModel events and are parsed by check. That method turns status codes into progress
 * text, answers with a patient-data frame, checks lead contacts, then pulls the report file packet
 * by packet and saves it through CommonFunc.saveByteToTarGz. String events then fill in the
 * result, and a usable interpretation opens EcgGraph3x4Activity with the built EcgData. The
 * running flag, capture counters and finalFile are shared state that check, sendBytes, abort and
 * startEcg read and reset.
 */
package com.veldatia.ezdx.ezdx.test.ecg.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.content.FileProvider;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.badoualy.stepperindicator.StepperIndicator;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.veldatia.ezdx.ezdx.CommonFunc;
import com.veldatia.ezdx.ezdx.PdfCreator;
import com.veldatia.ezdx.ezdx.R;
import com.veldatia.ezdx.ezdx.SessionManager;
import com.veldatia.ezdx.ezdx.dashboard.view.HomeActivity;
import com.veldatia.ezdx.ezdx.deviceConnection.service.BlueToothService;
import com.veldatia.ezdx.ezdx.deviceConnection.service.CdcUsbService;
import com.veldatia.ezdx.ezdx.patient.model.Patient;
import com.veldatia.ezdx.ezdx.test.ecg.model.EcgModelImpl;
import com.veldatia.ezdx.ezdx.test.ecg.model.EcgResult;
import com.veldatia.ezdx.ezdx.test.ecg.model.EcgViewModel;
import com.veldatia.ezdx.ezdx.test.ecg.model.LeadStatus;
import com.veldatia.ezdx.ezdx.test.probeBasedTest.view.ProbeWizardActivity;
import com.veldatia.ezdx.ezdx.test.temporaryUI.bloodPressure.model.TestResultModel;
import com.veldatia.ezdx.ezdx.utils.EzdxViewPager;
import com.veldatia.ezdx.ezdx.utils.LocaleUtil;
import com.veldatia.ezdx.ezdx.utils.Logger;
import com.veldatia.ezdx.ezdx.utils.TypeWrapper;
import com.veldatia.ezdx.ezdx.utils.progressDialog.ProgressBarCircularIndeterminate;
import com.veldatia.ezdx.ezdx.utils.progressDialog.ProgressDialog;
import com.veldatia.ezdx.ezdx.visit.model.EcgData;
import com.veldatia.ezdx.ezdx.visit.model.TestName;
import com.veldatia.ezdx.ezdx.visit.model.Visit;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.DateTime;

import timber.log.Timber;

/**
 * The type Ecg activity.
 */
public class EcgActivity extends AppCompatActivity {

    /**
     * Intent extra key that populateResult sets to true when it opens the graph screen after a
     * successful interpretation.
     */
    public static final String KEY_ECG_DOWNLOAD_REPORT = "KEY_ECG_DOWNLOAD_REPORT";
    public static final int KEY_ECG_FETCH_REPORT_CODE = 552;
    /**
     * Intent extra key for the test start time taken from ecgModelImpl, sent as the millisecond
     * value returned by Date.getTime.
     */
    public static final String EXTRAS_START_TIME = "START_TIME";
    /**
     * Device lines shorter than 60 characters collected during the run. On success they are
     * serialized to JSON with Jackson and passed to the graph screen as KEY_TEST_LOG.
     */
    public List<String> testLogList = new ArrayList<>();
    EcgPagerAdapter ecgPagerAdapter;
    EcgModelImpl ecgModelImpl;
    /**
     * Built by getMeasurements from the patient and the result, then passed as KEY_ECGDATA to the
     * graph screen. It stays null until a successful result has been parsed.
     */
    EcgData ecgData;
    long repeatCommandCount = 0;
    /**
     * Frame posted by startEcg to begin a run.
     */
    byte[] startEcg = new byte[]{(byte) 0xaa, 0x04, 0x14, 0x09, 0x00, (byte) 0xdd};
    /**
     * Frame posted by abort on every stop, whether from the user, a timeout, a lead error or a
     * device failure.
     */
    byte[] endEcg = new byte[]{(byte) 0xaa, 0x04, 0x15, 0x09, 0x00, (byte) 0xdd};
    Visit visit;
    /**
     * Gate for the whole exchange. While it is false, sendBytes posts nothing and incoming
     * TestResultModel events are logged but not parsed. startEcg sets it and abort clears it.
     */
    boolean running = false;
    /**
     * Holds the timeout posted when page 3 is selected; removeHandler clears its pending
     * callbacks.
     */
    Handler handler;
    Patient patient;
    boolean isPatientDataSent = false;
    /**
     * Makes sure the file-capture request goes out once per run, even though status "05" may be
     * reported many times.
     */
    boolean fileCaptureStarted = false;
    /**
     * Report file bytes gathered packet by packet; the transfer ends when its length matches size
     * or a short packet arrives.
     */
    byte[] finalFile = new byte[]{};
    /**
     * size is the expected file length read from the first file reply, and 0 means it is not yet
     * known. packetCounter is the number of the next packet to request, starting at 1.
     */
    int size = 0, packetCounter = 1;
    /**
     * Frame sent once on status "05" to request the report file; the first reply to it carries the
     * file size.
     */
    byte[] ecgStartFileCapture = new byte[]{(byte) 0xaa, 0x04, 0x1D, 0, 0, (byte) 0xdd};
    /**
     * The graph button opens the graph screen only while this is null or empty.
     */
    String reportUrl = null;
    @BindView(R.id.iv_patient_pic)
    CircleImageView ivPatientPic;
    @BindView(R.id.tv_patient_name)
    TextView tvPatientName;
    @BindView(R.id.tv_current_date)
    TextView tvCurrentDate;
    @BindView(R.id.ll_name)
    LinearLayout llName;
    @BindView(R.id.progressBar_wait)
    ProgressBarCircularIndeterminate progressBarWait;
    @BindView(R.id.home)
    ImageView home;
    @BindView(R.id.tv_skip)
    TextView tvSkip;
    @BindView(R.id.card_header)
    CardView cardHeader;
    @BindView(R.id.viewpager)
    EzdxViewPager viewpager;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;
    @BindView(R.id.btn_left)
    Button btnLeft;
    @BindView(R.id.btn_right)
    Button btnRight;
    @BindView(R.id.btn_graph)
    Button btnGraph;
    @BindView(R.id.stepper)
    StepperIndicator stepper;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.coordinator_layout)
    CoordinatorLayout coordinatorLayout;
    @BindView(R.id.app_bar_layout)
    AppBarLayout appBarLayout;

    /**
     * The Pager pos.
     */
    private int pagerPos = 0;
    private SessionManager sessionManager;

    public EcgActivity() {
    }

    /**
     * On message event.
     *
     * @param response the response
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(String response) {
        // Text events are handled on the main thread. On success, the interpretation is read from
        // a new EcgModelImpl after a 500 ms delay and passed to populateResult, and a null result
        // shows the unable-to-fetch message instead. A generation failure shows that same message
        // at once. A disconnect, either the localized label or BT_DISCONNECTED, shows a toast and
        // closes the screen.
        if (response.equalsIgnoreCase("ECG_RECORD_GENERATED_SUCCESSFULLY")) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    EcgResult ecgResult = new EcgModelImpl().getInterpretation();
                    if (ecgResult == null) {
                        ecgPagerAdapter.populateResult(false, getString(R.string.unable_to_fetch_report_label), null);
                    } else {
                        ecgPagerAdapter.populateResult(true, null, ecgResult);
                    }
                }
            }, 500);
        } else if (response.equalsIgnoreCase("ECG_RECORD_GENERATION_FAILED")) {
            // Failure goes straight to the result page without calling abort.
            ecgPagerAdapter.populateResult(false, getString(R.string.unable_to_fetch_report_label), null);
        } else if (response.equals(getString(R.string.device_disconnected_label)) || response.equalsIgnoreCase("BT_DISCONNECTED")) {
            Toast.makeText(this, getString(R.string.device_disconnected_label), Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * On message event.
     *
     * @param testResultModel the test result model
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(TestResultModel testResultModel) {
        // Each line is logged, cut to its first 59 characters when it is longer than 60. Only
        // lines shorter than 60 are kept in testLogList. Example: a 75-character line logs 59
        // characters and is not kept, and a 60-character line is logged whole but not kept either.
        // Exceptions here are swallowed, so parsing below still runs.
        try {
            if (testResultModel.getCharData().length() > 60) {
                Logger.addRecordToLog("ECG ---> " + testResultModel.getCharData().substring(0, 59));
            } else {
                Logger.addRecordToLog("ECG ---> " + testResultModel.getCharData());
            }
            if (testResultModel.getCharData().length() < 60){
                testLogList.add(testResultModel.getCharData());
            }
        } catch (Exception e) {

        }

        // Replies that arrive before startEcg or after abort are logged only.
        if (running) {
            check(testResultModel);
        }
    }

    /**
     * Check.
     *
     * @param testResultModel the test result model
     */
    public void check(TestResultModel testResultModel) {
        // Replies are space-separated hex tokens, and token 3 picks the family. "30" with token 5
        // "09" is a status report switched on token 6. "1D" is a file-transfer reply whose token 4
        // is the result code. "1C" with "01" or "FF" rejects the patient data. Any other reply is
        // ignored. Each failure branch shows a message and calls abort, which clears running, so
        // later replies are no longer parsed.
        String receivedData = testResultModel.getCharData();
        String[] responseBytes = receivedData.split(" ");
        // The raw bytes are kept next to the tokens because file packets are copied from the byte
        // array rather than parsed from text.
        byte[] responseByte = testResultModel.getByteData();
        Timber.v(receivedData);
        // More than 7 tokens are required so that tokens 6 and 7 exist before the switch and the
        // lead check read them.
        if (responseBytes.length > 7 && responseBytes[3].equalsIgnoreCase("30") && responseBytes[5].equalsIgnoreCase("09")) {
            switch (responseBytes[6]) {
                // Code "00" only updates the processing text; the lead check is not run for it
                // here.
                case "00":
                    ecgPagerAdapter.processingStateText(getString(R.string.analysing_label));
                    break;
                case "01":
                    // The lead check runs first. If it fails it calls abort, which clears running,
                    // so the sendBytes call at the end of this case posts nothing.
                    checkLeadStatus(responseBytes);
                    // Streaming is requested again on the bus before the patient-data frame is
                    // built.
                    EventBus.getDefault().post(BlueToothService.CONTINIOUS_DATA_START);
                    ecgPagerAdapter.processingStateText(getString(R.string.analysing_label));
                    isPatientDataSent = true;
                    // Builds the patient-data frame by appending parts to this 3-byte header in a
                    // fixed order. The parts are 11 id bytes, a gender byte, a "U" byte, the age,
                    // the birth date, today's date, the current time, then fixed trailing bytes.
                    // With 11 id bytes, 4-byte dates and 3 time bytes, the frame is
                    // 3+11+1+1+1+4+4+3+1+4+1+4 = 38 bytes.
                    byte[] ecgStart = new byte[]{(byte) 0xaa, 0x24, 0x1C};
                    Patient patient = new SessionManager(this).getCurrentPatient();
                    // The id defaults to eleven zero bytes, and only ids of 12 characters or more
                    // replace it with their last 11 characters. Example: "AB1234567890123" has 15
                    // characters, so substring(4, 15) gives "34567890123". An 11-character id
                    // keeps the zeros.
                    byte[] patientId = new byte[]{0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0};

                    if (patient.getPatientId().length() >= 12) {
                        String pid = patient.getPatientId();
                        patientId = pid.substring(pid.length() - 11, pid.length()).getBytes();
                    }
                    ecgStart = CommonFunc.concatenateByteArrays(ecgStart, patientId);
                    // The gender byte stays "U" unless the gender is MALE ("M") or FEMALE ("F").
                    byte[] patientGender = "U".getBytes();

                    switch (patient.getGender()) {
                        case MALE: {
                            patientGender = "M".getBytes();
                            break;
                        }
                        case FEMALE: {
                            patientGender = "F".getBytes();
                            break;
                        }


                    }
                    ecgStart = CommonFunc.concatenateByteArrays(ecgStart, patientGender);
                    ecgStart = CommonFunc.concatenateByteArrays(ecgStart, ("U").getBytes());
                    // The byte cast keeps only the low 8 bits of the age.
                    ecgStart = CommonFunc.concatenateByteArrays(ecgStart, new byte[]{(byte) patient.getAge()});
                    // Birth date comes first, then today's date and the time from fresh DateTime
                    // instances, in the layouts produced by the two converters below.
                    byte[] date = convertDateToByteArray(patient.getDateOfBirth());
                    byte[] date1 = convertDateToByteArray(new DateTime().toDate());
                    byte[] date2 = convertTimeToByteArray(new DateTime().toDate());
                    ecgStart = CommonFunc.concatenateByteArrays(ecgStart, date);
                    ecgStart = CommonFunc.concatenateByteArrays(ecgStart, date1);
                    ecgStart = CommonFunc.concatenateByteArrays(ecgStart, date2);
                    ecgStart = CommonFunc.concatenateByteArrays(ecgStart, new byte[]{(byte) 0});
                    ecgStart = CommonFunc.concatenateByteArrays(ecgStart, new byte[]{0, 0, 0, 0});
                    ecgStart = CommonFunc.concatenateByteArrays(ecgStart, new byte[]{(byte) 50});
                    ecgStart = CommonFunc.concatenateByteArrays(ecgStart, new byte[]{(byte) 50, (byte) 100, 0, (byte) 0xdd});
                    // The frame goes out only if running is still true, that is, if the lead check
                    // above did not abort.
                    sendBytes(ecgStart);
                    break;
                case "02":
                    checkLeadStatus(responseBytes);
                    // Codes "02" and "03" repeat the lead check, so a lead coming loose mid-run
                    // still stops the test.
                    ecgPagerAdapter.processingStateText(getString(R.string.transfering_realtime_data_label));
                    break;
                case "03":
                    checkLeadStatus(responseBytes);
                    //capturing data
                    ecgPagerAdapter.processingStateText(getString(R.string.capturing_data_label));
                    break;
                case "04":
                    //creating record
                    ecgPagerAdapter.processingStateText(getString(R.string.creating_record_label));
                    break;
                case "05":
                    //Fetching report
                    ecgPagerAdapter.processingStateText(getString(R.string.fetching_report_label));
                    // The flag sends the capture request only on the first "05". Both abort and
                    // startEcg reset it for the next run.
                    if (!fileCaptureStarted) {
                        fileCaptureStarted = true;
                        sendBytes(ecgStartFileCapture);

                    }
                    break;
                // "06" and any code not listed here leave everything unchanged.
                case "06":
                    break;
                // Codes 10, 11, 12 and 14 each stop the run and show their own failure text on the
                // result page.
                case "10":
                    abort();
                    ecgPagerAdapter.populateResult(false, getString(R.string.failed_to_start_ecg_label), null);
                    break;
                case "11":
                    abort();
                    ecgPagerAdapter.populateResult(false, getString(R.string.ecg_module_unresponsive_label), null);
                    break;
                case "12":
                    abort();
                    ecgPagerAdapter.populateResult(false, getString(R.string.failed_to_capture_data_label), null);
                    break;
                case "14":

                    ecgPagerAdapter.populateResult(false, getString(R.string.failed_to_create_report_label), null);
                    abort();

            }
        } else if (responseBytes.length >= (size == 0 ? 9 : 7) && responseBytes[3].equalsIgnoreCase("1D") && responseBytes[4].equalsIgnoreCase("00")) {
            if (size == 0) {
                // The four size tokens are joined in reverse order and parsed as one hex number,
                // so the size is little-endian. Example: tokens 5 to 8 "10 27 00 00" join as
                // "00002710", which is 10000 bytes. The progress bar then becomes a determinate
                // bar of that length before packet 1 is requested.
                size = Integer.parseInt(responseBytes[8] + responseBytes[7] + responseBytes[6] + responseBytes[5], 16);
                ecgPagerAdapter.getProgressBar().setIndeterminate(false);
                ecgPagerAdapter.getProgressBar().setMax(size);
                ecgPagerAdapter.getProgressBar().setProgress(0);
                getNextPacket();
            } else {

                // The payload is every byte from index 5 up to, but not including, the last byte.
                byte[] value1 = Arrays.copyOfRange(responseByte, 5, responseByte.length - 1);
                finalFile = CommonFunc.concatenateByteArrays(finalFile, value1);
                // A full packet carries 240 payload bytes. A full packet that brings the total to
                // size ends the transfer, any other full packet requests the next one, and a
                // shorter packet is taken as the last. Example with size 500: two 240-byte packets
                // each request more, then a 20-byte packet saves all 500 bytes.
                if (value1.length == 240) {
                    if (finalFile.length == size) {
                        // The save task is given the current array. abort then points finalFile at
                        // a new empty array, which leaves the array handed to the task as it was.
                        new CommonFunc.saveByteToTarGz().execute(finalFile);
                        abort();
                    } else {
                        getNextPacket();
                        // Progress is shown in bytes received, against the maximum set from size.
                        ecgPagerAdapter.getProgressBar().setProgress(finalFile.length);
                    }
                } else {
                    new CommonFunc.saveByteToTarGz().execute(finalFile);
                    abort();
                }
            }


        } else if (responseBytes.length > 4 && responseBytes[3].equalsIgnoreCase("1D") && responseBytes[4].equalsIgnoreCase("01")) {
            ecgPagerAdapter.processingStateText(getString(R.string.unable_to_read_from_file_label));
            ecgPagerAdapter.populateResult(false, getString(R.string.test_failed_label) + " : " + getString(R.string.unable_to_read_from_file_label), null);
            abort();
        } else if (responseBytes.length > 4 && responseBytes[3].equalsIgnoreCase("1D") && responseBytes[4].equalsIgnoreCase("02")) {
            ecgPagerAdapter.processingStateText(getString(R.string.error_fetching_report_label));
            ecgPagerAdapter.populateResult(false, getString(R.string.test_failed_label) + " : " + getString(R.string.packet_out_of_bound_label), null);
            abort();
        } else if (responseBytes.length > 4 && responseBytes[3].equalsIgnoreCase("1D") && responseBytes[4].equalsIgnoreCase("03")) {
            ecgPagerAdapter.processingStateText(getString(R.string.error_fetching_report_label));
            ecgPagerAdapter.populateResult(false, getString(R.string.test_failed_label) + " : " + getString(R.string.file_size_error_label), null);
            abort();
        } else if (responseBytes.length > 4 && responseBytes[3].equalsIgnoreCase("1D") && responseBytes[4].equalsIgnoreCase("ff")) {
            ecgPagerAdapter.processingStateText(getString(R.string.error_fetching_report_label));
            ecgPagerAdapter.populateResult(false, getString(R.string.test_failed_label) + " : " + getString(R.string.command_rejected_label), null);
            abort();
        } else if (responseBytes.length > 4 && responseBytes[3].equalsIgnoreCase("1D") && responseBytes[4].equalsIgnoreCase("04")) {
            ecgPagerAdapter.processingStateText(getString(R.string.error_fetching_report_label));
            ecgPagerAdapter.populateResult(false, getString(R.string.test_failed_label) + " : " + getString(R.string.unable_to_open_file_label), null);
            abort();
        } else if (responseBytes.length > 4 && responseBytes[3].equalsIgnoreCase("1D") && responseBytes[4].equalsIgnoreCase("05")) {
            ecgPagerAdapter.processingStateText(getString(R.string.error_fetching_report_label));
            ecgPagerAdapter.populateResult(false, getString(R.string.test_failed_label) + " : " + getString(R.string.unable_to_create_report_label), null);
            abort();
        } else if (responseBytes.length > 4 && responseBytes[3].equalsIgnoreCase("1D") && responseBytes[4].equalsIgnoreCase("ff")) {
            ecgPagerAdapter.processingStateText(getString(R.string.error_fetching_report_label));
            ecgPagerAdapter.populateResult(false, getString(R.string.test_failed_label) + " : " + getString(R.string.unable_to_create_report_label), null);
            abort();
        } else if (responseBytes.length >= 5 && responseBytes[3].equalsIgnoreCase("1C") && (responseBytes[4].equalsIgnoreCase("01") || responseBytes[4].equalsIgnoreCase("FF"))) {
            ecgPagerAdapter.processingStateText(getString(R.string.patient_data_error));
            ecgPagerAdapter.populateResult(false, getString(R.string.patient_data_error) + " : " + getString(R.string.unable_to_create_report_label), null);
            abort();
        }
    }

    /**
     * Check lead status boolean.
     *
     * @param responseBytes the response bytes
     * @return the boolean
     */
    public boolean checkLeadStatus(String[] responseBytes) {
        // Returns true only for a status report with codes 00 to 04 whose tokens 7 and 8 are both
        // "00". Any other such report is a lead failure: it updates the processing text, may show
        // the placement dialog, and aborts. Replies that are not status reports return false with
        // no side effects.
        if (responseBytes.length > 7 && responseBytes[3].equalsIgnoreCase("30") &&
                responseBytes[5].equalsIgnoreCase("09") && (responseBytes[6].equalsIgnoreCase("00") ||
                responseBytes[6].equalsIgnoreCase("01") || responseBytes[6].equalsIgnoreCase("02")
                || responseBytes[6].equalsIgnoreCase("03") || responseBytes[6].equalsIgnoreCase("04"))) {
            // Starts from LeadStatus(true); the setters below mark single leads false.
            LeadStatus leadStatus = new LeadStatus(true);
            if (responseBytes[7].equalsIgnoreCase("00") && responseBytes[8].equalsIgnoreCase("00")) {
                return true;
            } else if (responseBytes[7].equalsIgnoreCase("ff") && responseBytes[8].equalsIgnoreCase("ff")) {
                ecgPagerAdapter.processingStateText(getString(R.string.lead_error_label));
                showLeadErrorStatus(new LeadStatus(false));
                abort();
                return false;
            } else {
                ecgPagerAdapter.processingStateText(getString(R.string.lead_error_label));
                // Any non-zero token 7 marks RA bad, whatever its value.
                if (!responseBytes[7].equalsIgnoreCase("00"))
                    leadStatus.setLeadRa(false);
                if (!responseBytes[8].equalsIgnoreCase("00")) {
                    // Token 8 is parsed as hex and left-padded to 8 binary digits, then split into
                    // single characters, so index 0 is the most significant bit. From most to
                    // least significant, the bits mark V1, V6, V5, V4, V3, LL, LA and V2 bad.
                    // Example: "81" is 10000001, which marks V1 and V2.
                    String binary1 = String.format("%8s", Integer.toBinaryString(Integer.parseInt(responseBytes[8], 16))).replace(' ', '0');
                    String[] split = binary1.split("(?!^)");
                    for (int i = 0; i < split.length; i++)
                        if (i == 0 && split[i].equalsIgnoreCase("1")) {
                            leadStatus.setV1(false);
                        } else if (i == 1 && split[i].equalsIgnoreCase("1")) {
                            leadStatus.setV6(false);
                        } else if (i == 2 && split[i].equalsIgnoreCase("1")) {
                            leadStatus.setV5(false);
                        } else if (i == 3 && split[i].equalsIgnoreCase("1")) {
                            leadStatus.setV4(false);
                        } else if (i == 4 && split[i].equalsIgnoreCase("1")) {
                            leadStatus.setV3(false);
                        } else if (i == 5 && split[i].equalsIgnoreCase("1")) {
                            leadStatus.setLl(false);
                        } else if (i == 6 && split[i].equalsIgnoreCase("1")) {
                            leadStatus.setLa(false);
                        } else if (i == 7 && split[i].equalsIgnoreCase("1")) {
                            leadStatus.setV2(false);
                        }
                }
                // check only parses replies while running is true, so the first failing report
                // shows the dialog. abort then clears running, so later reports are not parsed.
                if (running)
                    showLeadErrorStatus(leadStatus);
                abort();
                return false;
            }
        }
        return false;
    }

    /**
     * Show lead error status.
     *
     * @param leadStatus the lead status
     */
    public void showLeadErrorStatus(LeadStatus leadStatus) {

        // Moves the pager back to page 2, the page that offers the start button. It then lists the
        // bad leads in the fixed order LA, LL, RA, V1 to V6 and shows the dialog with the drawable
        // from EcgModelImpl.getLeadDrawable.
        viewpager.setCurrentItem(2, true);
        StringBuilder leadErrorMesage = new StringBuilder();
        leadErrorMesage.append(getString(R.string.problem_with_lead_connection_label) + " ");
        if (!leadStatus.isLa())
            leadErrorMesage.append("LA ");
        if (!leadStatus.isLl())
            leadErrorMesage.append("LL ");
        if (!leadStatus.isLeadRa())
            leadErrorMesage.append("RA ");
        if (!leadStatus.isV1())
            leadErrorMesage.append("V1 ");
        if (!leadStatus.isV2())
            leadErrorMesage.append("V2 ");
        if (!leadStatus.isV3())
            leadErrorMesage.append("V3 ");
        if (!leadStatus.isV4())
            leadErrorMesage.append("V4 ");
        if (!leadStatus.isV5())
            leadErrorMesage.append("V5 ");
        if (!leadStatus.isV6())
            leadErrorMesage.append("V6 ");
        leadErrorMesage.append("\nPlease connect electrodes correctly and start again.");
        Drawable ecgDrawable = EcgModelImpl.getLeadDrawable(this, leadStatus);
        EcgModelImpl.showEcgLeadDialog(this, "ECG lead placement error", leadErrorMesage.toString(), ecgDrawable);
    }

    /**
     * Gets next packet.
     */
    public void getNextPacket() {
        // The request frame is the 3 header bytes, the packet number as two bytes from
        // CommonFunc.convertIntToByteArraySize2, and a closing byte. The counter is incremented
        // after sending, so the first request carries 1 and the next one 2.
        byte[] packet = new byte[]{(byte) 0xaa, 0x04, 0x1D};
        packet = CommonFunc.concatenateByteArrays(packet, CommonFunc.convertIntToByteArraySize2(packetCounter));

        packet = CommonFunc.concatenateByteArrays(packet, new byte[]{(byte) 0xdd});
        sendBytes(packet);
        packetCounter++;
    }

    /**
     * Convert date to byte array byte [ ].
     *
     * @param dateOfBirth the date of birth
     * @return the byte [ ]
     */
    public byte[] convertDateToByteArray(Date dateOfBirth) {
        // Returns the day, the month, then the year as two bytes from
        // CommonFunc.convertIntToByteArraySize2. If any step throws, four zero bytes are returned.
        // Example: 5 March 1990 gives 5 and 3 followed by the two bytes for 1990.
        DateTime dateTime = new DateTime(dateOfBirth);
        byte[] dob = new byte[]{0, 0, 0, 0};
        try {
            dob = new byte[]{(byte) dateTime.getDayOfMonth(), (byte) dateTime.getMonthOfYear()};
            dob = CommonFunc.concatenateByteArrays(dob, CommonFunc.convertIntToByteArraySize2(dateTime.getYear()));
        } catch (Exception e) {
            dob = new byte[]{0, 0, 0, 0};
        }
        return dob;
    }

    /**
     * Convert time to byte array byte [ ].
     *
     * @param dateOfBirth the date
     * @return the byte [ ]
     */
    public byte[] convertTimeToByteArray(Date dateOfBirth) {
        // Returns the hour (0 to 23), minute and second, one byte each, or three zero bytes if
        // anything throws.
        DateTime dateTime = new DateTime(dateOfBirth);
        byte[] dob = new byte[]{0, 0, 0};
        try {
            dob = new byte[]{(byte) dateTime.getHourOfDay(), (byte) dateTime.getMinuteOfHour(), (byte) dateTime.getSecondOfMinute()};

        } catch (Exception e) {
            dob = new byte[]{0, 0, 0};
        }
        return dob;
    }

    /**
     * Send bytes.
     *
     * @param startEcg the start ecg
     */
    public void sendBytes(byte[] startEcg) {
        // Posts the frame on the EventBus and logs it in hex, but only while running is true.
        // Frames built after abort are dropped silently.
        if (running) {
            EventBus.getDefault().post(startEcg);
            try {
                Logger.addRecordToLog("ECG ---> " + BlueToothService.bytesToHex(startEcg));
            } catch (Exception e) {
            }

        }

    }

    /**
     * Abort.
     */
    public void abort() {
        // Resets the per-run fields to the same values startEcg uses, so the next run starts from
        // packet 1 with no known size and an empty file. It also cancels the pending timeout.
        // endEcg is posted directly rather than through sendBytes, so it goes out even though
        // running is already false.
        running = false;
        EventBus.getDefault().post(endEcg);
        fileCaptureStarted = false;
        isPatientDataSent = false;
        finalFile = new byte[]{};
        size = 0;
        packetCounter = 1;
        removeHandler();

    }

    /**
     * Remove handler.
     */
    public void removeHandler() {
        // Passing null removes every pending callback and message on this handler, which here is
        // the test timeout.
        try {
            if (handler != null)
                handler.removeCallbacksAndMessages(null);
        } catch (Exception e) {
        }
    }

    /**
     * Start ecg.
     */
    public void startEcg() {
        // running must be true before the first reply arrives, or check is skipped for it. The
        // start frame is posted directly, like the stop frame in abort.
        running = true;
        fileCaptureStarted = false;
        isPatientDataSent = false;
        finalFile = new byte[]{};
        size = 0;
        packetCounter = 1;
        EventBus.getDefault().post(startEcg);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The EventBus registration comes before the posts so that replies to them reach the
        // subscriber methods. The screen is locked to portrait, and streaming start and
        // CdcUsbService.cdcAuthReq are posted before the views are filled in.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ecg);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        sessionManager = new SessionManager(this);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        EventBus.getDefault().post(BlueToothService.CONTINIOUS_DATA_START);
        EventBus.getDefault().post(CdcUsbService.cdcAuthReq);
        populateView();

    }

    public void populateView() {
        // Shows the progress bar and hides the navigation buttons until patient data has loaded.
        ecgModelImpl = new EcgModelImpl();
        btnRight.setVisibility(View.GONE);
        btnLeft.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.ecg_test);

        // create parallel thread
        new Thread(new Runnable() {
            @Override
            public void run() {

                patient = new SessionManager(EcgActivity.this).getCurrentPatient();
                visit = new SessionManager(EcgActivity.this).getCurrentVisit();

                // Able to run on main thread
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Handler handler2 = new Handler();
                        handler2.postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                // With no current patient or visit, the screen closes before any
                                // view or the adapter is set up.
                                if (patient == null || visit == null) {
                                    finish();
                                    return;
                                }
                                RequestOptions requestOptions = new RequestOptions();
                                requestOptions.error(R.mipmap.ic_person_grey);
                                // A stored picture byte array is used before the picture URL, and
                                // Glide shows the grey person icon if loading fails.
                                if (patient.getProfilePicture() != null && patient.getProfilePicture().length > 0) {
                                    Glide.with(getApplicationContext()).load(patient.getProfilePicture()).apply(requestOptions).into(ivPatientPic);
                                } else if (patient.getProfilePictureUrl() != null) {
                                    Glide.with(EcgActivity.this).load(patient.getProfilePictureUrl()).apply(requestOptions).into(ivPatientPic);
                                }
                                // The name stays empty when the first name is null or empty;
                                // otherwise the last name is appended when present. Example: first
                                // name "X", last name "Y" and age 40 display "X Y (40)".
                                String firstName = "";
                                if (!TypeWrapper.isStringNullorEmpty(patient.getFirstName())) {
                                    firstName = patient.getFirstName();
                                    if (patient.getLastName() != null)
                                        firstName = firstName.concat(" " + patient.getLastName());
                                }

                                tvPatientName.setText(firstName + " (" + patient.getAge() + ")");
                                tvCurrentDate.setText(getString(R.string.pid_colon_label) + " " + patient.getPatientId());
                                CommonFunc.setMarqueeEffectOnTextView(tvCurrentDate);
                                // The adapter must be built after patient is loaded, because its
                                // pdfFileName initializer reads the patient's first name.
                                ecgPagerAdapter = new EcgPagerAdapter(EcgActivity.this);
                                viewpager.setAdapter(ecgPagerAdapter);
                                stepper.setViewPager(viewpager);
                                stepper.setStepCount(5);
                                btnRight.setText(getString(R.string.next));
                                btnRight.setVisibility(View.VISIBLE);
                                btnLeft.setVisibility(View.GONE);
                                // Page changes set the button texts, and onViewClicked compares
                                // those texts to decide what a click does.
                                viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                                    @Override
                                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                                        pagerPos = position;

                                    }

                                    @Override
                                    public void onPageSelected(int position) {
                                        pagerPos = position;

                                        // Page layout: page 0 has next only, page 1 has previous
                                        // and next, page 2 has previous and start, page 3 is the
                                        // running test with abort, and page 4 is the result with
                                        // redo and finish.
                                        if (pagerPos == 0) {
                                            btnRight.setText(getString(R.string.next));
                                            btnRight.setVisibility(View.VISIBLE);
                                            btnLeft.setVisibility(View.GONE);
                                            home.setVisibility(View.VISIBLE);

                                        } else if (pagerPos == 1) {
                                            btnRight.setText(getString(R.string.next));
                                            btnRight.setVisibility(View.VISIBLE);
                                            btnLeft.setText(getString(R.string.previous_label));
                                            btnLeft.setVisibility(View.VISIBLE);
                                            home.setVisibility(View.VISIBLE);

                                        } else if (pagerPos == 2) {
                                            btnRight.setText(getString(R.string.start));
                                            btnRight.setVisibility(View.VISIBLE);
                                            btnLeft.setText(getString(R.string.previous_label));
                                            btnLeft.setVisibility(View.VISIBLE);
                                            home.setVisibility(View.VISIBLE);

                                        } else if (pagerPos == 3) {
                                            // Selecting page 3 starts the test and arms a 150000
                                            // ms (150 s) timeout. If the pager is still on page 3
                                            // when it fires, the run is aborted and shown as
                                            // failed. A new Handler is created on each selection,
                                            // so removeHandler reaches only the latest one.
                                            startEcg();
                                            handler = new Handler();
                                            // time out the test if it is still running
                                            handler.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (pagerPos == 3) {
                                                        Timber.d("bluetooth : handler");
                                                        abort();
                                                        // The timeout runs abort before moving to the result
                                                        // page and filling it.
                                                        viewpager.arrowScroll(View.FOCUS_RIGHT);
                                                        ecgPagerAdapter.populateResult(false, getString(R.string.test_failed_label), null);
                                                    }
                                                }
                                            }, 150000);
                                            btnRight.setVisibility(View.GONE);
                                            btnLeft.setText(getString(R.string.abort_label));
                                            btnLeft.setVisibility(View.VISIBLE);
                                            home.setVisibility(View.INVISIBLE);
                                            ProbeWizardActivity.abortVisiblity(btnLeft, progressBarWait);

                                        } else if (pagerPos == 4) {
                                            btnRight.setText(getString(R.string.finish_label));
                                            btnRight.setVisibility(View.VISIBLE);
                                            btnLeft.setText(R.string.redo_test_label);
                                            btnLeft.setVisibility(View.VISIBLE);
                                            home.setVisibility(View.VISIBLE);

                                        }
                                    }

                                    @Override
                                    public void onPageScrollStateChanged(int state) {

                                    }
                                });

                                // The loading indicator is hidden only once the pager and its
                                // listener are ready.
                                progressBar.setVisibility(View.GONE);

                            }
                        }, 50);

                    }
                });
            }
        }).start();


    }

    @OnClick({R.id.home, R.id.btn_right, R.id.btn_left, R.id.btn_graph})
    public void onViewClicked(View view) {
        // The button text decides the action, so the same left button means previous, abort or
        // redo depending on which page onPageSelected last set.
        switch (view.getId()) {
            case R.id.btn_left:
                if (btnLeft.getText().equals(getString(R.string.previous_label))) {
                    viewpager.arrowScroll(View.FOCUS_LEFT);
                } else if (btnLeft.getText().equals(getString(R.string.abort_label))) {
                    // Abort stops the device, writes the aborted message to the result page, and
                    // moves to it.
                    abort();
                    ecgPagerAdapter.populateResult(false, getString(R.string.test_aborted_label), null);
                    viewpager.arrowScroll(View.FOCUS_RIGHT);
                } else if (btnLeft.getText().equals(getString(R.string.redo_test_label))) {
                    // A fresh activity is started only when the visit exists and
                    // PdfCreator.containsDuplicate with a limit of 5 returns false. Otherwise the
                    // screen closes with a warning. Both paths finish this instance.
                    if (sessionManager.getCurrentVisit() != null &&
                            !PdfCreator.containsDuplicate(sessionManager.getCurrentVisit().getTests(), TestName.ECG, 5)) {
                        finish();
                        startActivity(new Intent(this, EcgActivity.class));
                    } else {
                        finish();
                        Toast.makeText(this, R.string.max_5_ecg_per_visit_warn, Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.btn_right:
                // Next and start both scroll right. Start moves from page 2 to page 3, and
                // selecting page 3 starts the test.
                if (btnRight.getText().equals(getString(R.string.next)) || btnRight.getText().equals(getString(R.string.start))) {
                    viewpager.arrowScroll(View.FOCUS_RIGHT);
                } else if (btnRight.getText().equals(getString(R.string.finish_label))) {
                    // Finish only closes this screen; the result has already been handled by
                    // populateResult.
                    finish();
                }
                break;
            case R.id.btn_graph:
                // Opens the graph screen with whatever ecgData holds, which is null before a
                // successful result.
                if (TypeWrapper.isStringNullorEmpty(reportUrl)) {
                    Intent intent = new Intent(EcgActivity.this, EcgGraph3x4Activity.class);
                    intent.putExtra("KEY_ECGDATA", ecgData);
                    startActivity(intent);
                }
                break;
            case R.id.home:
                // While the test is running, home asks for confirmation first.
                if (pagerPos == 3)
                    showExitWizardDialog(getString(R.string.abort_test_n_goto_home_warn));
                else
                    gotoHome();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back on page 3 asks before aborting; on every other page it uses the default back
        // behaviour.
        if (pagerPos == 3) {
            showExitWizardDialog(getString(R.string.abort_test_n_go_back_warn));
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels the timeout and stops event delivery before posting the streaming stop, so no
        // further replies reach this instance.
        removeHandler();
        EventBus.getDefault().unregister(this);
        EventBus.getDefault().post(BlueToothService.CONTINIOUS_DATA_STOP);
        super.onDestroy();
    }

    /**
     * Show exit wizard.
     */
    public void showExitWizardDialog(final String msg) {
        // The message text chooses what yes does. The go-back text aborts and finishes, and the
        // go-home text aborts and opens home. Any other text does nothing on yes.
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(msg);
        builder.setPositiveButton(R.string.yes_label, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (msg.equalsIgnoreCase(getString(R.string.abort_test_n_go_back_warn))) {
                    abort();
                    EcgActivity.this.finish();
                } else if (msg.equalsIgnoreCase(getString(R.string.abort_test_n_goto_home_warn))) {
                    abort();
                    gotoHome();
                }
            }
        });
        builder.setNegativeButton(R.string.no_label, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Goto home.
     */
    @SuppressLint("WrongConstant")
    public void gotoHome() {
        Intent intent = new Intent(this, HomeActivity.class);
        // FLAG_ACTIVITY_CLEAR_TASK together with FLAG_ACTIVITY_NEW_TASK clears the existing task,
        // leaving home as the only screen on the back stack. This screen is finished as well.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();

    }

    /**
     * Preview pdf.
     *
     * @param pdfFileName the pdf file name
     */
    public void previewPdf(String pdfFileName) {
        // First checks whether any activity handles the PDF type. Only then does it build a
        // content URI through FileProvider with the authority given in the call and grant read
        // permission. Otherwise it shows a toast.
        PackageManager packageManager = getPackageManager();
        Intent testIntent = new Intent(Intent.ACTION_VIEW);
        File file = new File(pdfFileName);
        testIntent.setType("application/pdf");
        List<ResolveInfo> list =
                packageManager.queryIntentActivities(testIntent, PackageManager.MATCH_DEFAULT_ONLY);
        if (list.size() > 0) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri uri = FileProvider.getUriForFile(this, "com.veldatia.ezdx.ezdx.demo.provider", file);
            intent.setDataAndType(uri, "application/pdf");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(intent);
        } else {
            Toast.makeText(this, getString(R.string.pdf_reader_not_found_error_message), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Handled configuration changes only pass through to the superclass.
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is replaced with the one returned by LocaleUtil.onAttach before the
        // activity uses it.
        super.attachBaseContext(LocaleUtil.onAttach(newBase));
    }

    /**
     * Adapter class for the stepper.
     */
    public class EcgPagerAdapter extends PagerAdapter {
        /**
         * The adapter shows one page per EcgViewModel value and keeps references to widgets on the
         * processing and result pages. The activity updates text, progress and results through
         * processingStateText, getProgressBar and populateResult, which work only after the
         * matching page has been instantiated.
         */
        private final String mainFolderName = "/EZDX";
        private final String subFolderName = "/ECG report";
        Context mContext;
        ProgressBar progressBar;
        LottieAnimationView animationView;
        CardView card_how_to;
        ProgressDialog progressDialog;
        LinearLayout ll_animation_layout;
        TextView tvProcessingTips, tvExclamation, tvResult2, tvResultEcgMeasurement, tvFailed;
        TextView tvResultEcgInterpretation;
        EcgResult ecgResult;
        boolean isSuccess = false;
        /**
         * Built once when the adapter is created, from the external storage root, the two folder
         * constants, the patient's first name, and the current time in Date.toString form.
         */
        String pdfFileName = Environment.getExternalStorageDirectory() + mainFolderName
                + subFolderName + "/" + patient.getFirstName() + " " + "ECG" + "-" + Calendar.getInstance().getTime() + ".pdf";

        public EcgPagerAdapter(Activity context) {
            mContext = context;
        }

        @Override
        public int getCount() {
            return EcgViewModel.values().length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            // Each position inflates the layout of its EcgViewModel and adds it to the container.
            // The view itself is returned as the key, which isViewFromObject matches by identity.
            EcgViewModel ecgViewModel = EcgViewModel.values()[position];
            ViewGroup layout = (ViewGroup) LayoutInflater.from(mContext)
                    .inflate(ecgViewModel.getLayoutResId(), container, false);
            container.addView(layout);
            // Creating any page replaces the previous progress dialog with a new one.
            progressDialog = new ProgressDialog(EcgActivity.this,
                    getString(R.string.generating_pdf_please_wait_label));
            // The processing page binds the tip text and the horizontal bar used for file-transfer
            // progress. It hides the how-to card with zero alpha and starts a looping Lottie
            // animation from hc_logo.json, with its images in images/.
            if (ecgViewModel.equals(EcgViewModel.PROCESSING)) {

                tvProcessingTips = layout.findViewById(R.id.tv_processing_tips);
                tvExclamation = layout.findViewById(R.id.tv_exclamation);
                CommonFunc.startBlinkAnimation(tvExclamation);
                progressBar = layout.findViewById(R.id.progressBarHorizontal);
                ll_animation_layout = layout.findViewById(R.id.ll_animation_layout);
                card_how_to = layout.findViewById(R.id.card_how_to);
                card_how_to.setAlpha(0f);
                ll_animation_layout.setVisibility(View.VISIBLE);
                animationView = layout.findViewById(R.id.animation_view);
                processingStateText(getString(R.string.please_wait_label));
                animationView.setImageAssetsFolder("images/");
                animationView.setAnimation("hc_logo.json");
                animationView.loop(true);
                animationView.setSpeed(1f);
                animationView.playAnimation();


            } else if (ecgViewModel.equals(EcgViewModel.RESULT)) {
                // Result page views are bound only once that page has been created, and
                // populateResult and populateFailed write to them.
                tvResult2 = layout.findViewById(R.id.tv_result2_title);
                tvResultEcgMeasurement = layout.findViewById(R.id.tv_result_ecg_measurements);
                tvFailed = layout.findViewById(R.id.tv_failed);
                tvResultEcgInterpretation = layout.findViewById(R.id.tv_result_ecg);
            }

            return layout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        /**
         * Populate result.
         *
         * @param isSuccess the is success
         * @param message   the message
         */
        public void populateResult(boolean isSuccess, String message, EcgResult result) {
            // Success needs a non-null result with at least one non-zero measurement. In that case
            // the graph screen is opened with ecgData, the test log as JSON, the download flag and
            // the start time, and this activity finishes. Every other case goes to populateFailed.
            this.isSuccess = isSuccess;
            if (isSuccess) {
                if (result != null) {
                    // The interpretation text is set first because getMeasurements copies it into
                    // the ecgData comments.
                    this.tvResultEcgInterpretation.setText(result.getInterpretation());
                    String measurementsText = getMeasurements(result);

                    if (measurementsText != null) {
                        tvResult2.setVisibility(View.VISIBLE);
                        tvResultEcgMeasurement.setVisibility(View.VISIBLE);
                        tvResultEcgMeasurement.setText(measurementsText);
                        tvFailed.setVisibility(View.INVISIBLE);
                        Intent intent = new Intent(EcgActivity.this, EcgGraph3x4Activity.class);
                        intent.putExtra("KEY_ECGDATA", ecgData);
                        try {
                            // If serialization fails, the log extra is left out and the error is
                            // logged, and the screen still opens.
                            intent.putExtra("KEY_TEST_LOG", new ObjectMapper().writeValueAsString(testLogList));
                        } catch (JsonProcessingException e) {
                            Timber.e(e);
                        }
                        intent.putExtra(KEY_ECG_DOWNLOAD_REPORT, true);
                        intent.putExtra(EXTRAS_START_TIME, ecgModelImpl.getStartTime().getTime());
                        startActivity(intent);
                        finish();
                    } else {
                        populateFailed(getString(R.string.unable_to_fetch_report_label));
                    }
                } else {
                    populateFailed(getString(R.string.unable_to_fetch_report_label));
                }
            } else {
                populateFailed(message);
            }
        }

        /**
         * Populate failed.
         *
         * @param msg the msg
         */
        public void populateFailed(String msg) {
            // Scrolls one page right, which lands on the result page when called from the running
            // page. It then hides the graph button and shows the message.
            viewpager.arrowScroll(View.FOCUS_RIGHT);
            btnGraph.setVisibility(View.INVISIBLE);
            tvFailed.setVisibility(View.VISIBLE);
            tvFailed.setText(msg);

        }

        /**
         * Gets measurements.
         *
         * @param result the result
         * @return the measurements
         */
        private String getMeasurements(EcgResult result) {

            // Creates a new ecgData from the patient, the current time, the device serial when a
            // Bluetooth device is known, and the interpretation text, then appends each non-zero
            // measurement as a line. Values are rounded to int in ecgData, while T duration goes
            // only into the text. Returns null when every measurement is zero, since the builder
            // stays empty. Example: heart rate 72.4 with all else zero gives "Heart rate (in bpm):
            // 72.4" and stores 72.
            StringBuilder measureText = new StringBuilder();

            ecgData = new EcgData();
            ecgData.setPatientId(patient.getPatientId());
            ecgData.setMRN(TypeWrapper.stringNullorEmpty(patient.getMrn()));
            ecgData.setName(patient.getFirstName());
            ecgData.setDateOfBirth(patient.getDateOfBirth());
            ecgData.setGender(patient.getGender());
            ecgData.setRecorded(new DateTime().toDate());
            ecgData.setLocation(patient.getAddress());
            if (BlueToothService.device != null)
                ecgData.setDevice(TypeWrapper.stringNullorEmpty(BlueToothService.device.getSerialNumber()));
            ecgData.setComments(String.valueOf(tvResultEcgInterpretation.getText()));


            if (result.getHeartRate() != 0) {
                measureText.append("Heart rate (in bpm): " + result.getHeartRate());
                ecgData.setHeartRate((int) Math.round(result.getHeartRate()));

            }
            if (result.getpDuration() != 0) {
                measureText.append("\nP duration (in ms): " + result.getpDuration());
                ecgData.setpDuration((int) Math.round(result.getpDuration()));

            }
            if (result.getPrInterval() != 0) {
                measureText.append("\nPR interval (in ms): " + result.getPrInterval());
                ecgData.setPrInterval((int) Math.round(result.getPrInterval()));

            }
            if (result.getQrsDuration() != 0) {
                measureText.append("\nQRS duration (in ms): " + result.getQrsDuration());
                ecgData.setQrsDuration((int) Math.round(result.getQrsDuration()));

            }
            if (result.getQtInterval() != 0) {
                measureText.append("\nQT interval (in ms): " + result.getQtInterval());
                ecgData.setQtInterval((int) Math.round(result.getQtInterval()));

            }
            if (result.gettDuration() != 0) {
                measureText.append("\nT duration (in ms): " + result.gettDuration());

            }

            if (TypeWrapper.isStringNullorEmpty(String.valueOf(measureText)))
                return null;
            else
                return String.valueOf(measureText);

        }


        /**
         * Gets progress bar.
         *
         * @return the progress bar
         */
        public ProgressBar getProgressBar() {
            // Returns null until the processing page has been instantiated.
            return progressBar;
        }

        /**
         * Processing state text.
         *
         * @param processing the processing
         */
        public void processingStateText(String processing) {
            // Needs the processing page to have been instantiated first, because tvProcessingTips
            // is bound only there.
            tvProcessingTips.setText(processing);

        }


    }
}
