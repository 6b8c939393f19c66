/*
 * Maps SymptomToTestDB objects to rows of the SYMPTOM_TO_TEST_DB table and back through greenDAO's
 * AbstractDao. bindValues writes each property at its ordinal plus one and leaves nulls unbound,
 * and readEntity reads the same columns at offset plus ordinal. After an insert,
 * updateKeyAfterInsert stores SQLite's row id in the entity, which getKey and hasKey then report.
 * Properties, the CREATE TABLE list, both bindValues overloads and both readEntity methods share
 * one column order and must change together.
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
 * DAO for table "SYMPTOM_TO_TEST_DB".
*/
public class SymptomToTestDBDao extends AbstractDao<SymptomToTestDB, Long> {

    /**
     * Must match the table name spelled out in createTable and dropTable, which do not use this
     * constant.
     */
    public static final String TABLENAME = "SYMPTOM_TO_TEST_DB";

    /**
     * Properties of entity SymptomToTestDB.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first number is the ordinal, which is the cursor offset within this entity's
         * columns; the bind index is one more, so Id binds at 1 and UpdateTime at 6.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * NOT NULL UNIQUE; looked up with SymptomId.eq(..).unique().
         */
        public final static Property SymptomId = new Property(1, String.class, "symptomId", false, "SYMPTOM_ID");
        public final static Property SymptomName = new Property(2, String.class, "symptomName", false, "SYMPTOM_NAME");
        public final static Property TestList = new Property(3, String.class, "testList", false, "TEST_LIST");
        /**
         * Dates are kept as epoch milliseconds in an INTEGER column: a Date 1.5 seconds after the
         * epoch is written as 1500 and read back as new Date(1500).
         */
        public final static Property CreateTime = new Property(4, java.util.Date.class, "createTime", false, "CREATE_TIME");
        public final static Property UpdateTime = new Property(5, java.util.Date.class, "updateTime", false, "UPDATE_TIME");
    }


    public SymptomToTestDBDao(DaoConfig config) {
        super(config);
    }
    
    public SymptomToTestDBDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists the statement does nothing on an existing table; without it, a second
        // call fails.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // SQLite assigns _id when it is bound as NULL, and AUTOINCREMENT keeps ids of deleted rows
        // from being reused; UNIQUE on SYMPTOM_ID makes a plain insert of a symptom id already
        // present fail.
        db.execSQL("CREATE TABLE " + constraint + "\"SYMPTOM_TO_TEST_DB\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"SYMPTOM_ID\" TEXT NOT NULL UNIQUE ," + // 1: symptomId
                "\"SYMPTOM_NAME\" TEXT," + // 2: symptomName
                "\"TEST_LIST\" TEXT," + // 3: testList
                "\"CREATE_TIME\" INTEGER," + // 4: createTime
                "\"UPDATE_TIME\" INTEGER);"); // 5: updateTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SYMPTOM_TO_TEST_DB\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SymptomToTestDB entity) {
        // The statement is reused from entity to entity and null fields are skipped below, so
        // without this reset they would keep the previous entity's values instead of NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id stays NULL, so SQLite picks the next row id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // No null check here, so symptomId must be set before saving, since the column is NOT
        // NULL.
        stmt.bindString(2, entity.getSymptomId());
 
        String symptomName = entity.getSymptomName();
        if (symptomName != null) {
            stmt.bindString(3, symptomName);
        }
 
        String testList = entity.getTestList();
        if (testList != null) {
            stmt.bindString(4, testList);
        }
 
        java.util.Date createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(5, createTime.getTime());
        }
 
        java.util.Date updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindLong(6, updateTime.getTime());
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SymptomToTestDB entity) {
        // Same bindings as the DatabaseStatement overload, for Android's own statement type; the
        // two must change together.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.getSymptomId());
 
        String symptomName = entity.getSymptomName();
        if (symptomName != null) {
            stmt.bindString(3, symptomName);
        }
 
        String testList = entity.getTestList();
        if (testList != null) {
            stmt.bindString(4, testList);
        }
 
        java.util.Date createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(5, createTime.getTime());
        }
 
        java.util.Date updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindLong(6, updateTime.getTime());
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public SymptomToTestDB readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row, 0 for a plain query; with
        // offset 6, id comes from column 6 and updateTime from column 11. symptomId skips the
        // isNull check because its column is NOT NULL.
        SymptomToTestDB entity = new SymptomToTestDB( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // symptomId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // symptomName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // testList
            cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)), // createTime
            cursor.isNull(offset + 5) ? null : new java.util.Date(cursor.getLong(offset + 5)) // updateTime
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, SymptomToTestDB entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSymptomId(cursor.getString(offset + 1));
        entity.setSymptomName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTestList(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCreateTime(cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)));
        entity.setUpdateTime(cursor.isNull(offset + 5) ? null : new java.util.Date(cursor.getLong(offset + 5)));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(SymptomToTestDB entity, long rowId) {
        // Storing the assigned row id makes hasKey true, so a later update or delete of this
        // object targets the new row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(SymptomToTestDB entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(SymptomToTestDB entity) {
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
