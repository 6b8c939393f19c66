package com.veldatia.ezdx.ezdx.test;

import static com.veldatia.ezdx.ezdx.MainLooper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.veldatia.ezdx.ezdx.FreshProcessState;
import com.veldatia.ezdx.ezdx.AppApplication;
import com.veldatia.ezdx.ezdx.R;
import com.veldatia.ezdx.ezdx.settings.BtWeightTemperatureActivity;
import com.veldatia.ezdx.ezdx.test.wirelessBasedTest.view.WirelessWizardActivity;
import com.veldatia.ezdx.ezdx.visit.model.TemperatureTest;
import com.veldatia.ezdx.ezdx.visit.model.TestName;
import com.veldatia.ezdx.ezdx.visit.model.WeightTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * Jobs of the Bluetooth peripherals paired to the hub (J10 thermometer, J11 scale) end to end:
 * the peripheral marked paired as the settings screens leave it, WirelessWizardActivity started
 * with CreateVisitActivity's intent, Start, and the value the app computed from the hub's result
 * frame (°C × 100 → °F; kg × 10 → kg) saved in the visit; and the pairing the wizard offers when
 * no thermometer is paired yet (settings.BtWeightTemperatureActivity).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class WirelessJobsTest extends HubJobTestSupport {

    @Rule
    public final FreshProcessState processState = new FreshProcessState();

    /**
     * The extra's string, "Temperature" or "Weight", picks the peripheral; there is no tutorial
     * page, so a single Start leads on.
     */
    private WirelessWizardActivity runWizard(String extra) {
        connectHub();
        WirelessWizardActivity wizard = start(WirelessWizardActivity.class,
                new Intent(app, WirelessWizardActivity.class).putExtra("EXTRA_WIRELESSBASEDTEST", extra));
        waitFor("the wizard shows its pages", () -> wizard.viewpager.getAdapter() != null);
        click(wizard.btnRight);                 // Start → processing page, auth after 200 ms
        // Index 2 is the result page here, one earlier than in the cartridge wizard, whose
        // tutorial comes first.
        waitFor("the result page", () -> wizard.viewpager.getCurrentItem() == 2);
        return wizard;
    }

    @Test
    public void bodyTemperatureIsSavedInFahrenheit() throws Exception {
        // Marked paired beforehand, so Start goes straight to the reading instead of offering
        // pairing.
        session.setBtThermometerConnection(true);
        hub.setBodyTemperature(37.0);
        runWizard("Temperature");

        waitFor("the test is in the current visit", () -> inCurrentVisit(TemperatureTest.class) != null);
        TemperatureTest test = inCurrentVisit(TemperatureTest.class);
        assertEquals(TestName.TEMPERATURE, test.getName());
        // 37.0 °C × 9/5 + 32 = 98.6 °F.
        assertEquals(98.6, test.getResult(), 0.001);
        // The converted value is checked again through inStoredVisit.
        assertEquals(98.6, inStoredVisit(TemperatureTest.class).getResult(), 0.001);
    }

    /** The first reading of a visit that holds no test list yet is saved as well. */
    @Test
    public void temperatureIsSavedInAVisitWithNoTestListYet() throws Exception {
        // The current visit has a null test list, so the first save must create the list rather
        // than add to one.
        visit.setTests(null);
        session.setCurrentVisit(visit);
        session.setBtThermometerConnection(true);
        hub.setBodyTemperature(37.0);
        runWizard("Temperature");

        waitFor("the test is in the current visit", () -> inCurrentVisit(TemperatureTest.class) != null);
        assertEquals(98.6, inStoredVisit(TemperatureTest.class).getResult(), 0.001);
    }

    @Test
    public void thermometerIsPairedFromTheWizardThenRead() throws Exception {
        // No paired flag is set here, so Start has to offer pairing before any reading.
        hub.setBodyTemperature(38.5);
        connectHub();
        ActivityController<WirelessWizardActivity> controller = Robolectric.buildActivity(WirelessWizardActivity.class,
                new Intent(app, WirelessWizardActivity.class).putExtra("EXTRA_WIRELESSBASEDTEST", "Temperature")).setup();
        WirelessWizardActivity wizard = controller.get();
        try {
            waitFor("the wizard shows its pages", () -> wizard.viewpager.getAdapter() != null);
            click(wizard.btnRight);             // Start: no thermometer paired, the wizard offers pairing
            // The offer is the latest dialog shown, and its positive button starts the pairing
            // screen.
            AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
            click(offer.getButton(DialogInterface.BUTTON_POSITIVE));
            Intent pairing = shadowOf(wizard).getNextStartedActivity();
            // The pairing screen learns which peripheral to pair from the BT_EXTRAS extra.
            assertEquals(TestName.TEMPERATURE, pairing.getSerializableExtra(BtWeightTemperatureActivity.BT_EXTRAS));
            // Pausing mirrors the wizard leaving the front; it is resumed below before Start is
            // pressed again.
            controller.pause();                 // the pairing screen comes to the front
            ActivityController<BtWeightTemperatureActivity> pairingScreen =
                    Robolectric.buildActivity(BtWeightTemperatureActivity.class, pairing).setup();
            BtWeightTemperatureActivity screen = pairingScreen.get();

            // The later Start reads only after pairing, so the test waits for this session flag
            // first.
            waitFor("the thermometer is paired", () -> session.getBtThermometerConnection());
            assertEquals(app.getString(R.string.bluetooth_thermometer_paired_successfully_label),
                    ((TextView) screen.findViewById(R.id.tv_status)).getText().toString());
            // The pairing command must already have reached the hub; the ending command comes
            // later, so it is waited for.
            assertTrue(hub.getCommands().contains("aa 04 14 05 01 dd"));
            waitFor("pairing is ended on the hub", () -> hub.getCommands().contains("aa 03 15 05 dd"));
            // Moves the main looper on by 3.1 s so the pairing screen's delayed close runs before
            // isFinishing is checked.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
            assertTrue(screen.isFinishing());
            pairingScreen.pause().stop().destroy();

            controller.resume();
            click(wizard.btnRight);             // Start again: now the reading
            waitFor("the test is in the current visit", () -> inCurrentVisit(TemperatureTest.class) != null);
            // 38.5 °C × 9/5 + 32 = 101.3 °F.
            assertEquals(101.3, inCurrentVisit(TemperatureTest.class).getResult(), 0.001);
        } finally {
            // Tears the wizard down even when an assertion above fails.
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void weightIsSavedInTheVisit() throws Exception {
        session.setBtWeightConnection(true);
        // 68.4 kg travels as 684 (kg × 10) and must come back to 68.4 in the visit.
        hub.setWeight(68.4);
        runWizard("Weight");

        waitFor("the test is in the current visit", () -> inCurrentVisit(WeightTest.class) != null);
        WeightTest test = inCurrentVisit(WeightTest.class);
        assertEquals(TestName.WEIGHT, test.getName());
        assertEquals(68.4, test.getResult(), 0.001);
        assertEquals(68.4, inStoredVisit(WeightTest.class).getResult(), 0.001);
    }
}
