package com.veldatia.ezdx.ezdx.authorization.view;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veldatia.ezdx.ezdx.Constants;
import com.veldatia.ezdx.ezdx.MainLooper;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.IOException;

import backend.EzdxBackend;

/**
 * Test support for the jobs against the backend stand-in started with the records of its data file
 * (stubs/backend/ezdx-data.json), and the app signed in through its own sign-in screen.
 */
public final class DemoBackend {

    public static final String TECH_ID = "user-tech";
    public static final String TECH_EMAIL = "tech@clinic.test";
    public static final String TECH_PHONE = "9876543210";
    public static final String TECH_PASSWORD = "Tech-2024";
    public static final String DOCTOR_ID = "user-doctor";
    public static final String DOCTOR_EMAIL = "doctor@clinic.test";
    public static final String DOCTOR_PASSWORD = "Doctor-2024";
    public static final String ORGANIZATION_ID = "org-demo";
    public static final String ORGANIZATION_CODE = "DEMO01";
    public static final String CENTER_ID = "center-demo-north";

    private DemoBackend() {
    }

    /** Starts the backend with the data file's records and points the app at it. */
    public static EzdxBackend start() throws IOException {
        EzdxBackend backend = new EzdxBackend().load(new File(EzdxBackend.DATA_FILE));
        System.setProperty(Constants.SERVER_PROPERTY, backend.start());
        return backend;
    }

    public static void stop(EzdxBackend backend) {
        MainLooper.idle();
        System.clearProperty(Constants.SERVER_PROPERTY);
        backend.stop();
    }

    /** The sign-in screen as logout starts it. */
    public static LoginActivity loginScreen() {
        return Robolectric.buildActivity(LoginActivity.class, new Intent()).setup().get();
    }

    /** Types the login and password, taps "sign in" and waits until the sign-in ends. */
    public static void submit(LoginActivity login, String name, String password) {
        login.edEmail.setText(name);
        login.tilPassword.getEditText().setText(password);
        MainLooper.idle();   // lets ButterKnife's click debouncer take the next click
        login.btnLogin.performClick();
        MainLooper.waitFor("the sign-in ends",
                () -> login.btnLogin.isEnabled() || shadowOf(login).peekNextStartedActivity() != null);
    }

    /** Signs in on the sign-in screen; returns the intent of the screen it opens. */
    public static Intent signIn(String email, String password) {
        LoginActivity login = loginScreen();
        submit(login, email, password);
        return shadowOf(login).getNextStartedActivity();
    }

    /** All text a dialog shows, one view per line. */
    public static String text(Dialog dialog) {
        return text(dialog.getWindow().getDecorView());
    }

    /** All text under the view, one view per line. */
    public static String text(View view) {
        StringBuilder text = new StringBuilder();
        collect(view, text);
        return text.toString();
    }

    private static void collect(View view, StringBuilder text) {
        if (view instanceof TextView) {
            text.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
