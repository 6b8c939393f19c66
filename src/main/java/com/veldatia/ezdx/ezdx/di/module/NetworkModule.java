/*
 * Dagger module for the HTTP stack. It creates a cache directory under the app cache dir and an
 * OkHttp disk cache stored there. It builds a client that uses that cache, and a Retrofit instance
 * on that client with RxJava2 call adapters and Jackson JSON conversion. Every provider is
 * application-scoped, so a component that wraps them keeps one of each.
 */
package com.veldatia.ezdx.ezdx.di.module;

import android.content.Context;

import com.veldatia.ezdx.ezdx.di.ApplicationContext;
import com.veldatia.ezdx.ezdx.di.scope.ApplicationScope;

import dagger.Provides;

import java.io.File;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.jackson.JacksonConverterFactory;

@dagger.Module(includes = ApplicationModule.class)
public class NetworkModule {


    @ApplicationScope
    @Provides
    public File providesCacheFile(@ApplicationContext Context context) {
        return new File(context.getCacheDir(), "ezdx_okhttp_cache");
    }

    @ApplicationScope
    @Provides
    public Cache provideCache(File cacheFile) {
        // 10 * 1024 * 1024 = 10,485,760 bytes, the cache's maximum size on disk.
        return new Cache(cacheFile, 10 * 1024 * 1024);
    }

    @ApplicationScope
    @Provides
    OkHttpClient provideOkHttpClient(Cache cache) {
        return new OkHttpClient.Builder().cache(cache).build();
    }

    @ApplicationScope
    @Provides
    public Retrofit providesRetrofit(OkHttpClient okHttpClient) {
        return new Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(JacksonConverterFactory.create())
                .client(okHttpClient)
                .build();
    }

}
