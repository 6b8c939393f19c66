/*
 * Builds InventoryApi clients on OkHttp with an auth interceptor that reads the session, a Jackson
 * converter and an RxJava2 call adapter. createInventoryApi and requestReorder share the same
 * setup and differ only in base URL, so one interface serves two services. Callers must use the
 * client whose service handles the endpoint they call. Each call builds a new OkHttp client and
 * Retrofit instance.
 */
package com.veldatia.ezdx.ezdx.Inventory.service;

import com.veldatia.ezdx.ezdx.AppApplication;
import com.veldatia.ezdx.ezdx.Constants;
import com.veldatia.ezdx.ezdx.SessionManager;
import com.veldatia.ezdx.ezdx.utils.EzdxAuthInterceptor;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.jackson.JacksonConverterFactory;

public class InventoryService {

    public InventoryApi createInventoryApi() {
        return createClientWithInterceptor("https://demo.service.example/ezdx-consumable-command/");
    }

    /**
     * Shared by the auth interceptor of every client built here. It is created in the constructor
     * from the application context, so AppApplication must have an instance before this service is
     * constructed.
     */
    private final SessionManager sessionManager;

    public InventoryService() {
        sessionManager = new SessionManager(AppApplication.getInstance().getApplicationContext());
    }

    /**
     * The base URL passes through Constants.endpoint before Retrofit sees it; read and connect
     * timeouts are each 160 seconds, so a stalled request can block for that long before failing.
     */
    private InventoryApi createClientWithInterceptor(String baseUrl) {

        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(new EzdxAuthInterceptor(sessionManager))
                .readTimeout(160, TimeUnit.SECONDS)
                .connectTimeout(160, TimeUnit.SECONDS)
                .build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Constants.endpoint(baseUrl))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(JacksonConverterFactory.create())
                .client(okHttpClient).build();

        return retrofit.create(InventoryApi.class);

    }

    /**
     * Returns a fresh client with the same interceptor and converters as createInventoryApi, bound
     * to a different base URL.
     */
    public InventoryApi requestReorder (){
        return createClientWithInterceptor("https://demo.service.example/ezdx-order-command/");
    }




}
