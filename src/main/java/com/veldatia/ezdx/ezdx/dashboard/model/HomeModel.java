/*
 * Data-source contract for the dashboard: local counts, device storage and server requests, each
 * returned as an RxJava 1 Observable. updateToken returns a raw Observable, so its item type is
 * unchecked.
 */
package com.veldatia.ezdx.ezdx.dashboard.model;

import com.veldatia.ezdx.ezdx.deviceConnection.model.Device;

import java.util.List;

import okhttp3.ResponseBody;

import rx.Observable;

public interface HomeModel {

    Observable<Long> getPatientCount(String id);
    Observable<Long> getTestCount(String id);
    Observable<Long> getTests(String id);
    /**
     * The implementation stores the boolean as the saved row's isSync flag.
     */
    Observable<Device> saveMmlDeviceToDB(Device id, boolean isSync);
    Observable<List<DiagnosticTestResponse>> getDiagnosticTestResult(String centerId,String userId,long payload);
    Observable<ResponseBody> getFileFromServer(String centerId,String fileType);
    Observable<IpanVisitCountResponse> getAnalyticsForClinicalUser(String userId);
    Observable updateToken(String fcmToken, String deviceId);

}
