/*
 * Injects BaseDrawerActivity's two @Inject fields, picasso and appPreference, by reading one value
 * from each stored provider and assigning it straight to the package-visible field. create and the
 * constructor only store the providers. injectMembers fills both fields and throws
 * NullPointerException for a null activity. The static injectPicasso and injectAppPreference each
 * set a single field without a null check.
 */
package com.veldatia.ezdx.ezdx.base.activity;

import com.veldatia.ezdx.ezdx.utils.AppPreference;
import com.squareup.picasso.Picasso;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BaseDrawerActivity_MembersInjector implements MembersInjector<BaseDrawerActivity> {
  private final Provider<Picasso> picassoProvider;
  private final Provider<AppPreference> appPreferenceProvider;

  public BaseDrawerActivity_MembersInjector(
      Provider<Picasso> picassoProvider, Provider<AppPreference> appPreferenceProvider) {
    this.picassoProvider = picassoProvider;
    this.appPreferenceProvider = appPreferenceProvider;
  }

  public static MembersInjector<BaseDrawerActivity> create(
      Provider<Picasso> picassoProvider, Provider<AppPreference> appPreferenceProvider) {
    return new BaseDrawerActivity_MembersInjector(picassoProvider, appPreferenceProvider);
  }

  @Override
  public void injectMembers(BaseDrawerActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    } else {
      // get() is called again for every injection, so whether instances are shared depends on the
      // provider.
      instance.picasso = picassoProvider.get();
      instance.appPreference = appPreferenceProvider.get();
    }
  }

  public static void injectPicasso(
      BaseDrawerActivity instance, Provider<Picasso> picassoProvider) {
    instance.picasso = picassoProvider.get();
  }

  public static void injectAppPreference(
      BaseDrawerActivity instance, Provider<AppPreference> appPreferenceProvider) {
    instance.appPreference = appPreferenceProvider.get();
  }
}
