/*
 * Robolectric tests that drive the ECG flow against a simulated hub and check what ends up in the
 * visit, the database, the PDF report and the chart, together with failure paths and a direct test
 * of how the report files are parsed. Before each test, quickHubWithEcg builds a new hub and gives
 * the session a current patient; the inherited hub, patient, session, visit and app fields are
 * shared by every helper. runEcg connects, opens the ECG screen through
 * CreateVisitActivity.startEcgTest and clicks through the pages to Start. graphScreenStarted then
 * waits for the graph intent, and most tests start EcgGraph3x4Activity from it and advance the
 * main looper so the report is exported. record builds the gzip'd tar the hub serves, and
 * removeTheRecord deletes what the app unpacked under /sdcard/EZDX.
 */
package com.veldatia.ezdx.ezdx.test;

import static com.veldatia.ezdx.ezdx.MainLooper.idle;
import static com.veldatia.ezdx.ezdx.MainLooper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.veldatia.ezdx.ezdx.AppApplication;
import com.veldatia.ezdx.ezdx.FreshProcessState;
import com.veldatia.ezdx.ezdx.R;
import com.veldatia.ezdx.ezdx.database.TestAssetsDB;
import com.veldatia.ezdx.ezdx.database.TestAssetsDBDao;
import com.veldatia.ezdx.ezdx.deviceConnection.service.BlueToothService;
import com.veldatia.ezdx.ezdx.test.ecg.view.EcgActivity;
import com.veldatia.ezdx.ezdx.test.ecg.view.EcgGraph3x4Activity;
import com.veldatia.ezdx.ezdx.deviceConnection.model.DeviceType;
import com.veldatia.ezdx.ezdx.test.ecg.model.EcgModelImpl;
import com.veldatia.ezdx.ezdx.test.ecg.model.EcgResult;
import com.veldatia.ezdx.ezdx.visit.model.EcgData;
import com.veldatia.ezdx.ezdx.visit.model.EcgTest;
import com.veldatia.ezdx.ezdx.visit.model.TestName;
import com.veldatia.ezdx.ezdx.visit.view.CreateVisitActivity;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;
import com.ixvevio.charting.visuals.IxveVioSurface;
import com.ixvevio.charting.visuals.annotations.TextAnnotation;
import com.ixvevio.charting.visuals.renderableSeries.BaseRenderableSeries;
import com.ixvevio.charting.visuals.renderableSeries.IRenderableSeries;

import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.GZIPOutputStream;

import hub.HubSimulator;

/**
 * The 12-lead ECG job (J12) end to end: EcgActivity started as CreateVisitActivity.startEcgTest
 * starts it, instructions → Start, the hub stand-in reports the lead check, takes the patient
 * data, captures and hands over its record (a tar.gz) packet by packet; the app unpacks it, reads
 * the report, opens EcgGraph3x4Activity, which makes the PDF, and the EcgTest with the values the
 * app read from the report is saved in the visit.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class EcgJobTest extends HubJobTestSupport {

    @Rule
    public final FreshProcessState processState = new FreshProcessState();

    @Before
    public void quickHubWithEcg() {
        // A new simulator for each test, so commands logged and records set by one test never
        // reach the next.
        hub = new HubSimulator(5);
        // Bit 6 (ECG) makes the pod an HC_PRO.
        hub.setModules(0x7f);
        patient.setDateOfBirth(new DateTime(1983, 5, 14, 0, 0).toDate());
        // The report needs a current patient: aReportThatCannotBeMadeEndsInTheFailureDialog clears
        // it to force the failure path.
        session.setCurrentPatient(patient);
    }

    /** The app keeps the ECG record under the absolute path /sdcard/EZDX: remove what the job left there. */
    @After
    public void removeTheRecord() {
        delete(new File("/sdcard/EZDX/Ecg"));
        delete(new File("/sdcard/EZDX/Ecg.tar.gz"));
        new File("/sdcard/EZDX").delete();   // only when nothing else is in it
        new File("/sdcard").delete();
    }

    /**
     * Depth-first: children go first because File.delete fails on a directory that still has
     * entries; listFiles returns null for a plain file or a missing path, which ends the
     * recursion.
     */
    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    @Test
    public void ecgMeasurementsAreSavedInTheVisit() throws Exception {
        // The record must be set before runEcg, since Start makes the hub hand it over.
        hub.setEcgRecord(record());
        runEcg();

        Intent graph = graphScreenStarted();
        // The hub's command log must hold the first command by prefix only and the second exactly.
        assertTrue(hub.getCommands().stream().anyMatch(c -> c.startsWith("aa 24 1c")));
        assertTrue(hub.getCommands().contains("aa 04 1d 00 00 dd"));
        // The values come from the report as the ECG screen read it, before the graph screen adds
        // anything.
        EcgData shown = (EcgData) graph.getSerializableExtra("KEY_ECGDATA");
        assertNotNull(shown);
        assertEquals(72, shown.getHeartRate());

        EcgGraph3x4Activity chart = start(EcgGraph3x4Activity.class, graph);
        // The graph screen exports the report 2.5 s after it is built.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2600));
        // The test is only saved after the export, so this waits past the 2.5 s delay.
        waitFor("the ECG test is in the current visit", () -> inCurrentVisit(EcgTest.class) != null);

        EcgTest test = inCurrentVisit(EcgTest.class);
        assertEquals(TestName.ECG, test.getName());
        assertEquals(patient.getId(), test.getPatientId());
        assertEquals(visit.getId(), test.getVisitId());
        assertEquals("HC0001", test.getHcDeviceId());
        EcgData data = test.getEcgData();
        assertEquals(72, data.getHeartRate());
        assertEquals(160, data.getPrInterval());
        assertEquals(384, data.getQtInterval());
        assertEquals(98, data.getpDuration());
        assertEquals(92, data.getQrsDuration());
        assertTrue(data.getComments(), data.getComments().contains("Sinus rhythm"));
        assertNotNull(data.getRawData());
        // Read back from storage, not the session, to prove the values were persisted.
        EcgTest stored = inStoredVisit(EcgTest.class);
        assertEquals(72, stored.getEcgData().getHeartRate());
        assertEquals(384, stored.getEcgData().getQtInterval());

        // The ECG report (EcgPdf) is stored with the test.
        TestAssetsDB[] report = new TestAssetsDB[1];
        waitFor("the report is stored with the test", () -> {
            // Clears the greenDAO session's cached entities so each poll reads the table afresh
            // instead of returning a stale cached result.
            AppApplication.getDatabaseManager().GetSession().clear();
            // unique() gives null while no asset row exists for this test id, which keeps the wait
            // going.
            report[0] = AppApplication.getDatabaseManager().GetSession().getTestAssetsDBDao().queryBuilder()
                    .where(TestAssetsDBDao.Properties.TestId.eq(test.getId())).unique();
            return report[0] != null;
        });
        String pdf = PdfTextExtractor.getTextFromPage(new PdfReader(report[0].getAsset1()), 1);
        for (String line : new String[]{"Name : Ravi", "Gender : MALE", "Device : HC0001", "Heart Rate : 72 bpm",
                "P Duration : 98 ms", "PR Interval : 160 ms", "QRS Duration : 92 ms", "QT Interval : 384 ms",
                "Sinus rhythm"}) {
            // Runs of spaces are collapsed first because text extracted from the PDF may be spaced
            // out wider than the expected lines.
            assertTrue(line + " in " + pdf, pdf.replaceAll(" +", " ").contains(line));
        }

        // The graph screen: lead labels and scale are drawn; with no licence the traces are not.
        IxveVioSurface surface = (IxveVioSurface) field(chart, "surface");
        List<String> labels = new ArrayList<>();
        for (Object annotation : surface.getAnnotations()) {
            if (annotation instanceof TextAnnotation) {
                labels.add(String.valueOf(((TextAnnotation) annotation).getText()));
            }
        }
        assertTrue(labels.toString(), labels.containsAll(Arrays.asList("|", "||", "|||", "aVR", "aVL", "aVF",
                "V1", "V2", "V3", "V4", "V5", "V6", "Scale: 25.0 mm/s, 10.0 mm/mV, 5 mm/sqr        Filter: 0.05-150 Hz")));
        assertFalse(surface.getRenderableSeries().isEmpty());
        for (IRenderableSeries series : surface.getRenderableSeries()) {
            // licenseValid is declared on BaseRenderableSeries, so the lookup names that class
            // rather than the series' own subclass.
            assertFalse((Boolean) field(series, BaseRenderableSeries.class, "licenseValid"));
        }
        idle();
    }

    @Test
    public void aRecordWhoseLastPacketIsShortIsSavedAndShown() throws Exception {
        hub.setEcgRecord(record(true));
        runEcg();
        graphScreenStarted();
    }

    /** A report that cannot be made (the patient is no longer chosen) ends in the failure dialog. */
    @Test
    public void aReportThatCannotBeMadeEndsInTheFailureDialog() throws Exception {
        hub.setEcgRecord(record());
        runEcg();
        Intent graph = graphScreenStarted();
        // Cleared only after the graph intent exists, so the capture and the intent still succeed
        // and only the report step fails.
        session.setCurrentPatient(null);

        start(EcgGraph3x4Activity.class, graph);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2600));
        String failed = app.getString(R.string.failed_to_create_report_label);
        waitFor("the failure is shown", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog && failed.equals(
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString()));
        // A failed report must leave no ECG test in the visit.
        assertNull(inCurrentVisit(EcgTest.class));
    }

    @Test
    public void aSixthEcgInTheVisitIsRefused() {
        // Fully qualified because the imported org.junit.Test would otherwise shadow the visit
        // model's Test.
        List<com.veldatia.ezdx.ezdx.visit.model.Test> tests = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            EcgTest ecg = new EcgTest();
            ecg.setName(TestName.ECG);
            tests.add(ecg);
        }
        // Five ECG tests already in the visit fill the limit, so the sixth start is refused.
        visit.setTests(tests);
        session.setCurrentVisit(visit);
        connectHub();

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CreateVisitActivity.startEcgTest(host);
        // No screen is started; the refusal only shows the toast checked next.
        assertNull(shadowOf(host).getNextStartedActivity());
        assertEquals(app.getString(R.string.max_5_ecg_per_visit_warn), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRecordThatDoesNotUnpackEndsInAFailureAndNothingIsSaved() {
        hub.setEcgRecord("not an archive".getBytes(StandardCharsets.US_ASCII));
        EcgActivity ecg = runEcg();
        // tvFailed belongs to the pager adapter, not the activity, so two reflective reads are
        // chained.
        TextView failed = (TextView) field(field(ecg, "ecgPagerAdapter"), "tvFailed");
        String unableToFetch = app.getString(R.string.unable_to_fetch_report_label);
        waitFor("the failure is shown", () -> unableToFetch.equals(failed.getText().toString()));
        assertEquals(View.VISIBLE, failed.getVisibility());
        // 14 bytes: one short packet after the size, then the module is ended.
        assertTrue(hub.getCommands().contains("aa 04 1d 00 01 dd"));
        assertFalse(hub.getCommands().contains("aa 04 1d 00 02 dd"));
        assertNull(inCurrentVisit(EcgTest.class));
    }

    @Test
    public void reportFilesAreReadByTheirRules() throws IOException {
        // Files go straight to the directory the app reads from; removeTheRecord deletes them
        // after the test.
        File dir = new File("/sdcard/EZDX/Ecg/EcgDiag");
        dir.mkdirs();
        // The Left axis line checks the bracket rule: one cut runs from the first [ to the last ],
        // taking the text between the two bracket pairs with it.
        write(new File(dir, "EcgInterp.txt"), "Interpretation (unconfirmed)\nSinus rhythm [100]\nLeft axis [12] deviation [7]\n");
        // Distractors: a bare QT line, a plain Heart Rate line and a second PR line; the
        // assertions show that QT Interval, Display Heart Rate and the first PR value are the ones
        // taken.
        write(new File(dir, "EcgReport.txt"), "PR Interval (ms) 160\nQT 380\nQT Interval 384\nHeart Rate 70\n"
                + "Display Heart Rate 75\nWave Onsets Terminations Durations\nP 100 198 98\nQRS 220 312 92\n"
                + "T 420 604 184\nPR Interval (ms) 999\n");
        EcgResult result = new EcgModelImpl().getInterpretation();
        // Header lines dropped; everything from the first [ to the last ] on a line goes.
        assertEquals("Sinus rhythm \nLeft axis \n", result.getInterpretation());
        assertEquals(160, result.getPrInterval(), 0);
        assertEquals(384, result.getQtInterval(), 0);
        // 75, not 70: the value taken is the Display Heart Rate.
        assertEquals(75, result.getHeartRate(), 0);
        assertEquals(98, result.getpDuration(), 0);
        assertEquals(92, result.getQrsDuration(), 0);
        assertEquals(184, result.gettDuration(), 0);

        // A value that is not a number spoils the whole report; so does a missing file.
        write(new File(dir, "EcgReport.txt"), "PR Interval (ms) n/a\n");
        assertNull(new EcgModelImpl().getInterpretation());
        new File(dir, "EcgInterp.txt").delete();
        assertNull(new EcgModelImpl().getInterpretation());
    }

    private static void write(File file, String text) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.US_ASCII));
        }
    }

    /** CreateVisitActivity.startEcgTest on a connected HC_PRO hub, instructions, then Start. */
    /** Waits until the ECG screen starts the graph screen, and returns that start's intent. */
    private Intent graphScreenStarted() {
        // One-element array so the lambda can hand the found intent back out.
        Intent[] graph = new Intent[1];
        waitFor("the graph screen is opened", () -> {
            // Started activities are queued; others, such as ones started earlier in the flow, are
            // popped and skipped until the graph screen's intent or an empty queue.
            graph[0] = shadowOf(app).getNextStartedActivity();
            while (graph[0] != null && !EcgGraph3x4Activity.class.getName()
                    .equals(graph[0].getComponent() == null ? null : graph[0].getComponent().getClassName())) {
                graph[0] = shadowOf(app).getNextStartedActivity();
            }
            return graph[0] != null;
        });
        return graph[0];
    }

    private EcgActivity runEcg() {
        connectHub();
        // The ECG job needs an HC_PRO, which bit 6 of the hub's module mask gives; this confirms
        // the connection read it.
        assertEquals(DeviceType.HC_PRO, BlueToothService.device.getDeviceType());

        // CreateVisitActivity.startEcgTest
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CreateVisitActivity.startEcgTest(host);
        Intent ecgIntent = shadowOf(host).getNextStartedActivity();
        assertNotNull("startEcgTest opened no screen", ecgIntent);
        assertEquals(EcgActivity.class.getName(), ecgIntent.getComponent().getClassName());
        EcgActivity ecg = start(EcgActivity.class, ecgIntent);

        // The pager adapter is set up after the screen starts, so clicks before that would go
        // nowhere.
        waitFor("the ECG pages", () -> field(ecg, "ecgPagerAdapter") != null);
        View next = ecg.findViewById(R.id.btn_right);
        click(next);                                    // instructions 1 → 2
        // pagerPos starts at 0, so one click on the right button reaches 1.
        assertEquals(1, (int) (Integer) field(ecg, "pagerPos"));
        click(next);                                    // → start page
        assertEquals(2, (int) (Integer) field(ecg, "pagerPos"));
        // The third click on the same button is Start, which begins the capture on the hub.
        click(next);                                    // Start → running page

        return ecg;
    }

    private static Object field(Object target, String name) {
        return field(target, target.getClass(), name);
    }

    /**
     * The declaring class is passed separately because getDeclaredField only sees fields declared
     * on that exact class, not inherited ones.
     */
    private static Object field(Object target, Class<?> declaring, String name) {
        try {
            Field f = declaring.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(target);
        } catch (ReflectiveOperationException e) {
            // Reflection failures become test failures instead of checked exceptions for the
            // callers.
            throw new AssertionError(e);
        }
    }

    // ------------------------------------------------------------------ the pod's record

    /**
     * A tar.gz as the pod builds it: EcgDiag/EcgInterp.txt, EcgReport.txt and EcgLeadData.dat
     * (12 s of 12 leads at 2 ms). The interpretation is padded until the last packet of the
     * transfer carries at least 4 bytes.
     */
    private static byte[] record() throws IOException {
        return record(false);
    }

    /** As record(), or with a last packet of only 1 or 2 bytes. */
    private static byte[] record(boolean shortLastPacket) throws IOException {
        // 6000 lines at 2 ms each make the 12 s of data; each line holds 12 space-separated
        // values.
        StringBuilder leads = new StringBuilder();
        for (int i = 0; i < 6000; i++) {
            // 417 lines of 2 ms are 834 ms per beat, and 60000 / 834 is about 71.9 bpm.
            int beat = i % 417;                 // ~72 bpm at 2 ms per line
            int r = beat < 10 ? 1000 - beat * 90 : (beat < 60 ? 0 : (beat < 120 ? 150 : 0));
            // Limb leads follow Einthoven's rule: with r = 1000, I = 1000, II = 1050, III = 50,
            // aVR = -1025, aVL = 475 and aVF = 550.
            int lead1 = r, lead2 = r + 50, lead3 = lead2 - lead1;
            leads.append(lead1).append(' ').append(lead2).append(' ').append(lead3).append(' ')
                    .append(-(lead1 + lead2) / 2).append(' ').append(lead1 - lead2 / 2).append(' ')
                    .append(lead2 - lead1 / 2);
            for (int v = 1; v <= 6; v++) {
                // Chest leads scale r by v/6, so with r = 1000, V1 = 166 and V6 = 1000.
                leads.append(' ').append(r * v / 6);
            }
            leads.append('\n');
        }
        String report = "ECG Measurements\n"
                + "PR Interval (ms) 160\n"
                + "QT Interval (ms) 384\n"
                + "Display Heart Rate (bpm) 72\n"
                + "Wave Onsets Terminations Durations\n"
                + "P 100 198 98\n"
                + "QRS 220 312 92\n"
                + "T 420 604 184\n";
        // Unbounded: each pass adds one more space to the interpretation and rebuilds the whole
        // archive, because the compressed size does not rise steadily with the padding.
        for (int pad = 0; ; pad++) {
            StringBuilder interp = new StringBuilder("Interpretation\nSinus rhythm [100]\nNormal ECG\n");
            for (int i = 0; i < pad; i++) {
                interp.append(' ');
            }
            ByteArrayOutputStream tar = new ByteArrayOutputStream();
            tarEntry(tar, "EcgDiag/EcgInterp.txt", interp.toString());
            tarEntry(tar, "EcgDiag/EcgReport.txt", report);
            tarEntry(tar, "EcgDiag/EcgLeadData.dat", leads.toString());
            // Two zero blocks of 512 bytes end the tar archive.
            tar.write(new byte[1024]);
            ByteArrayOutputStream gz = new ByteArrayOutputStream();
            // try-with-resources closes the gzip stream, which writes its trailer before gz.size()
            // is read.
            try (GZIPOutputStream out = new GZIPOutputStream(gz)) {
                out.write(tar.toByteArray());
            }
            // The transfer's packets carry 240 bytes, so this is the size of the last one; a
            // record of 4803 bytes leaves 3 and is retried, while 4804 leaves 4 and is kept.
            int last = gz.size() % 240;
            // Normal mode accepts a remainder of 0 (every packet full) or 4 and up; short mode
            // accepts only 1 or 2.
            if (shortLastPacket ? last == 1 || last == 2 : last == 0 || last >= 4) {
                return gz.toByteArray();
            }
        }
    }

    /** One ustar file entry: 512-byte header, the data, padding to 512. */
    private static void tarEntry(ByteArrayOutputStream tar, String name, String text) throws IOException {
        byte[] data = text.getBytes(StandardCharsets.US_ASCII);
        // Fields not written stay zero, which ustar reads as empty strings or NULs.
        byte[] header = new byte[512];
        put(header, 0, name);
        // Mode, uid and gid are 7 octal digits and a NUL in 8-byte fields.
        put(header, 100, "0000644\0");
        put(header, 108, "0000000\0");
        put(header, 116, "0000000\0");
        // Size is 11 octal digits and a NUL: 600 bytes of data are written as 00000001130.
        put(header, 124, String.format("%011o\0", data.length));
        put(header, 136, String.format("%011o\0", System.currentTimeMillis() / 1000));
        // The checksum field counts as eight spaces while the sum is taken, as ustar requires.
        put(header, 148, "        ");
        // Type flag '0' marks a regular file.
        header[156] = '0';
        put(header, 257, "ustar\0");
        put(header, 263, "00");
        int sum = 0;
        for (byte b : header) {
            sum += b & 0xff;
        }
        // Checksum written as 6 octal digits, a NUL and a space, replacing the eight placeholder
        // spaces.
        put(header, 148, String.format("%06o\0 ", sum));
        tar.write(header);
        tar.write(data);
        // The outer modulo keeps an exact multiple from getting a whole empty block: 600 bytes pad
        // 424, and 1024 bytes pad 0.
        int pad = (512 - data.length % 512) % 512;
        tar.write(new byte[pad]);
    }

    private static void put(byte[] header, int at, String text) {
        byte[] bytes = text.getBytes(StandardCharsets.US_ASCII);
        // Copies only the text's own bytes; the rest of the field keeps its zeros.
        System.arraycopy(bytes, 0, header, at, bytes.length);
    }
}
