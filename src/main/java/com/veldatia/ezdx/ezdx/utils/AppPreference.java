package com.veldatia.ezdx.ezdx.utils;

import android.content.Context;

import com.veldatia.ezdx.ezdx.AppPreferences;

/**
 * The app preferences as the Dagger StorageModule provides them: the preferences file of the
 * given name, with the flags of AppPreferences.
 */
public class AppPreference extends AppPreferences {

    public AppPreference(Context context, String preferenceName) {
        super(context, preferenceName);
    }
}
