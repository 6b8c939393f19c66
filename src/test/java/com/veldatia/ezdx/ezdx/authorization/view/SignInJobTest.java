/*
 * Runs sign-in end to end against an EzdxBackend that is started before and stopped after each
 * test. reachLogin starts the app twice through AppLauncher to reach the sign-in screen the way a
 * user does; the other tests open it directly with DemoBackend.loginScreen. Each test enters
 * credentials with DemoBackend.submit and then checks three things: which activity was started,
 * whether the sign-in screen is finishing, and what SessionManager stored. The refusal tests add
 * users to the backend whose role or organisation fails a check after the token is issued.
 */
package com.veldatia.ezdx.ezdx.authorization.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.veldatia.ezdx.ezdx.FreshProcessState;
import com.veldatia.ezdx.ezdx.AppLauncher;
import com.veldatia.ezdx.ezdx.R;
import com.veldatia.ezdx.ezdx.SessionManager;
import com.veldatia.ezdx.ezdx.authorization.model.User;
import com.veldatia.ezdx.ezdx.ScheduledJobs;
import com.veldatia.ezdx.ezdx.dashboard.view.HomeActivity;
import com.veldatia.ezdx.ezdx.visit.model.AddonAppList;
import com.veldatia.ezdx.ezdx.visit.model.HemoTestTypeList;
import com.veldatia.ezdx.ezdx.visit.model.OtherRdtTestTypeList;
import com.veldatia.ezdx.ezdx.visit.model.ProbeTestTypeList;
import com.veldatia.ezdx.ezdx.visit.model.RdtTestTypeList;
import com.veldatia.ezdx.ezdx.visit.model.StripTestTypeList;
import com.veldatia.ezdx.ezdx.visit.model.UrineTestTypeList;

import org.junit.Rule;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;


import backend.EzdxBackend;

/**
 * The sign-in job from the launcher: the app is started as Android starts it (launcher activity, first start
 * through intro, second start to the sign-in screen), the user types e-mail and password and the app signs in
 * against the backend stand-in, stores the session and opens the home screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInJobTest {

    @Rule
    public final FreshProcessState processState = new FreshProcessState();

    /**
     * The technician account from the backend's data; every success test signs in with it.
     */
    private static final String EMAIL = DemoBackend.TECH_EMAIL;
    private static final String PASSWORD = DemoBackend.TECH_PASSWORD;

    /**
     * Kept so the refusal test can stop it partway through and stopBackend can stop it at the end.
     */
    private EzdxBackend backend;

    @Before
    public void startBackend() throws Exception {
        // Started before each test so the sign-in has a server to answer.
        backend = DemoBackend.start();
    }

    @After
    public void stopBackend() {
        DemoBackend.stop(backend);
    }

    /** First start: splash, intro. Second start: splash, sign-in. */
    private static LoginActivity reachLogin() throws Exception {
        // launchTwice returns the activities in start order (splash, intro, splash, sign-in), so
        // index 3 is the screen the second start reached.
        Activity login = AppLauncher.launchTwice(null).get(3);
        // If the path differs, the message names the class that was reached.
        assertTrue("the second start reached " + login.getClass().getSimpleName(), login instanceof LoginActivity);
        return (LoginActivity) login;
    }

    // ---------------------------------------------------------------- jobs

    @Test
    public void signInStoresTheSessionAndOpensHome() throws Exception {
        LoginActivity login = reachLogin();

        // The checks below run right after submit returns, so they rely on the sign-in having
        // ended by then.
        DemoBackend.submit(login, EMAIL, PASSWORD);

        // Success opens HomeActivity and finishes the sign-in screen.
        Intent home = shadowOf(login).getNextStartedActivity();
        assertNotNull("no screen opened after signing in", home);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(login.isFinishing());

        SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
        // Both tokens must be non-empty and the session marked as authorised.
        assertFalse(session.getAccessToken().isEmpty());
        assertFalse(session.getRefreshToken().isEmpty());
        assertTrue(session.getIsUserAuthorised());
        User user = session.getCurrentUser();
        assertNotNull(user);
        assertEquals(DemoBackend.TECH_ID, user.getUserId());
        assertEquals(EMAIL, user.getEmail());
        // The organisation and centre ids, and their details with names, come from the server
        // during sign-in.
        assertEquals(DemoBackend.ORGANIZATION_ID, session.getOrganizationId());
        assertEquals(DemoBackend.CENTER_ID, session.getCenterId());
        assertEquals("Demo Health Network", session.getOrganizationDetails().getName());
        assertEquals("North Health Centre", session.getCenterDetails().getName());

        // The sync the sign-in queued maps the user's test masters to every tile of the visit screen.
        ScheduledJobs.run();
        // containsAll against each enum's values() requires every constant to be present; extra
        // entries would not fail the check.
        assertTrue(session.getCurrentProbeList().containsAll(Arrays.asList(ProbeTestTypeList.values())));
        assertTrue(session.getCurrentRdtList().containsAll(Arrays.asList(RdtTestTypeList.values())));
        assertTrue(session.getCurrentStripTestList().containsAll(Arrays.asList(StripTestTypeList.values())));
        assertTrue(session.getCurrentUrineTestList().containsAll(Arrays.asList(UrineTestTypeList.values())));
        assertTrue(session.getCurrentOtherRdtList().containsAll(Arrays.asList(OtherRdtTestTypeList.values())));
        assertTrue(session.getCurrentHemoList().containsAll(Arrays.asList(HemoTestTypeList.values())));
        // For apps, only MOTHERCARE has to be enabled.
        assertTrue(session.getAppsList().contains(AddonAppList.MOTHERCARE));
    }

    /** Phone sign-in: the number is typed without the country's dial code, which the screen puts in front. */
    @Test
    public void signInWithPhoneOpensHome() {
        LoginActivity login = DemoBackend.loginScreen();
        // Choosing the phone option shows the country row, with +91 as its code.
        login.rbPhone.performClick();
        assertEquals(View.VISIBLE, login.linearCountry.getVisibility());
        assertEquals("+91", login.tvCountryCode.getText().toString());

        // TECH_PHONE is entered without the dial code.
        DemoBackend.submit(login, DemoBackend.TECH_PHONE, PASSWORD);

        Intent home = shadowOf(login).getNextStartedActivity();
        assertNotNull("no screen opened after signing in by phone", home);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        User user = new SessionManager(RuntimeEnvironment.getApplication()).getCurrentUser();
        assertEquals(DemoBackend.TECH_ID, user.getUserId());
        // The session's user carries the number exactly as it was typed, without the +91.
        assertEquals(DemoBackend.TECH_PHONE, user.getPhone());
    }

    @Test
    public void wrongPasswordKeepsTheUserOnTheSignInScreen() throws Exception {
        // This test goes through the full launcher path before entering a wrong password.
        LoginActivity login = reachLogin();

        DemoBackend.submit(login, EMAIL, "not-" + PASSWORD);

        // A re-enabled login button is how the test knows the failed sign-in has ended.
        assertTrue("the sign-in did not end", login.btnLogin.isEnabled());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
        SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
        // After a failure the access token is empty rather than null, and no user or authorised
        // flag is stored.
        assertTrue(session.getAccessToken().isEmpty());
        assertNull(session.getCurrentUser());
        assertFalse(session.getIsUserAuthorised());
        // tokenResponseCode keeps the HTTP status of the token request, 401 for the wrong
        // password.
        assertEquals(401, login.tokenResponseCode);
    }

    /**
     * Refusals after the token: an account with no role of the app is turned away before any session is
     * stored; with the server down the sign-in ends with its failure message. Both keep the user here.
     */
    @Test
    public void roleWithoutAccessAndServerDownKeepTheUserOnTheSignInScreen() {
        // The guest has an e-mail and a PATIENT role only, so the token is issued and the role
        // check is what refuses it.
        ObjectNode guest = new ObjectMapper().createObjectNode();
        guest.put("email", "guest@clinic.test");
        guest.putArray("userRoles").add("PATIENT");
        backend.addUser(guest, "guest-pass");
        LoginActivity login = DemoBackend.loginScreen();

        DemoBackend.submit(login, "guest@clinic.test", "guest-pass");
        // The role refusal shows its message before any user is stored.
        assertTrue(DemoBackend.text(login.progressDialog).contains(login.getString(R.string.screens_login_role_not_allowed)));
        assertNull(new SessionManager(RuntimeEnvironment.getApplication()).getCurrentUser());

        // Stopping the backend here makes the next sign-in on the same screen fail to connect.
        backend.stop();
        DemoBackend.submit(login, EMAIL, PASSWORD);
        // With no server the dialog shows the general failure message, no screen opens and the
        // session stays unauthorised.
        assertTrue(DemoBackend.text(login.progressDialog).contains(login.getString(R.string.screens_login_failed)));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(new SessionManager(RuntimeEnvironment.getApplication()).getIsUserAuthorised());
    }

    /** A user whose organization the server does not know is not signed in without it. */
    @Test
    public void unknownOrganizationKeepsTheUserOnTheSignInScreen() {
        // Everything is valid except facilityId, which names an organisation the backend does not
        // have, so only the organisation lookup can fail.
        ObjectNode user = new ObjectMapper().createObjectNode();
        user.put("email", "moved@clinic.test");
        user.put("facilityId", "org-gone");
        user.put("centerId", DemoBackend.CENTER_ID);
        user.putArray("userRoles").add("TECHNICIAN");
        backend.addUser(user, "moved-pass");
        LoginActivity login = DemoBackend.loginScreen();

        DemoBackend.submit(login, "moved@clinic.test", "moved-pass");
        assertTrue(DemoBackend.text(login.progressDialog).contains(login.getString(R.string.screens_login_failed)));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(new SessionManager(RuntimeEnvironment.getApplication()).getIsUserAuthorised());
    }
}
