/*
 * Opens UpdateActivity on its own and checks that each of its two buttons starts its own update
 * screen, firmware first and then Python.
 */
package com.veldatia.ezdx.ezdx.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.veldatia.ezdx.ezdx.FreshProcessState;
import com.veldatia.ezdx.ezdx.support.view.FirmwareUpdateActivity;
import com.veldatia.ezdx.ezdx.support.view.PyUpdateActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The hub update entry as the settings' update card opens it. */
@RunWith(RobolectricTestRunner.class)
public class UpdateActivityTest {

    @Rule
    public final FreshProcessState processState = new FreshProcessState();

    @Test
    public void buttonsOpenTheUpdateScreens() {
        UpdateActivity activity = Robolectric.buildActivity(UpdateActivity.class, new Intent()).setup().get();
        // Nothing is started on opening, so each intent read after a click can only come from that
        // click.
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.btnUpdateFirmware.performClick();
        Intent firmware = shadowOf(activity).getNextStartedActivity();
        assertNotNull(firmware);
        assertEquals(FirmwareUpdateActivity.class.getName(), firmware.getComponent().getClassName());

        activity.btnUpdatePython.performClick();
        // The earlier getNextStartedActivity call already took the firmware intent, so this one
        // can only come from the Python button.
        Intent python = shadowOf(activity).getNextStartedActivity();
        assertNotNull(python);
        assertEquals(PyUpdateActivity.class.getName(), python.getComponent().getClassName());
    }
}
