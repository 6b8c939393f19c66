/*
 * Drives two hub update flows through the real screens: the firmware card on the Support screen,
 * and the python-update notice. Each test registers a file with the backend and walks the update
 * screen from the check to the confirmation dialog. It then checks three things: what the hub
 * received, how many update chunk commands the hub was sent, and the status the app posted to the
 * backend's fileStatuses store. Before each test the backend is started, its URL is put in a
 * system property and the hub is connected through the inherited connectHub; after each test the
 * property is removed.
 */
package com.veldatia.ezdx.ezdx.support;

import static com.veldatia.ezdx.ezdx.MainLooper.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.veldatia.ezdx.ezdx.BackendCalls;
import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.veldatia.ezdx.ezdx.Constants;
import com.veldatia.ezdx.ezdx.FreshProcessState;
import com.veldatia.ezdx.ezdx.R;
import com.veldatia.ezdx.ezdx.support.view.FirmwareUpdateActivity;
import com.veldatia.ezdx.ezdx.support.view.PyUpdateActivity;
import com.veldatia.ezdx.ezdx.support.view.SupportActivity;
import com.veldatia.ezdx.ezdx.test.HubJobTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.security.MessageDigest;
import java.util.List;
import java.util.Random;

import backend.EzdxBackend;

/**
 * Hub updates from the Support screen: the update screen asks the backend stand-in for the hub's
 * newest file and sends it to the hub stand-in in chunks; the hub's answer is shown and reported.
 */
@RunWith(RobolectricTestRunner.class)
public class HubUpdateJobsTest extends HubJobTestSupport {

    @Rule
    public final FreshProcessState processState = new FreshProcessState();

    private EzdxBackend backend;

    @Before
    public void backendWithTheHub() throws Exception {
        backend = new EzdxBackend();
        String url = backend.start();
        // The app reads the server address from this system property, so it must be set before any
        // screen makes a call; stopBackend clears it so a later test does not reach a stopped
        // server.
        System.setProperty(Constants.SERVER_PROPERTY, url);
        ObjectNode user = new ObjectMapper().createObjectNode();
        user.put("email", "tech@clinic.test");
        backend.addUser(user, "pass");
        // The token comes from the backend for the user added just above, so the app's calls in
        // the test are made as that user.
        session.setAccessToken(BackendCalls.token(url, "tech@clinic.test", "pass"));
        ObjectNode device = new ObjectMapper().createObjectNode();
        device.put("serialNumber", "HC0001");
        backend.addDevice(device);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        connectHub();
    }

    @After
    public void stopBackend() {
        System.clearProperty(Constants.SERVER_PROPERTY);
        backend.stop();
    }

    @Test
    public void firmwareGoesToTheHubInChunksAndTheSuccessIsReported() throws Exception {
        byte[] file = new byte[500];
        // A fixed seed gives the same 500 bytes on every run, and the md5 passed to addFile is of
        // these very bytes, so the checksum matches the content.
        new Random(7).nextBytes(file);
        String fileId = backend.addFile("FIRMWARE", "hub-fw-2.bin", file, md5(file));

        SupportActivity support = start(SupportActivity.class, new Intent(app, SupportActivity.class));
        click(support.findViewById(R.id.card_firmware_update));
        Intent next = shadowOf(support).getNextStartedActivity();
        assertEquals(FirmwareUpdateActivity.class.getName(), next.getComponent().getClassName());
        FirmwareUpdateActivity screen = start(FirmwareUpdateActivity.class, next);
        TextView button = (TextView) screen.findViewById(R.id.tv_check_for_updates);
        TextView status = (TextView) screen.findViewById(R.id.tv_status);
        // The first click asks for updates. Once the label reads update-now, the second click
        // starts the update and the dialog's positive button confirms it.
        click(button);
        waitFor("the update is offered", () -> app.getString(R.string.update_now_label).contentEquals(button.getText()));
        click(button);
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));

        waitFor("the hub took the firmware", () -> hub.getFirmware() != null);
        // The hub must hold exactly the 500 bytes that were sent, in the same order.
        assertArrayEquals(file, hub.getFirmware());
        assertEquals(3, chunks("03"));   // 230 + 230 + 40 bytes
        waitFor("the success is shown", () -> status.getText().toString()
                .startsWith(app.getString(R.string.firmware_updated_successfully_label)));
        // Waits until the backend holds exactly one status record for the update before reading
        // it.
        waitFor("the success is reported", () -> backend.stored("fileStatuses").size() == 1);
        ObjectNode reported = backend.stored("fileStatuses").get(0);
        assertEquals(fileId, reported.path("fileId").asText());
        assertEquals("SUCCESS", reported.path("status").asText());
        assertEquals(app.getString(R.string.finish_label), button.getText().toString());
    }

    /** Opened from the python-update notice: no file yet, then a file whose checksum the hub refuses. */
    @Test
    public void pythonScriptCheckAndAChecksumFailure() throws Exception {
        SupportActivity support = start(SupportActivity.class,
                new Intent(app, SupportActivity.class).putExtra(SupportActivity.EXTRAS_PY_UPDATE, true));
        Intent next = shadowOf(support).getNextStartedActivity();
        assertEquals(PyUpdateActivity.class.getName(), next.getComponent().getClassName());
        PyUpdateActivity screen = start(PyUpdateActivity.class, next);
        TextView button = (TextView) screen.findViewById(R.id.tv_check_for_updates);
        TextView status = (TextView) screen.findViewById(R.id.tv_status);
        // With the python-update extra, Support goes straight to the python screen, which checks
        // without a click; no file is registered yet, so it reports that there are no updates.
        waitFor("nothing to update", () -> app.getString(R.string.no_updates_available_label).contentEquals(status.getText()));

        byte[] file = "print('hub script 2')\n".getBytes("US-ASCII");
        // The md5 given is of a different text, so the checksum the app passes on does not match
        // the 22-byte script.
        String fileId = backend.addFile("PYTHON_SCRIPT", "hub-2.py", file, md5("other".getBytes("US-ASCII")));
        click(button);
        waitFor("the update is offered", () -> app.getString(R.string.update_now_label).contentEquals(button.getText()));
        click(button);
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));

        waitFor("the failure is shown", () -> status.getText().toString().endsWith(app.getString(R.string.file_checksum_error_label)));
        assertNull(hub.getScript());
        // The whole 22-byte script goes out in a single chunk command before the failure.
        assertEquals(1, chunks("05"));
        waitFor("the failure is reported", () -> backend.stored("fileStatuses").size() == 1);
        assertEquals(fileId, backend.stored("fileStatuses").get(0).path("fileId").asText());
        assertEquals("FAILURE", backend.stored("fileStatuses").get(0).path("status").asText());
        assertEquals(app.getString(R.string.retry_label), button.getText().toString());
    }

    /**
     * Counts the hub's commands whose third space-separated token is "18" and whose fourth equals
     * step; for example, a command "aa 03 18 03 ..." counts for step "03". The length check skips
     * commands of three tokens or fewer, which have no fourth token to compare.
     */
    private int chunks(String step) {
        int count = 0;
        List<String> commands = hub.getCommands();
        for (String command : commands) {
            String[] bytes = command.split(" ");
            count += bytes.length > 3 && bytes[2].equals("18") && bytes[3].equals(step) ? 1 : 0;
        }
        return count;
    }

    /**
     * Lowercase hex MD5 with two digits per byte, 32 characters in all. The mask turns a signed
     * byte such as -1 into 255, which prints as "ff". The tests pass this string to addFile as the
     * file's checksum.
     */
    private static String md5(byte[] bytes) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
