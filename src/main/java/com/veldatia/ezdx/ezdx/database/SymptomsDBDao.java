/*
 * Maps SymptomsDB entities to rows of the SYMPTOMS_DB SQLite table through greenDAO's AbstractDao
 * base class, keyed by a Long row id. Properties fixes each field's ordinal and column name, and
 * createTable lays out the columns in that same order. The two bindValues overloads write field n
 * to statement parameter n+1, and readKey and readEntity read cursor column offset+n. Booleans
 * travel as 1/0 integers and dates as epoch milliseconds, so every read undoes what bindValues
 * wrote. Changing a column means updating Properties, createTable, both bindValues overloads and
 * both readEntity methods together.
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
 * DAO for table "SYMPTOMS_DB".
*/
public class SymptomsDBDao extends AbstractDao<SymptomsDB, Long> {

    /**
     * Table name; it matches the literal used in createTable and dropTable, so a rename must touch
     * all three.
     */
    public static final String TABLENAME = "SYMPTOMS_DB";

    /**
     * Properties of entity SymptomsDB.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property gives ordinal, Java type, field name, primary-key flag and column name.
         * The ordinal is the column's position in createTable and its cursor offset in readEntity,
         * so ordinals must stay contiguous from 0.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property SymptomsId = new Property(1, String.class, "SymptomsId", false, "SYMPTOMS_ID");
        public final static Property PatientId = new Property(2, String.class, "patientId", false, "PATIENT_ID");
        public final static Property UserId = new Property(3, String.class, "userId", false, "USER_ID");
        public final static Property FacilityId = new Property(4, String.class, "facilityId", false, "FACILITY_ID");
        public final static Property CenterId = new Property(5, String.class, "centerId", false, "CENTER_ID");
        public final static Property SymptomName = new Property(6, String.class, "symptomName", false, "SYMPTOM_NAME");
        /**
         * Kept in an INTEGER NOT NULL column holding 1 or 0, since SQLite has no separate boolean
         * storage class.
         */
        public final static Property ChiefComplaint = new Property(7, boolean.class, "chiefComplaint", false, "CHIEF_COMPLAINT");
        public final static Property TechnicalTerm = new Property(8, String.class, "technicalTerm", false, "TECHNICAL_TERM");
        public final static Property OnsetMode = new Property(9, String.class, "onsetMode", false, "ONSET_MODE");
        public final static Property IllnessSeverity = new Property(10, String.class, "illnessSeverity", false, "ILLNESS_SEVERITY");
        public final static Property IllnessProgress = new Property(11, String.class, "illnessProgress", false, "ILLNESS_PROGRESS");
        /**
         * Primitive int, so the field can never be null and its column is declared NOT NULL.
         */
        public final static Property IllnessDuration = new Property(12, int.class, "illnessDuration", false, "ILLNESS_DURATION");
        public final static Property AggravatingFactors = new Property(13, String.class, "aggravatingFactors", false, "AGGRAVATING_FACTORS");
        public final static Property RelievingFactors = new Property(14, String.class, "relievingFactors", false, "RELIEVING_FACTORS");
        /**
         * Dates are kept as INTEGER milliseconds since the epoch; for example, a Date whose
         * getTime() is 1000 is written as 1000 and read back as new Date(1000).
         */
        public final static Property CreateTime = new Property(15, java.util.Date.class, "createTime", false, "CREATE_TIME");
        public final static Property UpdateTime = new Property(16, java.util.Date.class, "updateTime", false, "UPDATE_TIME");
        public final static Property CustomBlob = new Property(17, String.class, "customBlob", false, "CUSTOM_BLOB");
        public final static Property Sync = new Property(18, boolean.class, "sync", false, "SYNC");
        public final static Property Update = new Property(19, boolean.class, "update", false, "UPDATE");
    }


    /**
     * Builds the DAO from its table configuration alone, with no session passed to the base class.
     */
    public SymptomsDBDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Passes both the table configuration and the owning DaoSession on to the base class.
     */
    public SymptomsDBDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it on
        // an existing table does nothing instead of raising an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here must match the Properties ordinals. Identifiers are double-quoted so
        // that a keyword such as UPDATE can serve as a column name. SYMPTOMS_ID is NOT NULL
        // UNIQUE, so a second row with the same SymptomsId makes the insert fail.
        db.execSQL("CREATE TABLE " + constraint + "\"SYMPTOMS_DB\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"SYMPTOMS_ID\" TEXT NOT NULL UNIQUE ," + // 1: SymptomsId
                "\"PATIENT_ID\" TEXT," + // 2: patientId
                "\"USER_ID\" TEXT," + // 3: userId
                "\"FACILITY_ID\" TEXT," + // 4: facilityId
                "\"CENTER_ID\" TEXT," + // 5: centerId
                "\"SYMPTOM_NAME\" TEXT," + // 6: symptomName
                "\"CHIEF_COMPLAINT\" INTEGER NOT NULL ," + // 7: chiefComplaint
                "\"TECHNICAL_TERM\" TEXT," + // 8: technicalTerm
                "\"ONSET_MODE\" TEXT," + // 9: onsetMode
                "\"ILLNESS_SEVERITY\" TEXT," + // 10: illnessSeverity
                "\"ILLNESS_PROGRESS\" TEXT," + // 11: illnessProgress
                "\"ILLNESS_DURATION\" INTEGER NOT NULL ," + // 12: illnessDuration
                "\"AGGRAVATING_FACTORS\" TEXT," + // 13: aggravatingFactors
                "\"RELIEVING_FACTORS\" TEXT," + // 14: relievingFactors
                "\"CREATE_TIME\" INTEGER," + // 15: createTime
                "\"UPDATE_TIME\" INTEGER," + // 16: updateTime
                "\"CUSTOM_BLOB\" TEXT," + // 17: customBlob
                "\"SYNC\" INTEGER NOT NULL ," + // 18: sync
                "\"UPDATE\" INTEGER NOT NULL );"); // 19: update
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // IF EXISTS avoids an error when the table is absent; dropping it loses every stored
        // symptom row.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SYMPTOMS_DB\"";
        db.execSQL(sql);
    }

    /**
     * Fills an insert statement through greenDAO's Database wrapper. Parameters are 1-based, so
     * the field with ordinal n goes to parameter n+1; for example, symptomName (ordinal 6) binds
     * to parameter 7.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, SymptomsDB entity) {
        // Statements can be reused, so clearing first matters: a nullable field skipped below
        // would otherwise keep the previous entity's value instead of becoming NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 unbound (NULL), so SQLite assigns the next AUTOINCREMENT
        // key.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Bound with no null check because the column is NOT NULL UNIQUE, so callers must set a
        // non-null, distinct SymptomsId before inserting.
        stmt.bindString(2, entity.getSymptomsId());
 
        String patientId = entity.getPatientId();
        if (patientId != null) {
            stmt.bindString(3, patientId);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(4, userId);
        }
 
        String facilityId = entity.getFacilityId();
        if (facilityId != null) {
            stmt.bindString(5, facilityId);
        }
 
        String centerId = entity.getCenterId();
        if (centerId != null) {
            stmt.bindString(6, centerId);
        }
 
        String symptomName = entity.getSymptomName();
        if (symptomName != null) {
            stmt.bindString(7, symptomName);
        }
        // Converts the boolean to 1 or 0; readEntity turns any non-zero value back into true.
        stmt.bindLong(8, entity.getChiefComplaint() ? 1L: 0L);
 
        String technicalTerm = entity.getTechnicalTerm();
        if (technicalTerm != null) {
            stmt.bindString(9, technicalTerm);
        }
 
        String onsetMode = entity.getOnsetMode();
        if (onsetMode != null) {
            stmt.bindString(10, onsetMode);
        }
 
        String illnessSeverity = entity.getIllnessSeverity();
        if (illnessSeverity != null) {
            stmt.bindString(11, illnessSeverity);
        }
 
        String illnessProgress = entity.getIllnessProgress();
        if (illnessProgress != null) {
            stmt.bindString(12, illnessProgress);
        }
        // The int is widened to long for binding, and the column is NOT NULL, so there is no null
        // branch.
        stmt.bindLong(13, entity.getIllnessDuration());
 
        String aggravatingFactors = entity.getAggravatingFactors();
        if (aggravatingFactors != null) {
            stmt.bindString(14, aggravatingFactors);
        }
 
        String relievingFactors = entity.getRelievingFactors();
        if (relievingFactors != null) {
            stmt.bindString(15, relievingFactors);
        }
 
        java.util.Date createTime = entity.getCreateTime();
        if (createTime != null) {
            // Stores the Date as its millisecond timestamp.
            stmt.bindLong(16, createTime.getTime());
        }
 
        java.util.Date updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindLong(17, updateTime.getTime());
        }
 
        String customBlob = entity.getCustomBlob();
        if (customBlob != null) {
            stmt.bindString(18, customBlob);
        }
        // sync and update are likewise stored as 1/0 flags in NOT NULL columns.
        stmt.bindLong(19, entity.getSync() ? 1L: 0L);
        stmt.bindLong(20, entity.getUpdate() ? 1L: 0L);
    }

    /**
     * Makes the same bindings as the overload above, but on Android's SQLiteStatement. The two
     * must stay identical or rows written through each path would differ.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, SymptomsDB entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Carries the same non-null SymptomsId requirement as the other overload.
        stmt.bindString(2, entity.getSymptomsId());
 
        String patientId = entity.getPatientId();
        if (patientId != null) {
            stmt.bindString(3, patientId);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(4, userId);
        }
 
        String facilityId = entity.getFacilityId();
        if (facilityId != null) {
            stmt.bindString(5, facilityId);
        }
 
        String centerId = entity.getCenterId();
        if (centerId != null) {
            stmt.bindString(6, centerId);
        }
 
        String symptomName = entity.getSymptomName();
        if (symptomName != null) {
            stmt.bindString(7, symptomName);
        }
        stmt.bindLong(8, entity.getChiefComplaint() ? 1L: 0L);
 
        String technicalTerm = entity.getTechnicalTerm();
        if (technicalTerm != null) {
            stmt.bindString(9, technicalTerm);
        }
 
        String onsetMode = entity.getOnsetMode();
        if (onsetMode != null) {
            stmt.bindString(10, onsetMode);
        }
 
        String illnessSeverity = entity.getIllnessSeverity();
        if (illnessSeverity != null) {
            stmt.bindString(11, illnessSeverity);
        }
 
        String illnessProgress = entity.getIllnessProgress();
        if (illnessProgress != null) {
            stmt.bindString(12, illnessProgress);
        }
        stmt.bindLong(13, entity.getIllnessDuration());
 
        String aggravatingFactors = entity.getAggravatingFactors();
        if (aggravatingFactors != null) {
            stmt.bindString(14, aggravatingFactors);
        }
 
        String relievingFactors = entity.getRelievingFactors();
        if (relievingFactors != null) {
            stmt.bindString(15, relievingFactors);
        }
 
        java.util.Date createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(16, createTime.getTime());
        }
 
        java.util.Date updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindLong(17, updateTime.getTime());
        }
 
        String customBlob = entity.getCustomBlob();
        if (customBlob != null) {
            stmt.bindString(18, customBlob);
        }
        stmt.bindLong(19, entity.getSync() ? 1L: 0L);
        stmt.bindLong(20, entity.getUpdate() ? 1L: 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the entity's projection, so offset+0 reads _id; a NULL
        // there yields a null key rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public SymptomsDB readEntity(Cursor cursor, int offset) {
        // Builds a new entity from the row that starts at offset. Nullable columns are tested with
        // isNull first, so a NULL id or date becomes null instead of being read as 0.
        SymptomsDB entity = new SymptomsDB(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // SymptomsId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // patientId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // userId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // facilityId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // centerId
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // symptomName
            cursor.getShort(offset + 7) != 0, // chiefComplaint
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // technicalTerm
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // onsetMode
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // illnessSeverity
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // illnessProgress
            cursor.getInt(offset + 12), // illnessDuration
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // aggravatingFactors
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // relievingFactors
            cursor.isNull(offset + 15) ? null : new java.util.Date(cursor.getLong(offset + 15)), // createTime
            cursor.isNull(offset + 16) ? null : new java.util.Date(cursor.getLong(offset + 16)), // updateTime
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // customBlob
            cursor.getShort(offset + 18) != 0, // sync
            cursor.getShort(offset + 19) != 0 // update
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, SymptomsDB entity, int offset) {
        // Overwrites every field of an existing instance from the row, using the same offsets and
        // conversions as the readEntity method above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSymptomsId(cursor.getString(offset + 1));
        entity.setPatientId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUserId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setFacilityId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCenterId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSymptomName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        // Any non-zero value means true, so the 1 written by bindValues reads back as true.
        entity.setChiefComplaint(cursor.getShort(offset + 7) != 0);
        entity.setTechnicalTerm(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setOnsetMode(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setIllnessSeverity(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setIllnessProgress(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setIllnessDuration(cursor.getInt(offset + 12));
        entity.setAggravatingFactors(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setRelievingFactors(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        // The millisecond value becomes a new Date; NULL stays null.
        entity.setCreateTime(cursor.isNull(offset + 15) ? null : new java.util.Date(cursor.getLong(offset + 15)));
        entity.setUpdateTime(cursor.isNull(offset + 16) ? null : new java.util.Date(cursor.getLong(offset + 16)));
        entity.setCustomBlob(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setSync(cursor.getShort(offset + 18) != 0);
        entity.setUpdate(cursor.getShort(offset + 19) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(SymptomsDB entity, long rowId) {
        // Copies the row id SQLite assigned on insert into the entity, so getKey and hasKey now
        // report the stored row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(SymptomsDB entity) {
        // A null entity gives a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(SymptomsDB entity) {
        // Unlike getKey, this dereferences the entity, so it must be non-null; an entity that has
        // not been inserted yet (id null) reports false.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true tells the base class that rows of this entity may be updated in place.
        return true;
    }

}
