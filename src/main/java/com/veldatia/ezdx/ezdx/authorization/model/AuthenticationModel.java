package com.veldatia.ezdx.ezdx.authorization.model;

import rx.Observable;

/**
 * Sign-in side of the authorization area, implemented by AuthenticationImpl. Besides the value
 * each observable emits, the server calls post their outcome on the EventBus
 * (LoginAccessTokenEvent, UserLoginEvent, UserPasswordEvent).
 */
public interface AuthenticationModel {

    Observable<User> localSaveUser(User user);

    Observable<User> localLoginUser(User user);

    Observable<LoginAccessToken> postUserLogin(String email, String password);

    Observable<UserLogin> getUserLogin();

    Observable<Userpassword> getUserHashedPassword(String userId);

    Observable<LoginAccessToken> postRefreshToken(String refreshToken);

    Observable<EzdxConfig> getConfigurationForCenter(String centerId);
}
