/*
 * Wraps visit-related work for screens: most methods subscribe to a VisitModel Observable on a new
 * thread, observe on the io scheduler, and report results or failures by posting to the default
 * EventBus rather than returning values. A few methods call REST APIs through AuthorizationService
 * with Retrofit's enqueue and post the response or an error marker string the same way. Only
 * fetchAddressFromGeopoint uses the optional VisitView callback, and it skips it when the
 * presenter was built with the no-argument constructor. Many observers leave onNext empty, so for
 * those calls success produces no event from this class.
 */
package com.veldatia.ezdx.ezdx.visit.presenter;

import android.app.Activity;
import android.location.Address;
import android.location.Location;

import com.veldatia.ezdx.ezdx.AppApplication;
import com.veldatia.ezdx.ezdx.CommonFunc;
import com.veldatia.ezdx.ezdx.R;
import com.veldatia.ezdx.ezdx.SessionManager;
import com.veldatia.ezdx.ezdx.authorization.model.DoctorModel;
import com.veldatia.ezdx.ezdx.authorization.service.AuthorizationService;
import com.veldatia.ezdx.ezdx.base.presenter.BasePresenter;
import com.veldatia.ezdx.ezdx.deviceConnection.model.Device;
import com.veldatia.ezdx.ezdx.patient.model.Geopoint;
import com.veldatia.ezdx.ezdx.patient.model.Patient;
import com.veldatia.ezdx.ezdx.patient.presenter.PatientPresenter;
import com.veldatia.ezdx.ezdx.utils.LocationHelper;
import com.veldatia.ezdx.ezdx.visit.model.PdfFileOpenEvent;
import com.veldatia.ezdx.ezdx.visit.model.Test;
import com.veldatia.ezdx.ezdx.visit.model.Visit;
import com.veldatia.ezdx.ezdx.visit.model.VisitList;
import com.veldatia.ezdx.ezdx.visit.model.VisitModel;
import com.veldatia.ezdx.ezdx.visit.model.VisitModelImpl;
import com.veldatia.ezdx.ezdx.visit.view.PdfFileCreationEvent;
import com.veldatia.ezdx.ezdx.visit.view.VisitListActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.joda.time.DateTime;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class VisitPresenter extends BasePresenter<VisitListActivity> {
    /**
     * Each presenter builds its own VisitModelImpl, and every model-backed method below shares
     * this instance.
     */
    VisitModel visitModel = new VisitModelImpl();

    public VisitPresenter() {

    }

    /**
     * Null when the no-argument constructor was used; fetchAddressFromGeopoint checks for that
     * before calling back.
     */
    VisitView visitView;

    public VisitPresenter(VisitView visitView) {
        this.visitView = visitView;
    }

    /**
     * Get address of the current location, falling back to the center's geopoint (lat long)
     */
    public void fetchAddressFromGeopoint(Activity context) {
        // just("") only starts the chain: the map runs once on an io thread, reverse-geocodes the
        // application's current location, and if LocationHelper finds no address, geocodes the
        // current center's stored geopoint instead.
        Observable.just("")
                .map(new Func1<String, String>() {
                    @Override
                    public String call(String s) {
                        Location locationObject = AppApplication.getInstance().getLocation();
                        // A null location from AppApplication throws here; that, like any
                        // exception in the map, reaches onError below.
                        Address geoAddress = new LocationHelper(context).getAddress(locationObject.getLatitude(), locationObject.getLongitude());
                        if (geoAddress == null) {
                            SessionManager sessionManager = new SessionManager(context);
                            Geopoint geopoint = sessionManager.getCenterDetails().getGeopoint();
                            geoAddress = new LocationHelper(context).getAddress(geopoint.getLat(), geopoint.getLon());
                        }
                        // Returns only the first address line; if the center fallback also yields
                        // null, this throws and the view receives null.
                        return geoAddress.getAddressLine(0);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (visitView != null) {
                            visitView.geoAddressSuccess(null);
                        }
                    }

                    @Override
                    public void onNext(String s) {
                        if (visitView != null) {
                            visitView.geoAddressSuccess(s);
                        }
                    }
                });
    }


    public void saveVisitToDB(Visit visit, boolean uploadOldVisits) {
        // Visits flagged by isIpanPatient are not saved here at all; all others are saved with the
        // model's third argument fixed to false.
        if (!visit.isIpanPatient())
            visitModel.saveVisitToDB(visit, uploadOldVisits, false)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(Schedulers.io())
                    .subscribe(new Observer<Visit>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            Timber.e("VisitModelImpl -> saveVisitToDB() " + e);
                            // Failure is reported as a localized warning string on the EventBus; a
                            // successful save posts nothing.
                            EventBus.getDefault().post(AppApplication.getInstance().getString(R.string.unable_to_save_visit_due_to_internal_error_warning));
                        }

                        @Override
                        public void onNext(Visit visit) {

                        }
                    });
    }

    public void saveTestLogsToDB(boolean isTest, SessionManager sessionManager, List<String> filePaths, Device testDevice, String testId, String visitId) {
        // Success and failure are both silent apart from the error log, so callers get no signal
        // about saved test logs.
        visitModel.saveTestLogsToDB(isTest, sessionManager, filePaths, testDevice, testId, visitId)
                .subscribeOn(Schedulers.newThread())
                .observeOn(Schedulers.io())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Timber.e("VisitModelImpl -> saveTestLogsToDB() " + e);
                    }

                    @Override
                    public void onNext(String s) {
                    }
                });
    }

    public void saveAssetsToDB(String testId, byte[] assets) {
        visitModel.saveAssetsToDB(testId, assets).subscribeOn(Schedulers.newThread()).observeOn(Schedulers.io()).subscribe(new Observer<Visit>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                Timber.e("VisitModelImpl -> saveAssetsToDB() " + e);
                // Posts a localized warning on failure; a successful save posts nothing from here.
                EventBus.getDefault().post(AppApplication.getInstance().getString(R.string.unable_to_save_assets_due_to_internal_error_warning));
            }

            @Override
            public void onNext(Visit visit) {

            }
        });
    }

    public void getVisitFromDB(String patientId) {
        // Only failure reaches the EventBus: an empty ArrayList is posted so listeners expecting a
        // visit list receive one, while a successful result goes to the empty onNext.
        visitModel.getVisitFromDB(patientId).subscribeOn(Schedulers.newThread()).observeOn(Schedulers.io()).subscribe(new Observer<List<Visit>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                Timber.e("VisitModelImpl -> getVisitFromDB() " + e);
                EventBus.getDefault().post(new ArrayList<Visit>());
            }

            @Override
            public void onNext(List<Visit> visitList) {

            }
        });
    }

    /**
     * update symptom report into database
     */
    public void updateSymptomReport() {
        visitModel.updateSymptomReport()
                .subscribeOn(Schedulers.newThread())
                .observeOn(Schedulers.io())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Timber.e("VisitModelImpl -> getVisitFromDB() " + e);
                        // The completion marker string is posted even on failure, so a listener
                        // waiting for it is released whether or not the update worked; success
                        // posts nothing here.
                        EventBus.getDefault().post("DOWNLOAD_SYMPTOM_COMPLETED");
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {

                    }
                });
    }

    /**
     * API Calls
     */

    /**
     * This function is used to generate signed  report  of patient
     *
     * @param symptomId
     */
    public void generateSignedReportBySymptomId(String symptomId) {
        AuthorizationService authService = new AuthorizationService();
        // enqueue runs the request asynchronously and calls back on Retrofit's callback executor,
        // which on Android is the main thread by default, so the body read and file write below
        // happen there.
        authService.getPatientVisitApi().getSignedReportBySymptomId(symptomId).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // A non-2xx status or an empty body goes straight to the error marker; every
                // failure path in this method posts that same string.
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        byte[] bytes = CommonFunc.toByteArray(response.body().byteStream());
                        // The name appends a timestamp from CommonFunc to "Signed_report", so
                        // repeated downloads get distinct names as long as their timestamps
                        // differ.
                        File file = CommonFunc.createNewFile("Signed_report" + CommonFunc.dateToDateTimeStringForFileNameConversion(new DateTime().toDate()));
                        // If no file could be created, the error string is posted instead.
                        if (file != null) {
                            CommonFunc.writeBytetoFile(file, bytes);
                            // Success is announced as a PdfFileOpenEvent carrying the written
                            // file.
                            EventBus.getDefault().post(new PdfFileOpenEvent(file));
                        } else {
                            EventBus.getDefault().post("ERROR_FETCHING_SYMPTOM_EXTERNAL_TEST_REPORT");
                        }
                    } catch (Exception e) {
                        // Exceptions from reading the body, creating the file or writing it all
                        // end here with the same marker.
                        EventBus.getDefault().post("ERROR_FETCHING_SYMPTOM_EXTERNAL_TEST_REPORT");
                    }
                } else
                    EventBus.getDefault().post("ERROR_FETCHING_SYMPTOM_EXTERNAL_TEST_REPORT");
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                EventBus.getDefault().post("ERROR_FETCHING_SYMPTOM_EXTERNAL_TEST_REPORT");
            }
        });
    }

    public void updateVisitBySymptomId(String symptomId) {
        visitModel.updateVisitBySymptomId(symptomId)
                .subscribeOn(Schedulers.newThread())
                .observeOn(Schedulers.io())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Timber.e("VisitModelImpl -> getVisitFromDB() " + e);
                        // As in updateSymptomReport, the completion marker is posted on failure
                        // too, and success posts nothing here.
                        EventBus.getDefault().post("DOWNLOAD_SYMPTOM_COMPLETED");
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {

                    }
                });
    }

    public void getPatientByPatientId(String patientId) {
        AuthorizationService authService = new AuthorizationService();
        // A successful response is saved locally through a new PatientPresenter with its flag set
        // to true; a failure or empty body is ignored without any event.
        authService.getPatientSearchApi().getPatientById(patientId).enqueue(new Callback<Patient>() {
            @Override
            public void onResponse(Call<Patient> call, Response<Patient> response) {
                if (response.isSuccessful() && response.body() != null) {
                    PatientPresenter presenter = new PatientPresenter();
                    presenter.savePatientToDB(response.body(), true);
                }
            }

            @Override
            public void onFailure(Call<Patient> call, Throwable t) {
            }
        });
    }

    public void addTestToTestCountDB(List<Visit> visitList) {
        visitModel.addToTestCountDB(visitList)
                .subscribeOn(Schedulers.newThread())
                .observeOn(Schedulers.io())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Timber.e("VisitModelImpl -> getVisitFromDB() " + e);
                        // A PdfFileCreationEvent with a null file is the failure signal; success
                        // posts nothing from this observer.
                        EventBus.getDefault().post(new PdfFileCreationEvent(null));
                    }

                    @Override
                    public void onNext(String s) {

                    }
                });
    }

    public void getGeneratedReportFileName(List<Test> testList, Activity activity) {
        visitModel.createPdf(testList, activity)
                .subscribeOn(Schedulers.newThread())
                .observeOn(Schedulers.io())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Timber.e("VisitModelImpl -> getVisitFromDB() " + e);
                        // Same failure signal as addTestToTestCountDB: a PdfFileCreationEvent
                        // holding null.
                        EventBus.getDefault().post(new PdfFileCreationEvent(null));
                    }

                    @Override
                    public void onNext(String s) {

                    }
                });
    }

    public void getPatientVisitById(String patientId) {
        // Every callback here is empty, so results and errors are neither logged nor posted by
        // this class.
        visitModel.getVisitsById(patientId)
                .subscribeOn(Schedulers.newThread())
                .observeOn(Schedulers.io())
                .subscribe(new Observer<VisitList>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(VisitList visitList) {

                    }
                });
    }

    public void getIpanPatientVisitById(String patientId) {
        // As in getPatientVisitById, all callbacks are empty, so results and errors produce no
        // event or log here.
        visitModel.getIpanVisitsById(patientId)
                .subscribeOn(Schedulers.newThread())
                .observeOn(Schedulers.io())
                .subscribe(new Observer<VisitList>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(VisitList visitList) {

                    }
                });
    }

    /**
     * request doctors available to perform samplewise diagnosis
     * sample-wise doc
     */
    public void getAssignedDoctors() {
        // The try covers synchronous failures before the call is queued, such as a missing current
        // user; they post the same error marker as a failed response.
        try {
            AuthorizationService authService = new AuthorizationService();
            SessionManager sessionManager = new SessionManager(AppApplication.getInstance());
            String centerId = sessionManager.getCurrentUser().getCenterId();
            // Asks for users with the role string DOCTOR at the current user's center; a
            // successful body is posted as the DoctorModel object itself.
            authService.getUserHashedPassword().getAssignedDoctors(centerId, "DOCTOR").enqueue(new Callback<DoctorModel>() {
                @Override
                public void onResponse(Call<DoctorModel> call, Response<DoctorModel> response) {
                    if (response.isSuccessful() && response.body() != null) {
                        EventBus.getDefault().post(response.body());
                    } else
                        EventBus.getDefault().post("ERROR_FETCHING_DOCTOR_INFO");
                }

                @Override
                public void onFailure(Call<DoctorModel> call, Throwable t) {
                    EventBus.getDefault().post("ERROR_FETCHING_DOCTOR_INFO");
                }
            });
        } catch (Exception e) {
            EventBus.getDefault().post("ERROR_FETCHING_DOCTOR_INFO");
        }
    }

    public void getIpanReportByVisitId(String visitId) {
        // All callbacks are empty, so the report body is neither consumed nor posted by this
        // class.
        visitModel.getIPANReport(visitId)
                .subscribeOn(Schedulers.newThread())
                .observeOn(Schedulers.io())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                    }
                });
    }

    /**
     * add symptom to test db
     */
    public void initializeBaseSymptomToTestDB() {
        // Callbacks are empty, so neither success nor failure of the initialization is logged or
        // posted.
        visitModel.initializeSymptomToTestDB()
                .subscribeOn(Schedulers.newThread())
                .observeOn(Schedulers.io())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Boolean aBoolean) {

                    }
                });
    }

    /**
     * interface for geo address
     */
    public interface VisitView {
        /**
         * Receives the first address line, or null when the lookup failed.
         */
        void geoAddressSuccess(String address);
    }
}
