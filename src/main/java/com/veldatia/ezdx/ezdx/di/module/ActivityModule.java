package com.veldatia.ezdx.ezdx.di.module;

import android.app.Activity;
import android.content.Context;

import com.veldatia.ezdx.ezdx.di.ActivityContext;

import dagger.Module;
import dagger.Provides;

/**
 * Activity-bound bindings. The checked-in DaggerActivityComponent accepts this module but reads
 * nothing from it, because no injected member asks for these bindings.
 */
@Module
public class ActivityModule {

    private final Activity activity;

    public ActivityModule(Activity activity) {
        this.activity = activity;
    }

    @Provides
    @ActivityContext
    Context provideContext() {
        return activity;
    }

    @Provides
    Activity provideActivity() {
        return activity;
    }
}
