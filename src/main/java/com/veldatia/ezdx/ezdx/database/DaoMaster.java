/*
 * Registers one DAO class per table for schema version 1, creates or drops all thirteen tables in
 * one call, and opens DaoSessions that share the registered DAO configs. OpenHelper creates every
 * table when the database file is first created. DevOpenHelper handles any version change by
 * dropping all tables and recreating them, which discards stored data. Adding an entity means
 * listing its DAO in createAllTables, dropAllTables and the constructor.
 */
package com.veldatia.ezdx.ezdx.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 1): knows all DAOs.
*/
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to both the helper and the master; opening a database stored at a different version
     * triggers onUpgrade.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // Runs each DAO's createTable with the same flag; tables are created one after another, so
        // an error part way leaves the earlier tables in place.
        CenterInventoryDBDao.createTable(db, ifNotExists);
        MmlDeviceDBDao.createTable(db, ifNotExists);
        PanelDBDao.createTable(db, ifNotExists);
        PatientDBDao.createTable(db, ifNotExists);
        ReorderRequestDBDao.createTable(db, ifNotExists);
        SymptomReportDBDao.createTable(db, ifNotExists);
        SymptomsDBDao.createTable(db, ifNotExists);
        SymptomToTestDBDao.createTable(db, ifNotExists);
        TestAssetsDBDao.createTable(db, ifNotExists);
        TestCountDBDao.createTable(db, ifNotExists);
        TestLogsDBDao.createTable(db, ifNotExists);
        UserDao.createTable(db, ifNotExists);
        VisitDBDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        // Called with ifExists true from DevOpenHelper, so it also succeeds when some tables were
        // never created.
        CenterInventoryDBDao.dropTable(db, ifExists);
        MmlDeviceDBDao.dropTable(db, ifExists);
        PanelDBDao.dropTable(db, ifExists);
        PatientDBDao.dropTable(db, ifExists);
        ReorderRequestDBDao.dropTable(db, ifExists);
        SymptomReportDBDao.dropTable(db, ifExists);
        SymptomsDBDao.dropTable(db, ifExists);
        SymptomToTestDBDao.dropTable(db, ifExists);
        TestAssetsDBDao.dropTable(db, ifExists);
        TestCountDBDao.dropTable(db, ifExists);
        TestLogsDBDao.dropTable(db, ifExists);
        UserDao.dropTable(db, ifExists);
        VisitDBDao.dropTable(db, ifExists);
    }
    
    /**
     * WARNING: Drops all tables on upgrade!
     * Convenience method using a {@link DevOpenHelper}.
     */
    public static DaoSession newDevSession(Context context, String name) {
        // getWritableDb opens or creates the named database file, running onCreate on a new file
        // or onUpgrade on a version change before returning.
        Database db = new DevOpenHelper(context, name).getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        return daoMaster.newSession();
    }
    
    public DaoMaster(SQLiteDatabase db) {
        // Wraps the raw Android database in greenDAO's Database interface and delegates to the
        // other constructor.
        this(new StandardDatabase(db));
    }
    
    public DaoMaster(Database db) {
        // Each registerDaoClass call builds a DaoConfig for that DAO into daoConfigMap, which
        // every session created below receives.
        super(db, SCHEMA_VERSION);
        registerDaoClass(CenterInventoryDBDao.class);
        registerDaoClass(MmlDeviceDBDao.class);
        registerDaoClass(PanelDBDao.class);
        registerDaoClass(PatientDBDao.class);
        registerDaoClass(ReorderRequestDBDao.class);
        registerDaoClass(SymptomReportDBDao.class);
        registerDaoClass(SymptomsDBDao.class);
        registerDaoClass(SymptomToTestDBDao.class);
        registerDaoClass(TestAssetsDBDao.class);
        registerDaoClass(TestCountDBDao.class);
        registerDaoClass(TestLogsDBDao.class);
        registerDaoClass(UserDao.class);
        registerDaoClass(VisitDBDao.class);
    }
    
    public DaoSession newSession() {
        // Defaults to the Session identity scope, in which loaded entities are cached by key for
        // the life of that session.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
    
    /**
     * Creates all tables in {@link #onCreate(Database)}.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // Uses false, a plain CREATE TABLE, because onCreate runs only for a newly created
            // database, where no tables exist yet.
            createAllTables(db, false);
        }
    }
    
    /** WARNING: Drops all tables on upgrade! */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Drops every table, ignoring missing ones, then recreates them through onCreate; for
            // example, moving from version 1 to 2 leaves all tables empty.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

}
