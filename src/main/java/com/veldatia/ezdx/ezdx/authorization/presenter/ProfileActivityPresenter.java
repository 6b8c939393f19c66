/*
 * Runs profile-screen operations for ProfileActivity in the background through ProfileModelImpl
 * and reports failures on the default EventBus. Each method subscribes to one model Observable,
 * starts it on a new thread and observes it on the IO scheduler. It then logs and posts any
 * Throwable; emitted values are not read here. updateUserProfile first wraps the compressed photo
 * bytes in an ImageUploadModel and then hands it to the model together with the user.
 */
package com.veldatia.ezdx.ezdx.authorization.presenter;

import com.veldatia.ezdx.ezdx.authorization.model.ImageUploadModel;
import com.veldatia.ezdx.ezdx.authorization.model.Organization;
import com.veldatia.ezdx.ezdx.authorization.model.ProfileModelImpl;
import com.veldatia.ezdx.ezdx.authorization.model.UpdatePassword;
import com.veldatia.ezdx.ezdx.authorization.model.User;
import com.veldatia.ezdx.ezdx.authorization.model.UserLogin;
import com.veldatia.ezdx.ezdx.authorization.view.ProfileActivity;
import com.veldatia.ezdx.ezdx.base.presenter.BasePresenter;

import org.greenrobot.eventbus.EventBus;

import rx.Observer;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class ProfileActivityPresenter extends BasePresenter<ProfileActivity> {
    /**
     * Single model instance shared by all four methods; it supplies the Observables that perform
     * the requests.
     */
    ProfileModelImpl profileModelImple = new ProfileModelImpl();

    public ProfileActivityPresenter() {
    }

    public void getOrganisationName(String authorizationEndpointBaseUrl) {
        // Fetches organization details through the model, passing the argument unchanged; errors
        // go out as a raw Throwable event.
        profileModelImple.getOrganisationDetails(authorizationEndpointBaseUrl).subscribeOn(Schedulers.newThread()).observeOn(Schedulers.io()).subscribe(new Observer<Organization>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                Timber.e("authenticationModel -> login " + e);
                // Subscribers receive the Throwable alone, so the event does not say which of this
                // presenter's calls failed.
                EventBus.getDefault().post(e);
            }

            @Override
            public void onNext(Organization organization) {

            }
        });
    }

    public void updateUserPassword(UpdatePassword updatePassword, String userId) {
        // Sends the password change through the model; the result is typed Object and ignored, so
        // only failures are signalled.
        profileModelImple.updateUserPassword(updatePassword).subscribeOn(Schedulers.newThread()).observeOn(Schedulers.io()).subscribe(new Observer<Object>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                Timber.e("authenticationModel -> login " + e);
                EventBus.getDefault().post(e);
            }

            @Override
            public void onNext(Object result) {

            }
        });
    }

    public void updateUserProfile(User userLogin, String baseURL, byte[] imgCompressedPhoto) {
        // The upload descriptor gets the fixed name "photo" and extension "jpg"; the byte array is
        // stored as given, without inspection.
        ImageUploadModel imageUploadModel = new ImageUploadModel();
        imageUploadModel.setFileName("photo");
        imageUploadModel.setFileExt("jpg");
        imageUploadModel.setImageBytes(imgCompressedPhoto);
        // The model call takes both the user and the upload descriptor; only its failure is
        // forwarded.
        profileModelImple.getUserImageURL(userLogin, imageUploadModel).subscribeOn(Schedulers.newThread()).observeOn(Schedulers.io()).subscribe(new Observer<Object>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                Timber.e("authenticationModel -> login " + e);
                EventBus.getDefault().post(e);
            }

            @Override
            public void onNext(Object result) {

            }
        });
    }

    public void updateProfile(UserLogin updatePassword) {
        // Pushes the UserLogin to the model's update Observable; as with the other methods,
        // completion and results produce no event.
        profileModelImple.updateUser(updatePassword).subscribeOn(Schedulers.newThread()).observeOn(Schedulers.io()).subscribe(new Observer<Object>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                Timber.e("authenticationModel -> login " + e);
                EventBus.getDefault().post(e);
            }

            @Override
            public void onNext(Object result) {

            }
        });
    }
}
