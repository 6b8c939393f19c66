/*
 * Runs symptom save and lookup calls on background threads and reports their failures over the
 * default EventBus. It also downloads an external report for a patient into a local file. Each of
 * the four Rx methods subscribes to the matching SymptomImpl Observable on a new thread and
 * observes on the io scheduler. Only onError does anything: it logs, then posts a string.
 * getSymptomExternalReport makes an asynchronous Retrofit call and writes the body to a
 * timestamped file. On success it posts a PdfFileOpenEvent; on any failure it posts a fixed error
 * string.
 */
package com.veldatia.ezdx.ezdx.test.symptom.presenter;

import com.veldatia.ezdx.ezdx.AppApplication;
import com.veldatia.ezdx.ezdx.CommonFunc;
import com.veldatia.ezdx.ezdx.R;
import com.veldatia.ezdx.ezdx.authorization.service.AuthorizationService;
import com.veldatia.ezdx.ezdx.base.presenter.BasePresenter;
import com.veldatia.ezdx.ezdx.test.symptom.model.SymptomImpl;
import com.veldatia.ezdx.ezdx.test.symptom.model.SymptomModel;
import com.veldatia.ezdx.ezdx.test.symptom.model.SymptomReport;
import com.veldatia.ezdx.ezdx.test.symptomVisitList.view.VisitSearchByDateFragment;
import com.veldatia.ezdx.ezdx.test.symptomVisitList.view.VisitSearchByPatientFragment;
import com.veldatia.ezdx.ezdx.visit.model.PdfFileOpenEvent;

import java.io.File;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.joda.time.DateTime;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rx.Observer;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class SymptomPresenter extends BasePresenter<SymptomReport> {
    SymptomModel symptomModel;
    /**
     * Every call in this presenter goes through this instance, created once per presenter.
     */
    SymptomImpl syncSymptomModelImpl = new SymptomImpl();

    public void saveSymptomsToDB(SymptomReport symptomReport, boolean addMode, boolean continueTest) {

        // subscribeOn starts the work on a fresh thread for each call, and observeOn delivers the
        // callbacks on an io thread. The EventBus posts below therefore come from a background
        // thread, so subscribers that touch views need a main-thread delivery mode.
        syncSymptomModelImpl.saveSymptomsToDB(symptomReport, addMode, continueTest).subscribeOn(Schedulers.newThread())
                .observeOn(Schedulers.io())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Timber.e("AddSymptomFragmentPresenter -> saveToDB() "  + e);
                        // A save failure posts a resource string, not a constant, so listeners
                        // match on that text.
                        EventBus.getDefault().post(AppApplication.getInstance().getString(R.string.unable_to_save_visit_due_to_internal_error_warning));
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {

                    }
                });
    }

    public void getSymptomsByPatientId(String patientId){
        syncSymptomModelImpl.getSymptomsDataByPatientId(patientId).subscribeOn(Schedulers.newThread())
                .observeOn(Schedulers.io())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Timber.e("AddSymptomFragmentPresenter -> getVisitFromDB() " + e);
                        // Both patient lookups post this same constant, so a listener cannot tell
                        // whether the id or the details search failed.
                        EventBus.getDefault().post(VisitSearchByPatientFragment.ERROR_FETCHING_SYMPTOM_VISIT);
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {

                    }
                });
    }

    public void getSymptomsByPatientDetails(String patientDetails){
        syncSymptomModelImpl.getSymptomsDataByPatientDetails(patientDetails).subscribeOn(Schedulers.newThread())
                .observeOn(Schedulers.io())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Timber.e("AddSymptomFragmentPresenter -> getVisitFromDB() " + e);
                        EventBus.getDefault().post(VisitSearchByPatientFragment.ERROR_FETCHING_SYMPTOM_VISIT);
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {

                    }
                });
    }

    public void getSymptomsByDate(DateTime date){

        syncSymptomModelImpl.getSymptomsByDate(date).subscribeOn(Schedulers.newThread())
                .observeOn(Schedulers.io())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Timber.e("AddSymptomFragmentPresenter -> getVisitFromDB() " + e);
                        // The date search posts its own constant from the date fragment.
                        EventBus.getDefault().post(VisitSearchByDateFragment.ERROR_FETCHING_SYMPTOM_DATE_VISIT);
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {

                    }
                });
    }

    public void getSymptomExternalReport(String patientId){
        // A new service object is built for each request.
        AuthorizationService authorizationService = new AuthorizationService();
        Call<ResponseBody> enqueCall = authorizationService.getSymptomReport().getSymptomsExternalTestReport(patientId);
        // enqueue returns at once; either onResponse or onFailure runs later.
        enqueCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> encounter, Response<ResponseBody> response) {
                // A non-2xx status, a null body or a null stream all take the else branch below
                // and post the error string.
                if (response.isSuccessful() && response.body() != null && response.body().byteStream() != null) {
                    byte[] reportBytes;
                    try {
                        // The whole report body is read into memory before any file is created.
                        reportBytes = CommonFunc.toByteArray(response.body().byteStream());

                        // The file name is a fixed prefix plus the current time formatted by
                        // CommonFunc, so two downloads get distinct files only if their timestamps
                        // differ.
                        File file = CommonFunc.createNewFile("Extr_report" + CommonFunc.dateToDateTimeStringForFileNameConversion(new DateTime().toDate()));
                        // If no file could be created, the error string is posted instead of the
                        // open event.
                        if (file != null) {
                            CommonFunc.writeBytetoFile(file, reportBytes);
                            EventBus.getDefault().post(new PdfFileOpenEvent(file));
                        } else {
                            EventBus.getDefault().post("ERROR_FETCHING_SYMPTOM_EXTERNAL_TEST_REPORT");
                        }

                    } catch (Exception ex) {
                        // Any exception while reading or writing ends in the same error string as
                        // the other failures; the partial file, if any, is left as is.
                        EventBus.getDefault().post("ERROR_FETCHING_SYMPTOM_EXTERNAL_TEST_REPORT");
                        ex.printStackTrace();
                    }
                } else
                {
                    // A 404 response, for example, ends up here.
                    EventBus.getDefault().post("ERROR_FETCHING_SYMPTOM_EXTERNAL_TEST_REPORT");
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> encounter, Throwable t) {
                // Network or conversion failures post the same literal string, which listeners
                // must compare exactly.
                EventBus.getDefault().post("ERROR_FETCHING_SYMPTOM_EXTERNAL_TEST_REPORT");
            }


        });
    }

}
