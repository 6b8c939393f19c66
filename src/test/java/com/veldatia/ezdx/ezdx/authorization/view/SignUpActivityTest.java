/*
 * Tests SignUpActivity, which looks up an organisation by its code. One test starts a backend,
 * reaches the screen through the sign-in screen's register button and uses lookUp for three
 * searches: a lower-cased known code, an unknown code, and a search with the backend stopped. The
 * other two tests need no server and check only the screen's state right after Find is tapped. The
 * searching flag and the visible progress bar mark a lookup in progress.
 */
package com.veldatia.ezdx.ezdx.authorization.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.veldatia.ezdx.ezdx.FreshProcessState;
import com.veldatia.ezdx.ezdx.MainLooper;
import com.veldatia.ezdx.ezdx.R;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.junit.Rule;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import backend.EzdxBackend;

/** The organisation-code lookup opened by the login's "register". */
@RunWith(RobolectricTestRunner.class)
public class SignUpActivityTest {

    @Rule
    public final FreshProcessState processState = new FreshProcessState();

    /** Lets ButterKnife's click debouncer re-enable itself, so the next test's clicks count. */
    @After
    public void settleMainLooper() {
        org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** "Register" on the sign-in screen opens this screen; the organisation's code finds it with its centres. */
    @Test
    public void registerFindsTheOrganisationByItsCode() throws Exception {
        // try/finally stops the backend even when an assert fails.
        EzdxBackend backend = DemoBackend.start();
        try {
            LoginActivity login = DemoBackend.loginScreen();
            login.btnRegister.performClick();
            Intent register = Shadows.shadowOf(login).getNextStartedActivity();
            assertEquals(SignUpActivity.class.getName(), register.getComponent().getClassName());
            // The screen is built from the intent the register button started.
            SignUpActivity activity = Robolectric.buildActivity(SignUpActivity.class, register).setup().get();

            // The known code is sent in lower case and must still find the organisation.
            String found = lookUp(activity, DemoBackend.ORGANIZATION_CODE.toLowerCase());
            // The result text is the organisation name, then one bulleted line per centre.
            assertEquals("Demo Health Network\n• North Health Centre", found);

            // Unknown code: the server's answer is shown; server down: the app's message.
            assertEquals("Not Found", lookUp(activity, "NOPE"));
            // Stopping the backend makes the third lookup fail to connect, so the app's own
            // message is shown.
            backend.stop();
            assertEquals(activity.getString(R.string.unble_to_get_centers_try_again_later), lookUp(activity, "DEMO01"));
        } finally {
            DemoBackend.stop(backend);
        }
    }

    /**
     * Types the code, clicks Find, waits until searching clears, checks that the progress bar is
     * hidden, and returns the result text; the same activity is reused across calls.
     */
    private static String lookUp(SignUpActivity activity, String code) {
        activity.tilOrganizationCode.getEditText().setText(code);
        // Settles the main looper so ButterKnife's debouncer lets this click count after the
        // previous lookup.
        MainLooper.idle();
        activity.btnFind.performClick();
        MainLooper.waitFor("the lookup ends", () -> !activity.searching);
        assertEquals(View.GONE, activity.progressBar.getVisibility());
        return activity.tvResult.getText().toString();
    }

    @Test
    public void emptyCodeIsRefused() {
        SignUpActivity activity = Robolectric.buildActivity(SignUpActivity.class, new Intent()).setup().get();

        // Nothing is typed, so the code is empty.
        activity.btnFind.performClick();

        // An empty code sets the field's error and never starts a search.
        assertNotNull(activity.tilOrganizationCode.getError());
        assertFalse(activity.searching);
        assertEquals(View.GONE, activity.progressBar.getVisibility());
    }

    @Test
    public void codeStartsTheLookup() {
        SignUpActivity activity = Robolectric.buildActivity(SignUpActivity.class, new Intent()).setup().get();
        // No backend runs here, so only the state right after the click is checked.
        activity.tilOrganizationCode.getEditText().setText("ORG42");

        activity.btnFind.performClick();

        assertNull(activity.tilOrganizationCode.getError());
        // While the lookup runs, searching is true, the progress bar is visible and Find is
        // disabled, so a second tap cannot start another lookup.
        assertTrue(activity.searching);
        assertEquals(View.VISIBLE, activity.progressBar.getVisibility());
        assertFalse(activity.btnFind.isEnabled());
    }
}
