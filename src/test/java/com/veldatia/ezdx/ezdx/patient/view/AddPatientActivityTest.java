package com.veldatia.ezdx.ezdx.patient.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.veldatia.ezdx.ezdx.FreshProcessState;
import com.veldatia.ezdx.ezdx.patient.model.Gender;
import com.veldatia.ezdx.ezdx.patient.model.Patient;
import com.veldatia.ezdx.ezdx.utils.QrScannerActivity;

import org.junit.Rule;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The patient form as Home and the patient list open it (no extras), and as the QR scan returns to it. */
@RunWith(RobolectricTestRunner.class)
public class AddPatientActivityTest {

    @Rule
    public final FreshProcessState processState = new FreshProcessState();

    @After
    public void settleMainLooper() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(android.view.View view) {
        view.performClick();
        // ButterKnife's debouncer re-enables clicks from a posted message.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void validFormGoesOnToTheSignature() {
        AddPatientActivity activity = Robolectric.buildActivity(AddPatientActivity.class, new Intent()).setup().get();
        activity.tilFirstName.getEditText().setText("Meera");
        activity.tilLastName.getEditText().setText("Das");
        activity.tilAge.getEditText().setText("29");
        activity.tilCity.getEditText().setText("Kolkata");
        click(activity.rbFemale);

        click(activity.addNextUser);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(SignatureActivity.class.getName(), next.getComponent().getClassName());
        Patient patient = (Patient) next.getSerializableExtra("PATIENT_DETAILS");
        assertEquals("Meera", patient.getFirstName());
        assertEquals("Das", patient.getLastName());
        assertEquals(29, patient.getAge());
        assertEquals(Gender.FEMALE, patient.getGender());
        assertEquals("Kolkata", patient.getAddress().getCity());
        assertNotNull(patient.getId());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void emptyFirstNameIsRefused() {
        AddPatientActivity activity = Robolectric.buildActivity(AddPatientActivity.class, new Intent()).setup().get();
        activity.tilAge.getEditText().setText("29");
        click(activity.rbMale);

        click(activity.addNextUser);

        assertNotNull(activity.tilFirstName.getError());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void scannedPatientFillsTheForm() {
        Patient scanned = new Patient();
        scanned.setFirstName("Ravi");
        scanned.setGender(Gender.MALE);
        Intent intent = new Intent().putExtra(QrScannerActivity.EXTRA_QR_DATA, scanned);

        AddPatientActivity activity = Robolectric.buildActivity(AddPatientActivity.class, intent).setup().get();

        assertEquals("Ravi", activity.tilFirstName.getEditText().getText().toString());
        assertTrue(activity.rbMale.isChecked());
        assertNotNull(activity.patient.getId());
    }
}
