/*
 * Supplies the cache directory File by reading a Context from contextProvider and passing it to
 * NetworkModule.providesCacheFile. A null File is rejected in get() but not in
 * proxyProvidesCacheFile. Its result is of the File type that the Cache factory asks its provider
 * for.
 */
package com.veldatia.ezdx.ezdx.di.module;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.io.File;

import javax.inject.Provider;

/**
 * Builds the cache directory File from the Context provider. DaggerApplicationComponent memoizes it.
 */
public final class NetworkModule_ProvidesCacheFileFactory implements Factory<File> {
  private final NetworkModule module;
  private final Provider<Context> contextProvider;

  public NetworkModule_ProvidesCacheFileFactory(NetworkModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public File get() {
    // The Context is fetched from the provider on each get(), so this class holds no Context of
    // its own.
    return Preconditions.checkNotNull(
        module.providesCacheFile(contextProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<File> create(NetworkModule module, Provider<Context> contextProvider) {
    return new NetworkModule_ProvidesCacheFileFactory(module, contextProvider);
  }

  /** Proxies {@link NetworkModule#providesCacheFile(Context)}. */
  public static File proxyProvidesCacheFile(NetworkModule instance, Context context) {
    return instance.providesCacheFile(context);
  }
}
