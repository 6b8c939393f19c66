/*
 * Supplies the dashboard's data by wrapping each operation in a Callable passed to makeObservable
 * and subscribed on RxJava's computation scheduler. The three count methods read the current
 * user's center from SessionManager, query the local DAOs filtered by that center, parse each
 * row's customBlob JSON with Jackson, and post Count or DBTestsEvent objects on the default
 * EventBus as well as returning a number. The network methods only enqueue Retrofit calls, and
 * their Callables return null at once. Their real results arrive later on EventBus, or in
 * SessionManager for downloaded files, so callers must register subscribers rather than rely on
 * the returned value.
 */
package com.veldatia.ezdx.ezdx.dashboard.model;

import android.os.Build;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.veldatia.ezdx.ezdx.AppApplication;
import com.veldatia.ezdx.ezdx.CommonFunc;
import com.veldatia.ezdx.ezdx.SessionManager;
import com.veldatia.ezdx.ezdx.authorization.model.User;
import com.veldatia.ezdx.ezdx.authorization.service.AuthorizationService;
import com.veldatia.ezdx.ezdx.base.BaseModel;
import com.veldatia.ezdx.ezdx.dashboard.service.DashBoardService;
import com.veldatia.ezdx.ezdx.database.MmlDeviceDB;
import com.veldatia.ezdx.ezdx.database.PatientDB;
import com.veldatia.ezdx.ezdx.database.PatientDBDao;
import com.veldatia.ezdx.ezdx.database.VisitDB;
import com.veldatia.ezdx.ezdx.database.VisitDBDao;
import com.veldatia.ezdx.ezdx.deviceConnection.model.Device;
import com.veldatia.ezdx.ezdx.fcm.model.FcmInfo;
import com.veldatia.ezdx.ezdx.fcm.model.FcmTokenType;
import com.veldatia.ezdx.ezdx.patient.model.Patient;
import com.veldatia.ezdx.ezdx.visit.model.Test;
import com.veldatia.ezdx.ezdx.visit.model.Visit;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rx.Observable;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class HomeModelImpl extends BaseModel implements HomeModel {

    /**
     * One DashBoardService per model, shared by getDiagnosticTestResult and getFileFromServer,
     * which each ask it for an API object before enqueuing.
     */
    DashBoardService dashBoardService = new DashBoardService();
    /**
     * Loads every patient row of the user's center and counts them separately. A patient whose
     * parsed customBlob has neither signature nor signatureUrl is dropped from the list, so the
     * posted Count carries only signed patients while the returned number is the unfiltered row
     * count. Example: 5 rows with 2 unsigned gives an event holding 3 patients and a returned
     * value of 5.
     */
    @Override
    public Observable<Long> getPatientCount(String id){
        return makeObservable(new Callable<Long>() {
            @Override
            public Long call() {
                ObjectMapper mapper = new ObjectMapper();
                long count = 0;
                List<PatientDB> list = new ArrayList<>();
                // This runs outside the try, so if no current user is returned, user.getCenterId()
                // throws out of call instead of yielding zero.
                User user = new SessionManager(AppApplication.getInstance()).getCurrentUser();
                try {
                    list = AppApplication.getDatabaseManager().GetSession().getPatientDBDao().queryBuilder()
                            .where(PatientDBDao.Properties.CenterId.eq(user.getCenterId())).list();
                    count = AppApplication.getDatabaseManager().GetSession().getPatientDBDao().queryBuilder()
                            .where(PatientDBDao.Properties.CenterId.eq(user.getCenterId())).count();
                    if(list!=null && list.size() > 0){
                        // An explicit Iterator is used so that rows can be removed during the
                        // loop; calling list.remove inside a for-each would throw
                        // ConcurrentModificationException.
                        Iterator iterator = list.iterator();
                        while (iterator.hasNext()) {
                            PatientDB patientDB = (PatientDB) iterator.next();
                            Patient patient = mapper.readValue(patientDB.getCustomBlob(), Patient.class);
                            if(patient.getSignature()==null && patient.getSignatureUrl()==null){
                                iterator.remove();
                            }
                        }
                    }
                }catch (Exception ex){
                    // On any DAO or JSON failure only the returned count is reset. The list keeps
                    // whatever it held, including rows after the failing one that were never
                    // checked, so the event may still carry patients.
                    count = 0;
                }
                // Posted whether or not the query succeeded, and from the computation thread, so
                // subscribers that touch views must request main-thread delivery.
                EventBus.getDefault().post(new Count(list.size(),CountType.Patient,null,list));
                return count;
            }
        }).subscribeOn(Schedulers.computation());
    }

    /**
     * Sums the tests across every visit of the center not marked disagreed. Example: visits with
     * 2, 0 and 4 tests give 6. A parse failure on any visit abandons the sum and leaves count at
     * 0, yet the event still carries every visit row.
     */
    @Override
    public Observable<Long> getTestCount(String id){
        return makeObservable(new Callable<Long>() {
            @Override
            public Long call() {
                long count = 0;
                User user = new SessionManager(AppApplication.getInstance()).getCurrentUser();
                List<VisitDB> visitDBList = new ArrayList<>();
                // The query sits outside the try, so a DAO failure propagates out of call rather
                // than producing 0.
                visitDBList = AppApplication.getDatabaseManager().GetSession().getVisitDBDao().queryBuilder()
                        .where(VisitDBDao.Properties.CenterId.eq(user.getCenterId()),VisitDBDao.Properties.IsDisAgreed.eq(false)).list();
                ObjectMapper mapper = new ObjectMapper();
                try {
                    //object to Visit
                    if(visitDBList!=null && visitDBList.size() > 0){
                        long total = 0;
                        for(VisitDB visitDB : visitDBList){
                            Visit visit = mapper.readValue(visitDB.getCustomBlob(), Visit.class);
                            // Visits that parse to null or have no test list add nothing instead
                            // of throwing.
                            if(visit!=null && visit.getTests()!=null)
                                total = total+visit.getTests().size();

                        }
                        count = total;
                    }
                }catch (Exception ex){
                }
                // Although typed Visit, the count here is the test total, and visitDBList is the
                // raw row list, including visits without tests.
                EventBus.getDefault().post(new Count(count,CountType.Visit,visitDBList,null));
                return count;
            }
        }).subscribeOn(Schedulers.computation());
    }

    /**
     * Gathers every Test from the same non-disagreed visits, posts them as a DBTestsEvent and then
     * a Count, and returns how many there are. With no visits nothing is posted and 0 is returned.
     * On a parse failure only an empty DBTestsEvent is posted, and the method again returns 0.
     */
    @Override
    public Observable<Long> getTests(String id){
        return makeObservable(new Callable<Long>() {
            @Override
            public Long call() {
                User user = new SessionManager(AppApplication.getInstance()).getCurrentUser();
                List<VisitDB> visitDBList = new ArrayList<>();
                Calendar fromDate = Calendar.getInstance();
                fromDate.add(Calendar.DATE, -6);
                Calendar toDate = Calendar.getInstance();
                visitDBList = AppApplication.getDatabaseManager().GetSession().getVisitDBDao().queryBuilder()
                        .where(VisitDBDao.Properties.CenterId.eq(user.getCenterId()),VisitDBDao.Properties.IsDisAgreed.eq(false)).list();
                List<Test> list = new ArrayList<>();
                ObjectMapper mapper = new ObjectMapper();
                try {
                    if(visitDBList!=null && visitDBList.size() > 0){
                        for(VisitDB visitDB : visitDBList){
                            Visit visit = mapper.readValue(visitDB.getCustomBlob(),Visit.class);
                            if(visit!=null && visit.getTests()!=null)
                                list.addAll(visit.getTests());
                        }
                        // The tests event is posted before the Count, so a same-thread subscriber
                        // to both receives the list first.
                        DBTestsEvent dbTestsEvent = new DBTestsEvent(list);
                        EventBus.getDefault().post(dbTestsEvent);
                        EventBus.getDefault().post(new Count(list.size(),CountType.Visit,visitDBList,null));
                        return (long)list.size();
                    }

                }catch (Exception ex){
                    // On a parse failure listeners get an empty DBTestsEvent (a bare List would
                    // reach every onEvent(List<...>) subscriber of other screens).
                    list = new ArrayList<>();
                    EventBus.getDefault().post(new DBTestsEvent(list));
                }
                return 0L;
            }
        }).subscribeOn(Schedulers.computation());
    }


    /**
     * Copies the Device's identifiers and its download and update times into a new MmlDeviceDB
     * row, stores the whole Device as JSON in customBlob, and writes it with insert-or-replace, so
     * an existing row with the same key is overwritten. It returns the same Device on success and
     * null when Jackson cannot serialize it.
     */
    @Override
    public Observable<Device> saveMmlDeviceToDB(Device device,boolean isSaveToDb){
        return makeObservable(new Callable<Device>() {
            @Override
            public Device call() {
                MmlDeviceDB deviceDB = new MmlDeviceDB();
                deviceDB.setSerialNumber(device.getSerialNumber());
                deviceDB.setActivationDate(device.getActivationDate());
                deviceDB.setBluetoothAddress(device.getBluetoothAddress());
                deviceDB.setCenterId(device.getCenterId());
                deviceDB.setCreateTime(device.getCreateTime());
                deviceDB.setUpdateTime(device.getUpdateTime());
                deviceDB.setFirmwareDownloadTime(device.getFirmwareDownloadTime());
                deviceDB.setPythonDownloadTime(device.getPythonDownloadTime());
                deviceDB.setFirmwareSuccessUpdateTime(device.getFirmwareSuccessUpdateTime());
                deviceDB.setPythonSuccessUpdateTime(device.getPythonSuccessUpdateTime());
                deviceDB.setOrganizationId(device.getOrganizationId());
                deviceDB.setRdtDownloadTime(device.getRdtDownloadTime());
                deviceDB.setUrtTestScriptVersion(device.getUrtTestScriptVersion());
                deviceDB.setFirmwareVersionId(device.getFirmwareVersionId());
                // The parameter named isSaveToDb is what ends up in the row's isSync column.
                deviceDB.setIsSync(isSaveToDb);
                try {
                    ObjectMapper objectMapper = new ObjectMapper();
                    String json = objectMapper.writeValueAsString(device);
                    deviceDB.setCustomBlob(json);
                    // The InTx form runs the write in a transaction. DAO exceptions are not caught
                    // here and leave call, unlike JSON errors.
                    AppApplication.getDatabaseManager().GetSession().getMmlDeviceDBDao().insertOrReplaceInTx(deviceDB);
                    return device;
                }catch (JsonProcessingException jsonException){
                    Timber.e(jsonException);
                    return null;
                }
            }
        }).subscribeOn(Schedulers.computation());
    }


    /**
     * Enqueues a request for the center's diagnostic tests, with the literals "CENTER" and 0 plus
     * the given payload, and returns null straight away. When a response arrives, a
     * DiagnosticTestResultEvent is posted for success and non-success alike. A network failure
     * posts nothing, so subscribers then get no event at all.
     */
    @Override
    public Observable<List<DiagnosticTestResponse>> getDiagnosticTestResult(String centerId,String userId,long payload){
        return makeObservable(new Callable<List<DiagnosticTestResponse>>() {
            @Override
            public List<DiagnosticTestResponse> call() throws Exception {
                dashBoardService.getDiagnosticTestResultByUserId().getDiagnosticTests("CENTER",centerId,0,payload).enqueue(new Callback<List<DiagnosticTestResponse>>() {
                    @Override
                    public void onResponse(Call<List<DiagnosticTestResponse>> call, Response<List<DiagnosticTestResponse>> response) {
                        if(response!=null && response.isSuccessful()){
                            DiagnosticTestResultEvent diagnosticTestResultEvent = new DiagnosticTestResultEvent(response.body());
                            EventBus.getDefault().post(diagnosticTestResultEvent);
                        } else if(response!=null){
                            // For a non-success response Retrofit's body() is null, so this event
                            // carries a null list.
                            DiagnosticTestResultEvent diagnosticTestResultEvent = new DiagnosticTestResultEvent(response.body());
                            EventBus.getDefault().post(diagnosticTestResultEvent);
                        }
                    }

                    @Override
                    public void onFailure(Call<List<DiagnosticTestResponse>> call, Throwable t) {

                    }
                });
                return null;
            }
        }).subscribeOn(Schedulers.computation());
    }

    /**
     * Downloads the file for centerId and fileType asynchronously. A 200 response with a body is
     * read completely into a byte array and handed to SessionManager.saveFileDownloaded under
     * fileType, which is where callers must look for the result. Any other response, or a network
     * failure, leaves no trace.
     */
    @Override
    public Observable<ResponseBody> getFileFromServer(String centerId,String fileType){
        return makeObservable(new Callable<ResponseBody>() {
            @Override
            public ResponseBody call() throws Exception {
                dashBoardService.getFileFromServer().downloadFile(centerId,fileType).enqueue(new Callback<ResponseBody>() {

                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // isSuccessful accepts any 2xx code; the added check narrows it to exactly
                        // 200, so a 204 or 206 is ignored.
                        if(response!=null && response.isSuccessful() && response.code()== 200){
                            if(response != null && response.body()!=null && response.body().byteStream()!=null){
                                try {
                                    // The whole body is held in memory at once before saving; an
                                    // IOException while reading only prints a stack trace, and
                                    // nothing is saved.
                                    byte[] bytes = CommonFunc.toByteArray(response.body().byteStream());
                                    new SessionManager(AppApplication.getInstance().getApplicationContext()).saveFileDownloaded(bytes,fileType);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {

                    }
                });
                return null;
            }
        }).subscribeOn(Schedulers.computation());
    }

    /**
     * Requests the clinical user's visit analytics. A 200 response with a body is posted as is. A
     * network failure posts an empty IpanVisitCountResponse, so subscribers still receive an
     * event, while non-200 responses post nothing.
     */
    @Override
    public Observable<IpanVisitCountResponse> getAnalyticsForClinicalUser(String userId){
        return makeObservable(new Callable<IpanVisitCountResponse>() {
            @Override
            public IpanVisitCountResponse call() throws Exception {
                new AuthorizationService().getIPANPatient().getAnalyticsForClinicalUser(userId).enqueue(new Callback<IpanVisitCountResponse>() {
                    @Override
                    public void onResponse(Call<IpanVisitCountResponse> call, Response<IpanVisitCountResponse> response) {
                        if(response.isSuccessful() && response.code()==200){
                            if(response.body()!=null)
                                EventBus.getDefault().post(response.body());
                        }
                    }

                    @Override
                    public void onFailure(Call<IpanVisitCountResponse> call, Throwable t) {
                        EventBus.getDefault().post(new IpanVisitCountResponse());
                    }
                });
                return null;
            }
        }).subscribeOn(Schedulers.computation());
    }

    /**
     * This method is used to send the token to the server
     */
    @Override
    public Observable updateToken(String fcmToken,String deviceId) {
        // Everything up to the return runs at call time, not on subscription, so the device
        // details are captured when updateToken is invoked.
        AuthorizationService authorizationService = new AuthorizationService();
        FcmInfo fcmInfo = new FcmInfo();
        fcmInfo.setBrowserVersion(null);
        fcmInfo.setDeviceId(deviceId);
        fcmInfo.setFcmToken(fcmToken);
        fcmInfo.setFcmTokenType(FcmTokenType.ANDROID);
        // The make-and-model string joins Build.BRAND, Build.PRODUCT and Build.MODEL with single
        // spaces.
        fcmInfo.setMakeModel(Build.BRAND+" "+Build.PRODUCT+" "+Build.MODEL);
        fcmInfo.setOsVersion(CommonFunc.getAndroidVersion());
        // Registers fcmInfo for the session's user id with the "add" action. The outcome is only
        // logged: nothing is posted or returned, and the Callable yields null.
        return makeObservable( new Callable() {
            @Override
            public Object call() throws Exception {
                authorizationService.getFcmTokenInfo().getFcmToken(new SessionManager(AppApplication.getInstance()).getUserId(),"add",fcmInfo).enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            // Only a 200 response counts as success; every other status is logged
                            // as "No Token".
                            if(response.isSuccessful() && response.code()==200){
                                if(response.body()!=null)
                                if(response!=null && response.isSuccessful()){
                                    Timber.d("response iss",response.toString());
                                }
                            }else {
                                Timber.e("No Token");
                            }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        Timber.d("Failure",t.getMessage());
                    }
                });
                return null;
            }
        }).subscribeOn(Schedulers.computation());
    }
}
