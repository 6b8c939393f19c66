/*
 * Hosts SettingsFragment in a minimal activity and checks that its two switches show and flip
 * values kept by SessionManager. The stored values are set before the fragment is added, so the
 * switches' starting state must come from the session. Each click must then write back through the
 * same preferences.
 */
package com.veldatia.ezdx.ezdx.settings;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.veldatia.ezdx.ezdx.FreshProcessState;
import com.veldatia.ezdx.ezdx.R;
import com.veldatia.ezdx.ezdx.SessionManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The drawer shell's settings page, in a host that implements its listener as BaseDrawerActivity does. */
@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {

    @Rule
    public final FreshProcessState processState = new FreshProcessState();

    /**
     * Implements the fragment's listener interface; the callback is left empty because no test
     * here checks it.
     */
    public static class Host extends AppCompatActivity implements SettingsFragment.OnFragmentInteractionListener {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The theme is set before super.onCreate, so the AppCompat views inflate against the
            // app theme.
            setTheme(R.style.AppTheme);
            super.onCreate(savedInstanceState);
        }

        @Override
        public void onFragmentInteraction(Uri uri) {
        }
    }

    @Test
    public void switchesShowAndStoreTheSettings() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        SessionManager sessionManager = new SessionManager(host);
        sessionManager.setBluetoothAutoConnectState(false);
        sessionManager.setIsSkipIntroTutorials(true);
        SettingsFragment fragment = new SettingsFragment();
        // commitNow adds the fragment synchronously, so its views exist by the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        assertFalse(fragment.switchBluetooth.isChecked());
        // Skip-intro was stored as true, yet its switch reads unchecked, so that switch shows the
        // inverse of the stored flag.
        assertFalse(fragment.switchIntro.isChecked());

        fragment.switchBluetooth.performClick();
        fragment.switchIntro.performClick();

        // Each click flips both the switch and the stored value: auto-connect goes from false to
        // true, and skip-intro from true to false.
        assertTrue(sessionManager.getBluetoothAutoConnectState());
        assertFalse(sessionManager.getIsSkipIntroTutorials());
    }
}
