package com.veldatia.ezdx.ezdx.test.urtBasedTest.model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.telephony.TelephonyManager;

import com.veldatia.ezdx.ezdx.AppApplication;
import com.veldatia.ezdx.ezdx.R;
import com.veldatia.ezdx.ezdx.SessionManager;
import com.veldatia.ezdx.ezdx.deviceConnection.service.BlueToothService;
import com.veldatia.ezdx.ezdx.test.stripBasedTest.model.ResponseViewModel;
import com.veldatia.ezdx.ezdx.test.stripBasedTest.model.StripBasedTestCdcImpl;
import com.veldatia.ezdx.ezdx.test.temporaryUI.bloodPressure.model.TestResultModel;
import com.veldatia.ezdx.ezdx.test.urtBasedTest.view.UrtWizardActivity;
import com.veldatia.ezdx.ezdx.visit.model.ChikungunyaTest;
import com.veldatia.ezdx.ezdx.visit.model.DengueAntibodyTest;
import com.veldatia.ezdx.ezdx.visit.model.DengueTest;
import com.veldatia.ezdx.ezdx.visit.model.HepATest;
import com.veldatia.ezdx.ezdx.visit.model.HepBTest;
import com.veldatia.ezdx.ezdx.visit.model.HepCTest;
import com.veldatia.ezdx.ezdx.visit.model.HivTest;
import com.veldatia.ezdx.ezdx.visit.model.LeptospiraTest;
import com.veldatia.ezdx.ezdx.visit.model.MalariaTest;
import com.veldatia.ezdx.ezdx.visit.model.PregnancyTest;
import com.veldatia.ezdx.ezdx.visit.model.RdtResult;
import com.veldatia.ezdx.ezdx.visit.model.RotaVirusTest;
import com.veldatia.ezdx.ezdx.visit.model.SyphilisTest;
import com.veldatia.ezdx.ezdx.visit.model.Test;
import com.veldatia.ezdx.ezdx.visit.model.TestName;
import com.veldatia.ezdx.ezdx.visit.model.TroponinTest;
import com.veldatia.ezdx.ezdx.visit.model.TyphoidTest;
import com.veldatia.ezdx.ezdx.visit.model.UrineTest;
import com.veldatia.ezdx.ezdx.visit.model.Visit;
import com.veldatia.ezdx.ezdx.visit.presenter.VisitPresenter;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Currency;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

import timber.log.Timber;

/**
 * Cartridge (URT / RDT) test engine driven by UrtWizardActivity. The tree holds no protocol for
 * the pod's cartridge camera, so this one follows the pod's frame format (tests-devices §2.2):
 * <pre>
 * app → pod  START  AA 05 14 08 00 TT DD      module 08 = cartridge camera, TT = cartridge code
 *            END    AA 03 15 08 DD
 *            IMAGE  AA 04 1E 00 00 DD         size request, then AA 04 1E HI LO DD for packet n = 1, 2, …
 * pod → app  status bb 00 LEN 30 SEQ 08 ST [readings] CHK
 *              ST 00/01 capturing, 02 analysing, 12 module busy (interim texts)
 *              ST 03 result: RDT  N P1 P1' .. PN PN' = the N coloured lines the camera found on the
 *                                 strip, each at position P P' (pixels along the strip, MSB first)
 *                            urine G P = the glucose and protein pad readings (0..255)
 *              ST 10 invalid cartridge, 11 camera failure, 13 communication failure, 14 aborted (failures)
 *            image  bb 00 LEN 1e 00 S0 S1 S2 S3 CHK (size, little-endian), then
 *                   bb 00 LEN 1e 00 &lt;≤240 bytes JPEG/PNG&gt; CHK per packet; bb 00 03 1e 01 CHK = no image
 * </pre>
 * The app decides the result from these readings with the lookup tables kept in the session
 * (SessionManager.getRdtTemporary / getUrineLookup, edited on the support screens): see
 * {@link #rdtResult} and {@link #urineResult}.
 * The handshake is the common one: the wizard posts the auth request, the pod answers
 * bb 00 03 10 00 32 (or the fail variant) and this class posts START. After a result frame the
 * image is fetched; when it is complete (or the pod has none) END is posted and the success
 * ResponseViewModel carries the result and the decoded image. Check methods run on EventBus
 * background threads (ThreadMode.ASYNC), so the state is guarded by this object's lock.
 */
public class UrtBasedTestCdImpl {

    public static final String EXTRA_URTBASEDTEST = "EXTRA_URTBASEDTEST";
    /** Module id of the cartridge camera (Cam1) in START / END / status frames. */
    public static final byte URT_MODULE = 0x08;
    public static final String URT_MODULE_HEX = "08";
    public static final String IMAGE_CMD_HEX = "1e";
    public static final String IMAGE_KEY = "image1";
    /** Payload bytes of a full image packet (frame of 246 bytes). */
    public static final int IMAGE_PACKET_SIZE = 240;

    static final String AUTH_OK = "bb 00 03 10 00 32";
    static final String AUTH_FAIL = "bb 00 04 10 ff 00 32";

    private final Context context = AppApplication.getInstance();
    private final TestName testName;
    private final UrtWizardActivity activity;
    private final Date startTime = new DateTime(DateTimeZone.UTC).toDate();

    /** Raw frames (shorter than 70 characters) collected by the wizard; saved with the test. */
    public List<String> testLogList = Collections.synchronizedList(new ArrayList<String>());
    /** The pod's result of an RDT cartridge. */
    public RdtResult rdtResult;
    /** The pod's result of a urine cartridge (glucose and protein). */
    public UrineTest urineTest;
    /** The cartridge image as stored with the test (key "image1"). */
    public HashMap<String, byte[]> urtImageFinal = new HashMap<>();
    /** The result frame as received (shown in dev builds only). */
    public String resultBytes = "";
    public RdtResult userRdtResultProtein;
    public RdtResult userRdtResultGlucose;
    public boolean isMachineGlucoseValid = true;
    public boolean isMachineProteinValid = true;

    private boolean started;
    private boolean resultReceived;
    private boolean finished;
    private int imageSize = -1;
    private int packetNumber;
    private final ByteArrayOutputStream imageBytes = new ByteArrayOutputStream();

    public UrtBasedTestCdImpl(TestName testName, UrtWizardActivity activity) {
        this.testName = testName;
        this.activity = activity;
    }

    /** Cartridge code sent in START, per test. */
    public static byte cartridgeCode(TestName testName) {
        switch (testName) {
            case URINE:
                return 0x01;
            case PREGNANCY:
                return 0x02;
            case CHIKUNGUNYA:
                return 0x03;
            case MALARIA:
                return 0x04;
            case HIV:
                return 0x05;
            case HEP_C:
                return 0x06;
            case SYPHILIS:
                return 0x07;
            case DENGUE:
                return 0x08;
            case HEP_B:
                return 0x09;
            case TYPHOID:
                return 0x0a;
            case TROPONIN_1:
                return 0x0b;
            case DENGUE_ANTIBODY:
                return 0x0c;
            case LEPTOSPIRA:
                return 0x0d;
            case HEP_A:
                return 0x0e;
            case ROTAVIRUS:
                return 0x0f;
            default:
                return 0x00;
        }
    }

    public static byte[] startRequest(TestName testName) {
        return new byte[]{(byte) 0xAA, 5, 0x14, URT_MODULE, 0x00, cartridgeCode(testName), (byte) 0xDD};
    }

    public static byte[] endRequest() {
        return new byte[]{(byte) 0xAA, 3, 0x15, URT_MODULE, (byte) 0xDD};
    }

    public static byte[] imageRequest(int packet) {
        return new byte[]{(byte) 0xAA, 4, 0x1E, (byte) ((packet >> 8) & 0xff), (byte) (packet & 0xff), (byte) 0xDD};
    }

    /**
     * The RDT rule. Each line of the lookup (l1 control, l2 and l3 test lines; position 0 = no such
     * line on this cartridge) is seen when one of the found lines lies within its position ± range;
     * the lines are matched in the order l1, l2, l3, each taking the nearest found line not yet
     * taken. No control line: Invalid. A cartridge with two lines (l3 position 0) reads Positive or
     * Negative; one with three reads Positive1 (l2), Positive2 (l3), Positive12 (both) or Negative.
     */
    public static RdtResult rdtResult(RdtLookup lookup, int[] lines) {
        boolean[] taken = new boolean[lines.length];
        boolean control = seen(lookup.getL1Position(), lookup.getL1Range(), lines, taken);
        boolean line2 = seen(lookup.getL2Position(), lookup.getL2Range(), lines, taken);
        boolean line3 = seen(lookup.getL3Position(), lookup.getL3Range(), lines, taken);
        if (!control) {
            return RdtResult.Invalid;
        }
        if (lookup.getL3Position() == 0) {
            return line2 ? RdtResult.Positive : RdtResult.Negative;
        }
        if (line2 && line3) {
            return RdtResult.Positive12;
        }
        return line2 ? RdtResult.Positive1 : line3 ? RdtResult.Positive2 : RdtResult.Negative;
    }

    private static boolean seen(int position, int range, int[] lines, boolean[] taken) {
        if (position <= 0) {
            return false;
        }
        int nearest = -1;
        for (int i = 0; i < lines.length; i++) {
            int distance = Math.abs(lines[i] - position);
            if (!taken[i] && distance <= range && (nearest < 0 || distance < Math.abs(lines[nearest] - position))) {
                nearest = i;
            }
        }
        if (nearest >= 0) {
            taken[nearest] = true;
        }
        return nearest >= 0;
    }

    /**
     * The urine rule: the pad's reading falls in the band of that pad with min &lt;= reading &lt; max
     * (the bands of the table share their end points; readings run 0..255, so a max of 256 takes
     * 255). A reading in no band, or a band result other than Negative, Trace, + .. ++++, is Invalid.
     */
    public static RdtResult urineResult(List<UrineLookup> bands, UrineTestName pad, int reading) {
        for (UrineLookup band : bands) {
            if (band.getTestName() == pad && reading >= band.getMin() && reading < band.getMax()) {
                switch (String.valueOf(band.getResult())) {
                    case "Negative":
                        return RdtResult.Negative;
                    case "Trace":
                        return RdtResult.Trace;
                    case "+":
                        return RdtResult.Plus1;
                    case "++":
                        return RdtResult.Plus2;
                    case "+++":
                        return RdtResult.Plus3;
                    case "++++":
                        return RdtResult.Plus4;
                    default:
                        return RdtResult.Invalid;
                }
            }
        }
        return RdtResult.Invalid;
    }

    /** The session's lookup row for the test, or null when the table has none (or cannot be read). */
    private RdtLookup lookupFor(TestName testName) {
        List<RdtLookup> table = new SessionManager(context).getRdtTemporary();
        if (table != null) {
            for (RdtLookup lookup : table) {
                if (lookup.getTestName() == testName) {
                    return lookup;
                }
            }
        }
        return null;
    }

    public void checkUrinResponse(TestResultModel response) {
        checkResponse(response);
    }

    public void checkPregnancyResponse(TestResultModel response) {
        checkResponse(response);
    }

    public void checkChikungunyaResponse(TestResultModel response) {
        checkResponse(response);
    }

    public void checkMalariaResponse(TestResultModel response) {
        checkResponse(response);
    }

    public void checkHivResponse(TestResultModel response) {
        checkResponse(response);
    }

    public void checkHcvResponse(TestResultModel response) {
        checkResponse(response);
    }

    public void checkSyphilisResponse(TestResultModel response) {
        checkResponse(response);
    }

    public void checkDengueResponse(TestResultModel response) {
        checkResponse(response);
    }

    public void checkHepatitisBResponse(TestResultModel response) {
        checkResponse(response);
    }

    public void checkTyphoidResponse(TestResultModel response) {
        checkResponse(response);
    }

    public void checkTroponinResponse(TestResultModel response) {
        checkResponse(response);
    }

    /** DENGUE_ANTIBODY, LEPTOSPIRA, HEP_A and ROTAVIRUS. */
    public void checkRDTResponse(TestResultModel response) {
        checkResponse(response);
    }

    /** Tells the pod to stop the camera module; no event is posted (the wizard shows the abort). */
    public void abort(TestName testName) {
        synchronized (this) {
            finished = true;
        }
        EventBus.getDefault().post(endRequest());
    }

    private synchronized void checkResponse(TestResultModel response) {
        if (response == null || response.getCharData() == null) {
            return;
        }
        String check = response.getCharData().trim().toLowerCase(Locale.ROOT);
        if (check.equals(AUTH_OK) || check.equals(AUTH_FAIL)) {
            // As in the other device tests a failed auth is not enforced; START may be sent again
            // when the wizard repeats the auth request.
            if (!finished && !resultReceived) {
                started = true;
                EventBus.getDefault().post(startRequest(testName));
            }
            return;
        }
        String[] t = check.split(" ");
        if (t.length < 5 || !t[0].equals("bb")) {
            return;
        }
        if (t[3].equals("30") && t.length >= 8 && t[5].equals(URT_MODULE_HEX)) {
            if (started && !finished) {
                checkStatus(t, check);
            }
        } else if (t[3].equals(IMAGE_CMD_HEX) && resultReceived && !finished) {
            checkImage(t);
        }
    }

    private void checkStatus(String[] t, String frame) {
        switch (t[6]) {
            case "00":
            case "01":
                postState(context.getString(R.string.capturing_data_label));
                break;
            case "02":
                postState(context.getString(R.string.analysing_label));
                break;
            case "12":
                postState(context.getString(R.string.module_busy_please_wait_label));
                break;
            case "03":
                if (resultReceived) {
                    break;
                }
                // Status frame: bb 00 LEN 30 SEQ 08 03 <readings> CHK; the readings start at token 7.
                if (testName == TestName.URINE) {
                    if (t.length < 10) {
                        fail(R.string.invalid_data_from_module_label);
                        break;
                    }
                    List<UrineLookup> bands = new SessionManager(context).getUrineLookup();
                    if (bands == null) {
                        fail(R.string.unable_to_open_urine_lookup_warn);
                        break;
                    }
                    UrineTest test = new UrineTest();
                    test.setRdtResultGlucose(urineResult(bands, UrineTestName.GLUCOSE, Integer.parseInt(t[7], 16)));
                    test.setRdtResultProtein(urineResult(bands, UrineTestName.PROTIEN, Integer.parseInt(t[8], 16)));
                    urineTest = test;
                } else {
                    int count = t.length < 9 ? -1 : Integer.parseInt(t[7], 16);
                    if (count < 0 || t.length < 9 + 2 * count) {
                        fail(R.string.invalid_data_from_module_label);
                        break;
                    }
                    RdtLookup lookup = lookupFor(testName);
                    if (lookup == null) {
                        fail(R.string.unable_to_open_rdt_lookup_table);
                        break;
                    }
                    int[] lines = new int[count];
                    for (int i = 0; i < count; i++) {
                        lines[i] = (Integer.parseInt(t[8 + 2 * i], 16) << 8) | Integer.parseInt(t[9 + 2 * i], 16);
                    }
                    rdtResult = rdtResult(lookup, lines);
                }
                resultBytes = frame;
                resultReceived = true;
                postState(context.getString(R.string.analysing_label));
                imageSize = -1;
                packetNumber = 0;
                imageBytes.reset();
                EventBus.getDefault().post(imageRequest(0));
                break;
            case "10":
                fail(R.string.invalid_data_from_module_label);
                break;
            case "11":
                fail(R.string.failed_to_capture_data_label);
                break;
            case "13":
                fail(R.string.communication_with_device_failed_label);
                break;
            case "14":
                fail(R.string.test_aborted_label);
                break;
            default:
                break;
        }
    }

    private void checkImage(String[] t) {
        if (!t[4].equals("00")) {
            // The pod has no image (or could not read it): the result stands without one.
            complete();
            return;
        }
        // Payload = tokens 5 .. n-2 (the last token is the checksum).
        int payloadLength = t.length - 6;
        if (imageSize < 0) {
            if (payloadLength < 4) {
                complete();
                return;
            }
            imageSize = Integer.parseInt(t[5], 16) | (Integer.parseInt(t[6], 16) << 8)
                    | (Integer.parseInt(t[7], 16) << 16) | (Integer.parseInt(t[8], 16) << 24);
            if (imageSize <= 0) {
                complete();
                return;
            }
            packetNumber = 1;
            EventBus.getDefault().post(imageRequest(packetNumber));
            return;
        }
        for (int i = 5; i < t.length - 1; i++) {
            imageBytes.write(Integer.parseInt(t[i], 16));
        }
        if (imageBytes.size() >= imageSize || payloadLength < IMAGE_PACKET_SIZE) {
            complete();
        } else {
            packetNumber++;
            EventBus.getDefault().post(imageRequest(packetNumber));
        }
    }

    /** Ends the test and posts the success event with the result and the cartridge image. */
    private void complete() {
        finished = true;
        EventBus.getDefault().post(endRequest());
        Bitmap bitmap = null;
        byte[] bytes = imageBytes.toByteArray();
        if (bytes.length > 0) {
            urtImageFinal.put(IMAGE_KEY, bytes);
            try {
                bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            } catch (Exception e) {
                Timber.e("UrtBasedTestCdImpl -> image " + e);
            }
        }
        if (testName == TestName.URINE) {
            EventBus.getDefault().post(new ResponseViewModel(testName, true, false, urineTest, bitmap,
                    context.getString(R.string.analysis_completed_label)));
        } else {
            EventBus.getDefault().post(new ResponseViewModel(testName, true, false, rdtResult, bitmap,
                    context.getString(R.string.analysis_completed_label)));
        }
    }

    private void fail(int message) {
        finished = true;
        EventBus.getDefault().post(endRequest());
        EventBus.getDefault().post(new ResponseViewModel(testName, true, true, context.getString(message)));
    }

    private void postState(String state) {
        EventBus.getDefault().post(new ResponseViewModel(testName, state));
    }

    // ------------------------------------------------------------------ saving the results

    /**
     * Saves the urine result: the pod's glucose / protein, the user's values, whether the pod's
     * values were accepted, the remark and whether they disagreed.
     */
    public void createUrinTestVisit(String remark, boolean isGlucoseValid, boolean isProteinValid, boolean isMismatch) {
        UrineTest test = new UrineTest();
        if (urineTest != null) {
            test.setRdtResultGlucose(urineTest.getRdtResultGlucose());
            test.setRdtResultProtein(urineTest.getRdtResultProtein());
        }
        test.setUserRdtResultGlucose(userRdtResultGlucose != null ? userRdtResultGlucose : test.getRdtResultGlucose());
        test.setUserRdtResultProtein(userRdtResultProtein != null ? userRdtResultProtein : test.getRdtResultProtein());
        test.setMachineGlucoseResultValid(isGlucoseValid);
        test.setMachineProteinResultValid(isProteinValid);
        test.setRemark(remark);
        test.setMismatched(isMismatch);
        test.setResultImage(urtImageFinal);
        saveTest(test);
    }

    public void createPregnancyTestVisit(RdtResult hub, HashMap<String, byte[]> image, RdtResult user, String remark, boolean isResultInSync, boolean isMismatch) {
        PregnancyTest test = new PregnancyTest();
        test.setRdtResult(hub);
        test.setResultImage(image);
        test.setUserRdtResult(user);
        test.setRemark(remark);
        test.setMachineResultValid(isResultInSync);
        test.setMismatched(isMismatch);
        saveTest(test);
    }

    public void createChikungunyaTestVisit(RdtResult hub, HashMap<String, byte[]> image, RdtResult user, String remark, boolean isResultInSync, boolean isMismatch) {
        ChikungunyaTest test = new ChikungunyaTest();
        test.setRdtResult(hub);
        test.setResultImage(image);
        test.setUserRdtResult(user);
        test.setRemark(remark);
        test.setMachineResultValid(isResultInSync);
        test.setMismatched(isMismatch);
        saveTest(test);
    }

    public void createMalariaTestVisit(RdtResult hub, HashMap<String, byte[]> image, RdtResult user, String remark, boolean isResultInSync, boolean isMismatch) {
        MalariaTest test = new MalariaTest();
        test.setRdtResult(hub);
        test.setResultImage(image);
        test.setUserRdtResult(user);
        test.setRemark(remark);
        test.setMachineResultValid(isResultInSync);
        test.setMismatched(isMismatch);
        saveTest(test);
    }

    public void createDengueTestVisit(RdtResult hub, HashMap<String, byte[]> image, RdtResult user, String remark, boolean isResultInSync, boolean isMismatch) {
        DengueTest test = new DengueTest();
        test.setRdtResult(hub);
        test.setResultImage(image);
        test.setUserRdtResult(user);
        test.setRemark(remark);
        test.setMachineResultValid(isResultInSync);
        test.setMismatched(isMismatch);
        saveTest(test);
    }

    public void createHivTestVisit(RdtResult hub, HashMap<String, byte[]> image, RdtResult user, String remark, boolean isResultInSync, boolean isMismatch) {
        HivTest test = new HivTest();
        test.setRdtResult(hub);
        test.setResultImage(image);
        test.setUserRdtResult(user);
        test.setRemark(remark);
        test.setMachineResultValid(isResultInSync);
        test.setMismatched(isMismatch);
        saveTest(test);
    }

    public void createHcvTestVisit(RdtResult hub, HashMap<String, byte[]> image, RdtResult user, String remark, boolean isResultInSync, boolean isMismatch) {
        HepCTest test = new HepCTest();
        test.setRdtResult(hub);
        test.setResultImage(image);
        test.setUserRdtResult(user);
        test.setRemark(remark);
        test.setMachineResultValid(isResultInSync);
        test.setMismatched(isMismatch);
        saveTest(test);
    }

    public void createSyphilisTestVisit(RdtResult hub, HashMap<String, byte[]> image, RdtResult user, String remark, boolean isResultInSync, boolean isMismatch) {
        SyphilisTest test = new SyphilisTest();
        test.setRdtResult(hub);
        test.setResultImage(image);
        test.setUserRdtResult(user);
        test.setRemark(remark);
        test.setMachineResultValid(isResultInSync);
        test.setMismatched(isMismatch);
        saveTest(test);
    }

    public void createTyphoidTestVisit(RdtResult hub, HashMap<String, byte[]> image, RdtResult user, String remark, boolean isResultInSync, boolean isMismatch) {
        TyphoidTest test = new TyphoidTest();
        test.setRdtResult(hub);
        test.setResultImage(image);
        test.setUserRdtResult(user);
        test.setRemark(remark);
        test.setMachineResultValid(isResultInSync);
        test.setMismatched(isMismatch);
        saveTest(test);
    }

    public void createHepatitisBTestVisit(RdtResult hub, HashMap<String, byte[]> image, RdtResult user, String remark, boolean isResultInSync, boolean isMismatch) {
        HepBTest test = new HepBTest();
        test.setRdtResult(hub);
        test.setResultImage(image);
        test.setUserRdtResult(user);
        test.setRemark(remark);
        test.setMachineResultValid(isResultInSync);
        test.setMismatched(isMismatch);
        saveTest(test);
    }

    public void createTroponinTestVisit(RdtResult hub, HashMap<String, byte[]> image, RdtResult user, String remark, boolean isResultInSync, boolean isMismatch) {
        TroponinTest test = new TroponinTest();
        test.setRdtResult(hub);
        test.setResultImage(image);
        test.setUserRdtResult(user);
        test.setRemark(remark);
        test.setMachineResultValid(isResultInSync);
        test.setMismatched(isMismatch);
        saveTest(test);
    }

    public void createDengueAntiBodyTestVisit(RdtResult hub, HashMap<String, byte[]> image, RdtResult user, String remark, boolean isResultInSync, boolean isMismatch) {
        DengueAntibodyTest test = new DengueAntibodyTest();
        test.setRdtResult(hub);
        test.setResultImage(image);
        test.setUserRdtResult(user);
        test.setRemark(remark);
        test.setMachineResultValid(isResultInSync);
        test.setMismatched(isMismatch);
        saveTest(test);
    }

    public void createLeptospiraTestVisit(RdtResult hub, HashMap<String, byte[]> image, RdtResult user, String remark, boolean isResultInSync, boolean isMismatch) {
        LeptospiraTest test = new LeptospiraTest();
        test.setRdtResult(hub);
        test.setResultImage(image);
        test.setUserRdtResult(user);
        test.setRemark(remark);
        test.setMachineResultValid(isResultInSync);
        test.setMismatched(isMismatch);
        saveTest(test);
    }

    public void createRotaVirusTestVisit(RdtResult hub, HashMap<String, byte[]> image, RdtResult user, String remark, boolean isResultInSync, boolean isMismatch) {
        RotaVirusTest test = new RotaVirusTest();
        test.setRdtResult(hub);
        test.setResultImage(image);
        test.setUserRdtResult(user);
        test.setRemark(remark);
        test.setMachineResultValid(isResultInSync);
        test.setMismatched(isMismatch);
        saveTest(test);
    }

    public void createHepATestVisit(RdtResult hub, HashMap<String, byte[]> image, RdtResult user, String remark, boolean isResultInSync, boolean isMismatch) {
        HepATest test = new HepATest();
        test.setRdtResult(hub);
        test.setResultImage(image);
        test.setUserRdtResult(user);
        test.setRemark(remark);
        test.setMachineResultValid(isResultInSync);
        test.setMismatched(isMismatch);
        saveTest(test);
    }

    /**
     * Fills the fields every test carries, appends the test to the session's current visit,
     * saves the visit and then the frame log (as the other device tests do).
     */
    @SuppressLint("MissingPermission")
    private void saveTest(Test test) {
        SessionManager sessionManager = new SessionManager(context);
        Visit currentVisit = sessionManager.getCurrentVisit();
        if (currentVisit == null) {
            Timber.e("UrtBasedTestCdImpl -> no current visit");
            return;
        }
        test.setVisitId(currentVisit.getId());
        if (sessionManager.getCurrentPatient() != null) {
            test.setPatientId(sessionManager.getCurrentPatient().getId());
        }
        test.setOperatorId(sessionManager.getUserId());
        test.setStartTime(startTime);
        test.setEndTime(new DateTime(DateTimeZone.UTC).toDate());
        if (BlueToothService.device != null && BlueToothService.device.getSerialNumber() != null) {
            test.setHcDeviceId(BlueToothService.device.getSerialNumber());
        }
        try {
            test.setTabletId(((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId());
        } catch (Exception e) {
            Timber.e("UrtBasedTestCdImpl -> tablet id " + e);
        }
        test.setConsumableQuantity(1);
        try {
            test.setCurrency(Currency.getInstance(Locale.getDefault()).getCurrencyCode());
        } catch (Exception e) {
            Timber.e("UrtBasedTestCdImpl -> currency " + e);
        }
        if (sessionManager.getCurrentUser() != null) {
            test.setCenterId(sessionManager.getCurrentUser().getCenterId());
        }
        test.setOrganizationId(sessionManager.getOrganizationId());
        if (StripBasedTestCdcImpl.getGeopoint().getLat() != 0.0 && StripBasedTestCdcImpl.getGeopoint().getLon() != 0.0) {
            test.setGeopoint(StripBasedTestCdcImpl.getGeopoint());
        } else if (sessionManager.getCenterDetails() != null) {
            test.setGeopoint(sessionManager.getCenterDetails().getGeopoint());
        }
        test.setMothercareVisitId(currentVisit.getMothercareVisitId());

        List<Test> tests = new ArrayList<>();
        if (currentVisit.getTests() != null) {
            tests.addAll(currentVisit.getTests());
        }
        tests.add(test);
        currentVisit.setTests(tests);
        new VisitPresenter().saveVisitToDB(currentVisit, false);
        sessionManager.setCurrentVisit(currentVisit);

        List<String> logs;
        synchronized (testLogList) {
            logs = new ArrayList<>(testLogList);
        }
        if (logs.size() > 0) {
            StripBasedTestCdcImpl.getTestLogsModel(sessionManager, logs, BlueToothService.device, test.getId(), currentVisit.getId());
        }
    }
}
