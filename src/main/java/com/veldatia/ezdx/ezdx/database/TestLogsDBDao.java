/*
 * Maps TestLogsDB objects to rows of the TEST_LOGS_DB table through greenDAO's AbstractDao, which
 * calls these hooks on every insert, update and load. bindValues writes an entity's fields into a
 * prepared statement in column order, readEntity rebuilds an entity from a cursor row, and
 * updateKeyAfterInsert stores the new SQLite row id in the entity. Properties, createTable,
 * bindValues and readEntity must all keep the same column order.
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
 * DAO for table "TEST_LOGS_DB".
 * Log rows have no natural key: a new row is always inserted, a loaded row is replaced by _id.
*/
public class TestLogsDBDao extends AbstractDao<TestLogsDB, Long> {

    public static final String TABLENAME = "TEST_LOGS_DB";

    /**
     * Properties of entity TestLogsDB.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each property's index is its 0-based cursor column; its bind position is index + 1, so
         * Id (0) binds at 1 and IsSync (5) binds at 6.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property TestId = new Property(1, String.class, "testId", false, "TEST_ID");
        public final static Property VisitId = new Property(2, String.class, "visitId", false, "VISIT_ID");
        public final static Property CreateTime = new Property(3, java.util.Date.class, "createTime", false, "CREATE_TIME");
        public final static Property CustomBlob = new Property(4, String.class, "customBlob", false, "CUSTOM_BLOB");
        public final static Property IsSync = new Property(5, boolean.class, "isSync", false, "IS_SYNC");
    }


    public TestLogsDBDao(DaoConfig config) {
        super(config);
    }
    
    public TestLogsDBDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it on
        // a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"TEST_LOGS_DB\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TEST_ID\" TEXT," + // 1: testId
                "\"VISIT_ID\" TEXT," + // 2: visitId
                "\"CREATE_TIME\" INTEGER," + // 3: createTime
                "\"CUSTOM_BLOB\" TEXT," + // 4: customBlob
                "\"IS_SYNC\" INTEGER NOT NULL );"); // 5: isSync
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TEST_LOGS_DB\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TestLogsDB entity) {
        // greenDAO reuses cached statements, so clearing first makes every field left unbound
        // below go in as NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves _id NULL, and SQLite then assigns the next AUTOINCREMENT value.
            stmt.bindLong(1, id);
        }
 
        String testId = entity.getTestId();
        if (testId != null) {
            stmt.bindString(2, testId);
        }
 
        String visitId = entity.getVisitId();
        if (visitId != null) {
            stmt.bindString(3, visitId);
        }
 
        java.util.Date createTime = entity.getCreateTime();
        if (createTime != null) {
            // Dates are stored as epoch milliseconds; new Date(1500) binds 1500, and readEntity
            // rebuilds the same Date from it.
            stmt.bindLong(4, createTime.getTime());
        }
 
        String customBlob = entity.getCustomBlob();
        if (customBlob != null) {
            stmt.bindString(5, customBlob);
        }
        // IS_SYNC is NOT NULL, so the primitive flag is always bound, as 1 for true or 0 for
        // false.
        stmt.bindLong(6, entity.getIsSync() ? 1L: 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TestLogsDB entity) {
        // Same binding as the DatabaseStatement overload, for Android's SQLiteStatement; a column
        // change has to be made in both.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String testId = entity.getTestId();
        if (testId != null) {
            stmt.bindString(2, testId);
        }
 
        String visitId = entity.getVisitId();
        if (visitId != null) {
            stmt.bindString(3, visitId);
        }
 
        java.util.Date createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(4, createTime.getTime());
        }
 
        String customBlob = entity.getCustomBlob();
        if (customBlob != null) {
            stmt.bindString(5, customBlob);
        }
        stmt.bindLong(6, entity.getIsSync() ? 1L: 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public TestLogsDB readEntity(Cursor cursor, int offset) {
        // offset lets the six columns start anywhere in a wider cursor; nullable columns are
        // checked with isNull first so absent values come back as null rather than 0.
        TestLogsDB entity = new TestLogsDB( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // testId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // visitId
            cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)), // createTime
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // customBlob
            cursor.getShort(offset + 5) != 0 // isSync
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, TestLogsDB entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTestId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setVisitId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCreateTime(cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)));
        entity.setCustomBlob(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        // Any non-zero value reads as true: 1 gives true, 0 gives false.
        entity.setIsSync(cursor.getShort(offset + 5) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(TestLogsDB entity, long rowId) {
        // _id is INTEGER PRIMARY KEY, so the rowid is the new id; storing it lets later update and
        // delete calls find the row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(TestLogsDB entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(TestLogsDB entity) {
        // Unlike getKey, this dereferences the entity, so the argument must not be null.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // True lets greenDAO write the new row id back through updateKeyAfterInsert after an
        // insert.
        return true;
    }
    
}
