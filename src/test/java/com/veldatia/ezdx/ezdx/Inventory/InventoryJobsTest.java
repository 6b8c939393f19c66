/*
 * Drives the inventory screens under Robolectric against an EzdxBackend started for each test,
 * then checks what reached the server and the local database. signedIn registers an organization,
 * a center and a CENTER_ADMIN user on that backend, takes a token, and mirrors the same ids into
 * SessionManager so the app's requests name the same center. Each test seeds server records
 * through addLot or placeOrder, builds an activity and clicks through it. It then calls
 * ScheduledJobs.run to execute the jobs that action scheduled, and compares backend.stored(...)
 * with the DAO rows. List helpers read rows by binding fresh view holders, so assertions never
 * depend on which rows are on screen.
 */
package com.veldatia.ezdx.ezdx.Inventory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.veldatia.ezdx.ezdx.BackendCalls;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.RecyclerView;
import android.support.design.widget.NavigationView;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.FrameLayout;
import com.veldatia.ezdx.ezdx.Inventory.adapter.LotPagerAdapter;
import com.veldatia.ezdx.ezdx.Inventory.model.OrderItems;
import com.veldatia.ezdx.ezdx.Inventory.view.ReorderRequestActivity;
import com.veldatia.ezdx.ezdx.Inventory.view.fragments.CustomDialogFragment;
import com.veldatia.ezdx.ezdx.dashboard.view.HomeActivity;
import com.veldatia.ezdx.ezdx.database.ReorderRequestDB;
import com.veldatia.ezdx.ezdx.sync.InventoryJob;
import com.veldatia.ezdx.ezdx.sync.InventoryUploadJob;
import java.lang.reflect.Field;
import android.widget.TextView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.veldatia.ezdx.ezdx.FreshProcessState;
import com.veldatia.ezdx.ezdx.MainLooper;
import com.veldatia.ezdx.ezdx.ScheduledJobs;
import com.veldatia.ezdx.ezdx.AppApplication;
import com.veldatia.ezdx.ezdx.AppPreferences;
import com.veldatia.ezdx.ezdx.Constants;
import com.veldatia.ezdx.ezdx.Inventory.view.NewInventoryActivity;
import com.veldatia.ezdx.ezdx.Inventory.view.StockEntryActivity;
import com.veldatia.ezdx.ezdx.R;
import com.veldatia.ezdx.ezdx.SessionManager;
import com.veldatia.ezdx.ezdx.authorization.model.Center;
import com.veldatia.ezdx.ezdx.authorization.model.Organization;
import com.veldatia.ezdx.ezdx.authorization.model.User;
import com.veldatia.ezdx.ezdx.authorization.view.DemoBackend;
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
import org.robolectric.shadows.ShadowToast;
import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import backend.EzdxBackend;

/**
 * Inventory as the code starts it: the drawer's handler for its (hidden) item, the tabs' pull-to-refresh, add and
 * edit links, the reorder cart and the order's accept button, against the backend stand-in; the sync jobs they
 * schedule (InventoryJob, ReorderJob, InventoryUploadJob) are run as android-job would run them.
 */
@RunWith(RobolectricTestRunner.class)
public class InventoryJobsTest {

    @Rule
    public final FreshProcessState processState = new FreshProcessState();

    /**
     * Used only to build the JSON bodies sent to the backend; one shared instance is enough since
     * it is never reconfigured.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper();

    /**
     * Set afresh by signedIn for every test;
     * dataFileUserOpensTheInventoryWithItsStockAndReorderTabs replaces backend, and stopBackend
     * then stops the replacement.
     */
    private Application app;
    private EzdxBackend backend;
    private String baseUrl;
    private String token;
    private String organizationId;
    private String centerId;

    /**
     * Order matters here: the organization must exist before the center that names it, and both
     * before the user whose facilityId and centerId point at them. The token is taken last, for
     * that user and password.
     */
    @Before
    public void signedIn() throws Exception {
        app = RuntimeEnvironment.getApplication();
        backend = new EzdxBackend();
        baseUrl = backend.start();
        // Points the app's server setting at this test's backend URL; stopBackend clears it again.
        System.setProperty(Constants.SERVER_PROPERTY, baseUrl);
        ObjectNode organization = MAPPER.createObjectNode();
        organization.put("name", "Clinic Network");
        organizationId = backend.addOrganization(organization);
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

        // Every later send() carries this token, so seeded lots and orders are recorded as this
        // user's center's.
        token = BackendCalls.token(baseUrl, "ravi@clinic.test", "Ezdx-2024");

        // The current-lot tab's one-time tour has been seen (its pulsing overlay would outlive the test).
        new AppPreferences("CurrentLotFragment", app).setFired();
        // Both local tables are emptied so row counts such as the single row in
        // stockEntrySavesALotThatTheInventoryListShows count only what this test synced.
        AppApplication.getDatabaseManager().GetSession().getCenterInventoryDBDao().deleteAll();
        AppApplication.getDatabaseManager().GetSession().getReorderRequestDBDao().deleteAll();
        SessionManager session = new SessionManager(app);
        session.setAccessToken(token);
        User current = new User();
        current.setUserId(userId);
        current.setFirstname("Ravi");
        current.setOrganizationId(organizationId);
        current.setCenterId(centerId);
        current.setUserRole(new ArrayList<>(Collections.singletonList("CENTER_ADMIN")));
        current.setTestMapping(new ArrayList<String>());
        // The session user, center and organization repeat the ids the backend just issued; a
        // mismatch would make the synced lists come back empty for this center.
        session.currentUser(current);
        Center details = new Center();
        details.setId(centerId);
        details.setName("North Center");
        session.setCenterDetails(details);
        Organization network = new Organization();
        network.setId(organizationId);
        network.setName("Clinic Network");
        session.setOrganizationDetails(network);
        // Two active strip tests, glucose and cholesterol, are what the reorder screen offers; the
        // tests wait for exactly 2 consumable rows because of this list.
        TestMaster glucose = new TestMaster();
        glucose.setId("tm-glucose");
        glucose.setTestName(TestName.BLOOD_GLUCOSE);
        glucose.setConsumableType("STRIP");
        glucose.setActive(true);
        glucose.setCalibration(false);
        glucose.setTestType(TestType.WHOLE_BLOOD_POCT);
        TestMaster cholesterol = new TestMaster();
        cholesterol.setId("tm-cholesterol");
        cholesterol.setTestName(TestName.CHOLESTEROL);
        cholesterol.setConsumableType("STRIP");
        cholesterol.setActive(true);
        cholesterol.setCalibration(false);
        cholesterol.setTestType(TestType.WHOLE_BLOOD_POCT);
        session.setKeyTestMasterList(new ArrayList<>(Arrays.asList(glucose, cholesterol)));
    }

    @After
    public void stopBackend() throws Exception {
        // Whatever is still queued on the main looper runs while the backend is still up, before
        // the property is cleared and the server stopped.
        shadowOf(Looper.getMainLooper()).idle();
        System.clearProperty(Constants.SERVER_PROPERTY);
        backend.stop();
    }

    /**
     * Sets the text of the EditText held inside the given TextInputLayout; the field ids name the
     * layouts, not the edit fields.
     */
    private static void type(StockEntryActivity screen, int id, String text) {
        ((TextInputLayout) screen.findViewById(id)).getEditText().setText(text);
    }

    @Test
    public void stockEntrySavesALotThatTheInventoryListShows() throws Exception {
        StockEntryActivity entry = Robolectric.buildActivity(StockEntryActivity.class,
                new Intent(app, StockEntryActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // The two quantity fields multiply into the shown total: 5 × 10 gives "50", the figure
        // later expected as the stored row's items.
        type(entry, R.id.til_lot_number, "LOT-4711");
        type(entry, R.id.til_consume_quantity, "5");
        type(entry, R.id.til_total_units, "10");
        type(entry, R.id.til_reorder, "2");
        type(entry, R.id.til_manufacturer, "Acme Diagnostics");
        assertEquals("50", ((TextView) entry.findViewById(R.id.tv_total_units)).getText().toString());
        // A month already past in this year is refused (the clock set to December, so November is past).
        DateTimeUtils.setCurrentMillisFixed(new DateTime().withMonthOfYear(12).getMillis());
        try {
            entry.findViewById(R.id.btn_add_expiry_date).performClick();
            AlertDialog past = ShadowAlertDialog.getLatestAlertDialog();
            // The custom view's first child holds the pickers; its first NumberPicker is the month
            // set to 11 here.
            ViewGroup pickers = (ViewGroup) ((ViewGroup) past.findViewById(android.R.id.custom)).getChildAt(0);
            ((NumberPicker) pickers.getChildAt(0)).setValue(11);
            past.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(app.getString(R.string.error_message_valid_expiry_date), ShadowToast.getTextOfLatestToast());
        } finally {
            // Restored in finally so that the second picker, the save and later tests see the real
            // clock even if an assertion above fails.
            DateTimeUtils.setCurrentMillisSystem();
        }
        // Accepting the picker with its default values gives an expiry the screen allows, so the
        // save can go through.
        entry.findViewById(R.id.btn_add_expiry_date).performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("no expiry picker", picker);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        entry.findViewById(R.id.btn_save).performClick();
        Intent next = MainLooper.nextStarted(entry);
        assertNotNull("saving opened no screen", next);
        assertEquals(NewInventoryActivity.class.getName(), next.getComponent().getClassName());
        // The first inventory record the backend stored, which must carry the typed lot number and
        // the session's center.
        ObjectNode sent = backend.stored("inventory").get(0);
        assertEquals("LOT-4711", sent.path("lotNumber").asText());
        assertEquals(centerId, sent.path("centerId").asText());

        ScheduledJobs.run();
        // Clears the session's cached entities so loadAll returns the rows as the job wrote them
        // rather than objects already held in memory.
        AppApplication.getDatabaseManager().GetSession().clear();
        List<CenterInventoryDB> rows = AppApplication.getDatabaseManager().GetSession().getCenterInventoryDBDao().loadAll();
        assertEquals(1, rows.size());
        assertEquals("LOT-4711", rows.get(0).getLotNumber());
        assertEquals(50, rows.get(0).getItems());

        // Built from the intent the save started, so the list is opened the same way the app opens
        // it after saving.
        NewInventoryActivity inventory = Robolectric.buildActivity(NewInventoryActivity.class, next).setup().get();
        RecyclerView list = (RecyclerView) inventory.findViewById(R.id.lv_current);
        MainLooper.waitFor("the lot is listed", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        assertEquals(1, list.getAdapter().getItemCount());
        // The row as the list's adapter draws it.
        @SuppressWarnings("unchecked")
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        // A fresh holder inside a throwaway FrameLayout, bound to position 0, shows the row
        // exactly as the adapter draws it whether or not the list has laid it out.
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(new android.widget.FrameLayout(inventory), adapter.getItemViewType(0));
        adapter.onBindViewHolder(row, 0);
        TextView lot = (TextView) row.itemView.findViewById(R.id.tv_lot_no);
        assertEquals("LOT-4711", lot.getText().toString().trim());
    }

    @Test
    public void drawerItemOpensTheInventoryWhoseTabsSyncTheLotsAndTheOrders() throws Exception {
        // LOT-A holds 4 × 25 = 100 strips and LOT-B 2 × 10 = 20, both with reorder level 1; the
        // order gives the reorder tab one row.
        addLot("LOT-A", "BLOOD_GLUCOSE", 4, 25, 1);
        addLot("LOT-B", "CHOLESTEROL", 2, 10, 1);
        placeOrder("DISPATCHED");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent(app, HomeActivity.class)).setup().get();
        // The drawer hides this item for every role; its handler is what a tap on it would run.
        ((NavigationView) home.findViewById(R.id.navigationView)).getMenu().performIdentifierAction(R.id.action_inventory, 0);
        // The menu handler only starts the activity; it is built here from the intent that handler
        // produced.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(NewInventoryActivity.class.getName(), next.getComponent().getClassName());
        NewInventoryActivity inventory = Robolectric.buildActivity(NewInventoryActivity.class, next).setup().get();

        // Tab 0 must sync both seeded lots and tab 1 the one order; each pull runs the job that
        // tab scheduled.
        RecyclerView lots = pullToRefresh(tab(inventory, 0), R.id.lv_current, 2);
        indexOfLot(lots, "LOT-A");
        indexOfLot(lots, "LOT-B");
        RecyclerView orders = pullToRefresh(tab(inventory, 1), R.id.rv_reorder, 1);
        // The order number is the one the backend assigned, so the row must show the server's
        // value, not one made on the device.
        assertEquals(backend.stored("orders").get(0).path("orderNumber").asText(), rowText(orders, 0, R.id.tv_order_no));
    }

    /** The start command's user: once the sign-in's sync brought the test masters, the inventory opens both tabs. */
    @Test
    public void dataFileUserOpensTheInventoryWithItsStockAndReorderTabs() throws Exception {
        // The backend from signedIn is stopped and the field now holds the DemoBackend, so
        // stopBackend stops this one instead.
        backend.stop();
        backend = DemoBackend.start();
        DemoBackend.signIn(DemoBackend.TECH_EMAIL, DemoBackend.TECH_PASSWORD);
        // Runs the sync jobs the sign-in scheduled; only after they bring the test masters does
        // the inventory open both tabs.
        ScheduledJobs.run();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent(app, HomeActivity.class)).setup().get();
        ((NavigationView) home.findViewById(R.id.navigationView)).getMenu().performIdentifierAction(R.id.action_inventory, 0);
        NewInventoryActivity inventory = Robolectric.buildActivity(NewInventoryActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();

        assertNotNull(tab(inventory, 0).getView().findViewById(R.id.lv_current));
        // The reorder list having an adapter shows tab 1 was set up, not just inflated.
        assertNotNull(((RecyclerView) tab(inventory, 1).getView().findViewById(R.id.rv_reorder)).getAdapter());
    }

    @Test
    public void lotEditedFromTheListIsUpdatedOnTheServerAndLocally() throws Exception {
        addLot("LOT-A", "BLOOD_GLUCOSE", 4, 25, 1);
        addLot("LOT-B", "CHOLESTEROL", 2, 10, 1);
        NewInventoryActivity inventory = Robolectric.buildActivity(NewInventoryActivity.class,
                new Intent(app, NewInventoryActivity.class)).setup().get();
        RecyclerView lots = pullToRefresh(tab(inventory, 0), R.id.lv_current, 2);
        // The edit icon on LOT-B's bound row starts the stock entry screen for that lot;
        // indexOfLot keeps this independent of row order.
        boundRow(lots, indexOfLot(lots, "LOT-B")).findViewById(R.id.img_edit).performClick();
        Intent edit = shadowOf(inventory).getNextStartedActivity();
        StockEntryActivity entry = Robolectric.buildActivity(StockEntryActivity.class, edit).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The entry screen must arrive filled with the chosen lot, shown here by its lot number.
        assertEquals("LOT-B", ((TextInputLayout) entry.findViewById(R.id.til_lot_number)).getEditText().getText().toString());

        type(entry, R.id.til_reorder, "2");
        entry.findViewById(R.id.btn_save).performClick();
        assertEquals(NewInventoryActivity.class.getName(), MainLooper.nextStarted(entry).getComponent().getClassName());
        // The server copy of LOT-B now has reorder level 2 after the save.
        assertEquals(2, lot(backend.stored("inventory"), "LOT-B").path("reorderLevel").asInt());
        ScheduledJobs.run();
        AppApplication.getDatabaseManager().GetSession().clear();
        List<CenterInventoryDB> rows = AppApplication.getDatabaseManager().GetSession().getCenterInventoryDBDao().loadAll();
        assertEquals(2, rows.size());
        for (CenterInventoryDB row : rows) {
            // After sync both rows remain: LOT-B has the edited level 2 and LOT-A keeps the 1 that
            // addLot gave it.
            assertEquals(row.getLotNumber(), "LOT-B".equals(row.getLotNumber()) ? 2 : 1, row.getReorderLevel());
        }
    }

    @Test
    public void reorderOfTwoItemsIsPlacedFromTheCartOnceEachHasAQuantity() throws Exception {
        NewInventoryActivity inventory = Robolectric.buildActivity(NewInventoryActivity.class,
                new Intent(app, NewInventoryActivity.class)).setup().get();
        // The add button on the reorder tab opens the screen for choosing tests to reorder.
        tab(inventory, 1).getView().findViewById(R.id.fab_reorder_lot_details_add).performClick();
        Intent next = shadowOf(inventory).getNextStartedActivity();
        ReorderRequestActivity request = Robolectric.buildActivity(ReorderRequestActivity.class, next).setup().get();
        RecyclerView tests = (RecyclerView) request.findViewById(R.id.rv_order);
        // Two rows are expected because signedIn stored two active strip tests.
        MainLooper.waitFor("the consumable tests", () -> tests.getAdapter().getItemCount() == 2);
        // Checking both tests puts both into the cart that order-now opens.
        boundRow(tests, 0).findViewById(R.id.checkBox).performClick();
        boundRow(tests, 1).findViewById(R.id.checkBox).performClick();
        request.findViewById(R.id.btn_order_now).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        CustomDialogFragment cart = (CustomDialogFragment) request.getFragmentManager().findFragmentByTag("testmaster_list");
        RecyclerView items = (RecyclerView) cart.getView().findViewById(R.id.rv_reorder);
        assertEquals(2, items.getAdapter().getItemCount());
        // A quantity of 0 is refused: the second row gets an error and no order reaches the
        // backend.
        quantity(items, 0, "3");
        quantity(items, 1, "0");
        cart.getView().findViewById(R.id.btn_order_now).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The error sits on the attached row's layout, so the check reads the holder the list
        // holds rather than a freshly bound one.
        assertNotNull(((TextInputLayout) items.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.til_quantity)).getError());
        assertTrue(backend.stored("orders").isEmpty());

        // With 3 and 5 both positive the order goes through, and its items keep the cart's order.
        quantity(items, 1, "5");
        cart.getView().findViewById(R.id.btn_order_now).performClick();
        assertEquals(NewInventoryActivity.class.getName(), MainLooper.nextStarted(request).getComponent().getClassName());
        ObjectNode order = backend.stored("orders").get(0);
        assertEquals(centerId, order.path("centerId").asText());
        assertEquals(3, order.path("orderItems").get(0).path("quantity").asInt());
        assertEquals(5, order.path("orderItems").get(1).path("quantity").asInt());
        // Lets main-looper work due within the next three seconds run before the scheduled jobs
        // are executed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        ScheduledJobs.run();
        List<ReorderRequestDB> stored = AppApplication.getDatabaseManager().GetSession().getReorderRequestDBDao().loadAll();
        // One local order row, in state ORDER_PLACED, after the jobs ran.
        assertEquals(1, stored.size());
        assertEquals("ORDER_PLACED", stored.get(0).getOrderStatus());
    }

    /**
     * A cart longer than the dialog: a row removed while the last rows were never shown keeps
     * them, and quantities typed into rows now out of view are still ordered.
     */
    @Test
    public void reorderOfACartLongerThanTheDialogIsPlaced() throws Exception {
        ReorderRequestActivity request = Robolectric.buildActivity(ReorderRequestActivity.class,
                new Intent(app, ReorderRequestActivity.class)).setup().get();
        List<OrderItems> cart = new ArrayList<>();
        // Twelve tests make a cart longer than the dialog can show at once.
        for (TestName name : Arrays.asList(TestName.BLOOD_GLUCOSE, TestName.CHOLESTEROL, TestName.HEMOGLOBIN,
                TestName.URIC_ACID, TestName.TYPHOID, TestName.MALARIA, TestName.HEP_B, TestName.HEP_C,
                TestName.HIV, TestName.DENGUE, TestName.CHIKUNGUNYA, TestName.SYPHILIS)) {
            OrderItems item = new OrderItems();
            item.setTestName(name);
            item.setTestType(TestType.WHOLE_BLOOD_POCT);
            cart.add(item);
        }
        // Opens the cart dialog directly with the prepared items, skipping the test selection.
        request.showDialog(cart);
        shadowOf(Looper.getMainLooper()).idle();
        CustomDialogFragment dialog = (CustomDialogFragment) request.getFragmentManager().findFragmentByTag("testmaster_list");
        RecyclerView items = (RecyclerView) dialog.getView().findViewById(R.id.rv_reorder);
        // Removing the first row through its cancel icon leaves 11 items.
        items.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.img_cancel).performClick();
        // The local list is trimmed the same way so index i here matches cart position i.
        cart.remove(0);
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < cart.size(); i++) {
            // Each row is scrolled into view before typing; row i gets quantity i + 1, so 1 to 11.
            items.scrollToPosition(i);
            quantity(items, i, String.valueOf(i + 1));
        }
        items.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        // Scrolled back to the top, the last row has no attached holder, so its typed quantity now
        // lives only off screen.
        assertNull(items.findViewHolderForAdapterPosition(cart.size() - 1));

        dialog.getView().findViewById(R.id.btn_order_now).performClick();
        MainLooper.waitFor("the order", () -> !backend.stored("orders").isEmpty());
        // All 11 items are sent, each with the quantity typed into it, including rows not on
        // screen when the order was placed.
        assertEquals(cart.size(), backend.stored("orders").get(0).path("orderItems").size());
        for (int i = 0; i < cart.size(); i++) {
            assertEquals(i + 1, backend.stored("orders").get(0).path("orderItems").get(i).path("quantity").asInt());
        }
    }

    @Test
    public void cartClosedAndOpenedAgainStillHoldsTheCheckedTest() throws Exception {
        ReorderRequestActivity request = Robolectric.buildActivity(ReorderRequestActivity.class,
                new Intent(app, ReorderRequestActivity.class)).setup().get();
        RecyclerView tests = (RecyclerView) request.findViewById(R.id.rv_order);
        MainLooper.waitFor("the consumable tests", () -> tests.getAdapter().getItemCount() == 2);
        // Only the first test is checked, so the reopened cart must hold exactly one row.
        boundRow(tests, 0).findViewById(R.id.checkBox).performClick();
        request.findViewById(R.id.btn_order_now).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((CustomDialogFragment) request.getFragmentManager().findFragmentByTag("testmaster_list")).dismiss();
        shadowOf(Looper.getMainLooper()).idle();

        request.findViewById(R.id.btn_order_now).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        CustomDialogFragment cart = (CustomDialogFragment) request.getFragmentManager().findFragmentByTag("testmaster_list");
        assertEquals(1, ((RecyclerView) cart.getView().findViewById(R.id.rv_reorder)).getAdapter().getItemCount());
    }

    @Test
    public void dispatchedOrderReceivedFromTheReorderListBringsItsLotsToTheStock() throws Exception {
        // LOT-A starts with 4 × 25 = 100 strips; the dispatched order ships 2 more packs of LOT-A
        // and 4 packs of a new LOT-S.
        addLot("LOT-A", "BLOOD_GLUCOSE", 4, 25, 1);
        placeOrder("DISPATCHED");
        NewInventoryActivity inventory = Robolectric.buildActivity(NewInventoryActivity.class,
                new Intent(app, NewInventoryActivity.class)).setup().get();
        RecyclerView orders = pullToRefresh(tab(inventory, 1), R.id.rv_reorder, 1);
        ReorderRequestDB dispatched = AppApplication.getDatabaseManager().GetSession().getReorderRequestDBDao().loadAll().get(0);
        // Before acceptance the synced order has its dispatch time and no receive time.
        assertNotNull(dispatched.getDispatchTime());
        assertEquals(null, dispatched.getReceiveTime());

        // The accept button on the bound order row marks it received on the server.
        boundRow(orders, 0).findViewById(R.id.btn_accept).performClick();
        MainLooper.waitFor("the order is received", () -> "RECEIVED".equals(backend.stored("orders").get(0).path("orderStatus").asText()));
        // Lets main-looper work due within two seconds run before the jobs are executed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ScheduledJobs.run();
        AppApplication.getDatabaseManager().GetSession().clear();
        ReorderRequestDB received = AppApplication.getDatabaseManager().GetSession().getReorderRequestDBDao().loadAll().get(0);
        assertEquals("RECEIVED", received.getOrderStatus());
        // The local receive time is the one the server recorded, and the dispatch time is left
        // unchanged.
        assertEquals(backend.stored("orders").get(0).path("receiveTime").asLong(), received.getReceiveTime().getTime());
        assertEquals(dispatched.getDispatchTime(), received.getDispatchTime());
        // The order's second shipment, LOT-S, is marked received as well.
        assertEquals("RECEIVED", backend.stored("orders").get(0).path("orderShipments").get(1).path("shipmentStatus").asText());

        RecyclerView lots = pullToRefresh(tab(inventory, 0), R.id.lv_current, 2);
        // LOT-A had 100 strips and the shipment added 2 × 25 = 50, giving 150; LOT-S arrives with
        // 4 × 25 = 100.
        assertEquals("150", rowText(lots, indexOfLot(lots, "LOT-A"), R.id.tv_remaining));
        assertEquals("100", rowText(lots, indexOfLot(lots, "LOT-S"), R.id.tv_remaining));
    }

    @Test
    public void usedStripsOfAnUnsyncedLotAreTakenOffTheServersStock() throws Exception {
        addLot("LOT-A", "BLOOD_GLUCOSE", 4, 25, 1);
        // Syncs the seeded lot into the local table before it is changed.
        InventoryJob.scheduleOnce(centerId);
        ScheduledJobs.run();
        CenterInventoryDB row = AppApplication.getDatabaseManager().GetSession().getCenterInventoryDBDao().loadAll().get(0);
        // Three strips marked used and the row flagged unsynced is the state the upload job looks
        // for.
        row.setUsedItems(3);
        row.setIsSync(false);
        AppApplication.getDatabaseManager().GetSession().getCenterInventoryDBDao().update(row);

        // As the upload after a sync schedules it.
        InventoryUploadJob.scheduleOnce(centerId);
        ScheduledJobs.run();
        // The server's stock drops from 100 to 100 − 3 = 97 once the upload has gone through.
        MainLooper.waitFor("the used strips reach the server", () -> lot(backend.stored("inventory"), "LOT-A").path("items").asInt() == 97);
        assertEquals(97, lot(backend.stored("inventory"), "LOT-A").path("items").asInt());
        // A second run brings the server's 97 back into the local row, now flagged synced.
        ScheduledJobs.run();
        AppApplication.getDatabaseManager().GetSession().clear();
        CenterInventoryDB synced = AppApplication.getDatabaseManager().GetSession().getCenterInventoryDBDao().loadAll().get(0);
        assertEquals(97, synced.getItems());
        assertTrue(synced.getIsSync());
    }

    @Test
    public void stockEntryRefusesAReorderLevelAboveThePacks() {
        StockEntryActivity entry = Robolectric.buildActivity(StockEntryActivity.class,
                new Intent(app, StockEntryActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        type(entry, R.id.til_lot_number, "LOT-9");
        // The reorder level 3 is above the 2 packs entered, so saving must be refused.
        type(entry, R.id.til_consume_quantity, "2");
        type(entry, R.id.til_total_units, "10");
        type(entry, R.id.til_reorder, "3");
        type(entry, R.id.til_manufacturer, "Acme Diagnostics");
        entry.findViewById(R.id.btn_add_expiry_date).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        entry.findViewById(R.id.btn_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The refusal shows as an error on the reorder field and nothing is sent to the server.
        assertNotNull(((TextInputLayout) entry.findViewById(R.id.til_reorder)).getError());
        assertTrue(backend.stored("inventory").isEmpty());
    }

    /** A lot as the centre's stock portal records it on the backend. */
    private void addLot(String lotNumber, String testName, int packs, int perPack, int reorderLevel) throws Exception {
        ObjectNode lot = MAPPER.createObjectNode();
        lot.put("centerId", centerId);
        lot.put("facilityId", organizationId);
        lot.put("testName", testName);
        lot.put("testType", "WHOLE_BLOOD_POCT");
        lot.put("consumableType", "STRIP");
        lot.put("lotNumber", lotNumber);
        lot.put("manufacturer", "Acme Diagnostics");
        lot.put("quantity", packs);
        lot.put("itemsPerPackage", perPack);
        // Items are packs times units per pack, so addLot("LOT-A", ..., 4, 25, 1) records 100
        // strips.
        lot.put("items", packs * perPack);
        lot.put("reorderLevel", reorderLevel);
        // Expiry is set 300 days ahead so the lot counts as current stock.
        lot.put("expiryDate", System.currentTimeMillis() + Duration.ofDays(300).toMillis());
        lot.put("active", true);
        send("POST", "/ezdx-consumable-command/api/v1/inventory/center", lot);
    }

    /** An order of the centre in the given state, as the supplier's side records it. */
    private void placeOrder(String status) throws Exception {
        ObjectNode order = MAPPER.createObjectNode();
        order.put("centerId", centerId);
        order.put("facilityId", organizationId);
        order.put("orderStatus", status);
        // Dispatched one minute before now, so the order already has a dispatch time when the app
        // syncs it.
        order.put("dispatchTime", System.currentTimeMillis() - 60_000);
        // One ordered item of 4 glucose packs, matching the 2 + 4 packs shipped below.
        ObjectNode item = order.putArray("orderItems").addObject();
        item.put("testName", "BLOOD_GLUCOSE");
        item.put("testType", "WHOLE_BLOOD_POCT");
        item.put("quantity", 4);
        ArrayNode shipments = order.putArray("orderShipments");
        // LOT-A matches a lot already seeded in the test that receives the order; LOT-S is a lot
        // the center does not have yet.
        shipment(shipments, "LOT-A", 2);
        shipment(shipments, "LOT-S", 4);
        send("POST", "/ezdx-order-command/api/v1/orders", order);
    }

    /** A shipped lot of the order (packs of 25 glucose strips), as the supplier's side records it. */
    private static void shipment(ArrayNode shipments, String lotNumber, int packs) {
        ObjectNode shipment = shipments.addObject();
        shipment.put("lotNumber", lotNumber);
        shipment.put("testName", "BLOOD_GLUCOSE");
        shipment.put("testType", "WHOLE_BLOOD_POCT");
        shipment.put("consumableType", "STRIP");
        // Sent as the string "25" under the key spelled itemsPerpackage, while items is computed
        // as packs × 25, for example 4 × 25 = 100.
        shipment.put("itemsPerpackage", "25");
        shipment.put("quantity", packs);
        shipment.put("items", packs * 25);
        shipment.put("expiryDate", System.currentTimeMillis() + Duration.ofDays(300).toMillis());
        // Every shipment starts as DISPATCHED; receiving the order turns it to RECEIVED.
        shipment.put("shipmentStatus", "DISPATCHED");
    }

    private void send(String method, String path, ObjectNode body) throws Exception {
        // Sends with the token from signedIn, so the record is made as the signed-in user.
        BackendCalls.call(baseUrl, token, method, path, body);
    }

    /**
     * Returns the first record with the lot number, or fails the test with the missing lot named.
     */
    private static ObjectNode lot(List<ObjectNode> inventory, String lotNumber) {
        for (ObjectNode item : inventory) {
            if (lotNumber.equals(item.path("lotNumber").asText())) {
                return item;
            }
        }
        throw new AssertionError("no lot " + lotNumber);
    }

    private static android.support.v4.app.Fragment tab(NewInventoryActivity inventory, int position) {
        // Returns the fragment the pager's LotPagerAdapter gives for a position; the tests use 0
        // for the stock lots and 1 for the reorders.
        return ((LotPagerAdapter) ((ViewPager) inventory.findViewById(R.id.viewpager)).getAdapter()).getItem(position);
    }

    /** Pulls the tab's list down as a user would, runs the sync job that schedules and waits for the rows. */
    private static RecyclerView pullToRefresh(android.support.v4.app.Fragment tab, int listId, int rows) throws Exception {
        // Reads SwipeRefreshLayout's private listener and calls onRefresh directly, the call a
        // completed pull makes, without simulating the gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(tab.getView().findViewById(R.id.swipe_refresh))).onRefresh();
        // The refresh only schedules a sync job, so the job is run here before the list can fill.
        ScheduledJobs.run();
        RecyclerView list = (RecyclerView) tab.getView().findViewById(listId);
        // Waits for exactly the expected row count, so a partly filled list does not pass.
        MainLooper.waitFor("the synced rows", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows);
        assertEquals(rows, list.getAdapter().getItemCount());
        return list;
    }

    /** The row as the list's adapter draws it. */
    @SuppressWarnings("unchecked")
    private static View boundRow(RecyclerView list, int position) {
        // A new holder bound in a throwaway FrameLayout gives the row as drawn, even for positions
        // the list has not laid out; clicks on it reach the listeners set in onBindViewHolder.
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(new FrameLayout(list.getContext()), adapter.getItemViewType(position));
        adapter.onBindViewHolder(row, position);
        return row.itemView;
    }

    private static String rowText(RecyclerView list, int position, int id) {
        // Trimmed so padding in the row text does not break comparisons.
        return ((TextView) boundRow(list, position).findViewById(id)).getText().toString().trim();
    }

    private static int indexOfLot(RecyclerView list, String lotNumber) {
        // Looks rows up by their shown lot number, so tests do not rely on the order the sync
        // returns.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if (lotNumber.equals(rowText(list, i, R.id.tv_lot_no))) {
                return i;
            }
        }
        throw new AssertionError("no row for " + lotNumber);
    }

    private static void quantity(RecyclerView items, int position, String text) {
        // Types into the holder the list itself has attached, since that is where the cart reads
        // quantities; after a scroll the position may need a moment to get one.
        MainLooper.waitFor("the cart row", () -> items.findViewHolderForAdapterPosition(position) != null);
        ((TextInputLayout) items.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.til_quantity))
                .getEditText().setText(text);
    }

}
