package com.veldatia.ezdx.ezdx;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small app flags kept apart from the session file (which logout clears): the onboarding flag
 * and the one-shot walkthrough flags of ShowCase. new AppPreferences(name, context) is the flag
 * named name in the app preferences file; new AppPreferences(context, fileName) opens the file
 * fileName, the form the Dagger StorageModule builds.
 */
public class AppPreferences {

    private static final String KEY_USER_ONBOARDED = "KEY_USER_ONBOARDED";
    private static final String KEY_FIRED_PREFIX = "KEY_FIRED_";

    private final String fileName;
    private final String flagName;
    private final SharedPreferences preferences;

    public AppPreferences(String flagName, Context context) {
        this(context, Constants.SHARED_PREF_NAME, flagName);
    }

    public AppPreferences(Context context, String fileName) {
        this(context, fileName, null);
    }

    private AppPreferences(Context context, String fileName, String flagName) {
        this.fileName = fileName;
        this.flagName = flagName;
        this.preferences = context.getApplicationContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    /** Marks this flag as used, so hasFired() answers true from now on. */
    public void setFired() {
        preferences.edit().putBoolean(KEY_FIRED_PREFIX + flagName, true).apply();
    }

    public boolean hasFired() {
        return preferences.getBoolean(KEY_FIRED_PREFIX + flagName, false);
    }

    /** Stores whether the user has seen the intro, in this object's file. */
    public void SetUserOnBoarded(boolean onBoarded, Context context) {
        context.getApplicationContext().getSharedPreferences(fileName, Context.MODE_PRIVATE)
                .edit().putBoolean(KEY_USER_ONBOARDED, onBoarded).apply();
    }
}
