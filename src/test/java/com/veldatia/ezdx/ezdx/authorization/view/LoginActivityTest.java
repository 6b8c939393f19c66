package com.veldatia.ezdx.ezdx.authorization.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.veldatia.ezdx.ezdx.FreshProcessState;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.veldatia.ezdx.ezdx.R;

import org.junit.Rule;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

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

    /** An empty e-mail, phone number or password gets its field's message and nothing is sent. */
    @Test
    public void emptyFieldsAreRefusedAndNothingIsSent() {
        LoginActivity activity = start();
        DemoBackend.submit(activity, "", "secret");
        assertEquals(activity.getString(R.string.screens_email_required), activity.tilEmail.getError().toString());

        DemoBackend.submit(activity, "nurse@clinic.test", "");
        assertNull(activity.tilEmail.getError());
        assertEquals(activity.getString(R.string.screens_password_required), activity.tilPassword.getError().toString());

        activity.rbPhone.performClick();
        DemoBackend.submit(activity, " ", "secret");
        assertEquals(activity.getString(R.string.screens_phone_required), activity.tilEmail.getError().toString());

        assertNull(activity.progressDialog);
        assertTrue(activity.btnLogin.isEnabled());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * "Forgot password?" opens the card telling the user to ask the center administrator (a tap on the card
     * closes it); there is no reset endpoint. The web sign-in link only says it is not available.
     */
    @Test
    public void forgotPasswordAndWebLoginLinksAsTheCodeHandlesThem() {
        LoginActivity activity = start();
        assertEquals(View.GONE, activity.cardViewForgotPassword.getVisibility());

        activity.tvForgotPassword.performClick();
        assertEquals(View.VISIBLE, activity.cardViewForgotPassword.getVisibility());
        assertEquals(activity.getString(R.string.login_forgot_password_help), activity.tvForgotPasswordLink.getText().toString());
        shadowOf(Looper.getMainLooper()).idle();
        activity.cardViewForgotPassword.performClick();
        assertEquals(View.GONE, activity.cardViewForgotPassword.getVisibility());

        shadowOf(Looper.getMainLooper()).idle();
        activity.tvOpenWebLogin.performClick();
        assertEquals(activity.getString(R.string.screens_web_login_unavailable), ShadowToast.getTextOfLatestToast());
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
