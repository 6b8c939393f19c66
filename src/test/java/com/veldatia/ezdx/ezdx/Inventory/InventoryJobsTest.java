package com.veldatia.ezdx.ezdx.Inventory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.v14.PlatformAlarmService;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.veldatia.ezdx.ezdx.FreshProcessState;
import com.veldatia.ezdx.ezdx.AppApplication;
import com.veldatia.ezdx.ezdx.Constants;
import com.veldatia.ezdx.ezdx.Inventory.view.NewInventoryActivity;
import com.veldatia.ezdx.ezdx.Inventory.view.StockEntryActivity;
import com.veldatia.ezdx.ezdx.R;
import com.veldatia.ezdx.ezdx.SessionManager;
import com.veldatia.ezdx.ezdx.authorization.model.Center;
import com.veldatia.ezdx.ezdx.authorization.model.User;
import com.veldatia.ezdx.ezdx.database.CenterInventoryDB;
import com.veldatia.ezdx.ezdx.visit.model.TestMaster;
import com.veldatia.ezdx.ezdx.visit.model.TestName;
import com.veldatia.ezdx.ezdx.visit.model.TestType;

import org.junit.Rule;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import backend.EzdxBackend;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Inventory as the code starts it (the drawer item is hidden): the stock-entry screen, opened as the current-lot
 * tab's add button opens it, saves a lot to the backend; the inventory download job the save schedules stores it in
 * CENTER_INVENTORY_DB and the inventory screen the save opens lists it.
 */
@RunWith(RobolectricTestRunner.class)
public class InventoryJobsTest {

    @Rule
    public final FreshProcessState processState = new FreshProcessState();

    private static final ObjectMapper MAPPER = new ObjectMapper();
    private static final long TIMEOUT_MILLIS = 10_000;

    private Application app;
    private EzdxBackend backend;
    private String centerId;

    @Before
    public void signedIn() throws Exception {
        app = RuntimeEnvironment.getApplication();
        backend = new EzdxBackend();
        String baseUrl = backend.start();
        System.setProperty(Constants.SERVER_PROPERTY, baseUrl);
        ObjectNode organization = MAPPER.createObjectNode();
        organization.put("name", "Clinic Network");
        String organizationId = backend.addOrganization(organization);
        ObjectNode center = MAPPER.createObjectNode();
        center.put("name", "North Center");
        centerId = backend.addCenter(organizationId, center);
        ObjectNode user = MAPPER.createObjectNode();
        user.put("email", "ravi@clinic.test");
        user.put("firstName", "Ravi");
        user.put("facilityId", organizationId);
        user.put("centerId", centerId);
        user.putArray("userRoles").add("CENTER_ADMIN");
        String userId = backend.addUser(user, "Ezdx-2024");

        ObjectNode login = MAPPER.createObjectNode();
        login.put("email", "ravi@clinic.test");
        login.put("password", "Ezdx-2024");
        Request request = new Request.Builder().url(baseUrl + "/ezdx-user-command/api/v1/token")
                .post(RequestBody.create(MediaType.parse("application/json"), login.toString())).build();
        String token;
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            token = MAPPER.readTree(response.body().string()).path("access_token").asText();
        }

        AppApplication.getDatabaseManager().GetSession().getCenterInventoryDBDao().deleteAll();
        SessionManager session = new SessionManager(app);
        session.setAccessToken(token);
        User current = new User();
        current.setUserId(userId);
        current.setFirstname("Ravi");
        current.setOrganizationId(organizationId);
        current.setCenterId(centerId);
        current.setUserRole(new ArrayList<>(Collections.singletonList("CENTER_ADMIN")));
        current.setTestMapping(new ArrayList<String>());
        session.currentUser(current);
        Center details = new Center();
        details.setId(centerId);
        details.setName("North Center");
        session.setCenterDetails(details);
        TestMaster glucose = new TestMaster();
        glucose.setId("tm-glucose");
        glucose.setTestName(TestName.BLOOD_GLUCOSE);
        glucose.setConsumableType("STRIP");
        glucose.setActive(true);
        glucose.setCalibration(false);
        glucose.setTestType(TestType.WHOLE_BLOOD_POCT);
        session.setKeyTestMasterList(new ArrayList<>(Arrays.asList(glucose)));
    }

    @After
    public void stopBackend() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        System.clearProperty(Constants.SERVER_PROPERTY);
        backend.stop();
    }

    private static void type(StockEntryActivity screen, int id, String text) {
        ((TextInputLayout) screen.findViewById(id)).getEditText().setText(text);
    }

    @Test
    public void stockEntrySavesALotThatTheInventoryListShows() throws Exception {
        StockEntryActivity entry = Robolectric.buildActivity(StockEntryActivity.class,
                new Intent(app, StockEntryActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        type(entry, R.id.til_lot_number, "LOT-4711");
        type(entry, R.id.til_consume_quantity, "5");
        type(entry, R.id.til_total_units, "10");
        type(entry, R.id.til_reorder, "2");
        type(entry, R.id.til_manufacturer, "Acme Diagnostics");
        assertEquals("50", ((TextView) entry.findViewById(R.id.tv_total_units)).getText().toString());
        entry.findViewById(R.id.btn_add_expiry_date).performClick();
        AlertDialog picker = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("no expiry picker", picker);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        entry.findViewById(R.id.btn_save).performClick();
        Intent next = awaitNextActivity(entry);
        assertNotNull("saving opened no screen", next);
        assertEquals(NewInventoryActivity.class.getName(), next.getComponent().getClassName());
        ObjectNode sent = backend.stored("inventory").get(0);
        assertEquals("LOT-4711", sent.path("lotNumber").asText());
        assertEquals(centerId, sent.path("centerId").asText());

        runScheduledJobs();
        AppApplication.getDatabaseManager().GetSession().clear();
        List<CenterInventoryDB> rows = AppApplication.getDatabaseManager().GetSession().getCenterInventoryDBDao().loadAll();
        assertEquals(1, rows.size());
        assertEquals("LOT-4711", rows.get(0).getLotNumber());
        assertEquals(50, rows.get(0).getItems());

        NewInventoryActivity inventory = Robolectric.buildActivity(NewInventoryActivity.class, next).setup().get();
        RecyclerView list = (RecyclerView) inventory.findViewById(R.id.lv_current);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        assertEquals(1, list.getAdapter().getItemCount());
        // The row as the list's adapter draws it (fragment_current's list declares no layout manager yet).
        @SuppressWarnings("unchecked")
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(new android.widget.FrameLayout(inventory), adapter.getItemViewType(0));
        adapter.onBindViewHolder(row, 0);
        TextView lot = (TextView) row.itemView.findViewById(R.id.tv_lot_no);
        assertEquals("LOT-4711", lot.getText().toString().trim());
    }

    private static Intent awaitNextActivity(android.app.Activity from) throws InterruptedException {
        long end = System.currentTimeMillis() + TIMEOUT_MILLIS;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Intent next = shadowOf(from).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(50);
        }
        return null;
    }

    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + TIMEOUT_MILLIS;
        while (System.currentTimeMillis() < end && !done.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(50);
        }
    }

    /** Runs the job requests the app scheduled through android-job's own service, as the platform would. */
    private static void runScheduledJobs() throws Exception {
        Method onHandleWork = PlatformAlarmService.class.getDeclaredMethod("onHandleWork", Intent.class);
        onHandleWork.setAccessible(true);
        Set<JobRequest> due = JobManager.instance().getAllJobRequests();
        assertTrue("no job scheduled", !due.isEmpty());
        for (JobRequest request : due) {
            PlatformAlarmService service = Robolectric.setupService(PlatformAlarmService.class);
            Intent work = new Intent().putExtra("EXTRA_JOB_ID", request.getJobId());
            AtomicBoolean finished = new AtomicBoolean();
            Thread worker = new Thread(() -> {
                try {
                    onHandleWork.invoke(service, work);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                } finally {
                    finished.set(true);
                }
            }, "job-" + request.getTag());
            worker.start();
            idleUntil(finished::get);
            assertTrue("job " + request.getTag() + " did not finish", finished.get());
        }
    }
}
