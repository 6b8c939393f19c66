/*
 * Starts an AppCompat host activity under Robolectric, adds the about fragment to its content area
 * and checks that the version text view shows the demo version string.
 */
package com.veldatia.ezdx.ezdx.dashboard.view;

import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.veldatia.ezdx.ezdx.FreshProcessState;
import com.veldatia.ezdx.ezdx.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The drawer shell's about page, in a host that implements its listener as BaseDrawerActivity does. */
@RunWith(RobolectricTestRunner.class)
public class AboutFragmentTest {

    @Rule
    public final FreshProcessState processState = new FreshProcessState();

    /**
     * The host gives the fragment the listener type it expects, with an empty callback; the theme
     * is set before super.onCreate so it is in place when the activity's views are created.
     */
    public static class Host extends AppCompatActivity implements AboutFragment.OnFragmentInteractionListener {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(R.style.AppTheme);
            super.onCreate(savedInstanceState);
        }

        @Override
        public void onFragmentInteraction(Uri uri) {
        }
    }

    @Test
    public void showsTheVersion() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        AboutFragment fragment = new AboutFragment();
        // commitNow runs the transaction at once, so the fragment's view already exists on the
        // next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        TextView version = fragment.getView().findViewById(R.id.tv_about_version);
        // contains rather than equals lets the text view hold a label or other text around the
        // version.
        assertTrue(version.getText().toString().contains("3.0.29-demo"));
    }
}
