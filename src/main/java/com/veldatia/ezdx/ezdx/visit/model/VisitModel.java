/*
 * Declares the visit data operations as RxJava 1 Observables: symptom-to-test setup and updates,
 * saving and reading visits, test logs and assets, fetching a report body, counting tests and
 * building a PDF. VisitPresenter subscribes to each one on a new thread and observes on the io
 * scheduler, so in that caller none of this work runs on the main thread.
 */
package com.veldatia.ezdx.ezdx.visit.model;

import android.app.Activity;

import com.veldatia.ezdx.ezdx.SessionManager;
import com.veldatia.ezdx.ezdx.deviceConnection.model.Device;

import java.util.List;

import okhttp3.ResponseBody;

import rx.Observable;

public interface VisitModel {
    Observable<Boolean> initializeSymptomToTestDB();

    Observable<Boolean> updateSymptomReport();

    Observable<Boolean> updateVisitBySymptomId(String symptomId);

    Observable<Visit> saveVisitToDB(Visit visit, boolean uploadOldVisits, boolean isIpanPatient);

    Observable<VisitList> getVisitsById(String patientId);

    Observable<VisitList> getIpanVisitsById(String patientId);

    Observable<String> saveTestLogsToDB(boolean isTest, SessionManager sessionManager, List<String> filePaths, Device testDevice, String testId, String visitId);

    Observable<Visit> saveAssetsToDB(String testId, byte[] byteArray);

    Observable<List<Visit>> getVisitFromDB(String id);

    Observable<ResponseBody> getIPANReport(String visitId);

    Observable<String> addToTestCountDB(List<Visit> visitList);

    Observable<String> createPdf(List<Test> testList, Activity activity);
}
