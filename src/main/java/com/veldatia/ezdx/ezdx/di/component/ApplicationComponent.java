/*
 * Root Dagger component, application-scoped, assembled from the application, Picasso and storage
 * modules. Its inject methods accept AppApplication and AppPreference. Its provision methods
 * expose the qualified context, the Application, Picasso, the qualified preference name and
 * AppPreference. Dependent components such as ActivityComponent can reach only these bindings,
 * through this interface.
 */
package com.veldatia.ezdx.ezdx.di.component;

import android.app.Application;
import android.content.Context;

import com.veldatia.ezdx.ezdx.AppApplication;
import com.veldatia.ezdx.ezdx.di.ApplicationContext;
import com.veldatia.ezdx.ezdx.di.PreferenceInfo;
import com.veldatia.ezdx.ezdx.di.module.ApplicationModule;
import com.veldatia.ezdx.ezdx.di.module.PicassoModule;
import com.veldatia.ezdx.ezdx.di.module.StorageModule;
import com.veldatia.ezdx.ezdx.di.scope.ApplicationScope;
import com.veldatia.ezdx.ezdx.utils.AppPreference;
import com.squareup.picasso.Picasso;

import dagger.Component;

@ApplicationScope
@Component(modules = {ApplicationModule.class, PicassoModule.class, StorageModule.class})
public interface ApplicationComponent {

    void inject(AppApplication appApplication);

    void inject(AppPreference appPreference);

    @ApplicationContext
    Context context();
    Application Application();

    Picasso getPicasso();

    @PreferenceInfo
    String preferenceName();
    AppPreference getAppPreference();

}
