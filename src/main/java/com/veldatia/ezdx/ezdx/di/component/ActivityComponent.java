/*
 * Dagger component for a narrower scope that takes its bindings from ApplicationComponent and
 * injects fields into a BaseDrawerActivity.
 */
package com.veldatia.ezdx.ezdx.di.component;

import com.veldatia.ezdx.ezdx.base.activity.BaseDrawerActivity;
import com.veldatia.ezdx.ezdx.di.module.ActivityModule;
import com.veldatia.ezdx.ezdx.di.scope.ActivityScope;

import dagger.Component;

@ActivityScope
@Component(dependencies = ApplicationComponent.class, modules = ActivityModule.class)
public interface ActivityComponent {

    void inject(BaseDrawerActivity baseDrawerActivity);
}
