/*
 * Provider adapter for StorageModule.provideAppPreference. Each get() pulls a Context from the
 * supplied provider and asks the module for a new AppPreference, rejecting a null result. create()
 * is the entry point the component uses. The static proxy calls the module method directly, with
 * no null check.
 */
package com.veldatia.ezdx.ezdx.di.module;

import android.content.Context;

import com.veldatia.ezdx.ezdx.utils.AppPreference;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class StorageModule_ProvideAppPreferenceFactory
    implements Factory<AppPreference> {
  private final StorageModule module;
  private final Provider<Context> contextProvider;

  public StorageModule_ProvideAppPreferenceFactory(
      StorageModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public AppPreference get() {
    // Throws NullPointerException with this message if the module returns null.
    return Preconditions.checkNotNull(
        module.provideAppPreference(contextProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<AppPreference> create(
      StorageModule module, Provider<Context> contextProvider) {
    return new StorageModule_ProvideAppPreferenceFactory(module, contextProvider);
  }

  /** Proxies {@link StorageModule#provideAppPreference(Context)}. */
  public static AppPreference proxyProvideAppPreference(StorageModule instance, Context context) {
    return instance.provideAppPreference(context);
  }
}
