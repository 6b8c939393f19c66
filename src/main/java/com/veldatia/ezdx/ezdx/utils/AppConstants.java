package com.veldatia.ezdx.ezdx.utils;

import com.veldatia.ezdx.ezdx.Constants;

/**
 * Constants of the Dagger storage graph (StorageModule).
 */
public final class AppConstants {

    /**
     * File of the app preferences (AppPreference); the same file AppApplication's preference
     * manager uses, so both see the same flags.
     */
    public static final String SHARED_PREF_NAME = Constants.SHARED_PREF_NAME;

    private AppConstants() {
    }
}
