package com.veldatia.ezdx.ezdx.test;

import static com.veldatia.ezdx.ezdx.MainLooper.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.veldatia.ezdx.ezdx.FreshProcessState;
import com.veldatia.ezdx.ezdx.AppApplication;
import com.veldatia.ezdx.ezdx.test.wirelessBasedTest.view.WirelessWizardActivity;
import com.veldatia.ezdx.ezdx.visit.model.TemperatureTest;
import com.veldatia.ezdx.ezdx.visit.model.TestName;
import com.veldatia.ezdx.ezdx.visit.model.WeightTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Jobs of the Bluetooth peripherals paired to the hub (J10 thermometer, J11 scale) end to end:
 * the peripheral marked paired as the settings screens leave it, WirelessWizardActivity started
 * with CreateVisitActivity's intent, Start, and the value the app computed from the hub's result
 * frame (°C × 100 → °F; kg × 10 → kg) saved in the visit.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class WirelessJobsTest extends HubJobTestSupport {

    @Rule
    public final FreshProcessState processState = new FreshProcessState();

    private WirelessWizardActivity runWizard(String extra) {
        connectHub();
        WirelessWizardActivity wizard = start(WirelessWizardActivity.class,
                new Intent(app, WirelessWizardActivity.class).putExtra("EXTRA_WIRELESSBASEDTEST", extra));
        waitFor("the wizard shows its pages", () -> wizard.viewpager.getAdapter() != null);
        click(wizard.btnRight);                 // Start → processing page, auth after 200 ms
        waitFor("the result page", () -> wizard.viewpager.getCurrentItem() == 2);
        return wizard;
    }

    @Test
    public void bodyTemperatureIsSavedInFahrenheit() throws Exception {
        session.setBtThermometerConnection(true);
        hub.setBodyTemperature(37.0);
        runWizard("Temperature");

        waitFor("the test is in the current visit", () -> inCurrentVisit(TemperatureTest.class) != null);
        TemperatureTest test = inCurrentVisit(TemperatureTest.class);
        assertEquals(TestName.TEMPERATURE, test.getName());
        assertEquals(98.6, test.getResult(), 0.001);
        assertEquals(98.6, inStoredVisit(TemperatureTest.class).getResult(), 0.001);
    }

    @Test
    public void weightIsSavedInTheVisit() throws Exception {
        session.setBtWeightConnection(true);
        hub.setWeight(68.4);
        runWizard("Weight");

        waitFor("the test is in the current visit", () -> inCurrentVisit(WeightTest.class) != null);
        WeightTest test = inCurrentVisit(WeightTest.class);
        assertEquals(TestName.WEIGHT, test.getName());
        assertEquals(68.4, test.getResult(), 0.001);
        assertEquals(68.4, inStoredVisit(WeightTest.class).getResult(), 0.001);
    }
}
