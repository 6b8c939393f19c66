/*
 * Robolectric tests for screens that hold no job of their own. The splash test posts an update
 * notice, starts SplashActivity and checks that the notice is gone and that the session's config
 * and version values stay 0. The intro test pages through the ViewPager and taps "get started".
 * The drawer test stores a user in SessionManager, builds SettingsActivity and then goes from
 * About to Shop, each time building the next activity from the intent that fromDrawer returns.
 */
package com.veldatia.ezdx.ezdx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.veldatia.ezdx.ezdx.authorization.model.User;
import com.veldatia.ezdx.ezdx.authorization.view.IntroActivity;
import com.veldatia.ezdx.ezdx.authorization.view.LoginActivity;
import com.veldatia.ezdx.ezdx.authorization.view.SplashActivity;
import com.veldatia.ezdx.ezdx.dashboard.view.AboutActivity;
import com.veldatia.ezdx.ezdx.dashboard.view.ShopActivity;
import com.veldatia.ezdx.ezdx.settings.SettingsActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;

/** The screens that hold no job of their own: the splash's update check, the intro pages, About and Shop. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Rule
    public final FreshProcessState processState = new FreshProcessState();

    /**
     * Each test method gets a new instance of this class, so the field is read once per test.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Remote Config answers the app's defaults (it sets none: every key 0): no update, and a stale notice goes. */
    @Test
    public void splashUpdateCheckWithTheRemoteConfigDefaults() {
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notice is posted first so the test can see the splash remove it.
        notifications.notify(Constants.isUpdateAvailableNotificationId, new Notification());

        Robolectric.buildActivity(SplashActivity.class).setup();
        // Idling runs the work the splash posted to the main looper before the checks.
        MainLooper.idle();

        assertNull(shadowOf(notifications).getNotification(Constants.isUpdateAvailableNotificationId));
        SessionManager session = new SessionManager(app);
        // With every Remote Config default at 0, the stored config version and the version value
        // both stay 0.
        assertEquals(0L, session.getFirebaseConfigVer());
        assertEquals(0, session.getCidaasVersion());
    }

    @Test
    public void introPagesEndInGetStartedWhichOpensSignIn() {
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class, new Intent(app, IntroActivity.class)).setup().get();
        ViewPager pages = (ViewPager) intro.findViewById(R.id.introScreenViewPager);
        // Five pages, so the loop walks indices 1 to 4, ending on the last page, where "get
        // started" is tapped.
        assertEquals(5, pages.getAdapter().getCount());
        for (int page = 1; page < 5; page++) {
            pages.setCurrentItem(page);
            MainLooper.idle();
        }

        intro.findViewById(R.id.btn_get_started).performClick();

        assertEquals(LoginActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
        // Opening sign-in also finishes the intro, so going back does not return to it.
        assertTrue(intro.isFinishing());
    }

    @Test
    public void drawerOpensAboutAndShop() {
        User user = new User();
        user.setUserId("user-1");
        user.setFirstname("Asha");
        user.setUserRole(new ArrayList<>(Collections.singletonList("TECHNICIAN")));
        // The session holds a signed-in technician before SettingsActivity is built.
        new SessionManager(app).currentUser(user);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();

        // About is built from the very intent its drawer item started, so it gets whatever extras
        // that intent carries.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, fromDrawer(settings, R.id.action_about)).setup().get();
        assertEquals(about.getString(R.string.version_colon_label) + " 3.0.29-demo",
                ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
        about.findViewById(R.id.btn_rate_app).performClick();
        Intent store = shadowOf(about).getNextStartedActivity();
        // "Rate app" opens the store page for the app's package through ACTION_VIEW.
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.veldatia.ezdx.ezdx", store.getDataString());

        // Shop is reached from About's drawer, which shows that the drawer works on a screen
        // opened from the drawer.
        ShopActivity shop = Robolectric.buildActivity(ShopActivity.class, fromDrawer(about, R.id.action_shop)).setup().get();
        shop.findViewById(R.id.btn_buy_dengue).performClick();
        MainLooper.idle();   // ButterKnife takes clicks again only once its re-enable has run
        assertEquals("work in progress", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Fires the drawer menu item as a tap would, then returns the intent it started, or null if
     * none was started.
     */
    private static Intent fromDrawer(Activity screen, int item) {
        ((NavigationView) screen.findViewById(R.id.navigationView)).getMenu().performIdentifierAction(item, 0);
        return shadowOf(screen).getNextStartedActivity();
    }
}
