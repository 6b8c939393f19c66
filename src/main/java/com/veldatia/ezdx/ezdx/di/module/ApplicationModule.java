/*
 * Hands out the one Application given to the constructor under two bindings, so a request for the
 * qualified Context or for the Application yields the same object.
 */
package com.veldatia.ezdx.ezdx.di.module;

import android.app.Application;
import android.content.Context;

import com.veldatia.ezdx.ezdx.di.ApplicationContext;

import dagger.Module;
import dagger.Provides;

/**
 * Binds the running Application, and the same object as the @ApplicationContext Context.
 */
@Module
public class ApplicationModule {

    private final Application application;

    public ApplicationModule(Application application) {
        this.application = application;
    }

    @Provides
    @ApplicationContext
    Context provideContext() {
        return application;
    }

    @Provides
    Application provideApplication() {
        return application;
    }
}
