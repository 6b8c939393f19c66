/*
 * Stores and reads patient records in the local greenDAO database and calls remote patient-search
 * and IPAN endpoints, wrapping each operation as an Observable subscribed on the computation
 * scheduler. Each stored record keeps the whole patient serialized to JSON in a blob column, plus
 * copied columns that queries filter and sort on; reads rebuild the patient from that blob.
 * Results mostly reach callers through EventBus posts of typed events or fixed strings, and most
 * callables return null. The network methods only enqueue a Retrofit call, so they return before
 * any response arrives. Several methods scope queries to the current user's center from
 * SessionManager, and saving and some IPAN responses replace the session's current patient.
 */
package com.veldatia.ezdx.ezdx.patient.model;

import android.content.Context;
import android.graphics.Bitmap;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.zxing.WriterException;
import com.veldatia.ezdx.ezdx.AppApplication;
import com.veldatia.ezdx.ezdx.CommonFunc;
import com.veldatia.ezdx.ezdx.R;
import com.veldatia.ezdx.ezdx.SessionManager;
import com.veldatia.ezdx.ezdx.authorization.model.Center;
import com.veldatia.ezdx.ezdx.authorization.model.User;
import com.veldatia.ezdx.ezdx.authorization.service.AuthorizationService;
import com.veldatia.ezdx.ezdx.base.BaseModel;
import com.veldatia.ezdx.ezdx.database.PatientDB;
import com.veldatia.ezdx.ezdx.database.PatientDBDao;
import com.veldatia.ezdx.ezdx.database.VisitDB;
import com.veldatia.ezdx.ezdx.database.VisitDBDao;
import com.veldatia.ezdx.ezdx.patient.view.PatientHealthCardActivity;
import com.veldatia.ezdx.ezdx.utils.TypeWrapper;
import com.veldatia.ezdx.ezdx.visit.model.Visit;
import com.veldatia.ezdx.ezdx.visit.presenter.VisitPresenter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.greendao.query.QueryBuilder;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rx.Observable;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class PatientModelImpl extends BaseModel implements PatientModel {

    /**
     * Shared by the database methods; each callable assigns a fresh mapper before it uses it.
     */
    ObjectMapper objectMapper;
    /**
     * Shared by the IPAN methods; some assign it when the method is called, and others assign it
     * inside the callable.
     */
    AuthorizationService authorizationService;

    @Override
    public Observable<Patient> savePatientToDB(final Patient patient, final boolean sync) {
        return makeObservable(new Callable<Patient>() {
            @Override
            public Patient call() {
                PatientDB patientDataBaseObj = new PatientDB();

                objectMapper = new ObjectMapper();
                // Copied columns exist so queries can filter and sort without parsing JSON; the
                // blob set below stays the full record.
                patientDataBaseObj.setPatientId(patient.getId());
                patientDataBaseObj.setFirstName(patient.getFirstName());
                patientDataBaseObj.setGender(String.valueOf(patient.getGender()));
                // The gender is stored as its string form, and the profile picture column is
                // always written as an empty string here.
                patientDataBaseObj.setAgeYear(patient.getAge());
                patientDataBaseObj.setEmail(patient.getEmail());
                patientDataBaseObj.setPhone(patient.getPhone());
                patientDataBaseObj.setUserId(patient.getUserId());
                patientDataBaseObj.setProfilePicture("");
                patientDataBaseObj.setSync(sync);
                patientDataBaseObj.setCreateTime(patient.getCreateTime());
                // The update-time column is filled from the last visit date, not from an edit
                // time; the date sorts in getPatientFromDBViaCreateTime order by this column.
                patientDataBaseObj.setUpdateTime(patient.getLastVisitDate());
                patientDataBaseObj.setCenterId(patient.getCenterId());
                patientDataBaseObj.setStartTime(patient.getStartTime());
                patientDataBaseObj.setEndTime(patient.getEndTime());
                patientDataBaseObj.setOrganisationId(patient.getOrganizationId());
                // The MCTS number and serial number are copied only when present, so a null value
                // leaves the new row's column at its default.
                if (patient.getMCTSNumber() != null) {
                    patientDataBaseObj.setMCTSNumber(patient.getMCTSNumber());

                }

                if (patient.getSerialNumberOfPW() != null) {
                    patientDataBaseObj.setSerialNumberOfPW(patient.getSerialNumberOfPW());
                }

                try {
                    // The whole patient goes into the blob, and every read method in this class
                    // deserializes from it; the searches also match JSON text such as "lastName"
                    // and "Mrn" inside it.
                    patientDataBaseObj.setCustomBlob(objectMapper.writeValueAsString(patient));
                    patientDataBaseObj.setAddress(objectMapper.writeValueAsString(patient.getAddress()));
                    // Insert-or-replace inside a transaction, so saving a patient whose key
                    // already exists overwrites that row instead of failing.
                    AppApplication.getDatabaseManager().GetSession().getPatientDBDao().insertOrReplaceInTx(patientDataBaseObj);
                    // Success is signalled by posting the patient object itself; a serialization
                    // or database error posts a localized error message string instead.
                    EventBus.getDefault().post(patient);

                } catch (Exception e) {
                    Timber.e("PatientModelImpl -> savePatientToDB() " + e);
                    EventBus.getDefault().post(AppApplication.getInstance().getString(R.string.unable_to_save_patient_try_again_later_label));
                }
                // These two steps run whether or not the write succeeded, so the upload service is
                // started and the session's current patient is replaced even after a failed save.
                CommonFunc.uploadService();
                new SessionManager(AppApplication.getInstance().getApplicationContext()).setCurrentPatient(patient);
                return null;
            }
        }).subscribeOn(Schedulers.computation());
    }

    @Override
    public Observable<List<Patient>> getPatientFromDB(final int itemCount, final String searchArg, final PatientSort sortArg) {
        return makeObservable(new Callable<List<Patient>>() {
            @Override
            public List<Patient> call() {
                objectMapper = new ObjectMapper();
                List<Patient> patientList = new ArrayList<>();
                // The builder decides the filter, order and paging; see getSortQuertBuilder.
                List<PatientDB> patientDBs = getSortQuertBuilder(itemCount, sortArg, searchArg).list();
                Patient patient;
                if (patientDBs != null && patientDBs.size() > 0) {
                    for (PatientDB patientDB : patientDBs) {
                        try {

                            // A row whose blob fails to parse is logged and skipped, so one bad
                            // record does not stop the rest of the page.
                            patient = objectMapper.readValue(patientDB.getCustomBlob(), Patient.class);
                            patient.setSync(patientDB.getSync());
                            // only patients that carry a signature are listed
                            if(patient != null && (patient.getSignature() !=null || patient.getSignatureUrl() != null)) {
                                // Filtering happens after the database limit, so a page can hold
                                // fewer than ten patients even when more rows exist.
                                patientList.add(patient);
                            }

                        } catch (Exception e) {
                            Timber.e("PatientModelImpl->getPatientFromDB() " + e);
                        }
                    }
                }

                // Offset 0 means a fresh list and posts PatientListEvent; any later offset posts
                // PatientDbList so the receiver can append. Both carry 0 here, while the
                // date-based queries pass 1.
                if (itemCount == 0) {
                    EventBus.getDefault().post(new PatientListEvent(patientList, 0));
                } else {
                    EventBus.getDefault().post(new PatientDbList(patientList, 0));
                }
                return null;
            }
        }).subscribeOn(Schedulers.computation());
    }

    @Override
    public Observable<List<PatientDB>> getPatientByPhoneFromDB(final String phone, final String id) {
        return makeObservable(new Callable<List<PatientDB>>() {
            @Override
            public List<PatientDB> call() throws Exception {
                User user = new SessionManager(AppApplication.getInstance()).getCurrentUser();

                // This query runs outside the try block, so a failure here propagates through the
                // Observable instead of posting "NUMBER NOT FOUND".
                List<PatientDB> patientDB = AppApplication.getDatabaseManager().GetSession().getPatientDBDao().queryBuilder()
                        .where(PatientDBDao.Properties.CenterId.eq(user.getCenterId()), PatientDBDao.Properties.Phone.eq(phone)).list();

                try {
                    if (patientDB != null && patientDB.size() > 0) {
                        // With no id (a new patient) any match counts as taken, and two or more
                        // matches are taken whatever the id. Example: phone matches one row whose
                        // patient id is "P7" and id is "p7"; the case-insensitive comparison
                        // matches, so the number belongs to the patient being edited and "NUMBER
                        // NOT FOUND" is posted.
                        if (TypeWrapper.isStringNullorEmpty(id) || patientDB.size() > 1) {
                            EventBus.getDefault().post("FOUND NUMBER");
                        } else if (patientDB.get(0).getPatientId().toString().equalsIgnoreCase(id)) {
                            EventBus.getDefault().post("NUMBER NOT FOUND");
                        } else {
                            EventBus.getDefault().post("FOUND NUMBER");
                        }
                    } else {
                        EventBus.getDefault().post("NUMBER NOT FOUND");
                        return null;
                    }
                } catch (Exception e) {
                    EventBus.getDefault().post("NUMBER NOT FOUND");
                    return null;
                }
                // The matched rows are returned only on the paths that do not return early,
                // including the one that posts "NUMBER NOT FOUND" for the patient's own number.
                return patientDB;
            }
        }).subscribeOn(Schedulers.computation());
    }

    /**
     * Builds the patient-list query; searchArg and sortArg must not be null, since length() and
     * equals() are called on them.
     */
    public QueryBuilder<PatientDB> getSortQuertBuilder(int itemCount, PatientSort sortArg, String searchArg) {
        QueryBuilder<PatientDB> patientDBQueryBuilder = AppApplication.getDatabaseManager().GetSession().getPatientDBDao().queryBuilder();
        // With an empty search term the query keeps no center filter, offset or limit, so it
        // returns every stored patient in the chosen order.
        if (searchArg.length() >= 1) {
            User user = new SessionManager(AppApplication.getInstance()).getCurrentUser();

            // Each condition is a prefix match. Example: searchArg "Ra" matches a first name or
            // phone beginning with "Ra", or a blob containing "lastName":"Ra… or "Mrn":"Ra…. The
            // match is then restricted to the user's center, skips itemCount rows and takes ten,
            // so itemCount 20 returns rows 21 to 30.
            patientDBQueryBuilder = AppApplication.getDatabaseManager().GetSession().getPatientDBDao().queryBuilder()
                    .whereOr(PatientDBDao.Properties.FirstName.like(searchArg + "%"), PatientDBDao.Properties.Phone.like(searchArg + "%"),
                            PatientDBDao.Properties.CustomBlob.like("%\"lastName\":\"" + searchArg + "%"),
                            PatientDBDao.Properties.CustomBlob.like("%\"Mrn\":\"" + searchArg + "%"))
                    .where(PatientDBDao.Properties.CenterId.eq(user.getCenterId())).offset(itemCount).limit(10);
        }
        // Date sorts use the create-time column; any value other than DateAsc, DateDes and NameAsc
        // falls through to first name descending.
        if (sortArg.equals(PatientSort.DateAsc)) {
            return patientDBQueryBuilder.orderAsc(PatientDBDao.Properties.CreateTime);
        } else if (sortArg.equals(PatientSort.DateDes)) {
            return patientDBQueryBuilder.orderDesc(PatientDBDao.Properties.CreateTime);
        } else if (sortArg.equals(PatientSort.NameAsc)) {
            return patientDBQueryBuilder.orderAsc(PatientDBDao.Properties.FirstName);
        } else {
            return patientDBQueryBuilder.orderDesc(PatientDBDao.Properties.FirstName);
        }
    }

    /**
     * Runs synchronously on the caller's thread. Returns the first row with this patient id, or
     * null when no row exists or its blob fails to parse.
     */
    public static Patient getPatientById(String patientId) {
        ObjectMapper objectMapperLocal = new ObjectMapper();
        Patient patient = null;
        List<PatientDB> patientDBs = AppApplication.getDatabaseManager().GetSession().getPatientDBDao().queryBuilder()
                .where(PatientDBDao.Properties.PatientId.eq(patientId)).list();
        if (patientDBs != null && patientDBs.size() > 0) {
            try {
                patient = objectMapperLocal.readValue(patientDBs.get(0).getCustomBlob(), Patient.class);
            } catch (IOException e) {
                Timber.e("PatientModelImpl -> getPatientById() " + e);
                return null;
            }
        }
        return patient;
    }

    @Override
    public Observable<List<Patient>> getPatientFromDBViaCreateTime(final int itemCount, final Date createTime, final Date nextDay, final PatientSort sortArgs) {

        return makeObservable(new Callable<List<Patient>>() {
            @Override
            public List<Patient> call() {
                objectMapper = new ObjectMapper();
                List<Patient> patientList = new ArrayList<>();
                Patient patient;

                QueryBuilder<PatientDB> patientDBQueryBuilder = AppApplication.getDatabaseManager().GetSession().getPatientDBDao().queryBuilder();

                User user = new SessionManager(AppApplication.getInstance()).getCurrentUser();

                // The offset and limit apply before the signature filtering below, so pages can
                // come back short.
                patientDBQueryBuilder = patientDBQueryBuilder.where(PatientDBDao.Properties.CreateTime.ge(createTime), PatientDBDao.Properties.CreateTime.le(nextDay), PatientDBDao.Properties.CenterId.eq(user.getCenterId())).offset(itemCount).limit(10);

                // Unlike getSortQuertBuilder, the date sorts here order by the update-time column,
                // which holds the last visit date. Any value other than DateAsc, DateDes and
                // NameAsc falls through to first name descending.
                if (sortArgs.equals(PatientSort.DateAsc)) {
                    patientDBQueryBuilder.orderAsc(PatientDBDao.Properties.UpdateTime);
                } else if (sortArgs.equals(PatientSort.DateDes)) {
                    patientDBQueryBuilder.orderDesc(PatientDBDao.Properties.UpdateTime);
                } else if (sortArgs.equals(PatientSort.NameAsc)) {
                    patientDBQueryBuilder.orderAsc(PatientDBDao.Properties.FirstName);
                } else {
                    patientDBQueryBuilder.orderDesc(PatientDBDao.Properties.FirstName);
                }

                List<PatientDB> patientDBs = patientDBQueryBuilder.list();

                for (PatientDB patientDB : patientDBs) {
                    try {

                        patient = objectMapper.readValue(patientDB.getCustomBlob(), Patient.class);
                        patient.setSync(patientDB.getSync());
                        patientList.add(patient);

                        // After each add, the whole list so far is rescanned, and entries with
                        // neither a signature nor a signature URL are removed in place.
                        for (int i = 0; i < patientList.size(); i++) {
                            if (patientList.get(i).getSignature() ==null && patientList.get(i).getSignatureUrl() ==null){
                               patientList.remove(i);
                            }
                        }
                    } catch (IOException e) {
                        Timber.e("PatientModelImpl->getPatientFromDB() " + e);
                    }
                }
                // Same event choice as getPatientFromDB, but the events carry 1 instead of 0.
                if (itemCount == 0) {
                    EventBus.getDefault().post(new PatientListEvent(patientList, 1));
                } else
                {
                    EventBus.getDefault().post(new PatientDbList(patientList, 1));
                }
                return null;
            }
        }).subscribeOn(Schedulers.computation());
    }

    @Override
    public Observable<List<Patient>> getPatientFromDBViaVisitTime(final int itemCount, final Date startDate, final Date endDate) {
        return makeObservable(new Callable<List<Patient>>() {
            @Override
            public List<Patient> call() {
                objectMapper = new ObjectMapper();
                List<Patient> patientList = new ArrayList<>();

                User user = new SessionManager(AppApplication.getInstance()).getCurrentUser();
                List<VisitDB> visitDBList = AppApplication.getDatabaseManager().GetSession().getVisitDBDao().queryBuilder()
                        .where(VisitDBDao.Properties.CreateTime.ge(startDate), VisitDBDao.Properties.CreateTime.le(endDate),
                                VisitDBDao.Properties.CenterId.eq(user.getCenterId())).list();

                List<String> patientId = new ArrayList<>();

                // Visits come in query order, so patients appear in the order of their first visit
                // in the range.
                for (VisitDB visitDB : visitDBList) {
                    Patient patient;
                    String id = visitDB.getPatientId();

                    // each patient is listed once, however many visits it has
                    if (!patientId.contains(visitDB.getPatientId())) {
                        patientId.add(visitDB.getPatientId());

                        // One lookup per distinct patient; a missing patient row or a blob that
                        // fails to parse lands in the catch below and that patient is skipped.
                        PatientDB patientDB = AppApplication.getDatabaseManager().GetSession().getPatientDBDao().queryBuilder().where(PatientDBDao.Properties.PatientId.eq(id)).unique();

                        try {
                            patient = objectMapper.readValue(patientDB.getCustomBlob(), Patient.class);
                            // Patients with neither a signature nor a signature URL are left out,
                            // matching the other list queries.
                            if (patient.getSignature() ==null && patient.getSignatureUrl() ==null){
                            }else
                            {
                                patient.setSync(patientDB.getSync());
                                patientList.add(patient);
                            }

                        } catch (Exception e) {
                            Timber.e(e);
                        }
                    }
                }
                EventBus.getDefault().post(new PatientListEvent(patientList, 1));
                return null;
            }
        }).subscribeOn(Schedulers.computation());
    }

    @Override
    public Observable<String> createPdf(final List<Patient> patientList) {
        return makeObservable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                IdCardCreator idCardCreator;
                Context context = AppApplication.getInstance();
                Center centerDetails = new SessionManager(AppApplication.getInstance()).getCenterDetails();

                // The QR payload is plain text lines: the MRN label and value, the name, the
                // center's name and city, and the profile picture URL, all for the first patient.
                String stringQr = context.getString(R.string.mrn) + patientList.get(0).getMrn() + "\n" + "Name :" + patientList.get(0).getFirstName() + "\n" + "Center Name:" + centerDetails.getName() + "\n" + "Center City:" + centerDetails.getAddress().getCity() + "\n" + "Picture:" + patientList.get(0).getProfilePictureUrl();
                // A WriterException from QR encoding is not caught here, so it propagates through
                // the Observable and no IdCardEvent is posted.
                Bitmap bitmap = PatientHealthCardActivity.encodeAsBitmap(stringQr);

                idCardCreator = new IdCardCreator(patientList, centerDetails, bitmap);
                idCardCreator.createPdf();
                EventBus.getDefault().post(new IdCardEvent(idCardCreator.getPdfFileName()));

                return idCardCreator.getPdfFileName();
            }
        }).subscribeOn(Schedulers.computation());
    }

    @Override
    public Observable<Patient> getPatienByMRN(final String mrn, final String facilityId) {
        return makeObservable(new Callable<Patient>() {
            @Override
            public Patient call() throws Exception {
                AuthorizationService authorizationService = new AuthorizationService();
                authorizationService.getPatientSearchApi().getPatientByMrn("MRN_CENTER", mrn, facilityId).enqueue(new Callback<PatientList>() {
                    @Override
                    public void onResponse(Call<PatientList> call, Response<PatientList> response) {
                        // Only the first returned patient is used. An empty, failed or null
                        // response posts PatientEvent(null), as a network failure does.
                        if (response.isSuccessful() && response.body() != null && response.body().getPatients() != null && response.body().getPatients().size() > 0 && response.body().getPatients().get(0) != null) {
                            EventBus.getDefault().post(new PatientEvent(response.body().getPatients().get(0)));
                            // When the patient has an id, its visits are requested next through
                            // VisitPresenter, which reports on its own.
                            if (response.body().getPatients().get(0).getId() != null) {
                                VisitPresenter visitPresenter = new VisitPresenter();
                                visitPresenter.getPatientVisitById(response.body().getPatients().get(0).getId());
                            }
                        } else {
                            EventBus.getDefault().post(new PatientEvent(null));
                        }
                    }

                    @Override
                    public void onFailure(Call<PatientList> call, Throwable t) {
                        EventBus.getDefault().post(new PatientEvent(null));
                    }
                });
                return null;
            }
        }).subscribeOn(Schedulers.computation());
    }

    @Override
    public Observable<PatientList> getPatienByPhone(final String phone, final String id) {
        return makeObservable(new Callable<PatientList>() {
            @Override
            public PatientList call() throws Exception {
                AuthorizationService authorizationService = new AuthorizationService();
                authorizationService.getPatientSearchApi().getPatientByPhone("PHONE", phone).enqueue(new Callback<PatientList>() {
                    @Override
                    public void onResponse(Call<PatientList> call, Response<PatientList> response) {
                        // Any non-200 or empty response posts "NUMBER NOT FOUND", the same as a
                        // network failure does.
                        if (response.isSuccessful() && response.code() == 200 && response.body() != null && response.body().getPatients() != null && response.body().getPatients().size() > 0) {
                            if (TypeWrapper.isStringNullorEmpty(id) || response.body().getPatients().size() > 1) {
                                EventBus.getDefault().post("FOUND NUMBER");
                            } else if (response.body().getPatients().get(0).getId().equalsIgnoreCase(id)) {
                                EventBus.getDefault().post("NUMBER NOT FOUND");
                            } else {
                                EventBus.getDefault().post("FOUND NUMBER");
                            }
                        } else {
                            EventBus.getDefault().post("NUMBER NOT FOUND");
                        }
                    }

                    @Override
                    public void onFailure(Call<PatientList> call, Throwable t) {
                        EventBus.getDefault().post("NUMBER NOT FOUND");
                    }
                });
                return null;
            }
        }).subscribeOn(Schedulers.computation());
    }

    @Override
    public Observable<Patient> getIPANPatientById(final String patientId) {
        return makeObservable(new Callable<Patient>() {
            @Override
            public Patient call() throws Exception {
                authorizationService = new AuthorizationService();
                authorizationService.getIPANPatient().getIPANPatientById(patientId).enqueue(new Callback<Patient>() {
                    @Override
                    public void onResponse(Call<Patient> call, Response<Patient> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            // The first name is replaced with a fixed localized label, and the
                            // IPAN id is copied into the patient id field before saving to the
                            // session.
                            response.body().setFirstName(AppApplication.getInstance().getString(R.string.ipan_patient));
                            response.body().setPatientId(response.body().getIpanId());
                            new SessionManager(AppApplication.getInstance()).setCurrentPatient(response.body());
                        }

                    }

                    @Override
                    public void onFailure(Call<Patient> call, Throwable t) {

                    }
                });
                return null;
            }
        }).subscribeOn(Schedulers.computation());

    }

    @Override
    public Observable<List<Patient>> getIPANPatients(final String userId) {
        authorizationService = new AuthorizationService();
        return makeObservable(new Callable<List<Patient>>() {
            @Override
            public List<Patient> call() throws Exception {
                authorizationService.getIPANPatient().getIpanPatients(userId).enqueue(new Callback<List<Patient>>() {
                    @Override
                    public void onResponse(Call<List<Patient>> call, Response<List<Patient>> response) {
                        if(response!=null && response.isSuccessful()&& response.body()!=null){
                            // The list is reversed in place before posting; an unsuccessful
                            // response has no body, so the event then carries null.
                            Collections.reverse(response.body());
                        }
                        EventBus.getDefault().post(new IpanPatientListEvent(response.body()));
                    }

                    @Override
                    public void onFailure(Call<List<Patient>> call, Throwable t) {
                        EventBus.getDefault().post(new IpanPatientListEvent(null));
                    }
                });
                return null;
            }
        }).subscribeOn(Schedulers.computation());
    }

    @Override
    public Observable<PatientList> getIPANVisitDonePatients(final String userId) {
        authorizationService = new AuthorizationService();
        return makeObservable(new Callable<PatientList>() {
            @Override
            public PatientList call() throws Exception {
                // The query arguments are passed exactly as given here: search type "USER", the
                // user id, "desc", 1 and 0.
                authorizationService.getIPANPatient().getIpanVisitDonePatients("USER", userId, "desc", 1, 0).enqueue(new Callback<PatientList>() {
                    @Override
                    public void onResponse(Call<PatientList> call, Response<PatientList> response) {
                        if(response!=null && response.isSuccessful() && response.code()==200 && response.body()!=null && response.body().getPatients()!=null){
                            List<Patient> patientList = new ArrayList<>();
                            for(int i=0; i< response.body().getPatients().size(); i++){
                                // Filters client-side; an empty list is posted as an empty event
                                // list, not as null.
                                if(response.body().getPatients().get(i).isVisitDone()){
                                    patientList.add(response.body().getPatients().get(i));
                                }
                            }
                            EventBus.getDefault().post(new IpanPatientListEvent(patientList));
                        }else{
                            EventBus.getDefault().post(new IpanPatientListEvent(null));
                        }
                    }

                    @Override
                    public void onFailure(Call<PatientList> call, Throwable t) {
                        EventBus.getDefault().post(new IpanPatientListEvent(null));
                    }
                });
                return null;
            }
        }).subscribeOn(Schedulers.computation());
    }

    @Override
    public Observable<Visit> createIpanPatientVisit(final Visit visit) {
        authorizationService = new AuthorizationService();
        return makeObservable(new Callable<Visit>() {
            @Override
            public Visit call() throws Exception {
                authorizationService.getIPANPatient().uploadPatientVisit(visit).enqueue(new Callback<Visit>() {
                    @Override
                    public void onResponse(Call<Visit> call, Response<Visit> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            EventBus.getDefault().post("Visit_Success_Upload");
                        } else {
                            EventBus.getDefault().post("Visit_Failed_To_Upload");
                        }
                    }

                    @Override
                    public void onFailure(Call<Visit> call, Throwable t) {
                        EventBus.getDefault().post("Visit_Failed_To_Upload");
                    }
                });
                return null;
            }
        }).subscribeOn(Schedulers.computation());
    }

    @Override
    public Observable<Patient> createIpanPatient(final Patient patient) {
        authorizationService = new AuthorizationService();
        return makeObservable(new Callable<Patient>() {
            @Override
            public Patient call() throws Exception {
                authorizationService.getIPANPatient().uploadPatient(patient).enqueue(new Callback<Patient>() {
                    @Override
                    public void onResponse(Call<Patient> call, Response<Patient> response) {
                        if (response != null && response.isSuccessful() && response.body() != null) {
                            response.body().setFirstName(AppApplication.getInstance().getString(R.string.ipan_patient));
                            new SessionManager(AppApplication.getInstance()).setCurrentPatient(response.body());
                            EventBus.getDefault().post("CREATE_IPAN_PATIENT");
                        } else {
                            EventBus.getDefault().post("CREATE_IPAN_PATIENT_FAIL");
                        }
                    }

                    @Override
                    public void onFailure(Call<Patient> call, Throwable t) {
                        EventBus.getDefault().post("CREATE_IPAN_PATIENT_FAIL");
                    }
                });
                return null;
            }
        }).subscribeOn(Schedulers.computation());
    }

    /**
     * Does the same work as createPdf on a newly started plain thread and returns at once. Here a
     * QR encoding failure is caught and posts IdCardEvent(null); patientList must still be
     * non-empty.
     */
    public void createId(final List<Patient> patientList) {
        Thread th = new Thread(new Runnable() {
            @Override
            public void run() {
                IdCardCreator idCardCreator;
                Context context = AppApplication.getInstance();
                Center centerDetails = new SessionManager(AppApplication.getInstance()).getCenterDetails();

                String stringQr = context.getString(R.string.mrn) + patientList.get(0).getMrn() + "\n" + "Name :" + patientList.get(0).getFirstName() + "\n" + "Center Name:" + centerDetails.getName() + "\n" + "Center City:" + centerDetails.getAddress().getCity() + "\n" + "Picture:" + patientList.get(0).getProfilePictureUrl();
                try {
                    Bitmap bitmap = PatientHealthCardActivity.encodeAsBitmap(stringQr);
                    idCardCreator = new IdCardCreator(patientList, centerDetails, bitmap);

                    idCardCreator.createPdf();
                    EventBus.getDefault().post(new IdCardEvent(idCardCreator.getPdfFileName()));
                } catch (WriterException e) {
                    e.printStackTrace();
                    EventBus.getDefault().post(new IdCardEvent(null));
                }
            }
        });
        th.start();

    }

    /**
     * Runs synchronously. It scans every patient in the current center whose blob contains an
     * "Mrn" string value and compares MRNs case-insensitively, so "ab12" finds "AB12".
     */
    public static Patient getPatientByMrn(String mrn) {
        ObjectMapper objectMapperLocal = new ObjectMapper();
        Patient patient = null;

        User user = new SessionManager(AppApplication.getInstance()).getCurrentUser();

        // all patients of the center that have an MRN; the last match wins
        List<PatientDB> patientDBs = AppApplication.getDatabaseManager().GetSession().getPatientDBDao().queryBuilder()
                .where(PatientDBDao.Properties.CenterId.eq(user.getCenterId()),PatientDBDao.Properties.CustomBlob.like("%\"Mrn\":\"%")).list();

        if (patientDBs != null && patientDBs.size() > 0) {
            try {
                // The loop does not stop at a match, so when several rows share the MRN the last
                // one in query order is returned.
                for(int i=0;i<patientDBs.size();i++) {

                    Patient patient1;
                    patient1 = objectMapperLocal.readValue(patientDBs.get(i).getCustomBlob(), Patient.class);

                    if (patient1.getMrn().equalsIgnoreCase(mrn)) {

                        patient = patient1;
                    }
                }
            } catch (IOException e) {
                Timber.e("PatientModelImpl -> getPatientById() " + e);
                return null;
            }
        }
        return patient;
    }
    /**
     * Runs synchronously and looks up the RCH id by exact match on the MCTS number column. It
     * returns the first row's patient, or null when there is no row or the blob fails to parse.
     */
    public static Patient getPatientByRchId(String rchId) {
        ObjectMapper objectMapperLocal = new ObjectMapper();
        Patient patient = null;
        List<PatientDB> patientDBs = AppApplication.getDatabaseManager().GetSession().getPatientDBDao().queryBuilder()
                .where(PatientDBDao.Properties.MCTSNumber.eq(rchId)).list();
        if (patientDBs != null && patientDBs.size() > 0) {
            try {
                patient = objectMapperLocal.readValue(patientDBs.get(0).getCustomBlob(), Patient.class);
            } catch (IOException e) {
                Timber.e("PatientModelImpl -> getPatientById() " + e);
                return null;
            }
        }
        return patient;
    }
}
