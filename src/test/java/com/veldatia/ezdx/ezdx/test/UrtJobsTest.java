package com.veldatia.ezdx.ezdx.test;

import static com.veldatia.ezdx.ezdx.MainLooper.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.veldatia.ezdx.ezdx.FreshProcessState;
import com.veldatia.ezdx.ezdx.AppApplication;
import com.veldatia.ezdx.ezdx.R;
import com.veldatia.ezdx.ezdx.test.urtBasedTest.view.UrtWizardActivity;
import com.veldatia.ezdx.ezdx.visit.model.MalariaTest;
import com.veldatia.ezdx.ezdx.visit.model.RdtResult;
import com.veldatia.ezdx.ezdx.visit.model.TestName;
import com.veldatia.ezdx.ezdx.visit.model.UrineTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Cartridge jobs (J13) end to end: UrtWizardActivity started with CreateVisitActivity's intent,
 * tutorial → Start, the hub stand-in's camera reports the cartridge result and hands over its
 * picture in packets, the user agrees with the hub's result and finishes, and the visit holds the
 * result and the picture.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class UrtJobsTest extends HubJobTestSupport {

    @Rule
    public final FreshProcessState processState = new FreshProcessState();

    /** A picture larger than two image packets. */
    private static byte[] cartridgePicture() {
        byte[] picture = new byte[600];
        for (int i = 0; i < picture.length; i++) {
            picture[i] = (byte) (i * 7 + 3);
        }
        return picture;
    }

    private UrtWizardActivity runToResult(String extra) {
        connectHub();
        UrtWizardActivity wizard = start(UrtWizardActivity.class,
                new Intent(app, UrtWizardActivity.class).putExtra("EXTRA_URTBASEDTEST", extra));
        waitFor("the wizard shows its pages", () -> wizard.viewpager.getAdapter() != null);
        click(wizard.btnRight);                 // tutorial → start page
        assertEquals(1, wizard.pagerPos);
        click(wizard.btnRight);                 // Start → processing page, auth after 200 ms
        waitFor("the result page", () -> wizard.viewpager.getCurrentItem() == 3);
        return wizard;
    }

    /** The user agrees with the hub's result and presses Finish. */
    private void agreeAndFinish(UrtWizardActivity wizard) {
        View yes = wizard.findViewById(R.id.rb_yes);
        assertNotNull(yes);
        click(yes);
        click(wizard.btnRight);
    }

    @Test
    public void malariaCartridgeResultIsSavedInTheVisit() throws Exception {
        byte[] picture = cartridgePicture();
        hub.setUrtResult(0x01).setUrtImage(picture);       // positive
        UrtWizardActivity wizard = runToResult("Malaria");

        TextView shown = wizard.findViewById(R.id.tv_result_value);
        assertEquals(RdtResult.Positive.toString(), shown.getText().toString());
        assertTrue(hub.getCommands().contains("aa 05 14 08 00 04 dd"));   // START with the malaria code
        assertTrue(hub.getCommands().contains("aa 04 1e 00 03 dd"));      // third image packet

        agreeAndFinish(wizard);
        waitFor("the test is in the current visit", () -> inCurrentVisit(MalariaTest.class) != null);
        MalariaTest test = inCurrentVisit(MalariaTest.class);
        assertEquals(TestName.MALARIA, test.getName());
        assertEquals(RdtResult.Positive, test.getRdtResult());
        assertEquals(RdtResult.Positive, test.getUserRdtResult());
        assertFalse(test.isMismatched());
        assertArrayEquals(picture, test.getResultImage().get("image1"));
        MalariaTest stored = inStoredVisit(MalariaTest.class);
        assertEquals(RdtResult.Positive, stored.getRdtResult());
        assertArrayEquals(picture, stored.getResultImage().get("image1"));
    }

    @Test
    public void urineCartridgeResultIsSavedInTheVisit() throws Exception {
        hub.setUrtResult(0x02, 0x01);                     // glucose plus1, protein trace; no picture
        UrtWizardActivity wizard = runToResult("Urin");

        agreeAndFinish(wizard);
        waitFor("the test is in the current visit", () -> inCurrentVisit(UrineTest.class) != null);
        UrineTest test = inCurrentVisit(UrineTest.class);
        assertEquals(TestName.URINE, test.getName());
        assertEquals(RdtResult.Plus1, test.getRdtResultGlucose());
        assertEquals(RdtResult.Trace, test.getRdtResultProtein());
        assertEquals(RdtResult.Plus1, test.getUserRdtResultGlucose());
        assertEquals(RdtResult.Trace, test.getUserRdtResultProtein());
        assertEquals(RdtResult.Plus1, inStoredVisit(UrineTest.class).getRdtResultGlucose());
    }
}
