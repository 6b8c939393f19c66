/*
 * Implements ApplicationComponent as a chain of providers built once in initialize(). The context
 * feeds a cache directory, which feeds an OkHttp disk cache, an OkHttpClient, a Picasso downloader
 * and finally Picasso. Those five are wrapped in DoubleCheck, so each is created at most once per
 * component and shared by every caller. The context, Application, preference-name and
 * AppPreference providers are not wrapped, so each call runs the module method again. The Builder
 * requires an ApplicationModule and fills in the other modules with default instances.
 */
package com.veldatia.ezdx.ezdx.di.component;

import android.app.Application;
import android.content.Context;

import com.veldatia.ezdx.ezdx.AppApplication;
import com.veldatia.ezdx.ezdx.di.module.ApplicationModule;
import com.veldatia.ezdx.ezdx.di.module.ApplicationModule_ProvideApplicationFactory;
import com.veldatia.ezdx.ezdx.di.module.ApplicationModule_ProvideContextFactory;
import com.veldatia.ezdx.ezdx.di.module.NetworkModule;
import com.veldatia.ezdx.ezdx.di.module.NetworkModule_ProvideCacheFactory;
import com.veldatia.ezdx.ezdx.di.module.NetworkModule_ProvideOkHttpClientFactory;
import com.veldatia.ezdx.ezdx.di.module.NetworkModule_ProvidesCacheFileFactory;
import com.veldatia.ezdx.ezdx.di.module.PicassoModule;
import com.veldatia.ezdx.ezdx.di.module.PicassoModule_ProvidesOkHttp3DownloaderFactory;
import com.veldatia.ezdx.ezdx.di.module.PicassoModule_ProvidesPicassoFactory;
import com.veldatia.ezdx.ezdx.di.module.StorageModule;
import com.veldatia.ezdx.ezdx.di.module.StorageModule_ProvideAppPreferenceFactory;
import com.veldatia.ezdx.ezdx.di.module.StorageModule_ProvidesPreferenceNameFactory;
import com.veldatia.ezdx.ezdx.utils.AppPreference;
import com.jakewharton.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;

import dagger.internal.DoubleCheck;
import dagger.internal.MembersInjectors;
import dagger.internal.Preconditions;

import java.io.File;

import javax.inject.Provider;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

public final class DaggerApplicationComponent implements ApplicationComponent {
  private Provider<Context> provideContextProvider;

  private Provider<Application> provideApplicationProvider;

  private Provider<File> providesCacheFileProvider;

  private Provider<Cache> provideCacheProvider;

  private Provider<OkHttpClient> provideOkHttpClientProvider;

  private Provider<OkHttp3Downloader> providesOkHttp3DownloaderProvider;

  private Provider<Picasso> providesPicassoProvider;

  private Provider<String> providesPreferenceNameProvider;

  private Provider<AppPreference> provideAppPreferenceProvider;

  private DaggerApplicationComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {
    // Order matters here. Each provider is built from ones assigned above it, so moving a line
    // earlier would pass a null field into its factory.
    this.provideContextProvider = ApplicationModule_ProvideContextFactory.create(builder.applicationModule);
    this.provideApplicationProvider = ApplicationModule_ProvideApplicationFactory.create(builder.applicationModule);
    // DoubleCheck memoizes the first get() result using double-checked locking, giving the
    // single-instance behaviour @ApplicationScope asks for.
    this.providesCacheFileProvider = DoubleCheck.provider(NetworkModule_ProvidesCacheFileFactory.create(builder.networkModule, provideContextProvider));
    this.provideCacheProvider = DoubleCheck.provider(NetworkModule_ProvideCacheFactory.create(builder.networkModule, providesCacheFileProvider));
    this.provideOkHttpClientProvider = DoubleCheck.provider(NetworkModule_ProvideOkHttpClientFactory.create(builder.networkModule, provideCacheProvider));
    this.providesOkHttp3DownloaderProvider = DoubleCheck.provider(PicassoModule_ProvidesOkHttp3DownloaderFactory.create(builder.picassoModule, provideOkHttpClientProvider));
    // Picasso receives the context provider and the memoized downloader, so all image loads share
    // the one OkHttpClient and its disk cache.
    this.providesPicassoProvider = DoubleCheck.provider(PicassoModule_ProvidesPicassoFactory.create(builder.picassoModule, provideContextProvider, providesOkHttp3DownloaderProvider));
    this.providesPreferenceNameProvider = StorageModule_ProvidesPreferenceNameFactory.create(builder.storageModule);
    // This provider is not wrapped in DoubleCheck, so every getAppPreference() call constructs a
    // new AppPreference through StorageModule.
    this.provideAppPreferenceProvider = StorageModule_ProvideAppPreferenceFactory.create(builder.storageModule, provideContextProvider);
  }

  /**
   * This graph gives AppApplication no members to inject, so the call does nothing.
   */
  @Override
  public void inject(AppApplication appApplication) {
    MembersInjectors.<AppApplication>noOp().injectMembers(appApplication);
  }

  /**
   * AppPreference likewise has no injectable members here, so the call does nothing.
   */
  @Override
  public void inject(AppPreference appPreference) {
    MembersInjectors.<AppPreference>noOp().injectMembers(appPreference);
  }

  @Override
  public Context context() {
    return provideContextProvider.get();
  }

  @Override
  public Application Application() {
    return provideApplicationProvider.get();
  }

  @Override
  public Picasso getPicasso() {
    return providesPicassoProvider.get();
  }

  @Override
  public String preferenceName() {
    return providesPreferenceNameProvider.get();
  }

  @Override
  public AppPreference getAppPreference() {
    return provideAppPreferenceProvider.get();
  }

  public static final class Builder {
    private ApplicationModule applicationModule;

    private PicassoModule picassoModule;

    private NetworkModule networkModule;

    private StorageModule storageModule;

    private Builder() {}

    /**
     * applicationModule is mandatory, and build() throws IllegalStateException without it. The
     * other three modules fall back to no-argument instances, so a caller may replace any of them
     * before building.
     */
    public ApplicationComponent build() {
      if (applicationModule == null) {
        throw new IllegalStateException(
            ApplicationModule.class.getCanonicalName() + " must be set");
      }
      if (picassoModule == null) {
        this.picassoModule = new PicassoModule();
      }
      if (networkModule == null) {
        this.networkModule = new NetworkModule();
      }
      if (storageModule == null) {
        this.storageModule = new StorageModule();
      }
      return new DaggerApplicationComponent(this);
    }

    public Builder applicationModule(ApplicationModule applicationModule) {
      this.applicationModule = Preconditions.checkNotNull(applicationModule);
      return this;
    }

    public Builder picassoModule(PicassoModule picassoModule) {
      this.picassoModule = Preconditions.checkNotNull(picassoModule);
      return this;
    }

    public Builder networkModule(NetworkModule networkModule) {
      this.networkModule = Preconditions.checkNotNull(networkModule);
      return this;
    }

    public Builder storageModule(StorageModule storageModule) {
      this.storageModule = Preconditions.checkNotNull(storageModule);
      return this;
    }
  }
}
