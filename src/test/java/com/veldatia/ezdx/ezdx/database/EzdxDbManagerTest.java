package com.veldatia.ezdx.ezdx.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.StandardDatabase;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * EzdxDbManager on a real SQLite file: a fresh install (onCreate) and the last upgrade step
 * (12 to 13) leave the tables the DAOs read and write. A plain Application is used, so the app's
 * own start-up does not run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EzdxDbManagerTest {

    /**
     * Both the version-12 helper and the manager use this name, so the upgrade test reopens the
     * very file the helper wrote.
     */
    private static final String DB_NAME = "ezdxdb";

    /**
     * Compared by set equality after a fresh install, so an extra or a missing table fails the
     * test. Its thirteen names match the thirteen DAOs counted in the first test.
     */
    private static final String[] TABLES = {
            "CENTER_INVENTORY_DB", "MML_DEVICE_DB", "PANEL_DB", "PATIENT_DB", "REORDER_REQUEST_DB",
            "SYMPTOM_REPORT_DB", "SYMPTOMS_DB", "SYMPTOM_TO_TEST_DB", "TEST_ASSETS_DB", "TEST_COUNT_DB",
            "TEST_LOGS_DB", "USER", "VISIT_DB"};

    private Context context;
    private EzdxDbManager manager;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Starting with no file makes the first open go through creation rather than upgrade.
        context.deleteDatabase(DB_NAME);
    }

    @After
    public void tearDown() {
        // manager is still null when a test fails before constructing it.
        if (manager != null) {
            // Drops the entities cached by the DAO session before the connection is closed.
            manager.GetSession().clear();
            manager.close();
        }
        context.deleteDatabase(DB_NAME);
    }

    @Test
    public void freshInstallCreatesEveryTableWithTheColumnsOfItsDao() {
        // With no file on disk, opening at version 13 runs the creation path.
        manager = new EzdxDbManager(context, DB_NAME, 13);
        SQLiteDatabase db = manager.getReadableDatabase();

        assertEquals(13, db.getVersion());
        assertEquals(new HashSet<>(Arrays.asList(TABLES)), userTables(db));
        assertEquals(13, manager.GetSession().getAllDaos().size());
        // For each DAO, the table's actual columns must equal the DAO's declared columns. The
        // table name is the assertion message, so a failure names the table.
        for (AbstractDao<?, ?> dao : manager.GetSession().getAllDaos()) {
            assertEquals(dao.getTablename(), new HashSet<>(Arrays.asList(dao.getAllColumns())),
                    columns(db, dao.getTablename()));
        }
    }

    @Test
    public void freshInstallHasTheColumnsTheUpgradeStepsAdd() {
        manager = new EzdxDbManager(context, DB_NAME, 13);
        SQLiteDatabase db = manager.getReadableDatabase();

        // containsAll lets each table hold other columns too. It only demands the columns that the
        // upgrade steps add, so a fresh install and an upgraded one agree on them.
        assertTrue(columns(db, "PATIENT_DB").containsAll(Arrays.asList("USER_ID", "CENTER_ID", "ORGANISATION_ID",
                "START_TIME", "END_TIME", "MCTSNUMBER", "SERIAL_NUMBER_OF_PW")));
        assertTrue(columns(db, "REORDER_REQUEST_DB").containsAll(Arrays.asList("FACILITY_NAME", "COMMENT",
                "CENTER_NAME", "USER_NAME", "SHIPMENT_ADDRESS", "DISPATCH_TIME", "RECEIVE_TIME", "ORDER_NUMBER")));
        assertTrue(columns(db, "CENTER_INVENTORY_DB").contains("IS_SYNC"));
        assertTrue(columns(db, "VISIT_DB").containsAll(Arrays.asList("IS_DIS_AGREED", "SYMPTOM_ID")));
    }

    @Test
    public void upgradeFromVersion12AddsTheSymptomTablesAndTheVisitSymptomColumn() {
        // Leaves a version-12 file holding one VISIT_DB row with VISIT_ID "old-visit".
        createVersion12Database();

        manager = new EzdxDbManager(context, DB_NAME, 13);
        SQLiteDatabase db = manager.getReadableDatabase();

        assertEquals(13, db.getVersion());
        Set<String> tables = userTables(db);
        assertTrue(tables.contains("SYMPTOM_TO_TEST_DB"));
        assertTrue(tables.contains("SYMPTOM_REPORT_DB"));
        // SYMPTOMS_DB exists at version 12 and is in TABLES for a fresh install, yet after the
        // 12-to-13 step it is expected to be absent.
        assertFalse(tables.contains("SYMPTOMS_DB"));
        VisitDBDao visitDao = manager.GetSession().getVisitDBDao();
        // Exact equality with the DAO's columns shows that SYMPTOM_ID was added and no other
        // column is missing.
        assertEquals(new HashSet<>(Arrays.asList(visitDao.getAllColumns())), columns(db, "VISIT_DB"));

        // The row written at version 12 is still there and can be replaced through the DAO.
        VisitDB old = visitDao.queryBuilder().where(VisitDBDao.Properties.VisitId.eq("old-visit")).unique();
        assertNotNull(old);
        assertEquals("p1", old.getPatientId());
        // VISIT_ID is UNIQUE, so inserting or replacing with "old-visit" overwrites the existing
        // row. The count stays 1 instead of reaching 2.
        VisitDB visit = new VisitDB();
        visit.setVisitId("old-visit");
        visit.setPatientId("p1");
        visit.setSymptomId("symptom-1");
        visit.setCreateTime(new Date(1000L));
        visitDao.insertOrReplaceInTx(visit);
        // Clearing the identity cache makes the count and the query below read from the database,
        // not from the entity just inserted.
        manager.GetSession().clear();
        assertEquals(1, visitDao.count());
        assertEquals("symptom-1", visitDao.queryBuilder()
                .where(VisitDBDao.Properties.VisitId.eq("old-visit")).unique().getSymptomId());
    }

    /** Writes the schema as it stood at version 12: no symptom-to-test or report table, SYMPTOMS_DB
     * still there and VISIT_DB without SYMPTOM_ID. */
    private void createVersion12Database() {
        // Opening this helper writable on the deleted file runs its onCreate and stamps version
        // 12.
        SQLiteOpenHelper v12 = new SQLiteOpenHelper(context, DB_NAME, null, 12) {
            @Override
            public void onCreate(SQLiteDatabase sqLiteDatabase) {
                Database db = new StandardDatabase(sqLiteDatabase);
                // The false argument asks for a plain CREATE TABLE without IF NOT EXISTS. That
                // works here because the file was deleted in setUp.
                CenterInventoryDBDao.createTable(db, false);
                MmlDeviceDBDao.createTable(db, false);
                PanelDBDao.createTable(db, false);
                PatientDBDao.createTable(db, false);
                ReorderRequestDBDao.createTable(db, false);
                SymptomsDBDao.createTable(db, false);
                TestAssetsDBDao.createTable(db, false);
                TestCountDBDao.createTable(db, false);
                TestLogsDBDao.createTable(db, false);
                UserDao.createTable(db, false);
                // VISIT_DB is written by hand because the DAO's createTable would already include
                // SYMPTOM_ID.
                sqLiteDatabase.execSQL("CREATE TABLE \"VISIT_DB\" (" +
                        "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                        "\"VISIT_ID\" TEXT NOT NULL UNIQUE ," +
                        "\"PATIENT_ID\" TEXT," +
                        "\"USER_ID\" TEXT," +
                        "\"CENTER_ID\" TEXT," +
                        "\"STATUS\" TEXT," +
                        "\"SYNC\" INTEGER NOT NULL ," +
                        "\"CREATE_TIME\" INTEGER," +
                        "\"UPDATE_TIME\" INTEGER," +
                        "\"CUSTOM_BLOB\" TEXT," +
                        "\"IS_DIS_AGREED\" BOOLEAN);");
                // SYNC is NOT NULL with no default, so the insert has to supply it. The other
                // columns stay null.
                sqLiteDatabase.execSQL("INSERT INTO \"VISIT_DB\" (\"VISIT_ID\", \"PATIENT_ID\", \"SYNC\", \"IS_DIS_AGREED\")"
                        + " VALUES (?, ?, ?, ?)", new Object[]{"old-visit", "p1", 0, 0});
            }

            // Left empty because the file always starts absent, so only onCreate runs.
            @Override
            public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
            }
        };
        // getWritableDatabase is what triggers onCreate. The version check confirms the file is at
        // 12 before the manager opens it.
        assertEquals(12, v12.getWritableDatabase().getVersion());
        // Closing releases the file so EzdxDbManager can open it and run its upgrade.
        v12.close();
    }

    private static Set<String> userTables(SQLiteDatabase db) {
        Set<String> names = new HashSet<>();
        // The bound "table" type keeps indexes, triggers and views out of the set.
        Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type = ?", new String[]{"table"});
        try {
            while (cursor.moveToNext()) {
                String name = cursor.getString(0);
                // Skips SQLite's internal tables, such as sqlite_sequence created by
                // AUTOINCREMENT, and android_metadata written by Android, since no DAO declares
                // them.
                if (!name.startsWith("sqlite_") && !name.equals("android_metadata")) {
                    names.add(name);
                }
            }
        } finally {
            cursor.close();
        }
        return names;
    }

    private static Set<String> columns(SQLiteDatabase db, String table) {
        Set<String> names = new HashSet<>();
        Cursor cursor = db.rawQuery("PRAGMA table_info(\"" + table + "\")", null);
        try {
            int nameIndex = cursor.getColumnIndexOrThrow("name");
            while (cursor.moveToNext()) {
                names.add(cursor.getString(nameIndex));
            }
        } finally {
            cursor.close();
        }
        return names;
    }
}
