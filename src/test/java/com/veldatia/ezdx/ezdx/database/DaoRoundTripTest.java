/*
 * Opens a fresh SQLite file through EzdxDbManager before each test and deletes it afterwards, then
 * drives one DAO per test from the shared DaoSession. Each test writes rows from the static
 * factory helpers with insertOrReplaceInTx, writes one key again with changed fields, clears the
 * session and checks counts and query results. The search helper repeats the patient list query,
 * and ids and patientIds turn rows into ordered id lists for comparison. Setup deletes the file
 * first, so no test sees rows left by another.
 */
package com.veldatia.ezdx.ezdx.database;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Each DAO on a real SQLite database opened by EzdxDbManager: insertOrReplace of new objects
 * upserts on the natural key the callers rely on, and the queries the app runs (by the same
 * Properties) find the rows written. The session cache is cleared before reading, so every row is
 * read back through readEntity. A plain Application is used, so the app's own start-up does not run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DaoRoundTripTest {

    /**
     * A separate file name keeps these tests apart from any database the app itself opens.
     */
    private static final String DB_NAME = "ezdxdb-dao-test";

    private Context context;
    private EzdxDbManager manager;
    private DaoSession session;

    @Before
    public void openDatabase() {
        context = RuntimeEnvironment.getApplication();
        // Deleting before opening gives every test an empty schema even if an earlier run stopped
        // before closeDatabase.
        context.deleteDatabase(DB_NAME);
        manager = new EzdxDbManager(context, DB_NAME, 13);
        session = manager.GetSession();
    }

    @After
    public void closeDatabase() {
        // The session cache is cleared before the manager closes, so no entity cached in one test
        // is handed out in the next.
        session.clear();
        manager.close();
        context.deleteDatabase(DB_NAME);
    }

    @Test
    public void patientRowsUpsertByPatientIdAndAnswerTheListSearchAndSyncQueries() {
        PatientDBDao dao = session.getPatientDBDao();
        // Rows p1 and p2 are in center c1 and p3 in c2; p1 and p3 are unsynced, and their create
        // times are 1000, 2000 and 3000.
        dao.insertOrReplaceInTx(patient("p1", "Asha", "9000000001", "c1", "{\"lastName\":\"Rao\",\"Mrn\":\"M-1\"}", false, 1000L));
        dao.insertOrReplaceInTx(patient("p2", "Arun", "9000000002", "c1", "{\"lastName\":\"Iyer\",\"Mrn\":\"M-2\"}", true, 2000L));
        dao.insertOrReplaceInTx(patient("p3", "Bala", "9000000003", "c2", "{\"lastName\":\"Rao\"}", false, 3000L));
        PatientDB again = patient("p1", "Asha K", "9000000001", "c1", "{\"lastName\":\"Rao\",\"Mrn\":\"M-1\"}", false, 1000L);
        again.setAgeYear(31);
        again.setGender("FEMALE");
        again.setStartTime(new Date(100L));
        again.setEndTime(new Date(700L));
        again.setMCTSNumber("RCH-7");
        again.setSerialNumberOfPW("PW-3");
        again.setOrganisationId("org1");
        // This second write of patientId p1 carries fields the first lacked; the count of 3 below
        // shows it replaced the row rather than adding one.
        dao.insertOrReplaceInTx(again);
        // Without this clear, queries could return the cached Java objects and the test would not
        // prove the columns were written and read back.
        session.clear();

        assertEquals(3, dao.count());
        // unique() fails if more than one row matches, so it also checks that the upsert left a
        // single p1.
        PatientDB p1 = dao.queryBuilder().where(PatientDBDao.Properties.PatientId.eq("p1")).unique();
        assertEquals("Asha K", p1.getFirstName());
        assertEquals(31, p1.getAgeYear());
        assertEquals("FEMALE", p1.getGender());
        assertEquals(new Date(100L), p1.getStartTime());
        assertEquals(new Date(700L), p1.getEndTime());
        assertEquals("org1", p1.getOrganisationId());
        // The address comes from the patient factory, so it shows that fields set on both writes
        // survive the replace.
        assertEquals("{\"city\":\"Pune\"}", p1.getAddress());

        List<PatientDB> byPhone = dao.queryBuilder()
                .where(PatientDBDao.Properties.CenterId.eq("c1"), PatientDBDao.Properties.Phone.eq("9000000002")).list();
        assertEquals(1, byPhone.size());
        assertEquals("p2", byPhone.get(0).getPatientId());

        // Searching "A" in c1 matches "Asha K" and "Arun" by first-name prefix; ascending first
        // name puts "Arun" before "Asha K", so p2 comes first, and p3 is left out by its center.
        assertEquals(ids("p2", "p1"), patientIds(search(dao, "A", "c1")));
        // "Rao" is the lastName in the blobs of p1 and p3, but p3 is in c2, so only p1 is
        // returned.
        assertEquals(ids("p1"), patientIds(search(dao, "Rao", "c1")));
        // "M-2" matches only p2, through the Mrn key inside its custom blob.
        assertEquals(ids("p2"), patientIds(search(dao, "M-2", "c1")));

        // Create time from 1500 to 3500 takes p2 (2000) and p3 (3000), and the c1 condition drops
        // p3.
        List<PatientDB> created = dao.queryBuilder().where(PatientDBDao.Properties.CreateTime.ge(new Date(1500L)),
                PatientDBDao.Properties.CreateTime.le(new Date(3500L)), PatientDBDao.Properties.CenterId.eq("c1"))
                .orderDesc(PatientDBDao.Properties.UpdateTime).list();
        assertEquals(ids("p2"), patientIds(created));

        // Unsynced rows are p1 (1000) and p3 (3000), so ascending create time gives p1 then p3.
        assertEquals(ids("p1", "p3"), patientIds(dao.queryBuilder()
                .where(PatientDBDao.Properties.Sync.eq(false)).orderAsc(PatientDBDao.Properties.CreateTime).list()));
        assertEquals("p1", dao.queryBuilder().where(PatientDBDao.Properties.MCTSNumber.eq("RCH-7")).unique().getPatientId());

        // The content provider reads the table with plain SQL on these column names.
        Cursor cursor = session.getDatabase().rawQuery("SELECT * FROM PATIENT_DB WHERE "
                + PatientDBDao.Properties.SerialNumberOfPW.columnName + " = ?", new String[]{"PW-3"});
        try {
            assertEquals(1, cursor.getCount());
            assertTrue(cursor.moveToFirst());
            assertEquals("p1", cursor.getString(cursor.getColumnIndexOrThrow(PatientDBDao.Properties.PatientId.columnName)));
        } finally {
            cursor.close();
        }

        // delete removes the row by the key of the entity read back, leaving p2 and p3.
        dao.delete(p1);
        assertEquals(2, dao.count());
    }

    @Test
    public void visitRowsUpsertByVisitIdAndAnswerTheDashboardAndUploadQueries() {
        VisitDBDao dao = session.getVisitDBDao();
        // v1 and v3 are unsynced for user u1, v2 is synced and disagreed, and v3 is the only visit
        // in center c2.
        dao.insertOrReplaceInTx(visit("v1", "p1", "c1", "u1", false, 1000L));
        VisitDB disagreed = visit("v2", "p2", "c1", "u2", true, 5000L);
        disagreed.setIsDisAgreed(true);
        dao.insertOrReplaceInTx(disagreed);
        dao.insertOrReplaceInTx(visit("v3", "p1", "c2", "u1", false, 9000L));
        VisitDB again = visit("v1", "p1", "c1", "u1", true, 1000L);
        again.setStatus("CLOSED");
        again.setSymptomId("s9");
        // The replacement v1 is synced and CLOSED but never sets isDisAgreed.
        dao.insertOrReplaceInTx(again);
        session.clear();

        assertEquals(3, dao.count());
        VisitDB v1 = dao.queryBuilder().where(VisitDBDao.Properties.VisitId.eq("v1")).unique();
        assertEquals("CLOSED", v1.getStatus());
        assertEquals("s9", v1.getSymptomId());
        assertTrue(v1.getSync());
        // The replace writes every column from the new object rather than merging, so isDisAgreed
        // is false because the second v1 never set it.
        assertFalse(v1.getIsDisAgreed());
        assertEquals(new Date(1000L), v1.getCreateTime());
        // The visit factory sets update time to create time plus 60000, so 1000 gives 61000.
        assertEquals(new Date(61000L), v1.getUpdateTime());
        assertEquals("{\"id\":\"v1\"}", v1.getCustomBlob());

        List<VisitDB> agreed = dao.queryBuilder()
                .where(VisitDBDao.Properties.CenterId.eq("c1"), VisitDBDao.Properties.IsDisAgreed.eq(false)).list();
        assertEquals(1, agreed.size());
        assertEquals("v1", agreed.get(0).getVisitId());

        List<VisitDB> toUpload = dao.queryBuilder()
                .where(VisitDBDao.Properties.UserId.eq("u1"), VisitDBDao.Properties.Sync.eq(false)).list();
        assertEquals(1, toUpload.size());
        assertEquals("v3", toUpload.get(0).getVisitId());

        // Create time from 2000 to 10000 takes v2 (5000) and v3 (9000), and the c1 condition drops
        // v3, so the patient is p2.
        List<VisitDB> inRange = dao.queryBuilder().where(VisitDBDao.Properties.CreateTime.ge(new Date(2000L)),
                VisitDBDao.Properties.CreateTime.le(new Date(10000L)), VisitDBDao.Properties.CenterId.eq("c1")).list();
        assertEquals(1, inRange.size());
        assertEquals("p2", inRange.get(0).getPatientId());
    }

    @Test
    public void reorderRowsUpsertByOrderIdAndPageByCenterNewestFirst() {
        ReorderRequestDBDao dao = session.getReorderRequestDBDao();
        dao.insertOrReplaceInTx(order("o1", "c1", 1000L));
        dao.insertOrReplaceInTx(order("o2", "c1", 3000L));
        dao.insertOrReplaceInTx(order("o3", "c2", 2000L));
        // The second o1 moves its update time from 1000 to 5000, which puts it ahead of o2 (3000)
        // in the newest-first page.
        ReorderRequestDB again = order("o1", "c1", 5000L);
        again.setOrderStatus("DISPATCHED");
        again.setOrderNumber("ORD-1");
        again.setUserName("nurse");
        again.setShipmentAddress("{\"city\":\"Pune\"}");
        again.setDispatchTime(new Date(4000L));
        again.setReceiveTime(new Date(4500L));
        dao.insertOrReplaceInTx(again);
        // Order views without an order are stored with a null orderId; both are kept.
        dao.insertOrReplaceInTx(new ReorderRequestDB());
        dao.insertOrReplaceInTx(new ReorderRequestDB());
        session.clear();

        // Five rows are o1, o2, o3 and the two blank rows, which shows the replace of o1 added no
        // row.
        assertEquals(5, dao.count());
        // The blank rows have no center and o3 is in c2, so the c1 page holds o1 then o2, sorted
        // by update time 5000 then 3000.
        List<ReorderRequestDB> page = dao.queryBuilder().where(ReorderRequestDBDao.Properties.CenterId.eq("c1"))
                .orderDesc(ReorderRequestDBDao.Properties.UpdateTime).offset(0).limit(10).list();
        assertEquals(2, page.size());
        ReorderRequestDB o1 = page.get(0);
        assertEquals("o1", o1.getOrderId());
        assertEquals("DISPATCHED", o1.getOrderStatus());
        assertEquals("ORD-1", o1.getOrderNumber());
        assertEquals("nurse", o1.getUserName());
        // Order items and create time were set by the factory on both writes, so they show the
        // replace kept columns the second write did not change.
        assertEquals("[{\"quantity\":2}]", o1.getOrderItems());
        assertEquals(new Date(4000L), o1.getDispatchTime());
        assertEquals(new Date(4500L), o1.getReceiveTime());
        assertEquals(new Date(100L), o1.getCreateTime());

        // Offset 1 with limit 1 skips o1 and returns the second-newest order, o2.
        List<ReorderRequestDB> second = dao.queryBuilder().where(ReorderRequestDBDao.Properties.CenterId.eq("c1"))
                .orderDesc(ReorderRequestDBDao.Properties.UpdateTime).offset(1).limit(1).list();
        assertEquals(1, second.size());
        assertEquals("o2", second.get(0).getOrderId());

        // deleteAll also clears the two blank rows, so the count drops to zero.
        dao.deleteAll();
        assertEquals(0, dao.count());
    }

    @Test
    public void panelRowsUpsertByPanelIdAndLoadAll() {
        PanelDBDao dao = session.getPanelDBDao();
        dao.insertOrReplaceInTx(panel("panel-1", "Fever"));
        dao.insertOrReplaceInTx(panel("panel-2", "Diabetes"));
        // Writing panel-1 again with a new title replaces the row; the factory also puts the title
        // into the custom blob.
        dao.insertOrReplaceInTx(panel("panel-1", "Fever panel"));
        session.clear();

        // loadAll gives no fixed order, so the loop below finds panel-1 by its id rather than by
        // position.
        List<PanelDB> all = dao.loadAll();
        assertEquals(2, all.size());
        PanelDB first = null;
        for (PanelDB row : all) {
            if (row.getPanelId().equals("panel-1")) {
                first = row;
            }
        }
        assertNotNull(first);
        assertEquals("Fever panel", first.getTitle());
        assertEquals("[1,2,3]", first.getTestList());
        assertEquals("{\"title\":\"Fever panel\"}", first.getCustomBlob());
    }

    @Test
    public void symptomReportRowsUpsertBySymptomsIdAndListTheUnsynced() {
        SymptomReportDBDao dao = session.getSymptomReportDBDao();
        dao.insertOrReplaceInTx(report("s1", "Ravi", false));
        dao.insertOrReplaceInTx(report("s2", "Mala", true));
        SymptomReportDB again = report("s1", "Ravi Kumar", false);
        again.setStatus("APPROVED");
        // s1 is written again with a new name and APPROVED status; s2 stays synced and so drops
        // out of the unsynced list.
        dao.insertOrReplaceInTx(again);
        session.clear();

        assertEquals(2, dao.count());
        List<SymptomReportDB> unsynced = dao.queryBuilder().where(SymptomReportDBDao.Properties.Sync.eq(false)).list();
        assertEquals(1, unsynced.size());
        SymptomReportDB s1 = unsynced.get(0);
        assertEquals("s1", s1.getSymptomsId());
        assertEquals("Ravi Kumar", s1.getPatientName());
        // The MRN, symptom and test strings come from the report factory, which builds the MRN as
        // "MRN-" plus the id.
        assertEquals("MRN-s1", s1.getPatientMRN());
        assertEquals("APPROVED", s1.getStatus());
        assertEquals("[\"fever\"]", s1.getSymptomName());
        assertEquals("[\"HB\"]", s1.getHcTests());
        assertEquals(new Date(2000L), s1.getCreateTime());
    }

    @Test
    public void symptomToTestRowsUpsertBySymptomIdAndMatchByNamePrefix() {
        SymptomToTestDBDao dao = session.getSymptomToTestDBDao();
        dao.insertOrReplaceInTx(symptomToTest("sym1", "Fever", "[\"MALARIA\"]"));
        dao.insertOrReplaceInTx(symptomToTest("sym2", "Headache", "[]"));
        dao.insertOrReplaceInTx(symptomToTest("sym3", "Fatigue", "[\"HB\"]"));
        // The second sym1 swaps its test list, so the count stays 3 and the list read back has
        // both tests.
        dao.insertOrReplaceInTx(symptomToTest("sym1", "Fever", "[\"MALARIA\",\"DENGUE\"]"));
        session.clear();

        assertEquals(3, dao.count());
        SymptomToTestDB fever = dao.queryBuilder().where(SymptomToTestDBDao.Properties.SymptomId.eq("sym1")).unique();
        assertEquals("[\"MALARIA\",\"DENGUE\"]", fever.getTestList());
        assertEquals(new Date(10L), fever.getCreateTime());
        assertEquals(new Date(20L), fever.getUpdateTime());

        // "F%" matches Fever and Fatigue but not Headache; ascending name puts Fatigue before
        // Fever.
        List<SymptomToTestDB> found = dao.queryBuilder().where(SymptomToTestDBDao.Properties.SymptomName.like("F%"))
                .orderAsc(SymptomToTestDBDao.Properties.SymptomName).list();
        assertEquals(2, found.size());
        assertEquals("Fatigue", found.get(0).getSymptomName());
        assertEquals("Fever", found.get(1).getSymptomName());
    }

    @Test
    public void testLogRowsAreAddedAndMarkedSyncedInPlace() {
        TestLogsDBDao dao = session.getTestLogsDBDao();
        dao.insertOrReplaceInTx(testLog("t1", "{\"log\":1}"));
        // Both logs share testId t1, and both stay as pending rows, so test logs are not upserted
        // on testId.
        dao.insertOrReplaceInTx(testLog("t1", "{\"log\":2}"));
        session.clear();

        List<TestLogsDB> pending = dao.queryBuilder().where(TestLogsDBDao.Properties.IsSync.eq(false)).list();
        assertEquals(2, pending.size());
        TestLogsDB sent = pending.get(0);
        sent.setIsSync(true);
        // The row read back holds its id, so writing it again updates that row in place; the count
        // stays 2.
        dao.insertOrReplaceInTx(sent);
        session.clear();

        assertEquals(2, dao.count());
        List<TestLogsDB> stillPending = dao.queryBuilder().where(TestLogsDBDao.Properties.IsSync.eq(false)).list();
        assertEquals(1, stillPending.size());
        // The row still pending is the other t1 log, not the one just marked synced.
        assertFalse(stillPending.get(0).getId().equals(sent.getId()));
        assertEquals("v1", stillPending.get(0).getVisitId());
    }

    @Test
    public void testCountRowsUpsertByTestId() {
        TestCountDBDao dao = session.getTestCountDBDao();
        dao.insertOrReplaceInTx(testCount("t1", "HAEMOGLOBIN"));
        dao.insertOrReplaceInTx(testCount("t2", "BLOOD_GLUCOSE"));
        dao.insertOrReplaceInTx(testCount("t1", "HAEMOGLOBIN"));
        session.clear();

        assertEquals(2, dao.count());
        TestCountDB t1 = dao.queryBuilder().where(TestCountDBDao.Properties.TestId.eq("t1")).unique();
        assertEquals("HAEMOGLOBIN", t1.getTestName());
        assertEquals("c1", t1.getCenterId());
        assertEquals("org1", t1.getOrganizationId());
        assertEquals(new Date(500L), t1.getCreateTime());
    }

    @Test
    public void deviceRowsUpsertBySerialNumberAndListTheUnsynced() {
        MmlDeviceDBDao dao = session.getMmlDeviceDBDao();
        dao.insertOrReplaceInTx(device("SN1", "1.0", false));
        dao.insertOrReplaceInTx(device("SN2", "1.0", true));
        // The second write of SN1 replaces firmware 1.0 with 2.0 and leaves two devices.
        dao.insertOrReplaceInTx(device("SN1", "2.0", false));
        session.clear();

        assertEquals(2, dao.count());
        List<MmlDeviceDB> unsynced = dao.queryBuilder().where(MmlDeviceDBDao.Properties.IsSync.eq(false)).list();
        assertEquals(1, unsynced.size());
        MmlDeviceDB sn1 = unsynced.get(0);
        assertEquals("SN1", sn1.getSerialNumber());
        assertEquals("2.0", sn1.getFirmwareVersionId());
        assertEquals(new Date(300L), sn1.getActivationDate());
        assertEquals("00:11:22:33:44:55", sn1.getBluetoothAddress());

        sn1.setIsSync(true);
        // Marking the row read back as synced and writing it again updates it in place, so no
        // unsynced device remains and no third row appears.
        dao.insertOrReplaceInTx(sn1);
        session.clear();
        assertEquals(2, dao.count());
        assertEquals(0, dao.queryBuilder().where(MmlDeviceDBDao.Properties.IsSync.eq(false)).list().size());
    }

    @Test
    public void inventoryRowsUpsertByInventoryIdAndAnswerTheInventoryQueries() {
        CenterInventoryDBDao dao = session.getCenterInventoryDBDao();
        dao.insertOrReplaceInTx(inventory("i1", "c1", "BLOOD_GLUCOSE", false, 1000L));
        dao.insertOrReplaceInTx(inventory("i2", "c1", "HAEMOGLOBIN", true, 2000L));
        dao.insertOrReplaceInTx(inventory("i3", "c2", "BLOOD_GLUCOSE", false, 3000L));
        // The second i1 raises its update time from 1000 to 4000 and adds used items, so it sorts
        // ahead of i2 (2000) in c1.
        CenterInventoryDB again = inventory("i1", "c1", "BLOOD_GLUCOSE", false, 4000L);
        again.setUsedItems(5L);
        dao.insertOrReplaceInTx(again);
        session.clear();

        assertEquals(3, dao.count());
        List<CenterInventoryDB> ofCenter = dao.queryBuilder().where(CenterInventoryDBDao.Properties.CenterId.eq("c1"))
                .orderDesc(CenterInventoryDBDao.Properties.UpdateTime).list();
        assertEquals(2, ofCenter.size());
        CenterInventoryDB i1 = ofCenter.get(0);
        assertEquals("i1", i1.getInventoryId());
        assertEquals(5L, i1.getUsedItems());
        // Items, reorder level, active flag, expiry and lot number come from the inventory factory
        // on both writes.
        assertEquals(50L, i1.getItems());
        assertEquals(10, i1.getReorderLevel());
        assertTrue(i1.getActive());
        assertEquals(new Date(86400000L), i1.getExpiryDate());
        assertEquals("LOT-i1", i1.getLotNumber());

        assertEquals("i2", dao.queryBuilder().where(CenterInventoryDBDao.Properties.CenterId.eq("c1"),
                CenterInventoryDBDao.Properties.InventoryId.eq("i2")).unique().getInventoryId());
        assertEquals(1, dao.queryBuilder().where(CenterInventoryDBDao.Properties.CenterId.eq("c1"),
                CenterInventoryDBDao.Properties.TestName.eq("HAEMOGLOBIN")).list().size());
        // In c1, i2 is synced, so the unsynced list holds only i1.
        List<CenterInventoryDB> unsynced = dao.queryBuilder().where(CenterInventoryDBDao.Properties.CenterId.eq("c1"),
                CenterInventoryDBDao.Properties.IsSync.eq(false)).list();
        assertEquals(1, unsynced.size());

        CenterInventoryDB row = unsynced.get(0);
        row.setIsSync(true);
        // updateInTx writes the row back by the key it was read with, which clears the last
        // unsynced row of c1.
        dao.updateInTx(row);
        session.clear();
        assertEquals(0, dao.queryBuilder().where(CenterInventoryDBDao.Properties.CenterId.eq("c1"),
                CenterInventoryDBDao.Properties.IsSync.eq(false)).list().size());

        dao.deleteAll();
        assertEquals(0, dao.count());
    }

    @Test
    public void symptomRowsUpsertBySymptomsId() {
        SymptomsDBDao dao = session.getSymptomsDBDao();
        dao.insertOrReplaceInTx(symptom("sy1", 3));
        // The second write of sy1 changes the illness duration from 3 to 5 and keeps a single row.
        dao.insertOrReplaceInTx(symptom("sy1", 5));
        session.clear();

        assertEquals(1, dao.count());
        SymptomsDB row = dao.queryBuilder().where(SymptomsDBDao.Properties.SymptomsId.eq("sy1")).unique();
        assertEquals(5, row.getIllnessDuration());
        assertTrue(row.getChiefComplaint());
        assertTrue(row.getUpdate());
        // The symptom factory never sets sync, so it reads back as false.
        assertFalse(row.getSync());
        assertEquals("cough", row.getSymptomName());
    }

    @Test
    public void testAssetRowsUpsertByTestId() {
        TestAssetsDBDao dao = session.getTestAssetsDBDao();
        dao.insertOrReplaceInTx(new TestAssetsDB(null, "ecg-1", new byte[]{1, 2}, null, null, null));
        // The second asset for ecg-1 replaces the first, so its bytes and blob are read back and
        // the count stays 1.
        dao.insertOrReplaceInTx(new TestAssetsDB(null, "ecg-1", new byte[]{3, 4, 5}, null, null, "{}"));
        session.clear();

        assertEquals(1, dao.count());
        TestAssetsDB row = dao.queryBuilder().where(TestAssetsDBDao.Properties.TestId.eq("ecg-1")).unique();
        assertArrayEquals(new byte[]{3, 4, 5}, row.getAsset1());
        assertNull(row.getAsset2());
        assertEquals("{}", row.getCustomBlob());
    }

    @Test
    public void userRowsUpsertByUserId() {
        UserDao dao = session.getUserDao();
        dao.insertOrReplaceInTx(user("u1", "Anita"));
        dao.insertOrReplaceInTx(user("u2", "Bhanu"));
        // The second u1 write changes the first name and keeps two users; the center comes from
        // the factory.
        dao.insertOrReplaceInTx(user("u1", "Anita R"));
        session.clear();

        assertEquals(2, dao.count());
        User u1 = dao.queryBuilder().where(UserDao.Properties.UserId.eq("u1")).unique();
        assertEquals("Anita R", u1.getFirstName());
        assertEquals("c1", u1.getCenterId());
    }

    // --- the app's searches, as PatientModelImpl builds them ---

    private static List<PatientDB> search(PatientDBDao dao, String text, String centerId) {
        // A row matches when the text starts its first name or phone, or follows the lastName or
        // Mrn key in the custom blob, and it must also be in the given center. Only the first 10
        // rows by ascending first name are returned. The blob patterns only match JSON written
        // with no space around the colon, as in the patient blobs above.
        return dao.queryBuilder()
                .whereOr(PatientDBDao.Properties.FirstName.like(text + "%"), PatientDBDao.Properties.Phone.like(text + "%"),
                        PatientDBDao.Properties.CustomBlob.like("%\"lastName\":\"" + text + "%"),
                        PatientDBDao.Properties.CustomBlob.like("%\"Mrn\":\"" + text + "%"))
                .where(PatientDBDao.Properties.CenterId.eq(centerId)).offset(0).limit(10)
                .orderAsc(PatientDBDao.Properties.FirstName).list();
    }

    /**
     * Builds an ordered list, so assertEquals against it checks the order of the ids as well as
     * their set.
     */
    private static List<String> ids(String... ids) {
        List<String> list = new ArrayList<>();
        for (String id : ids) {
            list.add(id);
        }
        return list;
    }

    /**
     * Keeps the query's row order, so ordering clauses are checked through the ids.
     */
    private static List<String> patientIds(List<PatientDB> rows) {
        List<String> list = new ArrayList<>();
        for (PatientDB row : rows) {
            list.add(row.getPatientId());
        }
        return list;
    }

    // --- rows filled the way the callers fill them: new object, setters, no id ---

    private static PatientDB patient(String id, String firstName, String phone, String centerId, String blob,
                                     boolean sync, long createTime) {
        PatientDB row = new PatientDB();
        row.setPatientId(id);
        row.setFirstName(firstName);
        row.setPhone(phone);
        row.setCenterId(centerId);
        row.setUserId("u1");
        // Email is built from the id, so each patient gets a distinct address.
        row.setEmail(id + "@mail.test");
        row.setProfilePicture("");
        row.setAddress("{\"city\":\"Pune\"}");
        row.setCustomBlob(blob);
        row.setSync(sync);
        row.setCreateTime(new Date(createTime));
        // Update time is always create time plus 60000 ms, e.g. 1000 gives 61000.
        row.setUpdateTime(new Date(createTime + 60000L));
        return row;
    }

    private static VisitDB visit(String id, String patientId, String centerId, String userId, boolean sync,
                                 long createTime) {
        VisitDB row = new VisitDB();
        row.setVisitId(id);
        row.setPatientId(patientId);
        row.setCenterId(centerId);
        row.setUserId(userId);
        row.setStatus("OPEN");
        row.setSync(sync);
        row.setCreateTime(new Date(createTime));
        // The same 60000 ms offset as patients, so update time follows create time.
        row.setUpdateTime(new Date(createTime + 60000L));
        row.setCustomBlob("{\"id\":\"" + id + "\"}");
        return row;
    }

    private static ReorderRequestDB order(String id, String centerId, long updateTime) {
        ReorderRequestDB row = new ReorderRequestDB();
        row.setOrderId(id);
        row.setCenterId(centerId);
        row.setFacilityId("f1");
        row.setOrderedBy("u1");
        row.setOrderItems("[{\"quantity\":2}]");
        row.setOrderShipments("[]");
        row.setOrderStatus("ORDER_PLACED");
        // Create time is fixed at 100 for every order; only the update time argument decides the
        // newest-first order.
        row.setCreateTime(new Date(100L));
        row.setUpdateTime(new Date(updateTime));
        return row;
    }

    private static PanelDB panel(String id, String title) {
        PanelDB row = new PanelDB();
        row.setPanelId(id);
        row.setTitle(title);
        row.setTestList("[1,2,3]");
        // The title is copied into the blob, so the blob read back shows which write won.
        row.setCustomBlob("{\"title\":\"" + title + "\"}");
        return row;
    }

    private static SymptomReportDB report(String id, String patientName, boolean sync) {
        SymptomReportDB row = new SymptomReportDB();
        row.setSymptomsId(id);
        row.setCenterId("c1");
        row.setFacilityId("f1");
        // The patient id and MRN are built from the report id, e.g. "s1" gives "p-s1" and
        // "MRN-s1".
        row.setPatientId("p-" + id);
        row.setUserId("u1");
        row.setPatientName(patientName);
        row.setPatientMRN("MRN-" + id);
        row.setSymptomName("[\"fever\"]");
        row.setHcTests("[\"HB\"]");
        row.setStatus("WAITING_FOR_APPROVAL");
        row.setSync(sync);
        row.setCreateTime(new Date(2000L));
        row.setUpdateTime(new Date(3000L));
        row.setCustomBlob("{}");
        return row;
    }

    private static SymptomToTestDB symptomToTest(String id, String name, String tests) {
        SymptomToTestDB row = new SymptomToTestDB();
        row.setSymptomId(id);
        row.setSymptomName(name);
        row.setTestList(tests);
        // Fixed times 10 and 20 let the test check the dates after the test list is replaced.
        row.setCreateTime(new Date(10L));
        row.setUpdateTime(new Date(20L));
        return row;
    }

    private static TestLogsDB testLog(String testId, String blob) {
        TestLogsDB row = new TestLogsDB();
        row.setTestId(testId);
        row.setVisitId("v1");
        row.setCreateTime(new Date(700L));
        row.setCustomBlob(blob);
        // Every log starts unsynced, so each new log lands in the pending query.
        row.setIsSync(false);
        return row;
    }

    private static TestCountDB testCount(String testId, String testName) {
        TestCountDB row = new TestCountDB();
        row.setTestId(testId);
        row.setTestName(testName);
        row.setVisitId("v1");
        row.setPatientId("p1");
        row.setCenterId("c1");
        row.setUserId("u1");
        row.setOrganizationId("org1");
        // Create time 500 and the center and organisation values are what the count test reads
        // back.
        row.setCreateTime(new Date(500L));
        return row;
    }

    private static MmlDeviceDB device(String serialNumber, String firmware, boolean sync) {
        MmlDeviceDB row = new MmlDeviceDB();
        row.setSerialNumber(serialNumber);
        row.setOrganizationId("org1");
        row.setCenterId("c1");
        row.setActivationDate(new Date(300L));
        row.setBluetoothAddress("00:11:22:33:44:55");
        row.setFirmwareVersionId(firmware);
        // The serial number is copied into the blob, tying the blob to the row's key.
        row.setCustomBlob("{\"serialNumber\":\"" + serialNumber + "\"}");
        row.setIsSync(sync);
        return row;
    }

    private static CenterInventoryDB inventory(String id, String centerId, String testName, boolean sync,
                                               long updateTime) {
        CenterInventoryDB row = new CenterInventoryDB();
        row.setInventoryId(id);
        row.setCenterId(centerId);
        row.setFacilityId("f1");
        row.setTestName(testName);
        row.setTestType("STRIP");
        row.setLotNumber("LOT-" + id);
        row.setLotCode("12");
        row.setExpiryDate(new Date(86400000L));
        row.setReorderLevel(10);
        // Quantity 2, 25 items per package and 50 items are set separately here; nothing in this
        // code computes one from the others.
        row.setQuantity(2L);
        row.setItemsPerPackage(25);
        row.setItems(50L);
        row.setActive(true);
        row.setIsSync(sync);
        row.setCreateTime(new Date(100L));
        row.setUpdateTime(new Date(updateTime));
        return row;
    }

    private static SymptomsDB symptom(String id, int duration) {
        SymptomsDB row = new SymptomsDB();
        row.setSymptomsId(id);
        row.setSymptomName("cough");
        row.setChiefComplaint(true);
        row.setIllnessDuration(duration);
        // Sync is left unset, so the symptom test can check its default value.
        row.setUpdate(true);
        return row;
    }

    private static User user(String id, String firstName) {
        User row = new User();
        row.setUserId(id);
        row.setFirstName(firstName);
        row.setCenterId("c1");
        // Center and organisation are fixed, so only the first name changes between writes of the
        // same user.
        row.setOrganizationId("org1");
        return row;
    }
}
