/*
 * Dagger module that supplies the shared-preferences name from AppConstants, and an AppPreference
 * built from the application context and that name.
 */
package com.veldatia.ezdx.ezdx.di.module;

import android.content.Context;

import com.veldatia.ezdx.ezdx.di.ApplicationContext;
import com.veldatia.ezdx.ezdx.di.PreferenceInfo;
import com.veldatia.ezdx.ezdx.di.scope.ApplicationScope;
import com.veldatia.ezdx.ezdx.utils.AppConstants;
import com.veldatia.ezdx.ezdx.utils.AppPreference;

import dagger.Provides;

@dagger.Module(includes = ApplicationModule.class)
@ApplicationScope
public class StorageModule {

    @Provides
    AppPreference provideAppPreference(@ApplicationContext Context context) {
        // Calls providesPreferenceName() directly instead of taking it as a qualified parameter,
        // so the name always comes from this module's own method.
        return new AppPreference(context, providesPreferenceName());
    }

    @Provides
    @PreferenceInfo
    String providesPreferenceName() {
        return AppConstants.SHARED_PREF_NAME;
    }
}
