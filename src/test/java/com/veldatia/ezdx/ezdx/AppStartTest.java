/*
 * Starts the app from its launcher twice through AppLauncher.launchTwice and checks the screen
 * classes reached. The first start is expected to go splash to intro, and the second to reach
 * login. Screenshots go to a temporary folder that JUnit removes after the test.
 */
package com.veldatia.ezdx.ezdx;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.veldatia.ezdx.ezdx.authorization.view.IntroActivity;
import com.veldatia.ezdx.ezdx.authorization.view.LoginActivity;
import com.veldatia.ezdx.ezdx.authorization.view.SplashActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Rule
    public final FreshProcessState processState = new FreshProcessState();

    @Rule
    public TemporaryFolder pictures = new TemporaryFolder();

    @Test
    public void launcherShowsIntroOnFirstStartAndLoginAfterwards() throws Exception {
        // The list holds four screens, in the order splash, intro, splash, login.
        List<Activity> screens = AppLauncher.launchTwice(pictures.getRoot());
        assertEquals(SplashActivity.class, screens.get(0).getClass());
        assertEquals(IntroActivity.class, screens.get(1).getClass());
        // Index 2 is the second splash screen; only the screen it leads to is checked.
        assertEquals(LoginActivity.class, screens.get(3).getClass());
    }
}
