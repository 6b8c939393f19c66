/*
 * Drives each manual test screen (height, weight, mid-arm circumference, temperature, blood group
 * and BMI) the way a user would, under Robolectric, against a signed-in session whose current
 * visit is open and empty. The before step clears VISIT_DB and fills the session. Each test starts
 * its screen with a plain Intent through start, which keeps the controller so the after step can
 * close it. The test types or taps, presses the right-hand button, and then checks the result
 * through saved or refused. saved waits until the test is in both the session's visit and the
 * stored visit row; refused checks that the field shows an error and that the visit has no tests.
 */
package com.veldatia.ezdx.ezdx.test.manualEntry;

import static com.veldatia.ezdx.ezdx.MainLooper.click;
import static com.veldatia.ezdx.ezdx.MainLooper.idle;
import static com.veldatia.ezdx.ezdx.MainLooper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.theartofdev.edmodo.cropper.CropImageActivity;
import com.veldatia.ezdx.ezdx.FreshProcessState;
import com.veldatia.ezdx.ezdx.AppApplication;
import com.veldatia.ezdx.ezdx.R;
import com.veldatia.ezdx.ezdx.SessionManager;
import com.veldatia.ezdx.ezdx.authorization.model.Center;
import com.veldatia.ezdx.ezdx.authorization.model.EzdxConfig;
import com.veldatia.ezdx.ezdx.authorization.model.TestUnitMapping;
import com.veldatia.ezdx.ezdx.authorization.model.User;
import com.veldatia.ezdx.ezdx.database.DaoSession;
import com.veldatia.ezdx.ezdx.database.VisitDB;
import com.veldatia.ezdx.ezdx.database.VisitDBDao;
import com.veldatia.ezdx.ezdx.patient.model.Gender;
import com.veldatia.ezdx.ezdx.patient.model.Geopoint;
import com.veldatia.ezdx.ezdx.patient.model.Patient;
import com.veldatia.ezdx.ezdx.test.bmiCalculater.view.BmiCalculatorActivity;
import com.veldatia.ezdx.ezdx.test.manualEntry.bloodgrouping.view.BloodGroupingActivity;
import com.veldatia.ezdx.ezdx.test.manualEntry.height.view.ManualHeightActivity;
import com.veldatia.ezdx.ezdx.test.manualEntry.midArmCircumference.MidArmCircumferenceActivity;
import com.veldatia.ezdx.ezdx.test.manualEntry.weight.view.ManualWeightActivity;
import com.veldatia.ezdx.ezdx.test.temperature.view.TemperatureWizardActivity;
import com.veldatia.ezdx.ezdx.visit.model.BloodGroupTest;
import com.veldatia.ezdx.ezdx.visit.model.BmiTest;
import com.veldatia.ezdx.ezdx.visit.model.HeightTest;
import com.veldatia.ezdx.ezdx.visit.model.MidArmCircumferenceTest;
import com.veldatia.ezdx.ezdx.visit.model.TemperatureTest;
import com.veldatia.ezdx.ezdx.visit.model.Test;
import com.veldatia.ezdx.ezdx.visit.model.TestName;
import com.veldatia.ezdx.ezdx.visit.model.Visit;
import com.veldatia.ezdx.ezdx.visit.model.VisitStatus;
import com.veldatia.ezdx.ezdx.visit.model.WeightTest;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.Rule;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The manual test jobs as CreateVisitActivity starts them (a plain Intent, the patient and the
 * open visit in the session as CreateVisitActivity leaves them): each screen is driven through
 * its views and the job ends with its test, holding the value the app computed, in the session's
 * current visit and in VISIT_DB.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class ManualTestJobsTest {

    /**
     * Gives each test a fresh process state, so sessions, databases and statics set by one test do
     * not leak into the next.
     */
    @Rule
    public final FreshProcessState processState = new FreshProcessState();


    /**
     * The application under test, kept so that resources can be read for the expected labels and
     * errors.
     */
    private AppApplication app;
    /**
     * The session the screens read from and write to; find reads the current visit back through
     * it.
     */
    private SessionManager session;
    /**
     * The visit placed in the session before each test; saved compares its id with the id of the
     * stored row and of each new test.
     */
    private Visit visit;
    /**
     * Every controller that start built, so the after step can pause, stop and destroy it.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void signInAndOpenVisit() {
        // The cast holds because the Config annotation makes AppApplication the test application.
        app = (AppApplication) RuntimeEnvironment.getApplication();
        // Phone-state and storage reads are granted up front, so the screens do not stop at a
        // permission request.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE);
        DaoSession db = AppApplication.getDatabaseManager().GetSession();
        // Emptying the visit table and then clearing the DAO session's cached entities means that
        // any stored visit row a test finds was written during that test.
        db.getVisitDBDao().deleteAll();
        db.clear();

        // LoginActivity: user, organisation, centre and its details.
        User user = new User();
        user.setUserId("user-1");
        user.setCenterId("center-1");
        user.setOrganizationId("org-1");
        session = new SessionManager(app);
        session.currentUser(user);
        session.setOrganizationId(user.getOrganizationId());
        session.setCenterId(user.getCenterId());
        Center center = new Center();
        center.setId("center-1");
        center.setName("Lake Road Clinic");
        center.setGeopoint(new Geopoint(18.52, 73.85));
        session.setCenterDetails(center);

        // CreateVisitActivity: the current patient and their open visit.
        Patient patient = new Patient(app);
        patient.setPatientId("P-0001");
        patient.setFirstName("Ravi");
        patient.setLastName("Kumar");
        patient.setAge(42);
        patient.setGender(Gender.MALE);
        session.setCurrentPatient(patient);
        visit = new Visit();
        visit.setPatientId(patient.getId());
        visit.setUserId("user-1");
        visit.setCenterId("center-1");
        visit.setOrganizationId("org-1");
        visit.setStatus(VisitStatus.OPEN);
        visit.setCreateTime(new DateTime(DateTimeZone.UTC).toDate());
        visit.setUpdateTime(new DateTime(DateTimeZone.UTC).toDate());
        visit.setTests(new ArrayList<>());
        visit.setMothercareVisitId("");
        // The visit has an empty, non-null test list, so find can scan it and refused can call
        // isEmpty on it without a null check.
        session.setCurrentVisit(visit);
    }

    @After
    public void closeScreens() {
        for (ActivityController<?> controller : screens) {
            try {
                // Each screen is closed through its lifecycle in order; a screen the job has
                // already finished may throw here, and that is ignored so the remaining screens
                // still close.
                controller.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // finished by the job itself
            }
        }
        // Runs whatever the closing steps left queued on the main looper before the next test
        // starts.
        idle();
    }

    @org.junit.Test
    public void manualHeightIsRoundedAndSaved() throws Exception {
        ManualHeightActivity screen = start(ManualHeightActivity.class);
        ((EditText) screen.findViewById(R.id.ed_height)).setText("172.456");
        click(screen.findViewById(R.id.btn_right));

        // A finishing screen means the job accepted the value; refused checks the opposite case.
        assertTrue(screen.isFinishing());
        HeightTest test = saved(HeightTest.class);
        assertEquals(172.46, test.getResult(), 1e-9);
        assertEquals("cms", test.getUnit());
        assertEquals(TestName.HEIGHT, test.getName());
        // The test must point back to the session's open visit and not to a new visit.
        assertEquals(visit.getId(), test.getVisitId());
    }

    @org.junit.Test
    public void manualWeightIsSaved() throws Exception {
        ManualWeightActivity screen = start(ManualWeightActivity.class);
        ((EditText) screen.findViewById(R.id.ed_weight)).setText("64.5");
        click(screen.findViewById(R.id.btn_right));

        assertTrue(screen.isFinishing());
        WeightTest test = saved(WeightTest.class);
        assertEquals(64.5, test.getResult(), 1e-9);
        assertEquals("kgs", test.getUnit());
    }

    @org.junit.Test
    public void midArmCircumferenceIsSaved() throws Exception {
        MidArmCircumferenceActivity screen = start(MidArmCircumferenceActivity.class);
        ((EditText) screen.findViewById(R.id.ed_height)).setText("24");
        click(screen.findViewById(R.id.btn_right));

        assertTrue(screen.isFinishing());
        MidArmCircumferenceTest test = saved(MidArmCircumferenceTest.class);
        assertEquals(24.0, test.getResult(), 1e-9);
        assertEquals(TestName.MID_ARM_CIRCUMFERENCE, test.getName());
    }

    @org.junit.Test
    public void aDecimalMidArmCircumferenceIsSaved() throws Exception {
        MidArmCircumferenceActivity screen = start(MidArmCircumferenceActivity.class);
        ((EditText) screen.findViewById(R.id.ed_height)).setText("24.5");
        click(screen.findViewById(R.id.btn_right));

        assertTrue(screen.isFinishing());
        assertEquals(24.5, saved(MidArmCircumferenceTest.class).getResult(), 1e-9);
    }

    @org.junit.Test
    public void aLoneDecimalPointIsRefused() {
        // Each call opens a fresh screen but uses the same session, so the empty-visit check in
        // the later calls also covers the earlier ones.
        refused(ManualHeightActivity.class, R.id.ed_height, R.id.til_height, ".");
        refused(ManualWeightActivity.class, R.id.ed_weight, R.id.til_weight, ".");
        refused(MidArmCircumferenceActivity.class, R.id.ed_height, R.id.til_height, ".");
    }

    @org.junit.Test
    public void manualTemperatureIsSavedAndShown() throws Exception {
        TemperatureWizardActivity screen = start(TemperatureWizardActivity.class);
        ((TextInputLayout) screen.findViewById(R.id.til_temperature_value)).getEditText().setText("37.4");
        click(screen.findViewById(R.id.btn_right));

        // With no unit set for the centre the label is not Fahrenheit, so the value is Celsius.
        assertEquals("37.4", ((TextView) screen.findViewById(R.id.tv_result_temp_value)).getText().toString());
        // The unit label must be the Celsius string resource itself, and the saved test uses the
        // same text as its unit.
        assertEquals(app.getString(R.string.temperature_celcius_degree), ((TextView) screen.findViewById(R.id.tv_temp_unit)).getText().toString());
        TemperatureTest test = saved(TemperatureTest.class);
        assertEquals(37.4, test.getResult(), 1e-9);
        assertEquals(app.getString(R.string.temperature_celcius_degree), test.getUnit());
    }

    @org.junit.Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)  // as the start command runs the app: the photo is decoded for real
    public void bloodGroupFromPhotoAndChoiceIsSaved() throws Exception {
        // A user taps the screen: the window is in touch mode, where the wizard's
        // ViewPager.arrowScroll pages instead of moving the focus within the page.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        // start runs after touch mode is set, so the activity's window is created in touch mode.
        BloodGroupingActivity screen = start(BloodGroupingActivity.class);
        View next = screen.findViewById(R.id.btn_right);
        click(next);                                   // instructions -> photo step
        click(next);                                   // start: pick an image

        // The second tap must have asked for an image with ACTION_GET_CONTENT; the Uri from photo
        // goes back as if a gallery returned it.
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo()));
        // Lets the screen act on the picked image, which should start the cropper next.
        idle();

        // The cropper stand-in crops the picked photo and hands the file back.
        Intent crop = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
        // The cropper runs with the intent the screen built; setup drives it far enough for it to
        // set its result, which is checked before being handed back.
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());
        idle();

        // The button is looked up by its visible text, so the check does not depend on which of
        // the two radio groups holds it.
        RadioButton bPositive = radioButton(screen, "B+");
        assertNotNull("the group page offers the blood groups", bPositive);
        click(bPositive);
        click(next);                                   // choice -> result
        // The result strip shows the chosen group in brackets after a leading space, so the
        // expected text is " (B+)".
        assertEquals(" (B+)", ((TextView) screen.findViewById(R.id.tv_result_strip_value)).getText().toString());
        click(next);                                   // finish

        assertTrue(screen.isFinishing());
        BloodGroupTest test = saved(BloodGroupTest.class);
        assertEquals("B+", test.getBloodGroupResult());
        // The cropped photo must be stored with the test as a non-empty byte array.
        assertNotNull("the cropped photo is kept", test.getResultImage());
        assertTrue(test.getResultImage().length > 0);
    }

    @org.junit.Test
    public void bmiFromTheVisitsHeightAndWeightIsSaved() throws Exception {
        HeightTest height = new HeightTest();
        height.setName(TestName.HEIGHT);
        height.setResult(170.0);
        height.setUnit("cms");
        WeightTest weight = new WeightTest();
        weight.setName(TestName.WEIGHT);
        weight.setResult(68.0);
        weight.setUnit("kgs");
        // Puts one height and one weight test in the visit before the BMI screen opens, because
        // the screen reads both values from the visit.
        visit.setTests(new ArrayList<>(Arrays.asList(height, weight)));
        // The visit is set on the session again so that the BMI screen reads the changed test
        // list.
        session.setCurrentVisit(visit);

        BmiCalculatorActivity screen = start(BmiCalculatorActivity.class);
        // 68 / 1.70² = 23.529…
        assertEquals("23.53", ((TextView) screen.findViewById(R.id.tv_result_strip_value)).getText().toString());
        // Only the confirm tap is needed here: the BMI is computed when the screen opens, with no
        // field to fill in.
        click(screen.findViewById(R.id.btn_right));

        assertTrue(screen.isFinishing());
        BmiTest test = saved(BmiTest.class);
        assertEquals(23.53, test.getBmiValue(), 1e-9);
        assertEquals(68.0, test.getWeightValue(), 1e-9);
        // The BMI test also keeps the weight and height it was computed from: 68 kg and 170 cm.
        assertEquals(170.0, test.getHeightValue(), 1e-9);
        assertEquals(TestName.BMI, test.getName());
    }

    @org.junit.Test
    public void valuesOutsideTheRangesAreRefusedAndNothingIsSaved() {
        // Each value is one step outside its range; refused expects a field error, a screen that
        // stays open, and an empty visit.
        refused(ManualHeightActivity.class, R.id.ed_height, R.id.til_height, "10");        // cms: above 10
        refused(ManualHeightActivity.class, R.id.ed_height, R.id.til_height, "301");       // at most 300
        refused(ManualWeightActivity.class, R.id.ed_weight, R.id.til_weight, "0.5");       // 1 .. 500
        refused(ManualWeightActivity.class, R.id.ed_weight, R.id.til_weight, "501");
        refused(MidArmCircumferenceActivity.class, R.id.ed_height, R.id.til_height, "3");  // above 3, at most 100
        refused(MidArmCircumferenceActivity.class, R.id.ed_height, R.id.til_height, "101");
        // Temperature: 25 .. 55 exclusive in Celsius (no unit set for the centre).
        TemperatureWizardActivity wizard = start(TemperatureWizardActivity.class);
        TextInputLayout field = wizard.findViewById(R.id.til_temperature_value);
        field.getEditText().setText("55");
        click(wizard.findViewById(R.id.btn_right));
        // The temperature screen shows its error on the layout's error text, so that text is
        // compared with the resource string.
        assertEquals(app.getString(R.string.please_enter_correct_temp_label), String.valueOf(field.getError()));
        // Nothing refused in this test may reach the visit, including the six refusals above.
        assertTrue(session.getCurrentVisit().getTests().isEmpty());
    }

    @org.junit.Test
    public void theCentresUnitsAreKeptAndConvertedBackForBmi() throws Exception {
        EzdxConfig config = new EzdxConfig();
        // Maps height to inches with factor 0.3937, weight to pounds with factor 2.2046, and
        // temperature to a Fahrenheit label with factor 1.
        config.setTestUnitMapping(Arrays.asList(new TestUnitMapping(TestName.HEIGHT, "inch", 0.3937),
                new TestUnitMapping(TestName.WEIGHT, "lbs", 2.2046),
                new TestUnitMapping(TestName.TEMPERATURE, "\u00b0F", 1)));
        // The configuration is set before any screen starts, because the screens read the centre's
        // units when they are created.
        session.setConfiguration(config);

        // Temperature: a Fahrenheit label makes 90 .. 110 the range.
        TemperatureWizardActivity wizard = start(TemperatureWizardActivity.class);
        ((TextInputLayout) wizard.findViewById(R.id.til_temperature_value)).getEditText().setText("100.4");
        click(wizard.findViewById(R.id.btn_right));
        TemperatureTest temperature = saved(TemperatureTest.class);
        assertEquals(100.4, temperature.getResult(), 1e-9);
        // The saved unit is the app's Fahrenheit string resource, not the label text given in the
        // mapping.
        assertEquals(app.getString(R.string.temperature_fearenheat_degree), temperature.getUnit());

        // BMI: a height in the centre's unit is turned back into cm; a weight recorded in kg stays.
        HeightTest height = new HeightTest();
        height.setName(TestName.HEIGHT);
        // 66.929 inches divided by 0.3937 gives exactly 170 cm, the same height as in the kg/cm
        // BMI test.
        height.setResult(66.929);          // 170 cm
        height.setUnit("inch");
        WeightTest weight = new WeightTest();
        weight.setName(TestName.WEIGHT);
        weight.setResult(68.0);
        weight.setUnit("kgs");
        // The current visit already holds the temperature test saved above; setTests replaces the
        // list with only height and weight.
        Visit current = session.getCurrentVisit();
        current.setTests(new ArrayList<>(Arrays.asList(height, weight)));
        session.setCurrentVisit(current);
        BmiCalculatorActivity bmi = start(BmiCalculatorActivity.class);
        // 68 kg and 170 cm give 68 / 2.89 = 23.529, shown as 23.53, the same as in the test that
        // uses no centre units.
        assertEquals("23.53", ((TextView) bmi.findViewById(R.id.tv_result_strip_value)).getText().toString());
        click(bmi.findViewById(R.id.btn_right));
        BmiTest test = saved(BmiTest.class);
        assertEquals(23.53, test.getBmiValue(), 1e-9);
        assertEquals("inch", test.getHeightUnit());
        // Although the weight was recorded in kgs, the BMI test records the centre's units for
        // both height and weight.
        assertEquals("lbs", test.getWeightUnit());
    }

    /** The screen refuses the typed value: the field shows its error and the visit gets no test. */
    private void refused(Class<? extends Activity> type, int editId, int fieldId, String value) {
        Activity screen = start(type);
        ((EditText) screen.findViewById(editId)).setText(value);
        click(screen.findViewById(R.id.btn_right));
        TextInputLayout field = screen.findViewById(fieldId);
        // The field must both have error display enabled and hold an error message; the message
        // text is the type name and value, so a failure names the screen and the input.
        assertTrue(type.getSimpleName() + " " + value, field.isErrorEnabled() && field.getError() != null);
        // A refused value must leave the screen open for a correction.
        assertTrue(type.getSimpleName() + " " + value, !screen.isFinishing());
        assertTrue(session.getCurrentVisit().getTests().isEmpty());
    }

    // ------------------------------------------------------------------ helpers

    private <T extends Activity> T start(Class<T> type) {
        // setup takes the activity through create, start and resume; the Intent carries no extras,
        // as the test's own javadoc describes.
        ActivityController<T> controller = Robolectric.buildActivity(type, new Intent(app, type)).setup();
        // The controller is kept for closeScreens even when the test only needs the activity.
        screens.add(controller);
        return controller.get();
    }

    /** The blood group radio button showing the given text, or null. */
    private static RadioButton radioButton(Activity screen, String group) {
        // Blood groups are spread over the two radio groups rg_1 and rg_2, so both are searched in
        // order and the first match is returned.
        for (int groupId : new int[]{R.id.rg_1, R.id.rg_2}) {
            RadioGroup radioGroup = screen.findViewById(groupId);
            // A missing group layout fails here with a clear message, instead of a null pointer in
            // the loop.
            assertNotNull("the group choice page is shown", radioGroup);
            for (int i = 0; i < radioGroup.getChildCount(); i++) {
                View child = radioGroup.getChildAt(i);
                // contentEquals compares the button's CharSequence text with the wanted label
                // without turning the text into a String.
                if (child instanceof RadioButton && group.contentEquals(((RadioButton) child).getText())) {
                    return (RadioButton) child;
                }
            }
        }
        return null;
    }

    /** A picture in the app's files, as a gallery would hand it over. */
    private Uri photo() throws Exception {
        // A 640 by 480 bitmap filled with red gives the cropper a real image of known size.
        Bitmap bitmap = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        File file = new File(app.getFilesDir(), "blood-card.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG at quality 90 is written into the app's own files directory; the
            // try-with-resources block closes the stream before the Uri is handed out.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return Uri.fromFile(file);
    }

    /** The test of the given type, once it is in the session's current visit and in VISIT_DB. */
    private <T extends Test> T saved(Class<T> type) throws Exception {
        // Waits on the session first, because the app may write the session and the database at
        // different times.
        waitFor(type.getSimpleName() + " in the session's visit", () -> find(session.getCurrentVisit(), type) != null);
        T inSession = find(session.getCurrentVisit(), type);
        // A one-element array lets the lambda store the row it found, so the database is not
        // queried a second time after the wait.
        Object[] stored = new Object[1];
        waitFor(type.getSimpleName() + " in VISIT_DB", () -> (stored[0] = find(storedVisit(), type)) != null);
        // The same test id in session and database shows that both hold one and the same saved
        // test.
        assertEquals(inSession.getId(), type.cast(stored[0]).getId());
        // The job must keep the session's current visit the same visit and not open another.
        assertEquals(visit.getId(), session.getCurrentVisit().getId());
        return type.cast(stored[0]);
    }

    private Visit storedVisit() {
        try {
            DaoSession db = AppApplication.getDatabaseManager().GetSession();
            // Clearing the DAO session drops cached entities, so the row is read from the database
            // as the app last wrote it.
            db.clear();
            // The row is looked up by the test's own visit id; unique gives null when there is no
            // row yet.
            VisitDB row = db.getVisitDBDao().queryBuilder().where(VisitDBDao.Properties.VisitId.eq(visit.getId())).unique();
            return row == null ? null : new ObjectMapper()
                    .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                    .readValue(row.getCustomBlob(), Visit.class);
        } catch (Exception e) {
            // Any failure to read or parse counts as not stored yet, so the wait in saved keeps
            // polling instead of failing at once.
            return null;
        }
    }

    private static <T extends Test> T find(Visit visit, Class<T> type) {
        // A missing visit or test list is treated like a visit without the wanted test.
        if (visit == null || visit.getTests() == null) {
            return null;
        }
        for (Test test : visit.getTests()) {
            // The first test of the given class wins; each job in this class adds at most one test
            // of its type.
            if (type.isInstance(test)) {
                return type.cast(test);
            }
        }
        return null;
    }


}
