/*
 * Provider adapter for StorageModule.providesPreferenceName. get() returns the module's name and
 * throws NullPointerException if it is null. create() builds the adapter for the component, and
 * the proxy calls the module method directly, with no check.
 */
package com.veldatia.ezdx.ezdx.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class StorageModule_ProvidesPreferenceNameFactory implements Factory<String> {
  private final StorageModule module;

  public StorageModule_ProvidesPreferenceNameFactory(StorageModule module) {
    this.module = module;
  }

  @Override
  public String get() {
    return Preconditions.checkNotNull(
        module.providesPreferenceName(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<String> create(StorageModule module) {
    return new StorageModule_ProvidesPreferenceNameFactory(module);
  }

  /** Proxies {@link StorageModule#providesPreferenceName()}. */
  public static String proxyProvidesPreferenceName(StorageModule instance) {
    return instance.providesPreferenceName();
  }
}
