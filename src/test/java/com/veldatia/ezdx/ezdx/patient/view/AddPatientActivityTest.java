/*
 * Drives the add-patient form under Robolectric, started with an empty Intent, through its
 * validation and through the ID-card scan it launches. The click helper drains the main looper
 * after each click, and the After method drains it once more at teardown. The scan test hands the
 * Intent that the form started to a real QrScannerActivity and feeds it a decoded card. It then
 * reads back the Patient that the scanner returns as a Serializable extra.
 */
package com.veldatia.ezdx.ezdx.patient.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.veldatia.ezdx.ezdx.FreshProcessState;
import com.veldatia.ezdx.ezdx.R;
import com.veldatia.ezdx.ezdx.patient.model.Gender;
import com.veldatia.ezdx.ezdx.patient.model.Patient;
import com.veldatia.ezdx.ezdx.utils.QrScannerActivity;

import org.junit.Rule;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;

/**
 * The rules of the patient form and of the ID-card scan it starts (the registration job itself is
 * in PatientJobsTest): the form as Home and the patient list open it (no extras).
 */
@RunWith(RobolectricTestRunner.class)
public class AddPatientActivityTest {

    @Rule
    public final FreshProcessState processState = new FreshProcessState();

    @After
    public void settleMainLooper() {
        // Runs whatever the test left queued on the main looper before teardown finishes.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(android.view.View view) {
        view.performClick();
        // ButterKnife's debouncer re-enables clicks from a posted message.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void formRefusesTheMistakesItChecks() {
        // First name and gender are left empty while age, email and phone hold bad values, so a
        // single click must report every check at once.
        AddPatientActivity activity = Robolectric.buildActivity(AddPatientActivity.class, new Intent()).setup().get();
        activity.tilAge.getEditText().setText("200");
        activity.tilEmail.getEditText().setText("meera@");
        activity.tilPhone.getEditText().setText("98-76");

        click(activity.addNextUser);

        assertEquals(activity.getString(R.string.screens_field_required), String.valueOf(activity.tilFirstName.getError()));
        assertEquals(activity.getString(R.string.screens_invalid_age), String.valueOf(activity.tilAge.getError()));
        assertEquals(activity.getString(R.string.screens_invalid_email), String.valueOf(activity.tilEmail.getError()));
        assertEquals(activity.getString(R.string.screens_invalid_phone), String.valueOf(activity.tilPhone.getError()));
        // Gender has no text field, so its error is a toast rather than a field error.
        assertEquals(activity.getString(R.string.screens_select_gender), ShadowToast.getTextOfLatestToast());
        // No started activity means the form stopped on the errors instead of moving on.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * The ID-card scan as the form starts it: the card's year of birth stands for 1 January of
     * that year, "MALE" is a man, what the form held and the card lacks is kept, and a scanner
     * that reads nothing returns the form's patient after 20 s.
     */
    @Test
    public void idCardScanKeepsTheFormAndReadsTheYearOfBirth() {
        // The card carries no phone, so this value typed into the form must come back in the
        // scanned patient.
        AddPatientActivity form = Robolectric.buildActivity(AddPatientActivity.class, new Intent()).setup().get();
        form.tilPhone.getEditText().setText("9876543210");
        click(form.findViewById(R.id.rlAadharScan));
        // The Intent the form sent is reused to start the scanner, with whatever the form packed
        // into it.
        Intent toScanner = shadowOf(form).getNextStartedActivity();

        QrScannerActivity scanner = Robolectric.buildActivity(QrScannerActivity.class, toScanner).setup().get();
        // handleResult is called directly with a decoded QR payload, with no camera involved.
        scanner.handleResult(new Result("<PrintLetterBarcodeData name=\"Ravi Kumar\" gender=\"MALE\" yob=\"1985\""
                + " po=\"Aundh\" pc=\"411007\" state=\"Maharashtra\"/>", null, null, BarcodeFormat.QR_CODE));
        Patient scanned = (Patient) shadowOf(scanner).getNextStartedActivity().getSerializableExtra(QrScannerActivity.EXTRA_QR_DATA);
        Calendar dob = Calendar.getInstance();
        dob.setTime(scanned.getDateOfBirth());
        assertEquals(1985, dob.get(Calendar.YEAR));
        assertEquals(Calendar.JANUARY, dob.get(Calendar.MONTH));
        assertEquals(1, dob.get(Calendar.DAY_OF_MONTH));
        // Age is the current year minus the card's 1985, which matches a birth date of 1 January.
        assertEquals(Calendar.getInstance().get(Calendar.YEAR) - 1985, scanned.getAge());
        assertEquals(Gender.MALE, scanned.getGender());
        assertEquals("Aundh", scanned.getAddress().getCity());
        assertEquals("India", scanned.getAddress().getCountry());
        // The ten digits typed into the form come back with the +91 prefix added.
        assertEquals("+919876543210", scanned.getPhone());
        // The scanned patient keeps the form patient's id, so the scan fills in that patient
        // rather than a new one.
        assertEquals(form.patient.getId(), scanned.getId());

        QrScannerActivity idle = Robolectric.buildActivity(QrScannerActivity.class, toScanner).setup().get();
        // Moving the looper clock on 20 seconds fires the scanner's timeout; the patient it
        // returns still holds the form's phone, and the scanner finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        Patient unchanged = (Patient) shadowOf(idle).getNextStartedActivity().getSerializableExtra(QrScannerActivity.EXTRA_QR_DATA);
        assertEquals("+919876543210", unchanged.getPhone());
        assertTrue(idle.isFinishing());
    }
}
