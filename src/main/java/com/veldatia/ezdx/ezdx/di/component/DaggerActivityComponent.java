/*
 * Implements ActivityComponent by borrowing Picasso and AppPreference from a parent
 * ApplicationComponent. The Builder must receive that parent before build(). The constructor then
 * wires two small adapter providers that call the parent's provision methods. It hands both
 * adapters to the BaseDrawerActivity members injector, which inject() uses. No object is fetched
 * from the parent until inject() runs.
 */
package com.veldatia.ezdx.ezdx.di.component;

import com.veldatia.ezdx.ezdx.base.activity.BaseDrawerActivity;
import com.veldatia.ezdx.ezdx.base.activity.BaseDrawerActivity_MembersInjector;
import com.veldatia.ezdx.ezdx.di.module.ActivityModule;
import com.veldatia.ezdx.ezdx.utils.AppPreference;
import com.squareup.picasso.Picasso;

import dagger.MembersInjector;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerActivityComponent implements ActivityComponent {
  private Provider<Picasso> getPicassoProvider;

  private Provider<AppPreference> getAppPreferenceProvider;

  private MembersInjector<BaseDrawerActivity> baseDrawerActivityMembersInjector;

  private DaggerActivityComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * The injector must be created after both providers, because it captures them. Reordering these
   * assignments would hand it null fields.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {
    this.getPicassoProvider =
        new com_veldatia_ezdx_ezdx_di_component_ApplicationComponent_getPicasso(
            builder.applicationComponent);
    this.getAppPreferenceProvider =
        new com_veldatia_ezdx_ezdx_di_component_ApplicationComponent_getAppPreference(
            builder.applicationComponent);
    this.baseDrawerActivityMembersInjector =
        BaseDrawerActivity_MembersInjector.create(getPicassoProvider, getAppPreferenceProvider);
  }

  @Override
  public void inject(BaseDrawerActivity baseDrawerActivity) {
    baseDrawerActivityMembersInjector.injectMembers(baseDrawerActivity);
  }

  public static final class Builder {
    private ApplicationComponent applicationComponent;

    private Builder() {}

    /**
     * Fails fast with IllegalStateException when applicationComponent(...) was never called, since
     * both adapters would otherwise hold a null parent.
     */
    public ActivityComponent build() {
      if (applicationComponent == null) {
        throw new IllegalStateException(
            ApplicationComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerActivityComponent(this);
    }

    /**
     * The module supplies no binding this graph uses, so the argument is only null-checked and
     * then dropped.
     */
    @Deprecated
    public Builder activityModule(ActivityModule activityModule) {
      Preconditions.checkNotNull(activityModule);
      return this;
    }

    public Builder applicationComponent(ApplicationComponent applicationComponent) {
      this.applicationComponent = Preconditions.checkNotNull(applicationComponent);
      return this;
    }
  }

  /**
   * Adapter that turns the parent's getPicasso() provision method into a Provider the members
   * injector can hold.
   */
  private static class com_veldatia_ezdx_ezdx_di_component_ApplicationComponent_getPicasso
      implements Provider<Picasso> {
    private final ApplicationComponent applicationComponent;

    com_veldatia_ezdx_ezdx_di_component_ApplicationComponent_getPicasso(
        ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    /**
     * Each get() asks the parent again, so any reuse of the Picasso instance depends on the
     * parent's own scoping. A null result raises NullPointerException with the message below.
     */
    @Override
    public Picasso get() {
      return Preconditions.checkNotNull(
          applicationComponent.getPicasso(),
          "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class com_veldatia_ezdx_ezdx_di_component_ApplicationComponent_getAppPreference
      implements Provider<AppPreference> {
    private final ApplicationComponent applicationComponent;

    com_veldatia_ezdx_ezdx_di_component_ApplicationComponent_getAppPreference(
        ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    /**
     * Same pattern as the Picasso adapter. Whether each call yields a fresh AppPreference is
     * decided by the parent's provider, not here.
     */
    @Override
    public AppPreference get() {
      return Preconditions.checkNotNull(
          applicationComponent.getAppPreference(),
          "Cannot return null from a non-@Nullable component method");
    }
  }
}
