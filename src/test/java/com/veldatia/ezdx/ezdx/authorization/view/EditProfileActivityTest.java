package com.veldatia.ezdx.ezdx.authorization.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.veldatia.ezdx.ezdx.FreshProcessState;
import com.veldatia.ezdx.ezdx.R;
import com.veldatia.ezdx.ezdx.SessionManager;
import com.veldatia.ezdx.ezdx.authorization.model.User;
import com.veldatia.ezdx.ezdx.authorization.model.UserLogin;

import org.junit.Rule;
import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** The profile editor as ProfileActivity opens it, for a signed-in user. */
@RunWith(RobolectricTestRunner.class)
public class EditProfileActivityTest {

    @Rule
    public final FreshProcessState processState = new FreshProcessState();

    /** Lets ButterKnife's click debouncer re-enable itself, so the next test's clicks count. */
    @After
    public void settleMainLooper() {
        org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void signedInUser() {
        Context context = RuntimeEnvironment.getApplication();
        User user = new User();
        user.setUserId("user-1");
        user.setFirstname("Asha");
        user.setLastName("Rao");
        user.setAge(34);
        user.setCenterId("center-1");
        new SessionManager(context).currentUser(user);
    }

    private EditProfileActivity start() {
        return Robolectric.buildActivity(EditProfileActivity.class, new Intent()).setup().get();
    }

    @Test
    public void formShowsTheStoredUser() {
        EditProfileActivity activity = start();
        assertEquals("Asha", activity.tilUserFirstName.getEditText().getText().toString());
        assertEquals("34", activity.tilUserAge.getEditText().getText().toString());
    }

    @Test
    public void emptyFirstNameIsRefused() {
        EditProfileActivity activity = start();
        activity.tilUserFirstName.getEditText().setText("");

        activity.findViewById(R.id.btn_save).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(activity.tilUserFirstName.getError());
        assertNull(activity.progressDialog);
        assertFalse(activity.waitingForProfile);
    }

    @Test
    public void validProfileIsSent() {
        EditProfileActivity activity = start();
        activity.tilUserFirstName.getEditText().setText("Asha K");
        activity.tilCity.getEditText().setText("Pune");

        UserLogin sent = activity.toUserLogin();
        assertEquals("user-1", sent.getId());
        assertEquals("Asha K", sent.getFirstName());
        assertEquals("Pune", sent.getAddressInfo().getCity());

        activity.findViewById(R.id.btn_save).performClick();

        assertNull(activity.tilUserFirstName.getError());
        assertTrue(activity.waitingForProfile);
        assertTrue(activity.progressDialog.isShowing());
    }
}
