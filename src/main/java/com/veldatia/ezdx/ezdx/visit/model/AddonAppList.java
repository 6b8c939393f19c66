/*
 * Enumerates add-on apps, each holding a string resource for its name and drawable resources for
 * its icon and background. getAppList returns all constants in declaration order; there is one
 * here.
 */
package com.veldatia.ezdx.ezdx.visit.model;

import com.veldatia.ezdx.ezdx.R;

import java.util.Arrays;
import java.util.List;

public enum AddonAppList {

    MOTHERCARE(R.string.mothercare_app,R.drawable.vd_pregnant_woman_white, R.drawable.vd_green_test_background);

   int appName, appIcon, appBackgroundColor;

    AddonAppList(int appName, int appIcon, int appBackgroundColor) {
        this.appName = appName;
        this.appIcon = appIcon;
        this.appBackgroundColor = appBackgroundColor;
    }

    public int getAppBackgroundColor() {
        return appBackgroundColor;
    }

    public int getAppIcon() {
        return appIcon;
    }

    public int getAppName() {
        return appName;
    }

    public static List<AddonAppList> getAppList() {
        // Arrays.asList over values() is fixed-size, so add or remove on the result throws
        // UnsupportedOperationException.
        return Arrays.asList(values());
    }
}
