package com.veldatia.ezdx.ezdx.authorization.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.veldatia.ezdx.ezdx.FreshProcessState;
import com.veldatia.ezdx.ezdx.AppLauncher;
import com.veldatia.ezdx.ezdx.Constants;
import com.veldatia.ezdx.ezdx.SessionManager;
import com.veldatia.ezdx.ezdx.authorization.model.User;
import com.veldatia.ezdx.ezdx.dashboard.view.HomeActivity;

import org.junit.Rule;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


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

    private static final ObjectMapper MAPPER = new ObjectMapper();
    private static final String EMAIL = "asha@clinic.test";
    private static final String PASSWORD = "Ezdx-2024";
    private static final long TIMEOUT_MILLIS = 10_000;

    private EzdxBackend backend;
    private String userId;
    private String organizationId;
    private String centerId;

    @Before
    public void startBackend() throws Exception {
        backend = new EzdxBackend();
        System.setProperty(Constants.SERVER_PROPERTY, backend.start());

        ObjectNode organization = MAPPER.createObjectNode();
        organization.put("name", "Clinic Network");
        organization.put("organizationCode", "CLN");
        organizationId = backend.addOrganization(organization);

        ObjectNode center = MAPPER.createObjectNode();
        center.put("name", "North Center");
        center.put("centerCode", "CLN-N");
        centerId = backend.addCenter(organizationId, center);

        ObjectNode config = MAPPER.createObjectNode();
        config.put("facilityId", centerId);
        config.put("configType", "FACILITY");
        config.put("language", "ENGLISH");
        backend.addConfig(config);

        ObjectNode user = MAPPER.createObjectNode();
        user.put("email", EMAIL);
        user.put("firstName", "Asha");
        user.put("lastName", "Rao");
        user.put("facilityId", organizationId);
        user.put("centerId", centerId);
        user.putArray("userRoles").add(Constants.userRoles.get(0));
        userId = backend.addUser(user, PASSWORD);
    }

    @After
    public void stopBackend() {
        shadowOf(Looper.getMainLooper()).idle();
        System.clearProperty(Constants.SERVER_PROPERTY);
        backend.stop();
    }

    /** First start: splash, intro. Second start: splash, sign-in. */
    private static LoginActivity reachLogin() throws Exception {
        Activity login = AppLauncher.launchTwice(null).get(3);
        assertTrue("the second start reached " + login.getClass().getSimpleName(), login instanceof LoginActivity);
        return (LoginActivity) login;
    }

    private static void typeAndSubmit(LoginActivity login, String email, String password) {
        login.edEmail.setText(email);
        login.tilPassword.getEditText().setText(password);
        login.btnLogin.performClick();
    }

    /** Runs the main looper while the background calls go on, until done says so or the timeout passes. */
    private static void awaitSignIn(LoginActivity login, boolean expectNextScreen) throws InterruptedException {
        long end = System.currentTimeMillis() + TIMEOUT_MILLIS;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean done = expectNextScreen ? shadowOf(login).peekNextStartedActivity() != null : login.btnLogin.isEnabled();
            if (done) {
                return;
            }
            Thread.sleep(50);
        }
    }

    // ---------------------------------------------------------------- jobs

    @Test
    public void signInStoresTheSessionAndOpensHome() throws Exception {
        LoginActivity login = reachLogin();

        typeAndSubmit(login, EMAIL, PASSWORD);
        awaitSignIn(login, true);

        Intent home = shadowOf(login).getNextStartedActivity();
        assertNotNull("no screen opened after signing in", home);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(login.isFinishing());

        SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
        assertFalse(session.getAccessToken().isEmpty());
        assertFalse(session.getRefreshToken().isEmpty());
        assertTrue(session.getIsUserAuthorised());
        User user = session.getCurrentUser();
        assertNotNull(user);
        assertEquals(userId, user.getUserId());
        assertEquals(EMAIL, user.getEmail());
        assertEquals(organizationId, session.getOrganizationId());
        assertEquals(centerId, session.getCenterId());
        assertEquals("Clinic Network", session.getOrganizationDetails().getName());
        assertEquals("North Center", session.getCenterDetails().getName());
    }

    @Test
    public void wrongPasswordKeepsTheUserOnTheSignInScreen() throws Exception {
        LoginActivity login = reachLogin();

        typeAndSubmit(login, EMAIL, "not-" + PASSWORD);
        awaitSignIn(login, false);

        assertTrue("the sign-in did not end", login.btnLogin.isEnabled());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
        SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
        assertTrue(session.getAccessToken().isEmpty());
        assertNull(session.getCurrentUser());
        assertFalse(session.getIsUserAuthorised());
        assertEquals(401, login.tokenResponseCode);
    }
}
