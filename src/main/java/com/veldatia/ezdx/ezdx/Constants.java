package com.veldatia.ezdx.ezdx;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * App-wide constants.
 * The notification ids live in their own 7000 range, clear of the literal ids posted elsewhere
 * (102 to 110, 111, 222, 225, 333, 444, 555, 666, 5100, 5104, 5111, 5112, 5432), so one
 * notification never replaces another kind.
 */
public final class Constants {

    public static final int isUpdateAvailableNotificationId = 7001;
    public static final int uploadServiceNotificationId = 7002;
    public static final int downloadServiceNotificationId = 7003;
    public static final int createHealthCardNotificationId = 7004;
    public static final int btServiceNotificationId = 7005;
    public static final int pdfNotificationId = 7006;

    /**
     * The roles this app serves. An FCM profile update is stored only when the user's roles hold
     * one of the first four entries, so the order matters.
     */
    public static final List<String> userRoles = Collections.unmodifiableList(Arrays.asList(
            "TECHNICIAN", "CLINICAL_USER", "HC_OPERATIONS", "CENTER_ADMIN"));

    /** File of the app preferences (onboarding and walkthrough flags). */
    public static final String SHARED_PREF_NAME = "ezdx_app_preferences";

    /** External storage folder the app writes its files into. */
    public static final String APP_FOLDER = "EZDX";

    /**
     * Hub operating range in degrees Celsius. A hub that reports a temperature outside it gets a
     * warning dialog, because strip and cartridge readings are not reliable there.
     */
    public static final double HUB_MIN_TEMPERATURE = 10.0;
    public static final double HUB_MAX_TEMPERATURE = 40.0;

    /** System property naming the server every base URL points at, e.g. "http://127.0.0.1:8089". */
    public static final String SERVER_PROPERTY = "ezdx.server";

    /**
     * Base URL of a backend service. When the system property ezdx.server is set, the scheme and
     * host of url are replaced by its value and the path is kept ("https://api.clinic.example/ezdx-user-command/"
     * becomes "http://127.0.0.1:8089/ezdx-user-command/"); unset, url is returned as it is.
     */
    public static String endpoint(String url) {
        String server = System.getProperty(SERVER_PROPERTY);
        if (server == null || server.trim().isEmpty() || url == null) {
            return url;
        }
        server = server.trim();
        while (server.endsWith("/")) {
            server = server.substring(0, server.length() - 1);
        }
        int hostStart = url.indexOf("://");
        hostStart = hostStart < 0 ? 0 : hostStart + 3;
        int pathStart = url.indexOf('/', hostStart);
        return server + (pathStart < 0 ? "/" : url.substring(pathStart));
    }

    private Constants() {
    }
}
