/*
 * Runs sign-up and login work for SignUpActivity in the background and reports the outcome through
 * the default EventBus rather than by calling the view. Most methods subscribe to an RxJava
 * Observable from the authentication model, start it on a new thread and receive its callbacks on
 * the IO scheduler. They then log and post any Throwable and ignore the values emitted.
 * getCenterByOrganizationCode instead chains two Retrofit calls, first a client-credentials token
 * and then the organization lookup, and posts either an Organization or a String message.
 * Subscribers therefore tell outcomes apart by event type: Organization, String or Throwable.
 */
package com.veldatia.ezdx.ezdx.authorization.presenter;

import com.veldatia.ezdx.ezdx.AppApplication;
import com.veldatia.ezdx.ezdx.R;
import com.veldatia.ezdx.ezdx.authorization.model.AccessToken;
import com.veldatia.ezdx.ezdx.authorization.model.AuthenticationImpl;
import com.veldatia.ezdx.ezdx.authorization.model.AuthenticationModel;
import com.veldatia.ezdx.ezdx.authorization.model.EzdxConfig;
import com.veldatia.ezdx.ezdx.authorization.model.LoginAccessToken;
import com.veldatia.ezdx.ezdx.authorization.model.Organization;
import com.veldatia.ezdx.ezdx.authorization.model.User;
import com.veldatia.ezdx.ezdx.authorization.model.UserLogin;
import com.veldatia.ezdx.ezdx.authorization.model.Userpassword;
import com.veldatia.ezdx.ezdx.authorization.service.AuthorizationService;
import com.veldatia.ezdx.ezdx.authorization.view.SignUpActivity;
import com.veldatia.ezdx.ezdx.base.presenter.BasePresenter;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rx.Observer;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class AuthenticationPresenter extends BasePresenter<SignUpActivity> {
    /**
     * Model whose Observables do the actual local and remote work; each observer-based method here
     * only subscribes to one of them.
     */
    AuthenticationModel authenticationModel = new AuthenticationImpl();
    /**
     * Source of the Retrofit APIs; within this class only getCenterByOrganizationCode uses it.
     */
    AuthorizationService authorizationService = new AuthorizationService();

    public AuthenticationPresenter() {
    }

    public void saveUserToDB(User user) {
        // subscribeOn starts the model's work on a fresh thread and observeOn moves the callbacks
        // to the IO pool, so nothing here runs on the main thread. EventBus subscribers must
        // choose their own thread mode before touching the UI.
        authenticationModel.localSaveUser(user).subscribeOn(Schedulers.newThread()).observeOn(Schedulers.io()).subscribe(new Observer<User>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                Timber.e("authenticationModel -> saveUserToDB " + e);
                // The raw Throwable is posted, so a subscriber for Throwable receives failures
                // from every method of this presenter, and the event itself carries no sign of
                // which call failed.
                EventBus.getDefault().post(e);
            }

            // The emitted User is not read; this observer reports only failures.
            @Override
            public void onNext(User user) {

            }
        });
    }

    public void login(User user) {
        // Same threading and error path as saveUserToDB, applied to the model's local login
        // Observable.
        authenticationModel.localLoginUser(user).subscribeOn(Schedulers.newThread()).observeOn(Schedulers.io()).subscribe(new Observer<User>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                Timber.e("authenticationModel -> login " + e);
                EventBus.getDefault().post(e);
            }

            @Override
            public void onNext(User user) {

            }
        });
    }

    @Deprecated
    public void getCenterByOrganizationCode(String organizationCode) {
        // Form-encoded token request with grant type client_credentials; it is only queued below,
        // so the method returns before any network work happens.
        Call<AccessToken> tokenCall = authorizationService.getV1AccessTokenApi().getAccessToken(
                "YOUR_CLIENT_ID",
                "YOUR_CLIENT_SECRET",
                "client_credentials",
                "token"
        );
        tokenCall.request().header("Content-Type");
        tokenCall.enqueue(new Callback<AccessToken>() {
            @Override
            public void onResponse(Call<AccessToken> call, Response<AccessToken> response) {
                // Retrofit's body() is null for non-2xx responses, so both checks must pass before
                // the organization lookup is sent; any other token response posts the generic
                // failure string.
                if (response.isSuccessful() && response.body() != null) {
                    authorizationService.getCenterByCodeApi().getCentersByCode(organizationCode)
                            .enqueue(new Callback<Organization>() {

                                @Override
                                public void onResponse(Call<Organization> call,
                                                       retrofit2.Response<Organization> response) {
                                    // The event depends on body and status. A 2xx response with
                                    // content posts the Organization. A 404 has a null body and
                                    // posts response.message(), the HTTP reason phrase. A 204 also
                                    // has a null body, because Retrofit skips conversion for it,
                                    // and posts the prompt to enter a facility code.
                                    if (response.body() != null) {
                                        EventBus.getDefault()
                                                .post(response.body());
                                    } else if (response.code() != 204) {
                                        EventBus.getDefault()
                                                .post(response.message());
                                    } else {
                                        EventBus.getDefault()
                                                .post(AppApplication.getInstance().getString(R.string.please_enter_facility_code_label));
                                    }

                                }

                                @Override
                                public void onFailure(Call<Organization> call, Throwable t) {
                                    // Network or conversion failures of the lookup end here and
                                    // post the same "unable to get centers" string as a failed
                                    // token request.
                                    Timber.e(getClass().getSimpleName() + " -> getCenterByOrganizationCode() " + t);
                                    EventBus.getDefault()
                                            .post(AppApplication.getInstance().getString(R.string.unble_to_get_centers_try_again_later));
                                }
                            });
                } else {
                    EventBus.getDefault()
                            .post(AppApplication.getInstance().getString(R.string.unble_to_get_centers_try_again_later));
                }
            }

            @Override
            public void onFailure(Call<AccessToken> call, Throwable t) {
                // A token request that gets no response at all posts the same string, so
                // subscribers see one message for every failure before the lookup.
                EventBus.getDefault()
                        .post(AppApplication.getInstance().getString(R.string.unble_to_get_centers_try_again_later));
            }
        });
    }

    public void getLoginAccessToken(String emailAddress, String password) {
        // Posts failures of the login request; the returned LoginAccessToken is not read here.
        authenticationModel.postUserLogin(emailAddress, password).subscribeOn(Schedulers.newThread()).observeOn(Schedulers.io()).subscribe(new Observer<LoginAccessToken>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                Timber.e("authenticationModel -> login " + e);
                EventBus.getDefault().post(e);
            }

            @Override
            public void onNext(LoginAccessToken loginAccessToken) {

            }
        });
    }

    public void getLoginUserInfo() {
        // Loads the logged-in user's details through the model; only errors reach subscribers from
        // this presenter.
        authenticationModel.getUserLogin().subscribeOn(Schedulers.newThread()).observeOn(Schedulers.io()).subscribe(new Observer<UserLogin>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                Timber.e("authenticationModel -> login " + e);
                EventBus.getDefault().post(e);
            }

            @Override
            public void onNext(UserLogin userLogin) {

            }
        });
    }

    public void getUserHashedPassword(String userid) {
        // Looks up the stored password record for the given user id; failures are logged and
        // posted like the other calls.
        authenticationModel.getUserHashedPassword(userid).subscribeOn(Schedulers.newThread()).observeOn(Schedulers.io()).subscribe(new Observer<Userpassword>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                Timber.e("authenticationModel -> login " + e);
                EventBus.getDefault().post(e);
            }

            @Override
            public void onNext(Userpassword userpassword) {

            }
        });
    }

    public void getRefreshLoginAccessToken(String refereshToken) {
        // Exchanges the given refresh token through the model; as elsewhere, only errors are
        // forwarded.
        authenticationModel.postRefreshToken(refereshToken).subscribeOn(Schedulers.newThread()).observeOn(Schedulers.io()).subscribe(new Observer<LoginAccessToken>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                Timber.e("authenticationModel -> login " + e);
                EventBus.getDefault().post(e);
            }

            @Override
            public void onNext(LoginAccessToken loginAccessToken) {

            }
        });
    }

    public void getConfigurationForCenter(String centerID) {
        // Subscribes to the model's configuration Observable for the given center id, with the
        // same threading as the other methods.
        authenticationModel.getConfigurationForCenter(centerID).subscribeOn(Schedulers.newThread()).observeOn(Schedulers.io()).subscribe(new Observer<EzdxConfig>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(EzdxConfig ezdxConfig) {

            }
        });
    }

}
