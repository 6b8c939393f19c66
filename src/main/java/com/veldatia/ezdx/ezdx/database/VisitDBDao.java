/*
 * Maps VisitDB objects to rows of the VISIT_DB table for greenDAO's AbstractDao. An entity is
 * written with bindValues, which puts its twelve fields into a prepared statement in column order.
 * A row is read back with readEntity. After an insert, updateKeyAfterInsert stores the new row id
 * on the entity. Properties, createTable, both bindValues overloads and both readEntity forms all
 * share one column order, so adding or moving a column means changing every one of them together.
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
 * DAO for table "VISIT_DB".
 * isDisAgreed (v8) and symptomId (v13) come last, in the order EzdxDbManager.onUpgrade adds them.
*/
public class VisitDBDao extends AbstractDao<VisitDB, Long> {

    public static final String TABLENAME = "VISIT_DB";

    /**
     * Properties of entity VisitDB.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each property index is the 0-based cursor column, and its bind position is index + 1:
         * Sync is column 6 and binds at 7, and SymptomId is column 11 and binds at 12.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * The visit's id. NOT NULL UNIQUE, so insertOrReplace of a new row replaces the stored
         * row of the same visit.
         */
        public final static Property VisitId = new Property(1, String.class, "visitId", false, "VISIT_ID");
        public final static Property PatientId = new Property(2, String.class, "patientId", false, "PATIENT_ID");
        public final static Property UserId = new Property(3, String.class, "userId", false, "USER_ID");
        public final static Property CenterId = new Property(4, String.class, "centerId", false, "CENTER_ID");
        public final static Property Status = new Property(5, String.class, "status", false, "STATUS");
        public final static Property Sync = new Property(6, boolean.class, "sync", false, "SYNC");
        public final static Property CreateTime = new Property(7, java.util.Date.class, "createTime", false, "CREATE_TIME");
        public final static Property UpdateTime = new Property(8, java.util.Date.class, "updateTime", false, "UPDATE_TIME");
        public final static Property CustomBlob = new Property(9, String.class, "customBlob", false, "CUSTOM_BLOB");
        public final static Property IsDisAgreed = new Property(10, boolean.class, "isDisAgreed", false, "IS_DIS_AGREED");
        public final static Property SymptomId = new Property(11, String.class, "symptomId", false, "SYMPTOM_ID");
    }


    public VisitDBDao(DaoConfig config) {
        super(config);
    }
    
    public VisitDBDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Passing true adds IF NOT EXISTS, so the call does nothing when the table is already
        // there. Passing false makes SQLite raise an error in that case.
        db.execSQL("CREATE TABLE " + constraint + "\"VISIT_DB\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"VISIT_ID\" TEXT NOT NULL UNIQUE ," + // 1: visitId
                "\"PATIENT_ID\" TEXT," + // 2: patientId
                "\"USER_ID\" TEXT," + // 3: userId
                "\"CENTER_ID\" TEXT," + // 4: centerId
                "\"STATUS\" TEXT," + // 5: status
                "\"SYNC\" INTEGER NOT NULL ," + // 6: sync
                "\"CREATE_TIME\" INTEGER," + // 7: createTime
                "\"UPDATE_TIME\" INTEGER," + // 8: updateTime
                "\"CUSTOM_BLOB\" TEXT," + // 9: customBlob
                "\"IS_DIS_AGREED\" INTEGER NOT NULL ," + // 10: isDisAgreed
                "\"SYMPTOM_ID\" TEXT);"); // 11: symptomId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VISIT_DB\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, VisitDB entity) {
        // Clearing first makes each field left unbound below be stored as NULL rather than keeping
        // a value from the entity bound earlier on this reused statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // visitId is bound without a null check because VISIT_ID is NOT NULL, so every VisitDB
        // needs a visitId before it is stored.
        stmt.bindString(2, entity.getVisitId());
 
        String patientId = entity.getPatientId();
        if (patientId != null) {
            stmt.bindString(3, patientId);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(4, userId);
        }
 
        String centerId = entity.getCenterId();
        if (centerId != null) {
            stmt.bindString(5, centerId);
        }
 
        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(6, status);
        }
        // SYNC is NOT NULL, so the flag is always bound: true becomes 1, false becomes 0.
        stmt.bindLong(7, entity.getSync() ? 1L: 0L);
 
        java.util.Date createTime = entity.getCreateTime();
        if (createTime != null) {
            // Timestamps go in as epoch milliseconds, so new Date(86400000) binds 86400000. A null
            // Date leaves the column NULL.
            stmt.bindLong(8, createTime.getTime());
        }
 
        java.util.Date updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindLong(9, updateTime.getTime());
        }
 
        String customBlob = entity.getCustomBlob();
        if (customBlob != null) {
            stmt.bindString(10, customBlob);
        }
        // IS_DIS_AGREED is NOT NULL and always bound, as 1 or 0, in the same way as SYNC.
        stmt.bindLong(11, entity.getIsDisAgreed() ? 1L: 0L);
 
        String symptomId = entity.getSymptomId();
        if (symptomId != null) {
            // symptomId is optional; when it is null, the last column stays NULL.
            stmt.bindString(12, symptomId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, VisitDB entity) {
        // Same twelve bindings as the DatabaseStatement overload, for Android's SQLiteStatement;
        // keep both in step.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.getVisitId());
 
        String patientId = entity.getPatientId();
        if (patientId != null) {
            stmt.bindString(3, patientId);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(4, userId);
        }
 
        String centerId = entity.getCenterId();
        if (centerId != null) {
            stmt.bindString(5, centerId);
        }
 
        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(6, status);
        }
        stmt.bindLong(7, entity.getSync() ? 1L: 0L);
 
        java.util.Date createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(8, createTime.getTime());
        }
 
        java.util.Date updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindLong(9, updateTime.getTime());
        }
 
        String customBlob = entity.getCustomBlob();
        if (customBlob != null) {
            stmt.bindString(10, customBlob);
        }
        stmt.bindLong(11, entity.getIsDisAgreed() ? 1L: 0L);
 
        String symptomId = entity.getSymptomId();
        if (symptomId != null) {
            stmt.bindString(12, symptomId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads _id at offset + 0 and returns null when it is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public VisitDB readEntity(Cursor cursor, int offset) {
        // offset is where this entity's twelve columns begin in the cursor. visitId skips the
        // isNull check because the column is NOT NULL. The two flags use getShort != 0, so 1 gives
        // true and 0 gives false. Each Date is rebuilt from its stored milliseconds.
        VisitDB entity = new VisitDB( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // visitId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // patientId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // userId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // centerId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // status
            cursor.getShort(offset + 6) != 0, // sync
            cursor.isNull(offset + 7) ? null : new java.util.Date(cursor.getLong(offset + 7)), // createTime
            cursor.isNull(offset + 8) ? null : new java.util.Date(cursor.getLong(offset + 8)), // updateTime
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // customBlob
            cursor.getShort(offset + 10) != 0, // isDisAgreed
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11) // symptomId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, VisitDB entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        // Refills an existing VisitDB in place with the same mapping as the constructor form.
        entity.setVisitId(cursor.getString(offset + 1));
        entity.setPatientId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUserId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCenterId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setStatus(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSync(cursor.getShort(offset + 6) != 0);
        entity.setCreateTime(cursor.isNull(offset + 7) ? null : new java.util.Date(cursor.getLong(offset + 7)));
        entity.setUpdateTime(cursor.isNull(offset + 8) ? null : new java.util.Date(cursor.getLong(offset + 8)));
        entity.setCustomBlob(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setIsDisAgreed(cursor.getShort(offset + 10) != 0);
        entity.setSymptomId(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(VisitDB entity, long rowId) {
        // _id is INTEGER PRIMARY KEY, so rowId is the new key; storing it lets greenDAO find the
        // row again for update or delete.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(VisitDB entity) {
        // A null entity gives a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(VisitDB entity) {
        // The entity is dereferenced here, so callers must pass a non-null VisitDB.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // True allows greenDAO to write the generated id back into the entity after insert.
        return true;
    }
    
}
