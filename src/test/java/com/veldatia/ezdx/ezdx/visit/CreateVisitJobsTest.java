package com.veldatia.ezdx.ezdx.visit;

import static com.veldatia.ezdx.ezdx.MainLooper.idle;
import static com.veldatia.ezdx.ezdx.MainLooper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;
import com.veldatia.ezdx.ezdx.AppApplication;
import com.veldatia.ezdx.ezdx.FreshProcessState;
import com.veldatia.ezdx.ezdx.R;
import com.veldatia.ezdx.ezdx.dashboard.view.HomeActivity;
import com.veldatia.ezdx.ezdx.database.DaoSession;
import com.veldatia.ezdx.ezdx.database.VisitDB;
import com.veldatia.ezdx.ezdx.database.VisitDBDao;
import com.veldatia.ezdx.ezdx.test.HubJobTestSupport;
import com.veldatia.ezdx.ezdx.test.manualEntry.height.view.ManualHeightActivity;
import com.veldatia.ezdx.ezdx.test.manualEntry.weight.view.ManualWeightActivity;
import com.veldatia.ezdx.ezdx.visit.model.HeightTest;
import com.veldatia.ezdx.ezdx.visit.model.ProbeTestTypeList;
import com.veldatia.ezdx.ezdx.visit.model.Visit;
import com.veldatia.ezdx.ezdx.visit.model.VisitStatus;
import com.veldatia.ezdx.ezdx.visit.model.WeightTest;
import com.veldatia.ezdx.ezdx.visit.view.CreateVisitActivity;
import com.veldatia.ezdx.ezdx.visit.view.VisitListActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

/**
 * The visit screen's jobs as HomeActivity / PatientListActivity open it (a plain Intent, the
 * patient in the session): its tiles per category as the sync leaves the user's tests, a tap
 * launching the test screen with the extras that screen reads, the connection and lot checks on
 * the way, and leaving the screen, which closes the visit that the tests stored.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class CreateVisitJobsTest extends HubJobTestSupport {

    @Rule
    public final FreshProcessState processState = new FreshProcessState();

    private ActivityController<CreateVisitActivity> visitScreen;

    @After
    public void leaveVisit() {
        if (visitScreen != null && !visitScreen.get().isDestroyed()) {
            visitScreen.pause().stop().destroy();
        }
    }

    private CreateVisitActivity openVisit() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        session.setCurrentVisit(null);
        visitScreen = Robolectric.buildActivity(CreateVisitActivity.class, new Intent(app, CreateVisitActivity.class)).setup();
        CreateVisitActivity screen = visitScreen.get();
        waitFor("a visit is opened", () -> session.getCurrentVisit() != null);
        return screen;
    }

    /** Two manual tests in one visit, the visit closed by leaving it, its report saved and opened. */
    @Test
    public void twoTestsInAVisitEndInItsReport() throws Exception {
        session.setKeyCurrentProbeList(Arrays.asList(ProbeTestTypeList.WEIGHT, ProbeTestTypeList.HEIGHT));
        CreateVisitActivity screen = openVisit();
        Visit visit = session.getCurrentVisit();

        click(tile(screen, R.id.grid_probe_test, ProbeTestTypeList.HEIGHT.ordinal()));
        ManualHeightActivity height = start(ManualHeightActivity.class, next(screen, ManualHeightActivity.class));
        ((EditText) height.findViewById(R.id.ed_height)).setText("158");
        click(height.findViewById(R.id.btn_right));

        // No hub: weight offers the connection or manual entry.
        click(tile(screen, R.id.grid_probe_test, ProbeTestTypeList.WEIGHT.ordinal()));
        click(((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL));
        ManualWeightActivity weight = start(ManualWeightActivity.class, next(screen, ManualWeightActivity.class));
        ((EditText) weight.findViewById(R.id.ed_weight)).setText("52.5");
        click(weight.findViewById(R.id.btn_right));

        Visit stored = storedVisit(visit.getId(), 2);
        assertEquals(VisitStatus.OPEN, stored.getStatus());
        assertEquals(158.0, ((HeightTest) stored.getTests().get(0)).getResult(), 1e-9);
        assertEquals(52.5, ((WeightTest) stored.getTests().get(1)).getResult(), 1e-9);

        // The patient's history, its report of both tests, and the report opened in a PDF viewer.
        click(screen.findViewById(R.id.tv_patient_history));
        VisitListActivity list = start(VisitListActivity.class, next(screen, VisitListActivity.class));
        waitFor("the visit is listed", () -> list.findViewById(R.id.ll_download_report) != null);
        click(list.findViewById(R.id.ll_download_report));
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        waitFor("the report is offered", () -> snackbarAction(list) != null);
        ResolveInfo viewer = new ResolveInfo();
        viewer.activityInfo = new android.content.pm.ActivityInfo();
        viewer.activityInfo.packageName = "pdf.viewer";
        viewer.activityInfo.name = "pdf.viewer.View";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW).setType("application/pdf"), viewer);
        click(snackbarAction(list));
        Intent view = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        File[] reports = new File(Environment.getExternalStorageDirectory(), "EZDX/PatientReports").listFiles();
        assertEquals(1, reports.length);
        assertEquals(FileProvider.getUriForFile(app, "com.veldatia.ezdx.ezdx.demo.provider", reports[0]), view.getData());
        PdfReader reader = new PdfReader(reports[0].getPath());
        String text = PdfTextExtractor.getTextFromPage(reader, 1);
        reader.close();
        assertTrue(text, text.contains("Ravi") && text.contains("158") && text.contains("52.5"));

        // Back (an unsigned patient) goes home; the screen's end closes the visit in the session.
        screen.onBackPressed();
        assertEquals(HomeActivity.class.getName(), next(screen, HomeActivity.class).getComponent().getClassName());
        assertTrue(screen.isFinishing());
        visitScreen.pause().stop().destroy();
        assertNull(session.getCurrentVisit());
    }

    // ------------------------------------------------------------------ helpers

    private static View snackbarAction(Activity activity) {
        return activity.getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_action);
    }

    /** The tile of the given category grid at the given position, once the grid is laid out. */
    private View tile(Activity screen, int grid, int position) {
        RecyclerView recycler = screen.findViewById(grid);
        RecyclerView.ViewHolder[] holder = new RecyclerView.ViewHolder[1];
        waitFor("the tiles are shown", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            holder[0] = recycler.findViewHolderForAdapterPosition(position);
            return holder[0] != null;
        });
        return holder[0].itemView;
    }

    private static Intent next(Activity from, Class<?> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing was started", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static Visit storedVisit(String visitId, int tests) {
        Visit[] found = new Visit[1];
        waitFor("VISIT_DB holds the visit with its tests", () -> {
            DaoSession db = AppApplication.getDatabaseManager().GetSession();
            db.clear();
            VisitDB row = db.getVisitDBDao().queryBuilder().where(VisitDBDao.Properties.VisitId.eq(visitId)).unique();
            try {
                found[0] = row == null ? null : new ObjectMapper()
                        .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                        .readValue(row.getCustomBlob(), Visit.class);
            } catch (java.io.IOException e) {
                return false;
            }
            return found[0] != null && found[0].getTests().size() == tests;
        });
        return found[0];
    }
}
