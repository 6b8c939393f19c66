/*
 * Maps PatientDB objects to the twenty columns of PATIENT_DB for greenDAO's AbstractDao. Each
 * Property index gives the column's place in createTable, its statement slot in bindValues (index
 * plus one) and its cursor position in readEntity (offset plus index); all four must list the
 * columns in one order. Strings go in as TEXT, Dates as INTEGER milliseconds from Date.getTime(),
 * and the boolean sync as 1 or 0, with a null reference stored as NULL. An insert passes through
 * bindValues, then updateKeyAfterInsert puts the new row id into the entity; reads go through
 * readEntity.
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
 * DAO for table "PATIENT_DB".
 * The columns after customBlob are in the order EzdxDbManager.onUpgrade adds them (v2 userId,
 * v3 centerId and organisationId, v4 startTime and endTime, v12 MCTSNumber and serialNumberOfPW),
 * so a fresh table has the same columns as an upgraded one.
*/
public class PatientDBDao extends AbstractDao<PatientDB, Long> {

    public static final String TABLENAME = "PATIENT_DB";

    /**
     * Properties of entity PatientDB.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Index 0 is the AUTOINCREMENT primary key _id. It is PatientDB.id and the Long key type
         * of this DAO.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * The patient's id. NOT NULL UNIQUE, so insertOrReplace of a new row with a stored
         * patientId replaces that row.
         */
        public final static Property PatientId = new Property(1, String.class, "patientId", false, "PATIENT_ID");
        public final static Property FirstName = new Property(2, String.class, "firstName", false, "FIRST_NAME");
        public final static Property Gender = new Property(3, String.class, "gender", false, "GENDER");
        /**
         * int.class, not Integer: the field is a primitive, so bindValues always binds it and the
         * column is NOT NULL.
         */
        public final static Property AgeYear = new Property(4, int.class, "ageYear", false, "AGE_YEAR");
        public final static Property Email = new Property(5, String.class, "email", false, "EMAIL");
        public final static Property Phone = new Property(6, String.class, "phone", false, "PHONE");
        public final static Property ProfilePicture = new Property(7, String.class, "profilePicture", false, "PROFILE_PICTURE");
        /**
         * Address is one plain TEXT column; the DAO stores the string exactly as the entity holds
         * it.
         */
        public final static Property Address = new Property(8, String.class, "address", false, "ADDRESS");
        /**
         * Stored as INTEGER because SQLite has no boolean type. bindValues and readEntity convert
         * between the boolean and 1 or 0.
         */
        public final static Property Sync = new Property(9, boolean.class, "sync", false, "SYNC");
        /**
         * Dates are stored as INTEGER milliseconds. CreateTime, UpdateTime, StartTime and EndTime
         * all use this form.
         */
        public final static Property CreateTime = new Property(10, java.util.Date.class, "createTime", false, "CREATE_TIME");
        public final static Property UpdateTime = new Property(11, java.util.Date.class, "updateTime", false, "UPDATE_TIME");
        public final static Property CustomBlob = new Property(12, String.class, "customBlob", false, "CUSTOM_BLOB");
        public final static Property UserId = new Property(13, String.class, "userId", false, "USER_ID");
        /**
         * CenterId and OrganisationId are plain nullable TEXT columns, bound only when the field
         * is non-null.
         */
        public final static Property CenterId = new Property(14, String.class, "centerId", false, "CENTER_ID");
        public final static Property OrganisationId = new Property(15, String.class, "organisationId", false, "ORGANISATION_ID");
        public final static Property StartTime = new Property(16, java.util.Date.class, "startTime", false, "START_TIME");
        public final static Property EndTime = new Property(17, java.util.Date.class, "endTime", false, "END_TIME");
        /**
         * The column name is MCTSNUMBER, with no underscores among the capitals, unlike
         * SERIAL_NUMBER_OF_PW; raw queries must use this exact name.
         */
        public final static Property MCTSNumber = new Property(18, String.class, "MCTSNumber", false, "MCTSNUMBER");
        public final static Property SerialNumberOfPW = new Property(19, String.class, "serialNumberOfPW", false, "SERIAL_NUMBER_OF_PW");
    }


    public PatientDBDao(DaoConfig config) {
        super(config);
    }
    
    public PatientDBDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, a second call keeps the existing table and its rows; with false,
        // a second call fails because the table exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AGE_YEAR and SYNC are NOT NULL because their fields are primitives that bindValues
        // always binds. Apart from PATIENT_ID, every other column may hold NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"PATIENT_DB\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"PATIENT_ID\" TEXT NOT NULL UNIQUE ," + // 1: patientId
                "\"FIRST_NAME\" TEXT," + // 2: firstName
                "\"GENDER\" TEXT," + // 3: gender
                "\"AGE_YEAR\" INTEGER NOT NULL ," + // 4: ageYear
                "\"EMAIL\" TEXT," + // 5: email
                "\"PHONE\" TEXT," + // 6: phone
                "\"PROFILE_PICTURE\" TEXT," + // 7: profilePicture
                "\"ADDRESS\" TEXT," + // 8: address
                "\"SYNC\" INTEGER NOT NULL ," + // 9: sync
                "\"CREATE_TIME\" INTEGER," + // 10: createTime
                "\"UPDATE_TIME\" INTEGER," + // 11: updateTime
                "\"CUSTOM_BLOB\" TEXT," + // 12: customBlob
                "\"USER_ID\" TEXT," + // 13: userId
                "\"CENTER_ID\" TEXT," + // 14: centerId
                "\"ORGANISATION_ID\" TEXT," + // 15: organisationId
                "\"START_TIME\" INTEGER," + // 16: startTime
                "\"END_TIME\" INTEGER," + // 17: endTime
                "\"MCTSNUMBER\" TEXT," + // 18: MCTSNumber
                "\"SERIAL_NUMBER_OF_PW\" TEXT);"); // 19: serialNumberOfPW
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table raises an SQL error; with true, the
        // statement does nothing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PATIENT_DB\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PatientDB entity) {
        // Each null field below is skipped rather than bound, so it becomes NULL only because of
        // this reset. Without it, a reused statement would keep the previous patient's value in
        // that slot.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves slot 1 NULL, so SQLite assigns the next AUTOINCREMENT row id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Bound with no null check because PATIENT_ID is NOT NULL UNIQUE; on Android's
        // SQLiteStatement, bindString rejects a null value.
        stmt.bindString(2, entity.getPatientId());
 
        String firstName = entity.getFirstName();
        if (firstName != null) {
            stmt.bindString(3, firstName);
        }
 
        String gender = entity.getGender();
        if (gender != null) {
            stmt.bindString(4, gender);
        }
        // Bound with no null check because an int cannot be null. A patient whose age was never
        // set is stored as 0.
        stmt.bindLong(5, entity.getAgeYear());
 
        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(6, email);
        }
 
        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(7, phone);
        }
 
        String profilePicture = entity.getProfilePicture();
        if (profilePicture != null) {
            stmt.bindString(8, profilePicture);
        }
 
        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(9, address);
        }
        // true is stored as 1 and false as 0; readEntity turns any non-zero value back into true.
        stmt.bindLong(10, entity.getSync() ? 1L: 0L);
 
        java.util.Date createTime = entity.getCreateTime();
        if (createTime != null) {
            // getTime() gives milliseconds, so a Date 1500 ms after the epoch is stored as 1500
            // and rebuilt by new Date(1500) in readEntity.
            stmt.bindLong(11, createTime.getTime());
        }
 
        java.util.Date updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindLong(12, updateTime.getTime());
        }
 
        String customBlob = entity.getCustomBlob();
        if (customBlob != null) {
            stmt.bindString(13, customBlob);
        }
 
        // The columns from userId onwards follow the same rule: a null field is not bound, and
        // after clearBindings its slot stays NULL.
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(14, userId);
        }
 
        String centerId = entity.getCenterId();
        if (centerId != null) {
            stmt.bindString(15, centerId);
        }
 
        String organisationId = entity.getOrganisationId();
        if (organisationId != null) {
            stmt.bindString(16, organisationId);
        }
 
        // startTime and endTime are bound like createTime, as milliseconds, in slots 17 and 18.
        java.util.Date startTime = entity.getStartTime();
        if (startTime != null) {
            stmt.bindLong(17, startTime.getTime());
        }
 
        java.util.Date endTime = entity.getEndTime();
        if (endTime != null) {
            stmt.bindLong(18, endTime.getTime());
        }
 
        // The last two slots, 19 and 20, close the list in the same order as the final two columns
        // of createTable.
        String MCTSNumber = entity.getMCTSNumber();
        if (MCTSNumber != null) {
            stmt.bindString(19, MCTSNumber);
        }
 
        String serialNumberOfPW = entity.getSerialNumberOfPW();
        if (serialNumberOfPW != null) {
            stmt.bindString(20, serialNumberOfPW);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, PatientDB entity) {
        // Binds the same values as the DatabaseStatement overload above, for a plain Android
        // SQLiteStatement. Any change to one overload must also be made in the other.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.getPatientId());
 
        String firstName = entity.getFirstName();
        if (firstName != null) {
            stmt.bindString(3, firstName);
        }
 
        String gender = entity.getGender();
        if (gender != null) {
            stmt.bindString(4, gender);
        }
        stmt.bindLong(5, entity.getAgeYear());
 
        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(6, email);
        }
 
        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(7, phone);
        }
 
        String profilePicture = entity.getProfilePicture();
        if (profilePicture != null) {
            stmt.bindString(8, profilePicture);
        }
 
        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(9, address);
        }
        // As in the other overload, sync is written as 1 or 0 in slot 10, never left unbound.
        stmt.bindLong(10, entity.getSync() ? 1L: 0L);
 
        java.util.Date createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(11, createTime.getTime());
        }
 
        java.util.Date updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindLong(12, updateTime.getTime());
        }
 
        String customBlob = entity.getCustomBlob();
        if (customBlob != null) {
            stmt.bindString(13, customBlob);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(14, userId);
        }
 
        String centerId = entity.getCenterId();
        if (centerId != null) {
            stmt.bindString(15, centerId);
        }
 
        String organisationId = entity.getOrganisationId();
        if (organisationId != null) {
            stmt.bindString(16, organisationId);
        }
 
        java.util.Date startTime = entity.getStartTime();
        if (startTime != null) {
            stmt.bindLong(17, startTime.getTime());
        }
 
        java.util.Date endTime = entity.getEndTime();
        if (endTime != null) {
            stmt.bindLong(18, endTime.getTime());
        }
 
        String MCTSNumber = entity.getMCTSNumber();
        if (MCTSNumber != null) {
            stmt.bindString(19, MCTSNumber);
        }
 
        String serialNumberOfPW = entity.getSerialNumberOfPW();
        if (serialNumberOfPW != null) {
            stmt.bindString(20, serialNumberOfPW);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row, so the key is read at
        // offset + 0 even when other columns come before it.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public PatientDB readEntity(Cursor cursor, int offset) {
        // Passes the columns to the constructor in Property order, and a NULL column gives null
        // for reference fields. PATIENT_ID is read with no isNull check, and AGE_YEAR and SYNC are
        // read as primitives.
        PatientDB entity = new PatientDB( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // patientId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // firstName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // gender
            cursor.getInt(offset + 4), // ageYear
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // email
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // phone
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // profilePicture
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // address
            cursor.getShort(offset + 9) != 0, // sync
            cursor.isNull(offset + 10) ? null : new java.util.Date(cursor.getLong(offset + 10)), // createTime
            cursor.isNull(offset + 11) ? null : new java.util.Date(cursor.getLong(offset + 11)), // updateTime
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // customBlob
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // userId
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // centerId
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // organisationId
            cursor.isNull(offset + 16) ? null : new java.util.Date(cursor.getLong(offset + 16)), // startTime
            cursor.isNull(offset + 17) ? null : new java.util.Date(cursor.getLong(offset + 17)), // endTime
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // MCTSNumber
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19) // serialNumberOfPW
        );
        // The returned instance carries its id, so hasKey is true for it.
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, PatientDB entity, int offset) {
        // Fills an existing instance in place with the same column mapping as the
        // constructor-based readEntity, so the two methods must stay in step.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPatientId(cursor.getString(offset + 1));
        entity.setFirstName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setGender(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        // getInt reads AGE_YEAR directly; because the column is NOT NULL, there is always a value
        // to read.
        entity.setAgeYear(cursor.getInt(offset + 4));
        entity.setEmail(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setPhone(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setProfilePicture(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setAddress(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        // getShort(...) != 0 turns the stored 1 or 0 back into true or false.
        entity.setSync(cursor.getShort(offset + 9) != 0);
        // A non-NULL value is rebuilt as a Date from its milliseconds. The isNull check makes a
        // NULL column give null rather than a Date at 0 ms, which getLong alone would produce.
        entity.setCreateTime(cursor.isNull(offset + 10) ? null : new java.util.Date(cursor.getLong(offset + 10)));
        entity.setUpdateTime(cursor.isNull(offset + 11) ? null : new java.util.Date(cursor.getLong(offset + 11)));
        entity.setCustomBlob(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setUserId(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setCenterId(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setOrganisationId(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        // startTime and endTime use the same NULL check, so a column with no value stays null in
        // the entity.
        entity.setStartTime(cursor.isNull(offset + 16) ? null : new java.util.Date(cursor.getLong(offset + 16)));
        entity.setEndTime(cursor.isNull(offset + 17) ? null : new java.util.Date(cursor.getLong(offset + 17)));
        entity.setMCTSNumber(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setSerialNumberOfPW(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(PatientDB entity, long rowId) {
        // rowId is the id SQLite gave the new row. Storing it makes hasKey true, so the same
        // instance now counts as stored.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(PatientDB entity) {
        // A null entity gives a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(PatientDB entity) {
        // A non-null id means the entity has a row, with the id set by updateKeyAfterInsert, by
        // readEntity, or by a caller through setId.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Always true. PatientDB has a setter for every field, including the id that
        // updateKeyAfterInsert writes.
        return true;
    }
    
}
