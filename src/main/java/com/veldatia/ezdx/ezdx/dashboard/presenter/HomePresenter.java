package com.veldatia.ezdx.ezdx.dashboard.presenter;

import android.content.Context;
import android.provider.Settings;

import com.veldatia.ezdx.ezdx.base.presenter.BasePresenter;
import com.veldatia.ezdx.ezdx.dashboard.model.HomeModel;
import com.veldatia.ezdx.ezdx.dashboard.model.HomeModelImpl;
import com.veldatia.ezdx.ezdx.dashboard.view.HomeActivity;
import com.veldatia.ezdx.ezdx.deviceConnection.model.Device;

import rx.Observable;
import rx.Observer;
import rx.schedulers.Schedulers;

import timber.log.Timber;

/**
 * Starts the dashboard operations of HomeModelImpl. The counts, tests and analytics arrive on
 * EventBus (Count, DBTestsEvent, DiagnosticTestResultEvent, IpanVisitCountResponse), posted by the
 * model; the observers here only log failures.
 */
public class HomePresenter extends BasePresenter<HomeActivity> {

    HomeModel homeModel = new HomeModelImpl();

    public HomePresenter() {

    }

    /** Patients of the user's center, posted as a Count of type Patient. */
    public void getPatientCount(String userId) {
        subscribe(homeModel.getPatientCount(userId), "getPatientCount");
    }

    /** Tests of the center's visits, posted as DBTestsEvent and a Count of type Visit. */
    public void getTests(String userId) {
        subscribe(homeModel.getTests(userId), "getTests");
    }

    /**
     * Test counts per type from the server for the center, up to toMillis; posted as
     * DiagnosticTestResultEvent.
     */
    public void getDiagnosticTestResult(String centerId, String organizationId, long toMillis) {
        subscribe(homeModel.getDiagnosticTestResult(centerId, organizationId, toMillis), "getDiagnosticTestResult");
    }

    /** Approved / rejected visit counts of a clinical user, posted as IpanVisitCountResponse. */
    public void getAnalytics(String userId) {
        subscribe(homeModel.getAnalyticsForClinicalUser(userId), "getAnalyticsForClinicalUser");
    }

    /** Registers the FCM token of this device (its ANDROID_ID) for the session user. */
    public void updateFcmToken(String fcmToken, Context context) {
        String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        Observable<?> observable = homeModel.updateToken(fcmToken, deviceId);
        subscribe(observable, "updateToken");
    }

    /** Stores the hub's details as an MML_DEVICE_DB row; isSync marks the row synced. */
    public void saveMmlDeviceInfo(Device device, boolean isSync) {
        subscribe(homeModel.saveMmlDeviceToDB(device, isSync), "saveMmlDeviceToDB");
    }

    private <T> void subscribe(Observable<T> observable, final String operation) {
        observable.subscribeOn(Schedulers.newThread())
                .observeOn(Schedulers.io())
                .subscribe(new Observer<T>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Timber.e("HomeModelImpl -> " + operation + "() " + e);
                    }

                    @Override
                    public void onNext(T t) {
                    }
                });
    }
}
