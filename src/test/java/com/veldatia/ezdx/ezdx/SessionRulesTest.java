package com.veldatia.ezdx.ezdx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.veldatia.ezdx.ezdx.utils.EzdxAuthInterceptor;
import com.veldatia.ezdx.ezdx.utils.LocaleUtil;

import org.junit.Rule;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

import backend.EzdxBackend;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The session rules every server job and every screen rests on: the authorised clients send the session's
 * token (EzdxAuthInterceptor) and recover from an expired one, and the language stored in the session is the
 * one each screen gets (LocaleUtil.onAttach). The server is the backend stand-in, which answers 401 to any
 * request without a token it issued.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionRulesTest {

    @Rule
    public final FreshProcessState processState = new FreshProcessState();

    private static final ObjectMapper MAPPER = new ObjectMapper();
    private static final String EMAIL = "tech@clinic.test";
    private static final String PASSWORD = "s3cret";

    private EzdxBackend backend;
    private String baseUrl;
    private String userId;
    private SessionManager session;
    private Locale savedLocale;

    @Before
    public void setUp() throws Exception {
        savedLocale = Locale.getDefault();
        backend = new EzdxBackend();
        baseUrl = backend.start();
        System.setProperty(Constants.SERVER_PROPERTY, baseUrl);
        ObjectNode user = MAPPER.createObjectNode();
        user.put("email", EMAIL);
        user.put("firstName", "Asha");
        user.putArray("userRoles").add("TECHNICIAN");
        userId = backend.addUser(user, PASSWORD);
        session = new SessionManager(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        System.clearProperty(Constants.SERVER_PROPERTY);
        backend.stop();
        Locale.setDefault(savedLocale);
    }

    /** Signs in at the token endpoint as the app's login does and returns the token reply. */
    private JsonNode signIn() throws Exception {
        ObjectNode body = MAPPER.createObjectNode();
        body.put("email", EMAIL);
        body.put("password", PASSWORD);
        Request request = new Request.Builder().url(baseUrl + "/ezdx-user-command/api/v1/token")
                .post(RequestBody.create(MediaType.parse("application/json"), body.toString())).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            assertEquals(200, response.code());
            return MAPPER.readTree(response.body().string());
        }
    }

    /** GET users/self through a client with the app's interceptor; returns the code and, on 200, the user id. */
    private String[] self() throws Exception {
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new EzdxAuthInterceptor(session)).build();
        Request request = new Request.Builder().url(baseUrl + "/ezdx-user-query/api/v1/users/self").build();
        try (Response response = client.newCall(request).execute()) {
            String id = response.code() == 200 ? MAPPER.readTree(response.body().string()).path("id").asText() : null;
            return new String[]{String.valueOf(response.code()), id};
        }
    }

    // ---------------------------------------------------------------- authorised requests

    @Test
    public void requestCarriesTheSessionsTokenAsBearer() throws Exception {
        session.setAccessToken(signIn().path("access_token").asText());

        String[] reply = self();

        assertEquals("200", reply[0]);
        assertEquals(userId, reply[1]);
        assertFalse(session.isAccessTokenError());
    }

    /** An expired token is refreshed once with the session's refresh token; the request is repeated and the new token kept. */
    @Test
    public void expiredTokenIsRefreshedAndTheRequestRepeated() throws Exception {
        JsonNode token = signIn();
        session.setAccessToken("expired-token");
        session.setRefreshToken(token.path("refresh_token").asText());

        String[] reply = self();

        assertEquals("200", reply[0]);
        assertEquals(userId, reply[1]);
        assertNotEquals("expired-token", session.getAccessToken());
        assertFalse(session.getAccessToken().isEmpty());
        assertFalse(session.isAccessTokenError());
        // The refreshed token serves the next request without another refresh.
        session.setRefreshToken("");
        assertEquals("200", self()[0]);
    }

    /** Without a usable refresh token the 401 reaches the caller and the session asks for a new sign-in. */
    @Test
    public void refusedTokenWithoutRefreshMarksTheSession() throws Exception {
        session.setAccessToken("expired-token");
        session.setRefreshToken("");

        String[] reply = self();

        assertEquals("401", reply[0]);
        assertTrue(session.isAccessTokenError());
    }

    // ---------------------------------------------------------------- language

    /** The language Settings stores is the one a screen's context gets at its next start, with its country. */
    @Test
    public void storedLanguageIsAppliedToTheNextScreen() {
        Context app = RuntimeEnvironment.getApplication();
        session.setLocaleLanguage("bn");
        Locale.setDefault(Locale.US);   // as after a restart: only the stored choice is left

        Context screen = LocaleUtil.onAttach(app);

        Locale applied = screen.getResources().getConfiguration().getLocales().get(0);
        assertEquals("bn", applied.getLanguage());
        assertEquals("BD", applied.getCountry());
        assertEquals("bn", Locale.getDefault().getLanguage());
        assertEquals("bn", session.getLanguageCodeFromConfig());
    }

    /** With no language chosen the device language stays: the context is used as it is. */
    @Test
    public void noStoredLanguageKeepsTheDeviceLanguage() {
        Context app = RuntimeEnvironment.getApplication();

        assertSame(app, LocaleUtil.onAttach(app));
    }
}
