/*
 * Produces Picasso by taking a Context and an OkHttp3Downloader from its two providers and handing
 * both to PicassoModule.providesPicasso, which runs Picasso.Builder. The object returned therefore
 * depends on what both providers yield at call time. The static proxy takes ready values instead
 * and performs no null check.
 */
package com.veldatia.ezdx.ezdx.di.module;

import android.content.Context;

import com.jakewharton.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Builds Picasso from the Context and downloader providers. DaggerApplicationComponent memoizes it.
 */
public final class PicassoModule_ProvidesPicassoFactory implements Factory<Picasso> {
  private final PicassoModule module;
  private final Provider<Context> contextProvider;
  private final Provider<OkHttp3Downloader> okHttp3DownloaderProvider;

  public PicassoModule_ProvidesPicassoFactory(PicassoModule module, Provider<Context> contextProvider, Provider<OkHttp3Downloader> okHttp3DownloaderProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.okHttp3DownloaderProvider = okHttp3DownloaderProvider;
  }

  @Override
  public Picasso get() {
    // Arguments are evaluated left to right: the Context provider is asked before the downloader
    // provider, and a failure in either stops the build before providesPicasso runs.
    return Preconditions.checkNotNull(
        module.providesPicasso(contextProvider.get(), okHttp3DownloaderProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Picasso> create(PicassoModule module, Provider<Context> contextProvider, Provider<OkHttp3Downloader> okHttp3DownloaderProvider) {
    return new PicassoModule_ProvidesPicassoFactory(module, contextProvider, okHttp3DownloaderProvider);
  }

  /** Proxies {@link PicassoModule#providesPicasso(Context, OkHttp3Downloader)}. */
  public static Picasso proxyProvidesPicasso(PicassoModule instance, Context context, OkHttp3Downloader okHttp3Downloader) {
    return instance.providesPicasso(context, okHttp3Downloader);
  }
}
