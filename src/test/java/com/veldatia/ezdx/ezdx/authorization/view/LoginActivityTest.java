package com.veldatia.ezdx.ezdx.authorization.view;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.veldatia.ezdx.ezdx.FreshProcessState;
import android.content.Intent;
import android.os.Looper;

import org.junit.Rule;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The sign-in screen as Splash and logout start it. No server answers here, so only the start of
 * the sign-in is checked.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Rule
    public final FreshProcessState processState = new FreshProcessState();

    /** Lets ButterKnife's click debouncer re-enable itself, so the next test's clicks count. */
    @After
    public void settleMainLooper() {
        org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    private LoginActivity start() {
        ActivityController<LoginActivity> controller =
                Robolectric.buildActivity(LoginActivity.class, new Intent()).setup();
        return controller.get();
    }

    @Test
    public void emptyEmailIsRefusedAndNothingIsSent() {
        LoginActivity activity = start();
        activity.edEmail.setText("");
        activity.tilPassword.getEditText().setText("secret");

        activity.btnLogin.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(activity.tilEmail.getError());
        assertNull(activity.progressDialog);
        assertTrue(activity.btnLogin.isEnabled());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void emailAndPasswordStartTheSignIn() {
        LoginActivity activity = start();
        activity.edEmail.setText("nurse@clinic.test");
        activity.tilPassword.getEditText().setText("secret");

        activity.btnLogin.performClick();

        assertNull(activity.tilEmail.getError());
        assertNull(activity.tilPassword.getError());
        assertNotNull(activity.progressDialog);
        assertTrue(activity.progressDialog.isShowing());
        assertFalse(activity.btnLogin.isEnabled());
    }
}
