package com.veldatia.ezdx.ezdx;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.EditText;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.EzdxBackend;

/**
 * Starts the app as Android would: the manifest's launcher activity, with AppApplication created first, lets each
 * screen run on to the next one as the code does, and saves a picture of every screen it reaches under
 * target/screens/. The first start goes splash → intro; a second start goes splash → login.
 * Run it with: mvn -B -q test -Dtest=AppLauncher   (plain mvn test leaves it out)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    /** Follows the app from its launcher through the first start and a second one; returns the screens reached. */
    public static List<Activity> launchTwice(File pictures) throws Exception {
        Activity splash = start(launcherIntent(), pictures, "1-splash");
        Activity intro = next(splash, pictures, "2-intro");
        Activity splashAgain = start(launcherIntent(), pictures, "3-splash");
        Activity login = next(splashAgain, pictures, "4-login");
        return List.of(splash, intro, splashAgain, login);
    }

    public static Intent launcherIntent() {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg);
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        if (found.isEmpty()) {
            throw new IllegalStateException("the manifest declares no launcher activity");
        }
        return main.setClassName(pkg, found.get(0).activityInfo.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /** Creates the activity an intent names, runs it through its lifecycle and saves its picture (none when pictures is null). */
    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent, File pictures, String name) throws Exception {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        save(controller.get(), pictures, name);
        return controller.get();
    }

    /** Lets the screen run on (the splash waits 3 s) and starts the screen it asks for. */
    public static Activity next(Activity from, File pictures, String name) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Intent started = shadowOf(from).getNextStartedActivity();
        if (started == null) {
            throw new IllegalStateException(from.getClass().getSimpleName() + " started no next screen");
        }
        return start(started, pictures, name);
    }

    static void save(Activity activity, File pictures, String name) throws Exception {
        if (pictures == null) {
            return;
        }
        View root = activity.getWindow().getDecorView();
        int width = root.getWidth() > 0 ? root.getWidth() : 480;
        int height = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        pictures.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(pictures, name + "-"
                + activity.getClass().getSimpleName() + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * The README's start command: the backend stand-in starts with the records of its data file and the app is
     * pointed at it (ezdx.server), then the app starts as above and signs in as the data file's first user.
     */
    @Test
    public void launch() throws Exception {
        File dataFile = new File(EzdxBackend.DATA_FILE);
        EzdxBackend backend = new EzdxBackend().load(dataFile);
        System.setProperty(Constants.SERVER_PROPERTY, backend.start());
        System.out.println("backend stand-in at " + backend.getBaseUrl() + " with " + dataFile);
        try {
            File pictures = new File("target/screens");
            List<Activity> screens = new ArrayList<>(launchTwice(pictures));
            JsonNode user = new ObjectMapper().readTree(dataFile).path("users").get(0);
            Activity login = screens.get(3);
            ((EditText) login.findViewById(R.id.ed_email)).setText(user.path("email").asText());
            ((TextInputLayout) login.findViewById(R.id.til_password)).getEditText().setText(user.path("password").asText());
            login.findViewById(R.id.btn_login).performClick();
            MainLooper.waitFor("the sign-in opens the next screen", () -> shadowOf(login).peekNextStartedActivity() != null);
            screens.add(start(shadowOf(login).getNextStartedActivity(), pictures, "5-home"));
            for (Activity screen : screens) {
                System.out.println("reached " + screen.getClass().getName());
            }
        } finally {
            System.clearProperty(Constants.SERVER_PROPERTY);
            backend.stop();
        }
    }
}
