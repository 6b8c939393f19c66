/*
 * Maps TestAssetsDB entities to the TEST_ASSETS_DB SQLite table through greenDAO's AbstractDao,
 * keyed by a Long row id. Properties fixes ordinals and column names, and createTable uses the
 * same order. bindValues writes field n to parameter n+1, and readEntity reads column offset+n, so
 * all of these must change together. The three asset arrays are stored in BLOB columns and
 * customBlob in a TEXT column. Every column except _id and TEST_ID may be NULL.
 */
package com.veldatia.ezdx.ezdx.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "TEST_ASSETS_DB".
*/
public class TestAssetsDBDao extends AbstractDao<TestAssetsDB, Long> {

    /**
     * Must match the table literal in createTable and dropTable.
     */
    public static final String TABLENAME = "TEST_ASSETS_DB";

    /**
     * Properties of entity TestAssetsDB.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property gives ordinal, Java type, field name, primary-key flag and column name;
         * the ordinals are the column positions used by createTable and readEntity.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property TestId = new Property(1, String.class, "testId", false, "TEST_ID");
        /**
         * byte[] fields map to BLOB columns.
         */
        public final static Property Asset1 = new Property(2, byte[].class, "asset1", false, "ASSET1");
        public final static Property Asset2 = new Property(3, byte[].class, "asset2", false, "ASSET2");
        public final static Property Asset3 = new Property(4, byte[].class, "asset3", false, "ASSET3");
        public final static Property CustomBlob = new Property(5, String.class, "customBlob", false, "CUSTOM_BLOB");
    }


    public TestAssetsDBDao(DaoConfig config) {
        super(config);
    }
    
    public TestAssetsDBDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // TEST_ID is NOT NULL UNIQUE, so each testId can occupy only one row and a duplicate
        // insert fails. With ifNotExists true, repeated creation does nothing.
        db.execSQL("CREATE TABLE " + constraint + "\"TEST_ASSETS_DB\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TEST_ID\" TEXT NOT NULL UNIQUE ," + // 1: testId
                "\"ASSET1\" BLOB," + // 2: asset1
                "\"ASSET2\" BLOB," + // 3: asset2
                "\"ASSET3\" BLOB," + // 4: asset3
                "\"CUSTOM_BLOB\" TEXT);"); // 5: customBlob
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Dropping the table removes every stored asset.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TEST_ASSETS_DB\"";
        db.execSQL(sql);
    }

    /**
     * Binds an insert statement through greenDAO's Database wrapper with 1-based parameters; for
     * example, asset1 (ordinal 2) goes to parameter 3.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, TestAssetsDB entity) {
        // Clears the previous entity's values so that skipped null fields end up NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 NULL, so SQLite picks the next AUTOINCREMENT key.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // No null check here: TEST_ID is NOT NULL, so testId must be set before inserting.
        stmt.bindString(2, entity.getTestId());
 
        byte[] asset1 = entity.getAsset1();
        if (asset1 != null) {
            // The array is bound as a BLOB; a null array leaves the column NULL.
            stmt.bindBlob(3, asset1);
        }
 
        byte[] asset2 = entity.getAsset2();
        if (asset2 != null) {
            stmt.bindBlob(4, asset2);
        }
 
        byte[] asset3 = entity.getAsset3();
        if (asset3 != null) {
            stmt.bindBlob(5, asset3);
        }
 
        String customBlob = entity.getCustomBlob();
        if (customBlob != null) {
            stmt.bindString(6, customBlob);
        }
    }

    /**
     * Makes the same bindings on Android's SQLiteStatement; keep both overloads identical.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, TestAssetsDB entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.getTestId());
 
        byte[] asset1 = entity.getAsset1();
        if (asset1 != null) {
            stmt.bindBlob(3, asset1);
        }
 
        byte[] asset2 = entity.getAsset2();
        if (asset2 != null) {
            stmt.bindBlob(4, asset2);
        }
 
        byte[] asset3 = entity.getAsset3();
        if (asset3 != null) {
            stmt.bindBlob(5, asset3);
        }
 
        String customBlob = entity.getCustomBlob();
        if (customBlob != null) {
            stmt.bindString(6, customBlob);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // _id is the first column of the projection, so it is read at offset+0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public TestAssetsDB readEntity(Cursor cursor, int offset) {
        // Builds a new entity through the full constructor. Nullable BLOB and TEXT columns are
        // tested with isNull, so NULL becomes null.
        TestAssetsDB entity = new TestAssetsDB(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // testId
            cursor.isNull(offset + 2) ? null : cursor.getBlob(offset + 2), // asset1
            cursor.isNull(offset + 3) ? null : cursor.getBlob(offset + 3), // asset2
            cursor.isNull(offset + 4) ? null : cursor.getBlob(offset + 4), // asset3
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // customBlob
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, TestAssetsDB entity, int offset) {
        // Refills an existing instance using the same offsets as the readEntity method above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTestId(cursor.getString(offset + 1));
        entity.setAsset1(cursor.isNull(offset + 2) ? null : cursor.getBlob(offset + 2));
        entity.setAsset2(cursor.isNull(offset + 3) ? null : cursor.getBlob(offset + 3));
        entity.setAsset3(cursor.isNull(offset + 4) ? null : cursor.getBlob(offset + 4));
        entity.setCustomBlob(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(TestAssetsDB entity, long rowId) {
        // Copies the row id SQLite assigned on insert into the entity.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(TestAssetsDB entity) {
        // A null entity gives a null key.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(TestAssetsDB entity) {
        // Requires a non-null entity; returns false until the entity has an id.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class update existing rows of this entity.
        return true;
    }

}
