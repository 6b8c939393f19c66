/*
 * Maps TestCountDB objects to rows of the nine-column TEST_COUNT_DB table and back through
 * greenDAO's AbstractDao. On a save, bindValues fills the reused statement, binding each property
 * at its ordinal plus one and leaving nulls unbound. On a read, readEntity takes the same columns
 * from the cursor at offset plus ordinal. After an insert, updateKeyAfterInsert stores SQLite's
 * row id in the entity, and getKey and hasKey report it so updates and deletes find the row.
 * Properties, the CREATE TABLE list, both bindValues overloads and both readEntity methods share
 * one column order, so a new column must be added to all of them.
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
 * DAO for table "TEST_COUNT_DB".
*/
public class TestCountDBDao extends AbstractDao<TestCountDB, Long> {

    /**
     * Must match the table name spelled out in createTable and dropTable, which do not use this
     * constant.
     */
    public static final String TABLENAME = "TEST_COUNT_DB";

    /**
     * Properties of entity TestCountDB.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals run 0 to 8 and give the cursor offset within this entity's columns; the bind
         * index is one more, so OrganizationId at ordinal 7 binds at 8.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * NOT NULL UNIQUE, so a test seen again (for example in a second download) is counted
         * once.
         */
        public final static Property TestId = new Property(1, String.class, "testId", false, "TEST_ID");
        public final static Property TestName = new Property(2, String.class, "testName", false, "TEST_NAME");
        public final static Property VisitId = new Property(3, String.class, "visitId", false, "VISIT_ID");
        public final static Property PatientId = new Property(4, String.class, "patientId", false, "PATIENT_ID");
        public final static Property CenterId = new Property(5, String.class, "centerId", false, "CENTER_ID");
        public final static Property UserId = new Property(6, String.class, "userId", false, "USER_ID");
        public final static Property OrganizationId = new Property(7, String.class, "organizationId", false, "ORGANIZATION_ID");
        /**
         * Stored as epoch milliseconds in an INTEGER column: a Date 2 seconds after the epoch is
         * written as 2000 and read back as new Date(2000).
         */
        public final static Property CreateTime = new Property(8, java.util.Date.class, "createTime", false, "CREATE_TIME");
    }


    public TestCountDBDao(DaoConfig config) {
        super(config);
    }
    
    public TestCountDBDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists the statement does nothing on an existing table; without it, a second
        // call fails.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // SQLite assigns _id when it is bound as NULL, and AUTOINCREMENT keeps ids of deleted rows
        // from being reused; a plain insert whose TEST_ID already exists fails on the UNIQUE
        // constraint.
        db.execSQL("CREATE TABLE " + constraint + "\"TEST_COUNT_DB\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TEST_ID\" TEXT NOT NULL UNIQUE ," + // 1: testId
                "\"TEST_NAME\" TEXT," + // 2: testName
                "\"VISIT_ID\" TEXT," + // 3: visitId
                "\"PATIENT_ID\" TEXT," + // 4: patientId
                "\"CENTER_ID\" TEXT," + // 5: centerId
                "\"USER_ID\" TEXT," + // 6: userId
                "\"ORGANIZATION_ID\" TEXT," + // 7: organizationId
                "\"CREATE_TIME\" INTEGER);"); // 8: createTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TEST_COUNT_DB\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TestCountDB entity) {
        // The statement is reused from entity to entity and null fields are skipped below, so
        // without this reset they would keep the previous entity's values instead of NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id stays NULL, so SQLite picks the next row id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // No null check here, so testId must be set before saving, since the column is NOT NULL.
        stmt.bindString(2, entity.getTestId());
 
        String testName = entity.getTestName();
        if (testName != null) {
            stmt.bindString(3, testName);
        }
 
        String visitId = entity.getVisitId();
        if (visitId != null) {
            stmt.bindString(4, visitId);
        }
 
        String patientId = entity.getPatientId();
        if (patientId != null) {
            stmt.bindString(5, patientId);
        }
 
        String centerId = entity.getCenterId();
        if (centerId != null) {
            stmt.bindString(6, centerId);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(7, userId);
        }
 
        String organizationId = entity.getOrganizationId();
        if (organizationId != null) {
            stmt.bindString(8, organizationId);
        }
 
        java.util.Date createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(9, createTime.getTime());
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TestCountDB entity) {
        // Same bindings as the DatabaseStatement overload, for Android's own statement type; keep
        // the two in step.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.getTestId());
 
        String testName = entity.getTestName();
        if (testName != null) {
            stmt.bindString(3, testName);
        }
 
        String visitId = entity.getVisitId();
        if (visitId != null) {
            stmt.bindString(4, visitId);
        }
 
        String patientId = entity.getPatientId();
        if (patientId != null) {
            stmt.bindString(5, patientId);
        }
 
        String centerId = entity.getCenterId();
        if (centerId != null) {
            stmt.bindString(6, centerId);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(7, userId);
        }
 
        String organizationId = entity.getOrganizationId();
        if (organizationId != null) {
            stmt.bindString(8, organizationId);
        }
 
        java.util.Date createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(9, createTime.getTime());
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is this entity's first column, at offset plus zero.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public TestCountDB readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row, 0 for a plain query; with
        // offset 9, id comes from column 9 and createTime from column 17. testId skips the isNull
        // check because its column is NOT NULL.
        TestCountDB entity = new TestCountDB( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // testId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // testName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // visitId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // patientId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // centerId
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // userId
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // organizationId
            cursor.isNull(offset + 8) ? null : new java.util.Date(cursor.getLong(offset + 8)) // createTime
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, TestCountDB entity, int offset) {
        // Refills an existing object in place, using the same column mapping as the method above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTestId(cursor.getString(offset + 1));
        entity.setTestName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setVisitId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPatientId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCenterId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setUserId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setOrganizationId(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setCreateTime(cursor.isNull(offset + 8) ? null : new java.util.Date(cursor.getLong(offset + 8)));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(TestCountDB entity, long rowId) {
        // Storing the assigned row id makes hasKey true, so a later update or delete of this
        // object targets the new row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(TestCountDB entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(TestCountDB entity) {
        // Unlike getKey, this does not accept a null entity.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Allows update() on these entities, matched by _id.
        return true;
    }
    
}
