/*
 * Builds Retrofit clients of the AuthorizationApi interface, each pointed at one base URL, with
 * RxJava2 call adapters and Jackson JSON conversion. Every public getter calls one of two private
 * builders. The login and both access-token getters use createClient, and every other getter uses
 * createClientWithInterceptor, which adds EzdxAuthInterceptor fed by the shared SessionManager.
 * Each call constructs a new OkHttpClient and Retrofit, so nothing is cached between getters. All
 * getters return the same interface type, and what a client can reach depends only on the base URL
 * it was given.
 */
package com.veldatia.ezdx.ezdx.authorization.service;

import com.veldatia.ezdx.ezdx.AppApplication;
import com.veldatia.ezdx.ezdx.Constants;
import com.veldatia.ezdx.ezdx.SessionManager;
import com.veldatia.ezdx.ezdx.utils.EzdxAuthInterceptor;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.jackson.JacksonConverterFactory;

import timber.log.Timber;

public class AuthorizationService {


    /**
     * Built once per service instance from the application context, so constructing an
     * AuthorizationService needs AppApplication.getInstance() to be ready. The same SessionManager
     * is handed to every interceptor this instance creates.
     */
    private final SessionManager sessionManager = new SessionManager(AppApplication.getInstance().getApplicationContext());

    // for creating a client without the auth interceptor
    private AuthorizationApi createClient(String endpoint) {


        // Read and connect timeouts are both 160 seconds; the write timeout stays at OkHttp's
        // default.
        OkHttpClient okHttpClient =
                new OkHttpClient.Builder()
                        .readTimeout(160, TimeUnit.SECONDS)
                        .connectTimeout(160, TimeUnit.SECONDS)
                        .build();

        // Retrofit requires the resulting base URL to end in '/'; every literal given by the
        // getters below ends with one.
        Retrofit retrofit =
                new Retrofit.Builder()
                        .baseUrl(Constants.endpoint(endpoint))
                        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                        .addConverterFactory(JacksonConverterFactory.create())
                        .client(okHttpClient)
                        .build();

        // Retrofit.create returns a dynamic proxy whose method paths are resolved against the base
        // URL set above.
        return retrofit.create(AuthorizationApi.class);
    }

    /**
     * Same setup as createClient, plus EzdxAuthInterceptor, which receives this service's
     * SessionManager and sees every request sent through the returned client.
     */
    private AuthorizationApi createClientWithInterceptor(String endpoint) {

        OkHttpClient okHttpClient =
                new OkHttpClient.Builder()
                        .addInterceptor(new EzdxAuthInterceptor(sessionManager))
                        .readTimeout(160, TimeUnit.SECONDS)
                        .connectTimeout(160, TimeUnit.SECONDS)
                        .build();

        Retrofit retrofit =
                new Retrofit.Builder()
                        .baseUrl(Constants.endpoint(endpoint))
                        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                        .addConverterFactory(JacksonConverterFactory.create())
                        .client(okHttpClient)
                        .build();

        Timber.d("response: request",endpoint);
        return retrofit.create(AuthorizationApi.class);
    }

    /**
     * The organization-query base URL is shared by this getter, getCenterByCenterIdApi,
     * getOrganizationName and getCenterName, so all four return equivalent clients.
     */
    public AuthorizationApi getCenterByCodeApi() {
        return createClientWithInterceptor("https://api.clinic.example/ezdx-organization-query/");
    }

    public AuthorizationApi getCenterByCenterIdApi() {
        return createClientWithInterceptor("https://api.clinic.example/ezdx-organization-query/");
    }

    public AuthorizationApi getTestMasterApi() {
        return createClientWithInterceptor("https://api.clinic.example/ezdx-test-master-srv/");
    }

    public AuthorizationApi getLoginApi() {
        // Login and both token getters use createClient, so their requests go out without
        // EzdxAuthInterceptor.
        return createClient("https://api.clinic.example/ezdx-user-command/");
    }

    public AuthorizationApi getV1AccessTokenApi() {
        return createClient("https://auth.identity.example/oauth2-login/");
    }

    public AuthorizationApi getV2AccessTokenApi() {
        return createClient("https://auth.identity.example/token-srv/");
    }

    public AuthorizationApi getPatientApi() {
        return createClientWithInterceptor("https://api.clinic.example/ezdx-patient-command/");
    }

    public AuthorizationApi getHiddenPatientApi() {
        return createClientWithInterceptor("https://api.clinic.example/ezdx-common-srv/");
    }

    public AuthorizationApi getVisitApi() {
        return createClientWithInterceptor("https://api.clinic.example/ezdx-visit-command/");
    }

    public AuthorizationApi getDisAgreedVisitApi() {
        return createClientWithInterceptor("https://api.clinic.example/ezdx-common-srv/");
    }


    /**
     * The only getter whose base URL is the host root rather than a service path.
     */
    public AuthorizationApi getUserInfo() {
        return createClientWithInterceptor("https://api.clinic.example/");
    }

    //for getting patients
    public AuthorizationApi getPatientSearchApi() {
        return createClientWithInterceptor("https://api.clinic.example/ezdx-patient-query/");
    }

    public AuthorizationApi getPatientVisitApi() {
        return createClientWithInterceptor("https://api.clinic.example/ezdx-visit-query/");
    }

    public AuthorizationApi getOrganizationName() {
        return createClientWithInterceptor("https://api.clinic.example/ezdx-organization-query/");
    }

    public AuthorizationApi getUserHashedPassword() {
        return createClientWithInterceptor("https://api.clinic.example/ezdx-user-query/");
    }

    //for updating password
    public AuthorizationApi updateUserPassword() {
        return createClientWithInterceptor("https://api.clinic.example/ezdx-user-command/");
    }

    //for updating profile
    public AuthorizationApi updateUserProfile() {
        return createClientWithInterceptor("https://api.clinic.example/ezdx-user-command/");
    }

    public AuthorizationApi getUserProfilePicUrl() {
        return createClientWithInterceptor("https://api.clinic.example/ezdx-user-command/");
    }

    public AuthorizationApi getPatientHealthCard() {
        return createClientWithInterceptor("https://api.clinic.example/ezdx-patient-command/");
    }

    public AuthorizationApi getInventoryInfo() {
        return createClientWithInterceptor("https://api.clinic.example/ezdx-consumable-query/");
    }

    public AuthorizationApi getReorderInfo() {
        return createClientWithInterceptor("https://api.clinic.example/ezdx-order-query/");
    }

    public AuthorizationApi getPatientById() {
        return createClientWithInterceptor("https://api.clinic.example/ezdx-visit-query/");
    }
    /**
     * user-command is also the base for getLoginApi, but that getter skips the interceptor while
     * this one and the profile and password getters add it.
     */
    public AuthorizationApi getFcmTokenInfo(){return createClientWithInterceptor("https://api.clinic.example/ezdx-user-command/");}
    public AuthorizationApi getCenterName(){return createClientWithInterceptor("https://api.clinic.example/ezdx-organization-query/");}
    public AuthorizationApi getIPANPatient(){return createClientWithInterceptor("https://api.clinic.example/ezdx-ipan-srv/");}



    public AuthorizationApi getTestLogsPostApi(){return createClientWithInterceptor("https://api.clinic.example/ezdx-visit-command/");}

    public AuthorizationApi getSymptomReport(){return createClientWithInterceptor("https://api.clinic.example/ezdx-symptom-srv/");}

    public AuthorizationApi getConfigApi(){return createClientWithInterceptor("https://api.clinic.example/ezdx-config-srv/");}



}
