/*
 * Builds one OkHttp3Downloader around the OkHttpClient that the included NetworkModule supplies,
 * and one Picasso that uses that downloader together with the application Context.
 */
package com.veldatia.ezdx.ezdx.di.module;

import android.content.Context;

import com.jakewharton.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;
import com.veldatia.ezdx.ezdx.di.ApplicationContext;
import com.veldatia.ezdx.ezdx.di.scope.ApplicationScope;

import dagger.Module;
import dagger.Provides;

import okhttp3.OkHttpClient;

/**
 * Picasso loading through the shared, disk-cached OkHttpClient of NetworkModule.
 */
@Module(includes = NetworkModule.class)
public class PicassoModule {

    @ApplicationScope
    @Provides
    public OkHttp3Downloader providesOkHttp3Downloader(OkHttpClient okHttpClient) {
        // Image downloads go through the injected client, so they follow its configuration instead
        // of Picasso's default network stack.
        return new OkHttp3Downloader(okHttpClient);
    }

    @ApplicationScope
    @Provides
    public Picasso providesPicasso(@ApplicationContext Context context, OkHttp3Downloader okHttp3Downloader) {
        return new Picasso.Builder(context)
                .downloader(okHttp3Downloader)
                .build();
    }
}
