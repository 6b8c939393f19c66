/*
 * Exercises the profile screen and the profile editor for a technician signed in against an
 * EzdxBackend that is started before and stopped after each test. Tests drive the activities with
 * clicks and then spin the main looper with MainLooper.waitFor until the activity's waiting flag
 * clears. They then compare the server's stored user (serverUser) with the session's user
 * (sessionUser), since a save must reach both. The password test reuses one editor for two
 * changes, and changePassword walks the change dialog's view tree to reach its fields.
 */
package com.veldatia.ezdx.ezdx.authorization.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.veldatia.ezdx.ezdx.FreshProcessState;
import com.veldatia.ezdx.ezdx.MainLooper;
import com.veldatia.ezdx.ezdx.R;
import com.veldatia.ezdx.ezdx.SessionManager;
import com.veldatia.ezdx.ezdx.authorization.model.User;
import com.veldatia.ezdx.ezdx.dashboard.view.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import backend.EzdxBackend;

/**
 * The profile jobs of a user signed in against the backend stand-in (data file user Asha Rao): the profile
 * screen opened from the drawer header, and the editor it opens (fields, picture, password).
 */
@RunWith(RobolectricTestRunner.class)
public class EditProfileActivityTest {

    @Rule
    public final FreshProcessState processState = new FreshProcessState();

    /**
     * Kept so tearDown can stop the backend and serverUser can read the users it has stored.
     */
    private EzdxBackend backend;
    /**
     * The intent the sign-in returned; the first test starts HomeActivity from it, as the sign-in
     * screen would.
     */
    private Intent home;

    @Before
    public void signedIn() throws Exception {
        // The backend must be running before the sign-in, because signing in talks to it.
        backend = DemoBackend.start();
        // Each test therefore opens its screens with a session already holding the technician's
        // tokens and user.
        home = DemoBackend.signIn(DemoBackend.TECH_EMAIL, DemoBackend.TECH_PASSWORD);
    }

    @After
    public void tearDown() {
        // Runs after every test, failing ones included, so the next test can start its own
        // backend.
        DemoBackend.stop(backend);
    }

    private EditProfileActivity start() {
        // An empty intent is enough: setup runs create, start and resume, so the form is on screen
        // and filled before a test types into it.
        return Robolectric.buildActivity(EditProfileActivity.class, new Intent()).setup().get();
    }

    private ObjectNode serverUser() {
        // Reads the backend's stored users on every call, so asserts made after a save see the
        // record as it is then.
        for (ObjectNode user : backend.stored("users")) {
            if (DemoBackend.TECH_ID.equals(user.path("id").asText())) {
                return user;
            }
        }
        // A missing record fails the test with a clear message instead of a later
        // NullPointerException.
        throw new AssertionError("no such user");
    }

    private static User sessionUser() {
        // A new SessionManager on each call reads the user stored at that moment.
        return new SessionManager(RuntimeEnvironment.getApplication()).getCurrentUser();
    }

    /** The drawer header opens the profile: the user from the session, organisation and centre from the server. */
    @Test
    public void profileShowsTheUserWithOrganisationAndCentre() {
        HomeActivity homeScreen = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
        ((NavigationView) homeScreen.findViewById(R.id.navigationView)).getHeaderView(0).performClick();
        // Robolectric records the started intent but does not launch it, so the test builds
        // ProfileActivity from that intent itself.
        Intent opened = shadowOf(homeScreen).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), opened.getComponent().getClassName());

        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, opened).setup().get();
        // The progress bar is hidden once the organisation answer is handled; before that the
        // organisation and centre fields would still be empty.
        MainLooper.waitFor("the organisation arrives", () -> profile.progressBar.getVisibility() == View.GONE);

        assertEquals("Asha Rao", profile.tvName.getText().toString());
        assertEquals("TECHNICIAN", profile.etUserRole.getText().toString());
        assertEquals("Pune", profile.etCity.getText().toString());
        assertEquals("Demo Health Network", profile.etOrgName.getText().toString());
        assertEquals(DemoBackend.ORGANIZATION_CODE, profile.etOrgCode.getText().toString());
        assertEquals("North Health Centre", profile.etCenter.getText().toString());
        assertEquals("411001", profile.etCenterPostalCode.getText().toString());

        // Camera and storage permissions are granted first; with them held, the test expects the
        // edit button to start EditProfileActivity directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Lets pending main-looper work finish before the click.
        MainLooper.idle();
        profile.imageButtonEditProfile.performClick();
        assertEquals(EditProfileActivity.class.getName(),
                shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void formShowsTheStoredUser() {
        EditProfileActivity activity = start();
        // The three values are the stored user's first name, age (shown as text) and city.
        assertEquals("Asha", activity.tilUserFirstName.getEditText().getText().toString());
        assertEquals("34", activity.tilUserAge.getEditText().getText().toString());
        assertEquals("Pune", activity.tilCity.getEditText().getText().toString());
    }

    @Test
    public void emptyFirstNameIsRefused() {
        EditProfileActivity activity = start();
        // Clears only the first name, leaving every other field valid, so the refusal can only
        // come from this field.
        activity.tilUserFirstName.getEditText().setText("");

        activity.findViewById(R.id.btn_save).performClick();
        // Runs anything the click posted before the checks.
        MainLooper.idle();

        // The refusal shows up as the field's error, with no progress dialog created and
        // waitingForProfile never set, meaning no request went out.
        assertNotNull(activity.tilUserFirstName.getError());
        assertNull(activity.progressDialog);
        assertFalse(activity.waitingForProfile);
    }

    /** Saved edits reach the server's user and the session's, and the editor closes. */
    @Test
    public void editedProfileIsSavedOnTheServerAndInTheSession() {
        EditProfileActivity activity = start();
        // Both a top-level field and a nested address field are changed, to show that nested
        // fields reach the server too.
        activity.tilUserFirstName.getEditText().setText("Asha K");
        activity.tilCity.getEditText().setText("Nashik");

        activity.findViewById(R.id.btn_save).performClick();
        // waitingForProfile clears once the server's answer has been handled.
        MainLooper.waitFor("the profile is saved", () -> !activity.waitingForProfile);

        // DemoBackend.text reads the dialog's text, which must contain the saved message.
        assertTrue(DemoBackend.text(activity.progressDialog).contains(activity.getString(R.string.screens_profile_saved)));
        // The server's stored JSON is read by path and the session through User's getters; both
        // must hold the new first name and city.
        assertEquals("Asha K", serverUser().path("firstName").asText());
        assertEquals("Nashik", serverUser().path("addressInfo").path("city").asText());
        assertEquals("Asha K", sessionUser().getFirstname());
        assertEquals("Nashik", sessionUser().getAddressInfo().getCity());
    }

    /** The answer that comes while the user is on another screen still ends the save. */
    @Test
    public void profileSavedWhileTheScreenIsStoppedEndsTheSave() {
        // The controller is kept so the test can move the activity through pause and stop.
        ActivityController<EditProfileActivity> controller =
                Robolectric.buildActivity(EditProfileActivity.class, new Intent()).setup();
        EditProfileActivity activity = controller.get();
        activity.tilUserFirstName.getEditText().setText("Asha K");

        activity.findViewById(R.id.btn_save).performClick();
        // The activity is paused and stopped right after the click, before the answer arrives, so
        // the answer is handled while it is stopped.
        controller.pause().stop();
        MainLooper.waitFor("the profile is saved", () -> !activity.waitingForProfile);

        assertEquals("Asha K", sessionUser().getFirstname());
        assertTrue(DemoBackend.text(activity.progressDialog).contains(activity.getString(R.string.screens_profile_saved)));
    }

    /** A picked picture is scaled, uploaded, and its server address kept in the session. */
    @Test
    public void pickedPictureIsUploadedAndItsAddressKept() throws Exception {
        EditProfileActivity activity = start();
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        ResolveInfo gallery = new ResolveInfo();
        gallery.activityInfo = new ActivityInfo();
        gallery.activityInfo.name = "gallery.Pick";
        gallery.activityInfo.packageName = "gallery";
        gallery.activityInfo.applicationInfo = new ApplicationInfo();
        gallery.activityInfo.applicationInfo.packageName = "gallery";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(pick, gallery);
        // A real 640x480 PNG is written into the cache folder to serve as the picked file.
        File picture = new File(activity.getCacheDir(), "me.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // The add-image button must start a GET_CONTENT intent; receiveResult then hands back
        // RESULT_OK with the file's Uri, as a gallery would.
        activity.findViewById(R.id.fab_add_image).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, started.getAction());
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // waitingForPicture clears when the upload's answer has been handled.
        MainLooper.waitFor("the picture is uploaded", () -> !activity.waitingForPicture);

        assertTrue(DemoBackend.text(activity.progressDialog).contains(activity.getString(R.string.screens_picture_uploaded)));
        String url = sessionUser().getProfilePictureUrl();
        // The session keeps the same address the server stored.
        assertEquals(serverUser().path("profilePictureUrl").asText(), url);
        // Reads the first two bytes from the uploaded address. 0xFF 0xD8 is the JPEG start marker,
        // so the PNG that was picked was uploaded as a JPEG.
        try (InputStream in = new URL(url).openStream()) {
            byte[] head = new byte[2];
            assertEquals(2, in.read(head));
            assertEquals((byte) 0xFF, head[0]);   // JPEG
            assertEquals((byte) 0xD8, head[1]);
        }
    }

    /** A wrong old password is refused by the server; the right one changes it, and sign-in takes the new one. */
    @Test
    public void passwordChangeNeedsTheOldPassword() {
        // One editor serves both attempts; the second starts only after the first has cleared
        // waitingForPassword.
        EditProfileActivity activity = start();

        // The server refuses the change because the old password is wrong, and the dialog shows
        // the failure message.
        changePassword(activity, "not-it", "New-2025");
        assertTrue(DemoBackend.text(activity.progressDialog).contains(activity.getString(R.string.screens_password_change_failed)));

        // Repeats the change with the right old password.
        changePassword(activity, DemoBackend.TECH_PASSWORD, "New-2025");
        assertTrue(DemoBackend.text(activity.progressDialog).contains(activity.getString(R.string.screens_password_changed)));
        // DemoBackend.signIn returns null when signing in fails, so the old password must no
        // longer work and the new one must.
        assertNull(DemoBackend.signIn(DemoBackend.TECH_EMAIL, DemoBackend.TECH_PASSWORD));
        assertNotNull(DemoBackend.signIn(DemoBackend.TECH_EMAIL, "New-2025"));
    }

    /**
     * Opens the change dialog, fills its first two EditTexts with the old and new password,
     * presses OK, and waits until waitingForPassword clears.
     */
    private static void changePassword(EditProfileActivity activity, String oldPassword, String newPassword) {
        // Settles the main looper so the change button's click is counted.
        MainLooper.idle();
        activity.findViewById(R.id.btn_change).performClick();
        MainLooper.idle();   // the dialog's show listener sets the OK button's handler
        // Dialogs from earlier calls stay in the shown list, so the last entry is the one just
        // opened.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        Dialog dialog = shown.get(shown.size() - 1);
        List<EditText> fields = new ArrayList<>();
        // The fields come back in view-tree order; index 0 being the old password and index 1 the
        // new one relies on the dialog's layout order.
        collectFields(dialog.getWindow().getDecorView(), fields);
        fields.get(0).setText(oldPassword);
        fields.get(1).setText(newPassword);
        ((android.support.v7.app.AlertDialog) dialog).getButton(Dialog.BUTTON_POSITIVE).performClick();
        MainLooper.waitFor("the password change ends", () -> !activity.waitingForPassword);
    }

    /**
     * Walks the tree depth-first in child order and adds each EditText it meets; only ViewGroups
     * are descended into, and other views are skipped.
     */
    private static void collectFields(View view, List<EditText> fields) {
        if (view instanceof EditText) {
            fields.add((EditText) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectFields(((ViewGroup) view).getChildAt(i), fields);
            }
        }
    }
}
