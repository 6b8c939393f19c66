/*
 * Sends profile requests to the server and delivers the results as EventBus events rather than
 * through the returned observables. Each method hands BaseModel.makeObservable a Callable that
 * enqueues a Retrofit call and returns null at once. The enqueue uses the service interface
 * supplied by the shared AuthorizationService field. The reply arrives later in a Retrofit
 * callback, which posts an OrganisationNameEvent, UpdateUserPasswordEvent, UserLoginEvent or
 * UploadImageEvent. Callers must therefore register with EventBus to receive the outcome.
 */
package com.veldatia.ezdx.ezdx.authorization.model;

import com.veldatia.ezdx.ezdx.authorization.presenter.UserLoginEvent;
import com.veldatia.ezdx.ezdx.authorization.service.AuthorizationService;
import com.veldatia.ezdx.ezdx.base.BaseModel;

import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rx.Observable;

public class ProfileModelImpl extends BaseModel implements ProfileModel {
    /**
     * One AuthorizationService per model instance supplies the Retrofit interfaces that all four
     * methods call.
     */
    AuthorizationService authorizationService = new AuthorizationService();

    @Override
    public Observable<Organization> getOrganisationDetails(final String organisationId){
        // The observable's value is null; the organisation itself reaches subscribers in an
        // OrganisationNameEvent.
        return makeObservable(new Callable<Organization>() {
            @Override
            public Organization call() throws Exception {
                authorizationService.getOrganizationName().getOrganisationNameById(organisationId)
                        .enqueue(new retrofit2.Callback<Organization>() {
                            @Override
                            public void onResponse(Call<Organization> call,
                                                   Response<Organization> response) {
                                // Retrofit gives a null body for error statuses, so error
                                // responses and empty successful ones post a null organisation.
                                if (response != null && response.body() != null) {
                                    EventBus.getDefault().post(new OrganisationNameEvent(response.body()));
                                } else {
                                    EventBus.getDefault().post(new OrganisationNameEvent(null));
                                }
                            }

                            @Override
                            public void onFailure(Call<Organization> call, Throwable t) {

                                // A network or conversion failure posts the same null event as an
                                // error status, so subscribers cannot tell the two apart.
                                EventBus.getDefault().post(new OrganisationNameEvent(null));
                            }
                        });
                // Null returns before the request completes, because enqueue runs it
                // asynchronously.
                return null;
            }
        });
    }

    /**This method will make call for update user password.Here we are just
     * passing the required input to make proper api call.
     * The result is posted as an UpdateUserPasswordEvent.
     * @param updatePassword The password update request.
     * @return An observable whose value is always null.
     */
    @Override
    public Observable<Void> updateUserPassword(final UpdatePassword updatePassword) {

        return makeObservable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {

                authorizationService.updateUserPassword()
                        .updateUserPassword(updatePassword).enqueue(new Callback<Void>() {
                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {
                        // Only status 200 counts as success, so a 204 is isSuccessful yet still
                        // goes to the failed branch with code 204.
                        if (response != null && response.isSuccessful() && response.code() == 200) {
                            EventBus.getDefault()
                                    .post(new UpdateUserPasswordEvent(0, "success"));
                        } else {
                            // In this branch the status is the HTTP code, such as 401, which is
                            // never 0 or 1. Subscribers can therefore read 0 as success, 1 as
                            // transport failure and anything else as a server reply.
                            EventBus.getDefault().post(new UpdateUserPasswordEvent
                                    (response.code(), "failed"));
                        }
                    }

                    @Override
                    public void onFailure(Call<Void> call, Throwable t) {
                        // getMessage() can be null, so the event's message may be missing on a
                        // transport failure.
                        EventBus.getDefault().post(new UpdateUserPasswordEvent(1, t.getMessage()));
                    }
                });
                return null;
            }
        });
    }

    /**This method will update user Profile.
     * The result is posted as a UserLoginEvent.
     * @param user The user details to save.
     * @return An observable whose value is always null.
     */
    @Override
    public Observable<UserLogin> updateUser(final UserLogin user) {

        return makeObservable(new Callable<UserLogin>() {
            @Override
            public UserLogin call() throws Exception {

                authorizationService.updateUserProfile()
                        .updateUserProfile(user).enqueue(new Callback<UserLogin>() {
                    @Override
                    public void onResponse(Call<UserLogin> call, Response<UserLogin> response) {
                        // Both branches post the body and code alike; subscribers tell outcomes
                        // apart by the code, since an error response's body is normally null. A
                        // null response posts nothing.
                        if (response!= null && response.isSuccessful() && response.code() == 200) {
                            EventBus.getDefault().post(new UserLoginEvent(response.body(), response.code()));
                        } else if (response != null) {
                            EventBus.getDefault().post(new UserLoginEvent(response.body(), response.code()));
                        }
                    }

                    @Override
                    public void onFailure(Call<UserLogin> call, Throwable t) {
                        // Code 0 marks a transport failure, since no HTTP reply carries 0.
                        EventBus.getDefault().post(new UserLoginEvent(null, 0));
                    }
                });
                return null;
            }
        });
    }

    /**This method will upload image to server and replace it.
     * The result is posted as an UploadImageEvent.
     *
     * @param user It contains user object details.
     *
     * @return An observable whose value is always null.
     */
    @Override
    public Observable<UserLogin> getUserImageURL(final User user, final ImageUploadModel uploadModel) {
        return makeObservable(new Callable<UserLogin>() {
            @Override
            public UserLogin call() throws Exception {

                // The upload is addressed by the user's id, so user must be non-null when the
                // Callable runs.
                authorizationService.getUserProfilePicUrl()
                        .getUserProfileURL(user.getUserId(), uploadModel)
                        .enqueue(new Callback<UserLogin>() {
                            @Override
                            public void onResponse(Call<UserLogin> call,
                                                   Response<UserLogin> response) {
                                // Success and error replies post the same event shape, so
                                // subscribers check responseCode; a null response posts nothing.
                                if (response != null && response.isSuccessful()) {
                                    EventBus.getDefault().post(new UploadImageEvent(response.body(), response.code()));
                                } else if (response != null) {
                                    EventBus.getDefault().post(new UploadImageEvent(response.body(), response.code()));
                                }
                            }

                            @Override
                            public void onFailure(Call<UserLogin> call, Throwable t) {
                                // A null body with code 0 signals that no HTTP response arrived.
                                EventBus.getDefault().post(new UploadImageEvent(null, 0));
                            }
                        });
                return null;
            }
        });

    }
}
