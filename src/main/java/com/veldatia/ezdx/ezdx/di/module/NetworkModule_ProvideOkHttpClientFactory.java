/*
 * Produces an OkHttpClient on demand: get() pulls a Cache from cacheProvider, passes it to
 * NetworkModule.provideOkHttpClient and rejects a null client. Whether the client is shared
 * depends on the providers handed to the constructor, since this class keeps no instance of its
 * own.
 */
package com.veldatia.ezdx.ezdx.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

/**
 * Builds the shared OkHttpClient. It sits in this package because the module method is package-private.
 */
public final class NetworkModule_ProvideOkHttpClientFactory implements Factory<OkHttpClient> {
  private final NetworkModule module;
  private final Provider<Cache> cacheProvider;

  public NetworkModule_ProvideOkHttpClientFactory(NetworkModule module, Provider<Cache> cacheProvider) {
    this.module = module;
    this.cacheProvider = cacheProvider;
  }

  @Override
  public OkHttpClient get() {
    // The Cache is requested first; if cacheProvider throws, the module method is never called.
    return Preconditions.checkNotNull(
        module.provideOkHttpClient(cacheProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<OkHttpClient> create(NetworkModule module, Provider<Cache> cacheProvider) {
    return new NetworkModule_ProvideOkHttpClientFactory(module, cacheProvider);
  }

  /** Proxies {@link NetworkModule#provideOkHttpClient(Cache)}. */
  public static OkHttpClient proxyProvideOkHttpClient(NetworkModule instance, Cache cache) {
    return instance.provideOkHttpClient(cache);
  }
}
