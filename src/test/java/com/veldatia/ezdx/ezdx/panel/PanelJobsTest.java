/*
 * Exercises creating and using panels under Robolectric, relying on HubJobTestSupport for app,
 * start and click. One test taps the visit screen's add-panel button and follows the started
 * intent into AddPanelActivity. There it checks that a single test is refused and that two tests
 * are saved to the panel table, then refreshes the visit screen to see the panel listed. The other
 * test stores a four-test panel directly and taps each test icon in its row. Both tests clear the
 * panel table first, so their counts start from zero.
 */
package com.veldatia.ezdx.ezdx.panel;

import static com.veldatia.ezdx.ezdx.MainLooper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.GridLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veldatia.ezdx.ezdx.AppApplication;
import com.veldatia.ezdx.ezdx.FreshProcessState;
import com.veldatia.ezdx.ezdx.R;
import com.veldatia.ezdx.ezdx.panel.model.Panel;
import com.veldatia.ezdx.ezdx.panel.model.PanelImpl;
import com.veldatia.ezdx.ezdx.panel.view.AddPanelActivity;
import com.veldatia.ezdx.ezdx.test.HubJobTestSupport;
import com.veldatia.ezdx.ezdx.test.temporaryUI.bloodPressure.view.BloodPressureWizardActivity;
import com.veldatia.ezdx.ezdx.test.temperature.view.TemperatureWizardActivity;
import com.veldatia.ezdx.ezdx.utils.IconTextView;
import com.veldatia.ezdx.ezdx.visit.view.CreateVisitActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/**
 * Panels: the visit screen's "add panel" button opens AddPanelActivity, where two or more tests
 * and a name make a panel kept in PANEL_DB, which the visit screen lists (VisitPanelAdapter); a panel's row
 * starts its tests.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class PanelJobsTest extends HubJobTestSupport {

    @Rule
    public final FreshProcessState processState = new FreshProcessState();

    @Test
    public void panelOfTwoTestsIsSavedFromTheVisitScreen() {
        // Removes panels left by earlier tests, so the empty check and the size-one check hold.
        AppApplication.getDatabaseManager().GetSession().getPanelDBDao().deleteAll();
        // Kept as a controller so the visit screen can be paused and resumed later, and destroyed
        // at the end of the test.
        ActivityController<CreateVisitActivity> visitScreen = Robolectric.buildActivity(CreateVisitActivity.class,
                new Intent(app, CreateVisitActivity.class)).setup();
        CreateVisitActivity visit = visitScreen.get();
        click(visit.findViewById(R.id.fab_add_panel));
        Intent open = shadowOf(visit).getNextStartedActivity();
        assertEquals(AddPanelActivity.class.getName(), open.getComponent().getClassName());

        AddPanelActivity screen = start(AddPanelActivity.class, open);
        GridLayout grid = screen.findViewById(R.id.grid_layout);
        // Grid cells follow test ids: the cell at index 18 shows the title of test 18. The taps on
        // cells 2 and 6 rely on this.
        assertEquals(PanelImpl.getTestById(18).getTestTitle(), title(grid.getChildAt(18)));
        ((TextInputLayout) screen.findViewById(R.id.til_panel_name)).getEditText().setText("Fever");
        click(grid.getChildAt(2));                    // temperature
        // One test is not a panel.
        click(screen.findViewById(R.id.done));
        // The toast text is compared literally, including its spelling.
        assertEquals("Please select atleast two tests for a panel", ShadowToast.getTextOfLatestToast());
        assertTrue(PanelImpl.getPanelFromDB().isEmpty());

        click(grid.getChildAt(6));                    // malaria
        click(screen.findViewById(R.id.done));
        // isFinishing turning true marks that the save completed and the screen closed.
        waitFor("the panel is saved and the screen closes", screen::isFinishing);
        List<Panel> panels = PanelImpl.getPanelFromDB();
        assertEquals(1, panels.size());
        assertEquals("Fever", panels.get(0).getTitle());
        // The stored ids keep the order of the taps, 2 then 6.
        assertEquals(Arrays.asList(2, 6), panels.get(0).getTestIds());
        // Back on the visit screen, which lists it.
        visitScreen.pause().resume();
        assertEquals(1, ((RecyclerView) visit.findViewById(R.id.grid_panel)).getAdapter().getItemCount());
        visitScreen.pause().stop().destroy();
    }

    /** The visit screen lists the saved panels; a tap on a panel's test starts that test. */
    @Test
    public void panelRowStartsItsTests() {
        // Granted before the taps that start test screens.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
        Panel panel = new Panel("Check-up");
        // Ids 0, 2, 4 and 6 become the row's four icons in that order. They map to blood pressure,
        // temperature, a strip test named Haemoglobin, and a work-in-progress toast that starts
        // nothing.
        panel.setTestIds(Arrays.asList(0, 2, 4, 6));
        AppApplication.getDatabaseManager().GetSession().getPanelDBDao().deleteAll();
        PanelImpl.addPanelToDB(panel, app);
        CreateVisitActivity visit = start(CreateVisitActivity.class, new Intent(app, CreateVisitActivity.class));
        ViewGroup icons = panelIcons(visit, 0);
        // The icons' parent is the panel row, and its tv_panel_title shows the panel name.
        assertEquals("Check-up", ((TextView) ((View) icons.getParent()).findViewById(R.id.tv_panel_title)).getText().toString());

        click(((IconTextView) icons.getChildAt(0)).getImageButton());
        assertEquals(BloodPressureWizardActivity.class.getName(), shadowOf(visit).getNextStartedActivity().getComponent().getClassName());
        click(((IconTextView) icons.getChildAt(1)).getImageButton());
        assertEquals(TemperatureWizardActivity.class.getName(), shadowOf(visit).getNextStartedActivity().getComponent().getClassName());
        click(((IconTextView) icons.getChildAt(2)).getImageButton());
        // Test 4 is identified by its EXTRA_STRIPBASEDTEST extra rather than by an activity class.
        assertEquals("Haemoglobin", shadowOf(visit).getNextStartedActivity().getStringExtra("EXTRA_STRIPBASEDTEST"));
        click(((IconTextView) icons.getChildAt(3)).getImageButton());
        assertEquals(app.getString(R.string.work_in_progress), ShadowToast.getTextOfLatestToast());
        // Nothing was started for the fourth icon; only the toast appeared.
        assertNull(shadowOf(visit).getNextStartedActivity());
    }

    /**
     * Relies on the cell layout order: the second child of a grid cell is its title TextView.
     */
    private static String title(View cell) {
        return ((TextView) ((ViewGroup) cell).getChildAt(1)).getText().toString();
    }
}
