/*
 * Turns a File provider into a Cache factory: get() first asks cacheFileProvider for the
 * directory, then passes it to NetworkModule.provideCache and rejects a null Cache. The static
 * proxy lets a caller that already holds a File skip both the provider and the null check.
 */
package com.veldatia.ezdx.ezdx.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.io.File;

import javax.inject.Provider;

import okhttp3.Cache;

/**
 * Builds the OkHttp Cache over the cache directory. DaggerApplicationComponent memoizes it.
 */
public final class NetworkModule_ProvideCacheFactory implements Factory<Cache> {
  private final NetworkModule module;
  private final Provider<File> cacheFileProvider;

  public NetworkModule_ProvideCacheFactory(NetworkModule module, Provider<File> cacheFileProvider) {
    this.module = module;
    this.cacheFileProvider = cacheFileProvider;
  }

  @Override
  public Cache get() {
    // cacheFileProvider.get() runs before provideCache on every call, and nothing in this class
    // stores either result, so an exception from the provider stops the call before the module is
    // reached.
    return Preconditions.checkNotNull(
        module.provideCache(cacheFileProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Cache> create(NetworkModule module, Provider<File> cacheFileProvider) {
    return new NetworkModule_ProvideCacheFactory(module, cacheFileProvider);
  }

  /** Proxies {@link NetworkModule#provideCache(File)}. */
  public static Cache proxyProvideCache(NetworkModule instance, File cacheFile) {
    return instance.provideCache(cacheFile);
  }
}
