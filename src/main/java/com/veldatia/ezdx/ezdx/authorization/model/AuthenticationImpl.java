package com.veldatia.ezdx.ezdx.authorization.model;

import com.veldatia.ezdx.ezdx.AppApplication;
import com.veldatia.ezdx.ezdx.SessionManager;
import com.veldatia.ezdx.ezdx.authorization.presenter.LoginAccessTokenEvent;
import com.veldatia.ezdx.ezdx.authorization.presenter.UserLoginEvent;
import com.veldatia.ezdx.ezdx.authorization.service.AuthorizationService;
import com.veldatia.ezdx.ezdx.base.BaseModel;
import com.veldatia.ezdx.ezdx.utils.TypeWrapper;

import java.io.IOException;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Response;

import rx.Observable;

import timber.log.Timber;

/**
 * Each callable runs its server call synchronously on the subscriber's thread, posts the outcome
 * on the EventBus and emits the body (null when the call did not succeed). A failed connection
 * goes to onError.
 */
public class AuthenticationImpl extends BaseModel implements AuthenticationModel {

    private static final String GRANT_REFRESH_TOKEN = "refresh_token";

    AuthorizationService authorizationService = new AuthorizationService();

    private static SessionManager session() {
        return new SessionManager(AppApplication.getInstance().getApplicationContext());
    }

    /**
     * Stores the user as the session's current user.
     */
    @Override
    public Observable<User> localSaveUser(final User user) {
        return makeObservable(new Callable<User>() {
            @Override
            public User call() throws Exception {
                session().currentUser(user);
                return user;
            }
        });
    }

    /**
     * Signs in against the stored user: emits the session's current user when it is the same
     * person (same user id, or else same e-mail address or phone number), otherwise fails.
     */
    @Override
    public Observable<User> localLoginUser(final User user) {
        return makeObservable(new Callable<User>() {
            @Override
            public User call() throws Exception {
                User stored = session().getCurrentUser();
                if (stored == null || user == null) {
                    throw new IllegalStateException("no user stored on this device");
                }
                if (same(stored.getUserId(), user.getUserId())
                        || same(stored.getEmail(), user.getEmail())
                        || same(stored.getPhone(), user.getPhone())) {
                    return stored;
                }
                throw new IllegalStateException("user not known on this device");
            }
        });
    }

    private static boolean same(String a, String b) {
        return !TypeWrapper.isStringNullorEmpty(a) && a.equalsIgnoreCase(b);
    }

    /**
     * Signs in with e-mail address (or phone number) and password. On success the token is stored
     * in the session (access token, refresh token, token JSON) and the access-token error flag is
     * cleared. Posts a LoginAccessTokenEvent with the token (null on failure) and the HTTP code.
     */
    @Override
    public Observable<LoginAccessToken> postUserLogin(final String email, final String password) {
        return makeObservable(new Callable<LoginAccessToken>() {
            @Override
            public LoginAccessToken call() throws Exception {
                LoginRequest request = new LoginRequest();
                if (email != null && email.contains("@")) {
                    request.setEmail(email);
                } else {
                    request.setPhone(email);
                }
                request.setPassword(password);
                Response<LoginAccessToken> response = authorizationService.getLoginApi().userLoginV2(request).execute();
                LoginAccessToken token = response.isSuccessful() ? response.body() : null;
                if (token != null) {
                    SessionManager sessionManager = session();
                    sessionManager.setKeyLoginAccessToken(token);
                    sessionManager.setRefreshToken(token.getRefresh_token());
                    sessionManager.setAccessTokenError(false);
                }
                EventBus.getDefault().post(new LoginAccessTokenEvent(token, response.code()));
                return token;
            }
        });
    }

    /**
     * Fetches the signed-in user (GET users/self) and posts a UserLoginEvent.
     */
    @Override
    public Observable<UserLogin> getUserLogin() {
        return makeObservable(new Callable<UserLogin>() {
            @Override
            public UserLogin call() throws Exception {
                Response<UserLogin> response = authorizationService.getUserInfo().getUserInfo().execute();
                UserLogin userLogin = response.isSuccessful() ? response.body() : null;
                EventBus.getDefault().post(new UserLoginEvent(userLogin, response.code()));
                return userLogin;
            }
        });
    }

    /**
     * Fetches the stored password of a user (GET passwords/{userId}) and posts a UserPasswordEvent.
     */
    @Override
    public Observable<Userpassword> getUserHashedPassword(final String userId) {
        return makeObservable(new Callable<Userpassword>() {
            @Override
            public Userpassword call() throws Exception {
                Response<Userpassword> response = authorizationService.getUserHashedPassword().getUserPassword(userId).execute();
                Userpassword userpassword = response.isSuccessful() ? response.body() : null;
                EventBus.getDefault().post(new UserPasswordEvent(userpassword));
                return userpassword;
            }
        });
    }

    /**
     * Gets a new access token with the refresh token (see refreshAccessToken) and posts a
     * LoginAccessTokenEvent with it (code 200) or with null (code 401).
     */
    @Override
    public Observable<LoginAccessToken> postRefreshToken(final String refreshToken) {
        return makeObservable(new Callable<LoginAccessToken>() {
            @Override
            public LoginAccessToken call() throws Exception {
                LoginAccessToken token = refreshAccessToken(session(), refreshToken);
                EventBus.getDefault().post(new LoginAccessTokenEvent(token, token != null ? 200 : 401));
                return token;
            }
        });
    }

    /**
     * Fetches the configuration of a facility (GET configs/search, criteria FACILITY) and stores it
     * in the session (SessionManager.setConfiguration). Emits null when none was found.
     */
    @Override
    public Observable<EzdxConfig> getConfigurationForCenter(final String centerId) {
        return makeObservable(new Callable<EzdxConfig>() {
            @Override
            public EzdxConfig call() throws Exception {
                Response<ConfigResponse> response = authorizationService.getConfigApi()
                        .getConfigurations(ConfigType.FACILITY.name(), centerId).execute();
                EzdxConfig config = null;
                if (response.isSuccessful() && response.body() != null) {
                    config = response.body().getConfiguration();
                }
                if (config != null) {
                    session().setConfiguration(config);
                }
                return config;
            }
        });
    }

    /**
     * Asks the token service for a new access token with the given refresh token and stores the
     * reply in the session (token JSON, access and refresh token). CIDAAS version 2 (Remote
     * Config, SessionManager.getCidaasVersion) uses the token-srv call, any other version the
     * older oauth2 form call. Client id and secret are the placeholders of Token. Returns null
     * when there is no refresh token or the call fails; the session is left unchanged then. Runs
     * the call on the calling thread. Used by EzdxAuthInterceptor on a 401.
     */
    public static LoginAccessToken refreshAccessToken(SessionManager sessionManager, String refreshToken) {
        if (TypeWrapper.isStringNullorEmpty(refreshToken)) {
            return null;
        }
        Token client = new Token();
        try {
            AuthorizationService service = new AuthorizationService();
            Response<LoginAccessToken> reply;
            if (sessionManager.getCidaasVersion() >= 2) {
                reply = service.getV2AccessTokenApi()
                        .postRefreshTokenV2(client.client_id, client.client_secret, GRANT_REFRESH_TOKEN, refreshToken)
                        .execute();
            } else {
                reply = service.getV1AccessTokenApi()
                        .postRefreshToken(client.client_id, client.client_secret, GRANT_REFRESH_TOKEN, null, refreshToken)
                        .execute();
            }
            LoginAccessToken token = reply.body();
            if (!reply.isSuccessful() || token == null || TypeWrapper.isStringNullorEmpty(token.getAccess_token())) {
                Timber.e("AuthenticationImpl -> token refresh failed, code " + reply.code());
                return null;
            }
            if (TypeWrapper.isStringNullorEmpty(token.getRefresh_token())) {
                // A refresh reply may come without a new refresh token; the old one stays valid.
                token.setRefresh_token(refreshToken);
            }
            sessionManager.setKeyLoginAccessToken(token);
            sessionManager.setRefreshToken(token.getRefresh_token());
            return token;
        } catch (IOException | RuntimeException e) {
            Timber.e("AuthenticationImpl -> token refresh failed " + e);
            return null;
        }
    }
}
