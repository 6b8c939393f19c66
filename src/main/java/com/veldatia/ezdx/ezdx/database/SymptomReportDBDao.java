/*
 * Maps SymptomReportDB objects to and from the SYMPTOM_REPORT_DB table for greenDAO's AbstractDao,
 * using the same ordinal scheme as ReorderRequestDBDao: Properties numbers the 15 fields from 0,
 * createTable declares the columns in that order, bindValues binds field N at parameter N+1, and
 * readEntity reads it from column offset+N. Two columns differ from the rest. symptomsId is NOT
 * NULL UNIQUE and is bound and read without a null check, and sync is a NOT NULL INTEGER holding 1
 * or 0 for the boolean. The other fields become SQL NULL when null, and Dates are stored as epoch
 * milliseconds.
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
 * DAO for table "SYMPTOM_REPORT_DB".
*/
public class SymptomReportDBDao extends AbstractDao<SymptomReportDB, Long> {

    /**
     * Must match the table name written out literally in createTable and dropTable.
     */
    public static final String TABLENAME = "SYMPTOM_REPORT_DB";

    /**
     * Properties of entity SymptomReportDB.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the _id primary key, the only property passed true as its primary-key flag.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * The report's symptom id, NOT NULL UNIQUE (the insertOrReplace key).
         */
        public final static Property SymptomsId = new Property(1, String.class, "symptomsId", false, "SYMPTOMS_ID");
        public final static Property CenterId = new Property(2, String.class, "centerId", false, "CENTER_ID");
        public final static Property FacilityId = new Property(3, String.class, "facilityId", false, "FACILITY_ID");
        public final static Property PatientId = new Property(4, String.class, "patientId", false, "PATIENT_ID");
        public final static Property UserId = new Property(5, String.class, "userId", false, "USER_ID");
        public final static Property PatientName = new Property(6, String.class, "patientName", false, "PATIENT_NAME");
        public final static Property PatientMRN = new Property(7, String.class, "patientMRN", false, "PATIENT_MRN");
        public final static Property SymptomName = new Property(8, String.class, "symptomName", false, "SYMPTOM_NAME");
        public final static Property HcTests = new Property(9, String.class, "hcTests", false, "HC_TESTS");
        public final static Property Status = new Property(10, String.class, "status", false, "STATUS");
        /**
         * Declared with primitive boolean.class, which is why the column is NOT NULL and the read
         * path uses getShort with no isNull check.
         */
        public final static Property Sync = new Property(11, boolean.class, "sync", false, "SYNC");
        /**
         * Dates are kept as epoch milliseconds in INTEGER columns; this applies to both CreateTime
         * and UpdateTime.
         */
        public final static Property CreateTime = new Property(12, java.util.Date.class, "createTime", false, "CREATE_TIME");
        public final static Property UpdateTime = new Property(13, java.util.Date.class, "updateTime", false, "UPDATE_TIME");
        public final static Property CustomBlob = new Property(14, String.class, "customBlob", false, "CUSTOM_BLOB");
    }


    public SymptomReportDBDao(DaoConfig config) {
        super(config);
    }
    
    public SymptomReportDBDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // When ifNotExists is true, calling this on an existing table does nothing; when false,
        // SQLite raises an error if the table is already there.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Because SYMPTOMS_ID is UNIQUE, a plain INSERT of a second report with the same
        // symptomsId fails, while INSERT OR REPLACE first deletes the older row. SYNC is NOT NULL
        // to match the primitive boolean.
        db.execSQL("CREATE TABLE " + constraint + "\"SYMPTOM_REPORT_DB\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"SYMPTOMS_ID\" TEXT NOT NULL UNIQUE ," + // 1: symptomsId
                "\"CENTER_ID\" TEXT," + // 2: centerId
                "\"FACILITY_ID\" TEXT," + // 3: facilityId
                "\"PATIENT_ID\" TEXT," + // 4: patientId
                "\"USER_ID\" TEXT," + // 5: userId
                "\"PATIENT_NAME\" TEXT," + // 6: patientName
                "\"PATIENT_MRN\" TEXT," + // 7: patientMRN
                "\"SYMPTOM_NAME\" TEXT," + // 8: symptomName
                "\"HC_TESTS\" TEXT," + // 9: hcTests
                "\"STATUS\" TEXT," + // 10: status
                "\"SYNC\" INTEGER NOT NULL ," + // 11: sync
                "\"CREATE_TIME\" INTEGER," + // 12: createTime
                "\"UPDATE_TIME\" INTEGER," + // 13: updateTime
                "\"CUSTOM_BLOB\" TEXT);"); // 14: customBlob
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // When ifExists is false, SQLite raises an error if the table is missing; when true, the
        // statement does nothing in that case.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SYMPTOM_REPORT_DB\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SymptomReportDB entity) {
        // Clears the previous bindings, so that fields skipped below because they are null end up
        // as SQL NULL instead of keeping an earlier row's value.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 as NULL, and SQLite then chooses a new AUTOINCREMENT key on
        // insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Bound with no null check because the column is NOT NULL, so symptomsId has to be set
        // before any insert or update goes through this path.
        stmt.bindString(2, entity.getSymptomsId());
 
        String centerId = entity.getCenterId();
        if (centerId != null) {
            stmt.bindString(3, centerId);
        }
 
        String facilityId = entity.getFacilityId();
        if (facilityId != null) {
            stmt.bindString(4, facilityId);
        }
 
        String patientId = entity.getPatientId();
        if (patientId != null) {
            stmt.bindString(5, patientId);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(6, userId);
        }
 
        String patientName = entity.getPatientName();
        if (patientName != null) {
            stmt.bindString(7, patientName);
        }
 
        String patientMRN = entity.getPatientMRN();
        if (patientMRN != null) {
            stmt.bindString(8, patientMRN);
        }
 
        String symptomName = entity.getSymptomName();
        if (symptomName != null) {
            stmt.bindString(9, symptomName);
        }
 
        String hcTests = entity.getHcTests();
        if (hcTests != null) {
            stmt.bindString(10, hcTests);
        }
 
        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(11, status);
        }
        // Converts the boolean to 1 or 0 for the NOT NULL SYNC column; setSync(true) stores 1.
        stmt.bindLong(12, entity.getSync() ? 1L: 0L);
 
        java.util.Date createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(13, createTime.getTime());
        }
 
        java.util.Date updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindLong(14, updateTime.getTime());
        }
 
        String customBlob = entity.getCustomBlob();
        if (customBlob != null) {
            stmt.bindString(15, customBlob);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SymptomReportDB entity) {
        // Does the same binding as the overload above, for Android's SQLiteStatement. The two
        // bodies must change together.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // On Android's SQLiteStatement, bindString with a null value throws
        // IllegalArgumentException, so a report without a symptomsId fails here before the
        // statement runs.
        stmt.bindString(2, entity.getSymptomsId());
 
        String centerId = entity.getCenterId();
        if (centerId != null) {
            stmt.bindString(3, centerId);
        }
 
        String facilityId = entity.getFacilityId();
        if (facilityId != null) {
            stmt.bindString(4, facilityId);
        }
 
        String patientId = entity.getPatientId();
        if (patientId != null) {
            stmt.bindString(5, patientId);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(6, userId);
        }
 
        String patientName = entity.getPatientName();
        if (patientName != null) {
            stmt.bindString(7, patientName);
        }
 
        String patientMRN = entity.getPatientMRN();
        if (patientMRN != null) {
            stmt.bindString(8, patientMRN);
        }
 
        String symptomName = entity.getSymptomName();
        if (symptomName != null) {
            stmt.bindString(9, symptomName);
        }
 
        String hcTests = entity.getHcTests();
        if (hcTests != null) {
            stmt.bindString(10, hcTests);
        }
 
        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(11, status);
        }
        stmt.bindLong(12, entity.getSync() ? 1L: 0L);
 
        java.util.Date createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(13, createTime.getTime());
        }
 
        java.util.Date updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindLong(14, updateTime.getTime());
        }
 
        String customBlob = entity.getCustomBlob();
        if (customBlob != null) {
            stmt.bindString(15, customBlob);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the _id column at offset, and returns null when it is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public SymptomReportDB readEntity(Cursor cursor, int offset) {
        // Builds a new entity from the 15 columns starting at offset. symptomsId is read without
        // isNull because its column cannot hold NULL, and sync is decoded as getShort != 0, so a
        // stored 1 reads back as true. With offset 0, customBlob comes from column 14.
        SymptomReportDB entity = new SymptomReportDB( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // symptomsId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // centerId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // facilityId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // patientId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // userId
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // patientName
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // patientMRN
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // symptomName
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // hcTests
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // status
            cursor.getShort(offset + 11) != 0, // sync
            cursor.isNull(offset + 12) ? null : new java.util.Date(cursor.getLong(offset + 12)), // createTime
            cursor.isNull(offset + 13) ? null : new java.util.Date(cursor.getLong(offset + 13)), // updateTime
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14) // customBlob
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, SymptomReportDB entity, int offset) {
        // Overwrites all 15 fields of an existing entity from the cursor, setting nullable fields
        // to null where their columns are NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSymptomsId(cursor.getString(offset + 1));
        entity.setCenterId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFacilityId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPatientId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUserId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setPatientName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setPatientMRN(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setSymptomName(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setHcTests(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setStatus(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setSync(cursor.getShort(offset + 11) != 0);
        entity.setCreateTime(cursor.isNull(offset + 12) ? null : new java.util.Date(cursor.getLong(offset + 12)));
        entity.setUpdateTime(cursor.isNull(offset + 13) ? null : new java.util.Date(cursor.getLong(offset + 13)));
        entity.setCustomBlob(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(SymptomReportDB entity, long rowId) {
        // Stores the assigned row id in the entity so that later updates and deletes of the same
        // object reach its row, and returns it as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(SymptomReportDB entity) {
        // Returns null for a null entity instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(SymptomReportDB entity) {
        // Requires a non-null entity, and is true once the report has a row id.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Always true, so AbstractDao treats these entities as mutable objects it may write the
        // key and column values into.
        return true;
    }
    
}
