/*
 * Checks the health-card scanner on its own: a Result is handed straight to handleResult, and the
 * static mrnFromCard parser is called with sample card text.
 */
package com.veldatia.ezdx.ezdx.patient.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.veldatia.ezdx.ezdx.FreshProcessState;
import android.content.Intent;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules of the health-card scan (the job itself, from the patient list, is in PatientJobsTest):
 * the scanner's result is handed in directly.
 */
@RunWith(RobolectricTestRunner.class)
public class PatientHealthCardScanActivityTest {

    @Rule
    public final FreshProcessState processState = new FreshProcessState();

    @Test
    public void otherCodeIsRefusedAndTheMrnIsReadAfterItsLabel() {
        PatientHealthCardScanActivity activity =
                Robolectric.buildActivity(PatientHealthCardScanActivity.class, new Intent()).setup().get();

        // A payload that is not a card must neither start an activity nor finish the scanner, so
        // scanning can go on.
        activity.handleResult(new Result("https://example.org/not-a-card", null, null, BarcodeFormat.QR_CODE));

        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
        // The value is the text after the label and its colon, up to the line break, without the
        // leading space: "MRN: A-77" gives A-77.
        assertEquals("A-77", PatientHealthCardScanActivity.mrnFromCard("MRN: A-77\nName :X", "MRN"));
        // When the label has no colon after it, and when the text is empty, the result is null
        // rather than an empty string.
        assertNull(PatientHealthCardScanActivity.mrnFromCard("MRN----\nName :X", "MRN"));
        assertNull(PatientHealthCardScanActivity.mrnFromCard("", "MRN"));
    }
}
