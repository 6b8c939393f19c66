package com.veldatia.ezdx.ezdx.patient.presenter;

import com.veldatia.ezdx.ezdx.AppApplication;
import com.veldatia.ezdx.ezdx.R;
import com.veldatia.ezdx.ezdx.base.presenter.BasePresenter;
import com.veldatia.ezdx.ezdx.database.PatientDB;
import com.veldatia.ezdx.ezdx.patient.model.IdCardEvent;
import com.veldatia.ezdx.ezdx.patient.model.IpanPatientListEvent;
import com.veldatia.ezdx.ezdx.patient.model.Patient;
import com.veldatia.ezdx.ezdx.patient.model.PatientEvent;
import com.veldatia.ezdx.ezdx.patient.model.PatientList;
import com.veldatia.ezdx.ezdx.patient.model.PatientModel;
import com.veldatia.ezdx.ezdx.patient.model.PatientModelImpl;
import com.veldatia.ezdx.ezdx.patient.model.PatientSort;
import com.veldatia.ezdx.ezdx.patient.view.SignatureActivity;
import com.veldatia.ezdx.ezdx.visit.model.Visit;

import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Observer;
import rx.schedulers.Schedulers;

import timber.log.Timber;

/**
 * Starts the patient operations of PatientModelImpl: saving, the local searches behind the
 * patient list, the server lookups (MRN, phone, IPAN lists) and the health-card PDF. Results
 * reach the screens only as EventBus posts made by the model; the observers here just log, and
 * post what the waiting screen expects when an operation fails before the model could answer.
 */
public class PatientPresenter extends BasePresenter<SignatureActivity> {

    /** Kind of date filter in getPatientFromDBViaCreateTime: the order of rgSearchType's buttons. */
    public static final int SEARCH_BY_REGISTRATION_DATE = 0;
    public static final int SEARCH_BY_VISIT_DATE = 1;

    PatientModel patientModel = new PatientModelImpl();

    public PatientPresenter() {

    }

    /**
     * Stores the patient (upsert by id). The model posts the saved Patient, or a localized failure
     * string, then schedules the upload and makes the patient the current one.
     */
    public void savePatientToDB(Patient patient, boolean sync) {
        subscribe(patientModel.savePatientToDB(patient, sync), "savePatientToDB", new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(AppApplication.getInstance().getString(R.string.unable_to_save_patient_try_again_later_label));
            }
        });
    }

    /**
     * Text search (first name, phone, last name or MRN prefix) of the current center, 10 rows from
     * offset. Offset 0 comes back as PatientListEvent, later pages as PatientDbList (marker 0).
     */
    public void getPatientFromDB(int offset, String query, PatientSort sort) {
        subscribe(patientModel.getPatientFromDB(offset, query == null ? "" : query, sort), "getPatientFromDB", null);
    }

    /**
     * Patients of one day range. searchKind is the index of the checked radio button of the
     * patient list: SEARCH_BY_VISIT_DATE lists the patients with a visit created in the range (one
     * page, no offset), any other value the patients registered in it (pages of 10 from offset).
     * Both post PatientListEvent / PatientDbList with marker 1.
     */
    public void getPatientFromDBViaCreateTime(int offset, Date from, Date to, PatientSort sort, int searchKind) {
        if (searchKind == SEARCH_BY_VISIT_DATE) {
            subscribe(patientModel.getPatientFromDBViaVisitTime(offset, from, to), "getPatientFromDBViaVisitTime", null);
        } else {
            subscribe(patientModel.getPatientFromDBViaCreateTime(offset, from, to, sort), "getPatientFromDBViaCreateTime", null);
        }
    }

    /**
     * Server search by MRN within a facility (the organization id of the user); the model posts
     * PatientEvent with the patient or null, and on a hit fetches its visits.
     */
    public void getPatientByMrn(String mrn, String facilityId) {
        subscribe(patientModel.getPatienByMRN(mrn, facilityId), "getPatienByMRN", new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new PatientEvent(null));
            }
        });
    }

    /**
     * Local duplicate check of a phone number in the current center: posts "FOUND NUMBER" or
     * "NUMBER NOT FOUND". patientId is the patient being edited (empty for a new one).
     */
    public void getPatientByPhoneFromDB(String phone, String patientId) {
        Observable<List<PatientDB>> observable = patientModel.getPatientByPhoneFromDB(phone, patientId);
        subscribe(observable, "getPatientByPhoneFromDB", new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post("NUMBER NOT FOUND");
            }
        });
    }

    /** The same duplicate check against the server; posts the same strings. */
    public void getPatientByPhone(String phone, String patientId) {
        Observable<PatientList> observable = patientModel.getPatienByPhone(phone, patientId);
        subscribe(observable, "getPatienByPhone", new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post("NUMBER NOT FOUND");
            }
        });
    }

    /** IPAN patients of the user, posted as IpanPatientListEvent (null list on failure). */
    public void getIPANPatientList(String userId) {
        subscribe(patientModel.getIPANPatients(userId), "getIPANPatients", new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new IpanPatientListEvent(null));
            }
        });
    }

    /** IPAN patients of the user whose visit is done, posted as IpanPatientListEvent. */
    public void getIPANVisitDonePatientList(String userId) {
        subscribe(patientModel.getIPANVisitDonePatients(userId), "getIPANVisitDonePatients", new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new IpanPatientListEvent(null));
            }
        });
    }

    /** Uploads the visit of an IPAN patient; posts "Visit_Success_Upload" / "Visit_Failed_To_Upload". */
    public void createIPANPatientVisit(Visit visit) {
        subscribe(patientModel.createIpanPatientVisit(visit), "createIpanPatientVisit", new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post("Visit_Failed_To_Upload");
            }
        });
    }

    /**
     * Builds the health-card PDF of the patients (the QR shows the first); posts IdCardEvent with
     * the file, or one without a file when the card cannot be built (EventBus cannot post null).
     */
    public void createPdf(List<Patient> patients) {
        subscribe(patientModel.createPdf(patients), "createPdf", new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new IdCardEvent(false));
            }
        });
    }

    /**
     * Runs the model's observable off the caller's thread, as VisitPresenter does. onFailure runs
     * when the operation throws before the model posted its own answer.
     */
    private <T> void subscribe(Observable<T> observable, final String operation, final Runnable onFailure) {
        observable.subscribeOn(Schedulers.newThread())
                .observeOn(Schedulers.io())
                .subscribe(new Observer<T>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Timber.e("PatientModelImpl -> " + operation + "() " + e);
                        if (onFailure != null) {
                            onFailure.run();
                        }
                    }

                    @Override
                    public void onNext(T t) {
                    }
                });
    }
}
