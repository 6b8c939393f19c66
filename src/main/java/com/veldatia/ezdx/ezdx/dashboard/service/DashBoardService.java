/*
 * Builds DashBoardApi clients, one per backend base path. Every method creates a fresh
 * OkHttpClient that carries an EzdxAuthInterceptor built on the shared sessionManager and waits up
 * to 160 seconds to connect and to read. Each method then wraps that client in a new Retrofit
 * instance with Jackson JSON conversion and the RxJava2 call adapter. Nothing is cached, so
 * callers that want to reuse a connection pool should keep the returned object themselves.
 */
package com.veldatia.ezdx.ezdx.dashboard.service;

import com.veldatia.ezdx.ezdx.AppApplication;
import com.veldatia.ezdx.ezdx.Constants;
import com.veldatia.ezdx.ezdx.SessionManager;
import com.veldatia.ezdx.ezdx.utils.EzdxAuthInterceptor;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.jackson.JacksonConverterFactory;

public class DashBoardService {

  /**
   * Created with the instance, which reads the application context from AppApplication, so that
   * instance must already exist. All interceptors made by this object share this one session.
   */
  private final SessionManager sessionManager = new SessionManager(AppApplication.getInstance().getApplicationContext());


  public DashBoardApi getDiagnosticTestResultByUserId(){
    // addInterceptor runs the auth interceptor on every request, including retries and redirects
    // issued by this client.
    OkHttpClient okHttpClient = new OkHttpClient.Builder()
            .addInterceptor(new EzdxAuthInterceptor(sessionManager))
            .readTimeout(160, TimeUnit.SECONDS)
            .connectTimeout(160, TimeUnit.SECONDS)
            .build();

    // DashBoardApi paths have no leading slash, so Retrofit appends them to the path of the base
    // URL returned by Constants.endpoint instead of replacing it.
    return new Retrofit.Builder()
            .baseUrl(Constants.endpoint("https://api.demo.example/ezdx-visit-query/"))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(JacksonConverterFactory.create())
            .client(okHttpClient)
            .build()
            .create(DashBoardApi.class);

  }

  /**
   * Identical to getDiagnosticTestResultByUserId except for the base path passed to
   * Constants.endpoint.
   */
  public DashBoardApi getFileFromServer(){
    OkHttpClient okHttpClient = new OkHttpClient.Builder()
            .addInterceptor(new EzdxAuthInterceptor(sessionManager))
            .readTimeout(160, TimeUnit.SECONDS)
            .connectTimeout(160, TimeUnit.SECONDS)
            .build();

    return new Retrofit.Builder()
            .baseUrl(Constants.endpoint("https://api.demo.example/ezdx-file-srv/"))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(JacksonConverterFactory.create())
            .client(okHttpClient)
            .build()
            .create(DashBoardApi.class);

  }

  /**
   * Same construction as the methods above. Only the base path differs.
   */
  public DashBoardApi getDeviceQueryFromServer(){
    OkHttpClient okHttpClient = new OkHttpClient.Builder()
            .addInterceptor(new EzdxAuthInterceptor(sessionManager))
            .readTimeout(160, TimeUnit.SECONDS)
            .connectTimeout(160, TimeUnit.SECONDS)
            .build();

    return new Retrofit.Builder()
            .baseUrl(Constants.endpoint("https://api.demo.example/ezdx-device-query/"))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(JacksonConverterFactory.create())
            .client(okHttpClient)
            .build()
            .create(DashBoardApi.class);
  }

  /**
   * Same construction as the methods above. Only the base path differs.
   */
  public DashBoardApi getDeviceCommandFromServer(){
    OkHttpClient okHttpClient = new OkHttpClient.Builder()
            .addInterceptor(new EzdxAuthInterceptor(sessionManager))
            .readTimeout(160, TimeUnit.SECONDS)
            .connectTimeout(160, TimeUnit.SECONDS)
            .build();

    return new Retrofit.Builder()
            .baseUrl(Constants.endpoint("https://api.demo.example/ezdx-device-command/"))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(JacksonConverterFactory.create())
            .client(okHttpClient)
            .build()
            .create(DashBoardApi.class);
  }
  /**
   * Returns the whole DashBoardApi bound to this base path, not a PDF, despite sharing the
   * interface method's name.
   */
  public DashBoardApi getEcgReportPdf(){
    OkHttpClient okHttpClient = new OkHttpClient.Builder()
            .addInterceptor(new EzdxAuthInterceptor(sessionManager))
            .readTimeout(160, TimeUnit.SECONDS)
            .connectTimeout(160, TimeUnit.SECONDS)
            .build();

    return new Retrofit.Builder()
            .baseUrl(Constants.endpoint("https://api.demo.example/ezdx-visit-command/"))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(JacksonConverterFactory.create())
            .client(okHttpClient)
            .build()
            .create(DashBoardApi.class);

  }
}
