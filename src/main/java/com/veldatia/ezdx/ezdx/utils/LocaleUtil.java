package com.veldatia.ezdx.ezdx.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import com.veldatia.ezdx.ezdx.SessionManager;

import java.util.Locale;

/**
 * Applies the app language. The language is the one Settings stores through
 * SessionManager.setLocaleLanguage (KEY_SELECTED_LANG); every activity and the application wrap
 * their base context with onAttach, so the stored language survives restarts.
 */
public final class LocaleUtil {

    private LocaleUtil() {
    }

    /**
     * Returns the context in the stored language, or the context unchanged when no language was
     * chosen (device language).
     */
    public static Context onAttach(Context context) {
        String language = new SessionManager(context).getSelectedLanguage();
        if (TypeWrapper.isStringNullorEmpty(language)) {
            return context;
        }
        return setLocale(context, language);
    }

    /**
     * Makes language ("en", "pt", "es", "bn", "hi") the default locale, with the country
     * SessionManager.setLocaleLanguage gives it (bn BD, pt PT, es ES, others IN), updates the
     * resources of context and returns a context whose resources use it. Does not store the
     * language.
     */
    public static Context setLocale(Context context, String language) {
        Locale locale = new Locale(language, countryFor(language));
        Locale.setDefault(locale);

        Resources resources = context.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            configuration.setLayoutDirection(locale);
        }
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return context.createConfigurationContext(configuration);
    }

    private static String countryFor(String language) {
        if ("bn".equalsIgnoreCase(language)) {
            return "BD";
        } else if ("pt".equalsIgnoreCase(language)) {
            return "PT";
        } else if ("es".equalsIgnoreCase(language)) {
            return "ES";
        }
        return "IN";
    }
}
