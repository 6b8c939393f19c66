package com.veldatia.ezdx.ezdx.authorization.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.veldatia.ezdx.ezdx.FreshProcessState;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.junit.Rule;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** The organisation-code lookup opened by the login's "register". */
@RunWith(RobolectricTestRunner.class)
public class SignUpActivityTest {

    @Rule
    public final FreshProcessState processState = new FreshProcessState();

    /** Lets ButterKnife's click debouncer re-enable itself, so the next test's clicks count. */
    @After
    public void settleMainLooper() {
        org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void emptyCodeIsRefused() {
        SignUpActivity activity = Robolectric.buildActivity(SignUpActivity.class, new Intent()).setup().get();

        activity.btnFind.performClick();

        assertNotNull(activity.tilOrganizationCode.getError());
        assertFalse(activity.searching);
        assertEquals(View.GONE, activity.progressBar.getVisibility());
    }

    @Test
    public void codeStartsTheLookup() {
        SignUpActivity activity = Robolectric.buildActivity(SignUpActivity.class, new Intent()).setup().get();
        activity.tilOrganizationCode.getEditText().setText("ORG42");

        activity.btnFind.performClick();

        assertNull(activity.tilOrganizationCode.getError());
        assertTrue(activity.searching);
        assertEquals(View.VISIBLE, activity.progressBar.getVisibility());
        assertFalse(activity.btnFind.isEnabled());
    }
}
