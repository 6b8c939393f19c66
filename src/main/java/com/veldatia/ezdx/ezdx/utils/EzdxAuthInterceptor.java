package com.veldatia.ezdx.ezdx.utils;

import com.veldatia.ezdx.ezdx.SessionManager;
import com.veldatia.ezdx.ezdx.authorization.model.AuthenticationImpl;
import com.veldatia.ezdx.ezdx.authorization.model.LoginAccessToken;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import timber.log.Timber;

/**
 * OkHttp interceptor of the authorised clients (AuthorizationService.createClientWithInterceptor
 * and DashBoardService). It sends the session's access token as "Authorization: Bearer <token>".
 * When the server answers 401 it refreshes the token once with the session's refresh token and
 * repeats the request with the new one; when that is not possible it sets the session's
 * access-token-error flag, which makes HomeActivity ask the user to sign in again.
 */
public class EzdxAuthInterceptor implements Interceptor {

    private static final String HEADER_AUTHORIZATION = "Authorization";
    private static final Object REFRESH_LOCK = new Object();

    private final SessionManager sessionManager;

    public EzdxAuthInterceptor(SessionManager sessionManager) {
        this.sessionManager = sessionManager;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request original = chain.request();
        String usedToken = sessionManager.getAccessToken();
        Response response = chain.proceed(withToken(original, usedToken));
        if (response.code() != 401) {
            return response;
        }

        String newToken = null;
        // One refresh at a time: a request that failed with a token another thread has already
        // replaced is simply repeated with the current one.
        synchronized (REFRESH_LOCK) {
            String current = sessionManager.getAccessToken();
            if (!TypeWrapper.isStringNullorEmpty(current) && !current.equals(usedToken)) {
                newToken = current;
            } else {
                LoginAccessToken token = AuthenticationImpl.refreshAccessToken(sessionManager, sessionManager.getRefreshToken());
                if (token != null) {
                    newToken = token.getAccess_token();
                }
            }
        }
        if (TypeWrapper.isStringNullorEmpty(newToken)) {
            sessionManager.setAccessTokenError(true);
            return response;
        }
        response.close();
        Response retried = chain.proceed(withToken(original, newToken));
        if (retried.code() == 401) {
            sessionManager.setAccessTokenError(true);
        }
        return retried;
    }

    private static Request withToken(Request request, String accessToken) {
        if (TypeWrapper.isStringNullorEmpty(accessToken)) {
            return request;
        }
        return request.newBuilder()
                .header(HEADER_AUTHORIZATION, "Bearer " + accessToken)
                .build();
    }
}
