/*
 * Declares the app's HTTP endpoints as a Retrofit interface. Each method maps to one request and
 * returns an unexecuted Call, which the caller runs with execute or enqueue. Relative paths
 * resolve against the base URL of whichever Retrofit instance creates the proxy. Form-encoded
 * methods send their fields as application/x-www-form-urlencoded, and @Body values go through the
 * configured converter. @Query arguments that are null are left out of the URL. The endpoints
 * cover symptom reports, organizations and centers, tokens, users, patients, visits, inventory and
 * orders, and test logs.
 */
package com.veldatia.ezdx.ezdx.authorization.service;

import com.veldatia.ezdx.ezdx.Inventory.model.CenterInventoryResponse;
import com.veldatia.ezdx.ezdx.Inventory.model.OrderResponse;
import com.veldatia.ezdx.ezdx.Inventory.model.OrderViewResponse;
import com.veldatia.ezdx.ezdx.authorization.model.AccessToken;
import com.veldatia.ezdx.ezdx.authorization.model.Center;
import com.veldatia.ezdx.ezdx.authorization.model.ConfigResponse;
import com.veldatia.ezdx.ezdx.authorization.model.DoctorModel;
import com.veldatia.ezdx.ezdx.authorization.model.ImageUploadModel;
import com.veldatia.ezdx.ezdx.authorization.model.LoginAccessToken;
import com.veldatia.ezdx.ezdx.authorization.model.LoginRequest;
import com.veldatia.ezdx.ezdx.authorization.model.Organization;
import com.veldatia.ezdx.ezdx.authorization.model.UpdatePassword;
import com.veldatia.ezdx.ezdx.authorization.model.UserLogin;
import com.veldatia.ezdx.ezdx.authorization.model.Userpassword;
import com.veldatia.ezdx.ezdx.dashboard.model.IpanVisitCountResponse;
import com.veldatia.ezdx.ezdx.fcm.model.FcmInfo;
import com.veldatia.ezdx.ezdx.patient.model.HealthcardRequestEntity;
import com.veldatia.ezdx.ezdx.patient.model.Patient;
import com.veldatia.ezdx.ezdx.patient.model.PatientList;
import com.veldatia.ezdx.ezdx.test.symptom.model.SymptomReport;
import com.veldatia.ezdx.ezdx.test.symptom.model.SymptomReportList;
import com.veldatia.ezdx.ezdx.visit.model.TestLogs;
import com.veldatia.ezdx.ezdx.visit.model.TestMaster;
import com.veldatia.ezdx.ezdx.visit.model.Visit;
import com.veldatia.ezdx.ezdx.visit.model.VisitList;

import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * API service class
 */

public interface AuthorizationApi {
    /**
     * Creates a symptom report.
     */
    @Headers({"Content-Type:application/json"})
    @POST("api/v1/symptomreports")
    Call<SymptomReport> symptomReport(@Body SymptomReport symptomReport);

    /**
     * Updates the symptom report with the given id.
     */
    @Headers({"Content-Type:application/json"})
    @PUT("api/v1/update/symptom/{id}")
    Call<SymptomReport> symptomReportPut(@Path("id") String id, @Body SymptomReport symptomReport);

    @GET("api/v1/symptoms/pathlab/id/{symptomId}")
    Call<ResponseBody> getPathLabBySymptomId(@Path("symptomId") String symptomId);

    /**
     * Path values such as symptomId are URL-encoded, so a slash inside the id becomes %2F rather
     * than a new path segment.
     */
    @GET("api/v1/symptoms/id/{symptomId}")
    Call<SymptomReport> getSymptomsBySymptomId(@Path("symptomId") String symptomId);

    /**
     * The id list is sent as the body of a POST, and the reply is converted into a HashMap<String,
     * String>.
     */
    @POST("api/v1/organizations/{organizationId}/centers/bulk")
    Call<HashMap<String, String>> getCenterName(@Path("organizationId") String organizationId, @Body List<String> userList);


    @GET("api/v1/organizations/id/{id}")
    Call<Organization> getOrganisationNameById(@Path("id") String id);


    /**
     * Sends a password grant as form fields; the argument named scope is sent under the
     * redirect_uri key.
     */
    @Deprecated
    @FormUrlEncoded
    @POST("oauth2/token")
    Call<LoginAccessToken> postLoginDetail(@Field("client_id") String client_id, @Field("client_secret") String client_secret,
                                           @Field("grant_type") String grantType, @Field("username") String username,
                                           @Field("password") String password, @Field("redirect_uri") String scope);


    /**
     * Refresh-token form post to the same oauth2/token path; again the scope argument goes out as
     * redirect_uri.
     */
    @Deprecated
    @FormUrlEncoded
    @POST("oauth2/token")
    Call<LoginAccessToken> postRefreshToken(@Field("client_id") String client_id,
                                            @Field("client_secret") String client_secret,
                                            @Field("grant_type") String grantType,
                                            @Field("redirect_uri") String scope,
                                            @Field("refresh_token") String refreshToken);


    /**
     * Login that sends a LoginRequest object as the body instead of form fields, to api/v1/token.
     */
    @POST("api/v1/token")
    Call<LoginAccessToken> userLoginV2(@Body LoginRequest loginRequest);

    /**
     * Form-encoded refresh to the bare "token" path, without the redirect_uri field that
     * postRefreshToken sends.
     */
    @FormUrlEncoded
    @POST("token")
    Call<LoginAccessToken> postRefreshTokenV2(@Field("client_id") String client_id,
                                              @Field("client_secret") String client_secret,
                                              @Field("grant_type") String grantType,
                                              @Field("refresh_token") String refreshToken);

    /**
     * AuthenticationPresenter.getCenterByOrganizationCode calls this with grant type
     * client_credentials and response type token, and reads only whether the reply succeeded with
     * a body.
     */
    @Deprecated
    @FormUrlEncoded
    @POST("oauth2/token")
    Call<AccessToken> getAccessToken(@Field("client_id") String client_id,
                                     @Field("client_secret") String client_secret,
                                     @Field("grant_type") String grantType,
                                     @Field("response_type") String response_type);

    /**
     * Updates the self resource under api/v2, while updateUserProfileWithId targets
     * api/v1/users/{id}.
     */
    @PUT("api/v2/users/self")
    Call<UserLogin> updateUserProfile(@Body UserLogin userLogin);

    /**
     * The path carries an extra ezdx-user-query prefix, so it reaches a different path tree under
     * the same base URL than the other user endpoints.
     */
    @GET("ezdx-user-query/api/v1/users/self")
    Call<UserLogin> getUserInfo();

    @PUT("api/v1/users/{id}")
    Call<UserLogin> updateUserProfileWithId(
            @Path("id") String id,
            @Body UserLogin userLogin);


    /**
     * The user id goes in the path, and the reply is converted into a Userpassword.
     */
    @GET("api/v1/passwords/{userId}")
    Call<Userpassword> getUserPassword(@Path("userId") String userId);

    /**
     * Call<Void> means the response body is discarded and body() is null even on success, so
     * callers must judge the outcome from the status code alone.
     */
    @PUT("api/v2/users/self/password")
    Call<Void> updateUserPassword(@Body UpdatePassword password);

    /**
     * Gets the doctors assigned to a center.
     */
    @GET("api/v1/users/search/center/{centerId}")
    Call<DoctorModel> getAssignedDoctors(@Path("centerId") String centerId,
                                         @Query("searchcriteria") String specialityName);

    /**
     * This is a PUT: the ImageUploadModel, including its byte array, is sent as the body with
     * Content-Type application/json.
     */
    @Headers("Content-Type:application/json")
    @PUT("api/v1/users/{id}/profilepicture/bytearray")
    Call<UserLogin> getUserProfileURL(@Path("id") String id,
                                      @Body ImageUploadModel imageUploadModel);

    /**
     * POSTs the Patient body and returns the Patient from the server's reply.
     */
    @POST("api/v1/patients")
    Call<Patient> uploadPatient(@Body Patient patient);

    @GET("api/v1/patients/{id}")
    Call<Patient> getPatientById(@Path("id") String patientId);

    /**
     * Gets the organization with its centers by organization code.
     */
    @GET("api/v1/organizations/code/{code}")
    Call<Organization> getCentersByCode(@Path("code") String code);

    /**
     * Query keys are sent exactly as written; here they are camel-cased searchCriteria and
     * facilityId, unlike the lowercase searchcriteria used by most search endpoints.
     */
    @GET("api/v1/configs/search")
    @Headers("Content-Type:application/json")
    Call<ConfigResponse> getConfigurations(@Query("searchCriteria") String configType,
                                           @Query("facilityId") String facilityId);


    //TEST REPORT SERVICE
    @GET("api/v1/testmaster/search")
    @Headers({"Content-Type:application/json"})
    Call<List<TestMaster>> getTestMasterList(@Query("searchcriteria") String searchcriteria);

    /**
     * The leading slash makes Retrofit resolve this path from the host root, dropping any path
     * segment the base URL carries, unlike the relative paths elsewhere.
     */
    @GET("/api/v1/testmaster/{id}")
    Call<TestMaster> getTestMasterbyId(@Path("id") String testId);

    @GET("api/v1/organizations/centers/{centerId}")
    Call<Center> getCenterbyCenterId(@Path("centerId") String centerId);

    /**
     * Sends the health-card request as JSON and returns the reply as a raw, buffered body.
     */
    @Headers("Content-Type:application/json")
    @PUT("api/v1/patients/healthcard")
    Call<ResponseBody> createPdf(@Body HealthcardRequestEntity healthcardRequest);

    /**
     * The argument named DEL_FCM_INFO is sent as the operation query parameter, alongside the
     * FcmInfo body.
     */
    @Headers("Content-Type:application/json")
    @PUT("api/v2/users/{id}/deviceinfo")
    Call<ResponseBody> getFcmToken(@Path("id") String id, @Query("operation") String DEL_FCM_INFO, @Body FcmInfo fcmInfo);

    //Patient Module

    @GET("api/v1/patients/search")
    Call<List<Patient>> getIpanPatients(@Query("userId") String userId);

    /**
     * page and limit are ints and so are always sent, while null string arguments are dropped from
     * the query.
     */
    @GET("api/v1/patients/search/filter")
    Call<PatientList> getIpanVisitDonePatients(@Query("searchcriteria") String searchCriteria,
                                               @Query("userId") String userId,
                                               @Query("sort") String orderByDate,
                                               @Query("page") int page,
                                               @Query("limit") int limit);

    /**
     * Builds exactly the same request as getPatientById.
     */
    @GET("api/v1/patients/{id}")
    Call<Patient> getIPANPatientById(@Path("id") String patientId);

    /**
     * The argument named sort is sent under the key sortBy, and the one named dir under the key
     * sort.
     */
    @GET("api/v1/orders/search")
    @Headers("Content-Type:application/json")
    Call<OrderResponse> getReorderLists(@Query("searchcriteria") String searchcriteria,
                                        @Query("centerId") String centerId,
                                        @Query("page") int page,
                                        @Query("limit") int limit,
                                        @Query("sortBy") String sort,
                                        @Query("sort") String dir
    );

    /**
     * The center id is a path segment here, while the order searches pass centerId as a query
     * parameter.
     */
    @GET("api/v1/inventory/center/{centerId}/search")
    @Headers("Content-Type:application/json")
    Call<CenterInventoryResponse> getInventoryList(@Path("centerId") String centerId,
                                                   @Query("searchcriteria") String searchCriteria,
                                                   @Query("page") int page,
                                                   @Query("limit") int limit
    );

    @GET("api/v1/orderview/search")
    @Headers("Content-Type:application/json")
    Call<OrderViewResponse> getOrderViewLists(@Query("searchcriteria") String searchcriteria,
                                              @Query("centerId") String centerId,
                                              @Query("page") int page,
                                              @Query("limit") int limit
    );

    /**
     * Any of the three string filters that is null is omitted; page and limit are always present.
     */
    @GET("api/v1/symptomreports/search")
    Call<SymptomReportList> getSymptomsBySearch(@Query("searchcriteria") String searchcriteria,
                                                @Query("facilityId") String facilityId,
                                                @Query("centerId") String centerId,
                                                @Query("page") int page,
                                                @Query("limit") int limit);

    /**
     * Gets the visits of a patient.
     */
    @GET("api/v1/visits/search")
    Call<VisitList> getVisitByPatientId(@Query("searchCriteria") String searchCriteria, @Query("patientId") String patientId);

    /**
     * The argument named patientId is sent as symptomId, and limit is a long.
     */
    @GET("api/v1/visits/search")
    Call<VisitList> getVisitBySymptomId(@Query("searchcriteria") String searchcriteria, @Query("symptomId") String patientId, @Query("limit") long limit);

    /**
     * The arguments start_page and end_page are sent as page and limit.
     */
    @GET("api/v1/patients/search")
    Call<PatientList> getPatientByMRN(@Query("searchcriteria") String searchCriteria,
                                      @Query("mrn") String patientMRN,
                                      @Query("page") int start_page,
                                      @Query("limit") int end_page);

    /**
     * Several methods share api/v1/patients/search and differ only in which query keys they send.
     */
    @GET("api/v1/patients/search")
    Call<PatientList> getPatientByMrn(@Query("searchcriteria") String searchCriteria,
                                      @Query("mrn") String patientMRN, @Query("facilityId") String facilityId);


    @GET("api/v1/patients/search")
    Call<PatientList> getPatientBySearch(@Query("searchcriteria") String searchCriteria,
                                         @Query("center") String centerName,
                                         @Query("page") int page,
                                         @Query("limit") int limit
    );

    @GET("api/v1/patients/search")
    Call<PatientList> getPatientByPhone(
            @Query("searchcriteria") String searchCriteria,
            @Query("phone") String patientPhone);

    /**
     * As in getPatientByMRN, start_page and end_page go out as page and limit.
     */
    @GET("api/v1/visits/search")
    Call<VisitList> getVisitsBySearch(@Query("searchcriteria") String searchcriteria,
                                      @Query("centerId") String centerId,
                                      @Query("page") int start_page,
                                      @Query("limit") int end_page
    );

    @GET("api/v1/symptoms/report/{id}")
    Call<ResponseBody> getSymptomsExternalTestReport(@Path("id") String id);

    @GET("api/v1/visits/symptom/report/{id}")
    Call<ResponseBody> getSignedReportBySymptomId(@Path("id") String id);

    /**
     * POSTs a Visit body and returns the Visit from the server's reply.
     */
    @POST("api/v1/visits")
    Call<Visit> uploadPatientVisit(@Body Visit visit);

    @POST("api/v1/logs")
    Call<TestLogs> postTestLogs(@Body TestLogs testLogsRequest);

    @GET("api/v1/visits/count")
    Call<IpanVisitCountResponse> getAnalyticsForClinicalUser(@Query("userId") String userId);

    @GET("api/v1/visits/{patientId}/report")
    Call<ResponseBody> downloadIpanReport(@Path("patientId") String patientId);

}
