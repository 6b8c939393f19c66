/*
 * Wraps PicassoModule.providesOkHttp3Downloader as a Factory: get() draws an OkHttpClient from
 * okHttpClientProvider, builds the downloader through the module and rejects a null result.
 * create() and the constructor take the same pair of arguments. proxyProvidesOkHttp3Downloader
 * calls the module directly with a client already at hand and skips the null check.
 */
package com.veldatia.ezdx.ezdx.di.module;

import com.jakewharton.picasso.OkHttp3Downloader;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

/**
 * Wraps the shared OkHttpClient as Picasso's downloader. DaggerApplicationComponent memoizes it.
 */
public final class PicassoModule_ProvidesOkHttp3DownloaderFactory implements Factory<OkHttp3Downloader> {
  private final PicassoModule module;
  private final Provider<OkHttpClient> okHttpClientProvider;

  public PicassoModule_ProvidesOkHttp3DownloaderFactory(PicassoModule module, Provider<OkHttpClient> okHttpClientProvider) {
    this.module = module;
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @Override
  public OkHttp3Downloader get() {
    // Called on its own, get() creates a new downloader each time; the @ApplicationScope on the
    // module method has no effect inside this class.
    return Preconditions.checkNotNull(
        module.providesOkHttp3Downloader(okHttpClientProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<OkHttp3Downloader> create(PicassoModule module, Provider<OkHttpClient> okHttpClientProvider) {
    return new PicassoModule_ProvidesOkHttp3DownloaderFactory(module, okHttpClientProvider);
  }

  /** Proxies {@link PicassoModule#providesOkHttp3Downloader(OkHttpClient)}. */
  public static OkHttp3Downloader proxyProvidesOkHttp3Downloader(PicassoModule instance, OkHttpClient okHttpClient) {
    return instance.providesOkHttp3Downloader(okHttpClient);
  }
}
