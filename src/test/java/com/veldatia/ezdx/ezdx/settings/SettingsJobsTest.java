/*
 * Runs the settings screen against the simulated hub that HubJobTestSupport supplies, using its
 * start, click, connectHub, hub, session and app members. The Before method grants camera, storage
 * and location permissions and opens SettingsActivity. Each test then clicks cards and checks what
 * they start through the opened helper, which takes one started intent per call. Asynchronous
 * results are awaited with MainLooper.waitFor on visible text.
 */
package com.veldatia.ezdx.ezdx.settings;

import static com.veldatia.ezdx.ezdx.MainLooper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.SwitchCompat;
import android.widget.TextView;

import com.veldatia.ezdx.ezdx.FreshProcessState;
import com.veldatia.ezdx.ezdx.R;
import com.veldatia.ezdx.ezdx.test.HubJobTestSupport;
import com.veldatia.ezdx.ezdx.utils.Logger;
import com.veldatia.ezdx.ezdx.visit.model.TestName;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/** The settings cards for the hub: pairing, updates, and the hub log shared from the tablet. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest extends HubJobTestSupport {

    @Rule
    public final FreshProcessState processState = new FreshProcessState();

    private SettingsActivity settings;

    @Before
    public void openSettings() {
        // Granted before the activity starts, so permission checks made when it opens already see
        // them.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        settings = start(SettingsActivity.class, new Intent(app, SettingsActivity.class));
    }

    @Test
    public void hubCardsOpenTheirScreensOnceTheHubIsConnectedAndTheHemoCueDonglePairs() throws Exception {
        // Before the hub is connected, the card starts nothing and shows a dialog instead.
        click(settings.findViewById(R.id.cardViewThermometer));
        assertNull(shadowOf(settings).getNextStartedActivity());
        assertTrue("no offer to connect", ShadowDialog.getLatestDialog().isShowing());

        connectHub();
        click(settings.findViewById(R.id.cardViewThermometer));
        // The thermometer and weight cards open the same screen, and the BT_EXTRAS extra carries
        // the TestName it is opened for.
        assertEquals(TestName.TEMPERATURE, opened(BtWeightTemperatureActivity.class).getSerializableExtra("BT_EXTRAS"));
        click(settings.findViewById(R.id.cardViewWeight));
        assertEquals(TestName.WEIGHT, opened(BtWeightTemperatureActivity.class).getSerializableExtra("BT_EXTRAS"));
        click(settings.findViewById(R.id.cardViewUpdate));
        opened(UpdateActivity.class);
        click(settings.findViewById(R.id.cardViewHemocuePair));

        // The dongle is made absent before the pairing screen starts, so the first attempt fails
        // and the button turns into retry.
        hub.setHemoCueDongle(false);
        AddHemocueModuleActivity pairing = start(AddHemocueModuleActivity.class, opened(AddHemocueModuleActivity.class));
        TextView button = (TextView) pairing.findViewById(R.id.btn_left);
        // The button text changing to the retry label marks the failed attempt.
        waitFor("pairing fails", () -> app.getString(R.string.retry_label).contentEquals(button.getText()));
        assertFalse(session.getBtHemocueConnection());
        // With the dongle now present, the retry click must pair it and record the connection in
        // the session.
        hub.setHemoCueDongle(true);
        click(button);
        TextView tips = (TextView) pairing.findViewById(R.id.tv_processing_tips);
        waitFor("the dongle is paired", () -> app.getString(R.string.paired_successfully_label).contentEquals(tips.getText()));
        assertTrue(session.getBtHemocueConnection());
    }

    @Test
    public void testTutorialsAreSkippedFromTheirDialog() {
        // The card opens a dialog, so the switch is looked up in the latest dialog, not in the
        // activity.
        click(settings.findViewById(R.id.cardViewSettings));
        ((SwitchCompat) ShadowDialog.getLatestDialog().findViewById(R.id.switchSettingsState)).performClick();

        assertTrue(session.getIsSkipTestTutorials());
        // After the switch is flipped, the description on the settings screen itself changes to
        // the skipped text.
        assertEquals(app.getString(R.string.tutorials_skipped),
                ((TextView) settings.findViewById(R.id.tvSettingsSkipDesc)).getText().toString());
    }

    /** The test screens write the hub log; Share logs hands it to another app, or says there is none. */
    @Test
    public void shareLogsSendsTheHubLog() throws Exception {
        // The screen reads the log at /sdcard/Files, the external storage of a tablet: here a
        // link to the external storage folder Robolectric gives the app.
        Path sdcard = Paths.get("/sdcard");
        // Remembers whether this test creates /sdcard, so only a folder it made is deleted
        // afterwards.
        boolean madeSdcard = !Files.exists(sdcard);
        Files.createDirectories(sdcard);
        Path logFolder = Logger.getLogFile().getParentFile().toPath();
        Files.createDirectories(logFolder);
        // The link makes /sdcard/Files resolve to Logger's log folder, so what Logger writes is
        // what the screen finds.
        Path link = Files.createSymbolicLink(sdcard.resolve("Files"), logFolder);
        try {
            click(settings.findViewById(R.id.card_view_share_logs));
            // This first click comes before anything is logged, so the screen only reports that
            // the log file is missing.
            assertEquals(app.getString(R.string.log_file_is_not_present), ShadowToast.getTextOfLatestToast());

            Logger.addRecordToLog("PULSE_OXIMETRY -> bb 00 0a 30 01 01 03");
            click(settings.findViewById(R.id.card_view_share_logs));
            Intent chooser = shadowOf(settings).getNextStartedActivity();
            // Sharing goes through a chooser that wraps an ACTION_SEND intent, whose stream extra
            // is a content Uri under the provider authority checked below.
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            Uri log = send.getParcelableExtra(Intent.EXTRA_STREAM);
            assertEquals("com.veldatia.ezdx.ezdx.demo.provider", log.getAuthority());
            assertTrue(log.getPath(), log.getPath().endsWith("/Files/ezdx_log.txt"));
            String text = new String(Files.readAllBytes(Logger.getLogFile().toPath()), StandardCharsets.UTF_8);
            // Logger appends each record followed by a newline, so the file ends with the line
            // just added.
            assertTrue(text, text.endsWith("PULSE_OXIMETRY -> bb 00 0a 30 01 01 03\n"));
        } finally {
            // Files.delete removes the symbolic link itself and leaves the log folder it points
            // to.
            Files.delete(link);
            if (madeSdcard) {
                Files.delete(sdcard);
            }
        }
    }

    /**
     * Takes the next started intent off the shadow's queue and fails unless it targets the given
     * screen; each call uses up one intent, so the calls must follow the clicks in order.
     */
    private Intent opened(Class<?> screen) {
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }
}
