/*
 * Maps MmlDeviceDB objects to rows of the MML_DEVICE_DB SQLite table through greenDAO's
 * AbstractDao, which calls these hooks when it inserts, updates, loads and keys entities. Four
 * things describe the same 17 columns in the same order: the Properties ordinals, the column order
 * in createTable, the bind indexes (ordinal plus one) and the cursor offsets in both readEntity
 * methods. A column that is added or moved must therefore change all four together. Dates are
 * stored as epoch milliseconds in INTEGER columns and the sync flag as 0 or 1. Other nullable
 * fields are left unbound when null, so they are stored as NULL. The row id is also the entity key
 * and is written back to the entity after insert.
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
 * DAO for table "MML_DEVICE_DB".
 * The properties follow the field and constructor order of MmlDeviceDB.
*/
public class MmlDeviceDBDao extends AbstractDao<MmlDeviceDB, Long> {

    /**
     * Must match the name used in createTable and dropTable.
     */
    public static final String TABLENAME = "MML_DEVICE_DB";

    /**
     * Properties of entity MmlDeviceDB.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key (the true flag) and maps to the "_id" column, which is also
         * the cursor offset +0 and bind index 1.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * The device serial number, NOT NULL UNIQUE, so saving the same device again
         * replaces its row.
         */
        public final static Property SerialNumber = new Property(1, String.class, "serialNumber", false, "SERIAL_NUMBER");
        public final static Property OrganizationId = new Property(2, String.class, "organizationId", false, "ORGANIZATION_ID");
        public final static Property CenterId = new Property(3, String.class, "centerId", false, "CENTER_ID");
        /**
         * Each Date property is kept as the INTEGER result of getTime(); a Date 1000 ms after the
         * epoch is stored as 1000 and read back as new Date(1000).
         */
        public final static Property ActivationDate = new Property(4, java.util.Date.class, "activationDate", false, "ACTIVATION_DATE");
        public final static Property CreateTime = new Property(5, java.util.Date.class, "createTime", false, "CREATE_TIME");
        public final static Property UpdateTime = new Property(6, java.util.Date.class, "updateTime", false, "UPDATE_TIME");
        public final static Property PythonDownloadTime = new Property(7, java.util.Date.class, "pythonDownloadTime", false, "PYTHON_DOWNLOAD_TIME");
        public final static Property FirmwareDownloadTime = new Property(8, java.util.Date.class, "firmwareDownloadTime", false, "FIRMWARE_DOWNLOAD_TIME");
        public final static Property RdtDownloadTime = new Property(9, java.util.Date.class, "rdtDownloadTime", false, "RDT_DOWNLOAD_TIME");
        public final static Property PythonSuccessUpdateTime = new Property(10, java.util.Date.class, "pythonSuccessUpdateTime", false, "PYTHON_SUCCESS_UPDATE_TIME");
        public final static Property FirmwareSuccessUpdateTime = new Property(11, java.util.Date.class, "firmwareSuccessUpdateTime", false, "FIRMWARE_SUCCESS_UPDATE_TIME");
        public final static Property FirmwareVersionId = new Property(12, String.class, "firmwareVersionId", false, "FIRMWARE_VERSION_ID");
        public final static Property UrtTestScriptVersion = new Property(13, String.class, "urtTestScriptVersion", false, "URT_TEST_SCRIPT_VERSION");
        public final static Property BluetoothAddress = new Property(14, String.class, "bluetoothAddress", false, "BLUETOOTH_ADDRESS");
        public final static Property CustomBlob = new Property(15, String.class, "customBlob", false, "CUSTOM_BLOB");
        /**
         * Stored as INTEGER NOT NULL, 1 for true and 0 for false, so it always has a value.
         */
        public final static Property IsSync = new Property(16, boolean.class, "isSync", false, "IS_SYNC");
    }


    public MmlDeviceDBDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * The variant that also takes the DaoSession.
     */
    public MmlDeviceDBDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, creating an existing table is a no-op; with false, SQLite reports
        // an error because the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The column order here has to follow the Property ordinals, because reads use positional
        // cursor offsets rather than column names.
        db.execSQL("CREATE TABLE " + constraint + "\"MML_DEVICE_DB\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"SERIAL_NUMBER\" TEXT NOT NULL UNIQUE ," + // 1: serialNumber
                "\"ORGANIZATION_ID\" TEXT," + // 2: organizationId
                "\"CENTER_ID\" TEXT," + // 3: centerId
                "\"ACTIVATION_DATE\" INTEGER," + // 4: activationDate
                "\"CREATE_TIME\" INTEGER," + // 5: createTime
                "\"UPDATE_TIME\" INTEGER," + // 6: updateTime
                "\"PYTHON_DOWNLOAD_TIME\" INTEGER," + // 7: pythonDownloadTime
                "\"FIRMWARE_DOWNLOAD_TIME\" INTEGER," + // 8: firmwareDownloadTime
                "\"RDT_DOWNLOAD_TIME\" INTEGER," + // 9: rdtDownloadTime
                "\"PYTHON_SUCCESS_UPDATE_TIME\" INTEGER," + // 10: pythonSuccessUpdateTime
                "\"FIRMWARE_SUCCESS_UPDATE_TIME\" INTEGER," + // 11: firmwareSuccessUpdateTime
                "\"FIRMWARE_VERSION_ID\" TEXT," + // 12: firmwareVersionId
                "\"URT_TEST_SCRIPT_VERSION\" TEXT," + // 13: urtTestScriptVersion
                "\"BLUETOOTH_ADDRESS\" TEXT," + // 14: bluetoothAddress
                "\"CUSTOM_BLOB\" TEXT," + // 15: customBlob
                "\"IS_SYNC\" INTEGER NOT NULL );"); // 16: isSync
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there is an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MML_DEVICE_DB\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MmlDeviceDB entity) {
        // The statement may be reused for several entities, and fields that are null are skipped
        // below, so without this clear a null field would keep the value bound for the previous
        // entity.
        stmt.clearBindings();
 
        // A null id is left unbound, which SQLite treats as NULL; for an INTEGER PRIMARY KEY
        // AUTOINCREMENT column, SQLite then assigns a new rowid that is not reused after deletes.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // serialNumber must be non-null: it is bound without a check, Android's bindString rejects
        // null, and the column is NOT NULL UNIQUE, so two entities with the same serial number
        // cannot both be inserted as new rows.
        stmt.bindString(2, entity.getSerialNumber());
 
        String organizationId = entity.getOrganizationId();
        if (organizationId != null) {
            stmt.bindString(3, organizationId);
        }
 
        String centerId = entity.getCenterId();
        if (centerId != null) {
            stmt.bindString(4, centerId);
        }
 
        java.util.Date activationDate = entity.getActivationDate();
        if (activationDate != null) {
            // Bind index is the property ordinal plus one, because SQLite parameters count from 1:
            // activationDate is ordinal 4 and bind index 5.
            stmt.bindLong(5, activationDate.getTime());
        }
 
        java.util.Date createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(6, createTime.getTime());
        }
 
        java.util.Date updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindLong(7, updateTime.getTime());
        }
 
        java.util.Date pythonDownloadTime = entity.getPythonDownloadTime();
        if (pythonDownloadTime != null) {
            stmt.bindLong(8, pythonDownloadTime.getTime());
        }
 
        java.util.Date firmwareDownloadTime = entity.getFirmwareDownloadTime();
        if (firmwareDownloadTime != null) {
            stmt.bindLong(9, firmwareDownloadTime.getTime());
        }
 
        java.util.Date rdtDownloadTime = entity.getRdtDownloadTime();
        if (rdtDownloadTime != null) {
            stmt.bindLong(10, rdtDownloadTime.getTime());
        }
 
        java.util.Date pythonSuccessUpdateTime = entity.getPythonSuccessUpdateTime();
        if (pythonSuccessUpdateTime != null) {
            stmt.bindLong(11, pythonSuccessUpdateTime.getTime());
        }
 
        java.util.Date firmwareSuccessUpdateTime = entity.getFirmwareSuccessUpdateTime();
        if (firmwareSuccessUpdateTime != null) {
            stmt.bindLong(12, firmwareSuccessUpdateTime.getTime());
        }
 
        String firmwareVersionId = entity.getFirmwareVersionId();
        if (firmwareVersionId != null) {
            stmt.bindString(13, firmwareVersionId);
        }
 
        String urtTestScriptVersion = entity.getUrtTestScriptVersion();
        if (urtTestScriptVersion != null) {
            stmt.bindString(14, urtTestScriptVersion);
        }
 
        String bluetoothAddress = entity.getBluetoothAddress();
        if (bluetoothAddress != null) {
            stmt.bindString(15, bluetoothAddress);
        }
 
        String customBlob = entity.getCustomBlob();
        if (customBlob != null) {
            stmt.bindString(16, customBlob);
        }
        // The only column besides the serial number that is always bound; true becomes 1 and false
        // becomes 0.
        stmt.bindLong(17, entity.getIsSync() ? 1L: 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MmlDeviceDB entity) {
        // Same binding as the DatabaseStatement overload, for a raw SQLiteStatement; the two must
        // be changed together or inserts through one path would write different columns.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // As in the other overload, the serial number is bound without a null check.
        stmt.bindString(2, entity.getSerialNumber());
 
        String organizationId = entity.getOrganizationId();
        if (organizationId != null) {
            stmt.bindString(3, organizationId);
        }
 
        String centerId = entity.getCenterId();
        if (centerId != null) {
            stmt.bindString(4, centerId);
        }
 
        java.util.Date activationDate = entity.getActivationDate();
        if (activationDate != null) {
            stmt.bindLong(5, activationDate.getTime());
        }
 
        java.util.Date createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(6, createTime.getTime());
        }
 
        java.util.Date updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindLong(7, updateTime.getTime());
        }
 
        java.util.Date pythonDownloadTime = entity.getPythonDownloadTime();
        if (pythonDownloadTime != null) {
            stmt.bindLong(8, pythonDownloadTime.getTime());
        }
 
        java.util.Date firmwareDownloadTime = entity.getFirmwareDownloadTime();
        if (firmwareDownloadTime != null) {
            stmt.bindLong(9, firmwareDownloadTime.getTime());
        }
 
        java.util.Date rdtDownloadTime = entity.getRdtDownloadTime();
        if (rdtDownloadTime != null) {
            stmt.bindLong(10, rdtDownloadTime.getTime());
        }
 
        java.util.Date pythonSuccessUpdateTime = entity.getPythonSuccessUpdateTime();
        if (pythonSuccessUpdateTime != null) {
            stmt.bindLong(11, pythonSuccessUpdateTime.getTime());
        }
 
        java.util.Date firmwareSuccessUpdateTime = entity.getFirmwareSuccessUpdateTime();
        if (firmwareSuccessUpdateTime != null) {
            stmt.bindLong(12, firmwareSuccessUpdateTime.getTime());
        }
 
        String firmwareVersionId = entity.getFirmwareVersionId();
        if (firmwareVersionId != null) {
            stmt.bindString(13, firmwareVersionId);
        }
 
        String urtTestScriptVersion = entity.getUrtTestScriptVersion();
        if (urtTestScriptVersion != null) {
            stmt.bindString(14, urtTestScriptVersion);
        }
 
        String bluetoothAddress = entity.getBluetoothAddress();
        if (bluetoothAddress != null) {
            stmt.bindString(15, bluetoothAddress);
        }
 
        String customBlob = entity.getCustomBlob();
        if (customBlob != null) {
            stmt.bindString(16, customBlob);
        }
        // Same 1 or 0 encoding as the other overload.
        stmt.bindLong(17, entity.getIsSync() ? 1L: 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns; a NULL there yields a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public MmlDeviceDB readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row, so each field is read at
        // offset plus its ordinal. Nullable columns are tested with isNull first, because getLong
        // on NULL returns 0 and would turn a missing date into the epoch.
        MmlDeviceDB entity = new MmlDeviceDB( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // serialNumber
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // organizationId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // centerId
            cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)), // activationDate
            cursor.isNull(offset + 5) ? null : new java.util.Date(cursor.getLong(offset + 5)), // createTime
            cursor.isNull(offset + 6) ? null : new java.util.Date(cursor.getLong(offset + 6)), // updateTime
            cursor.isNull(offset + 7) ? null : new java.util.Date(cursor.getLong(offset + 7)), // pythonDownloadTime
            cursor.isNull(offset + 8) ? null : new java.util.Date(cursor.getLong(offset + 8)), // firmwareDownloadTime
            cursor.isNull(offset + 9) ? null : new java.util.Date(cursor.getLong(offset + 9)), // rdtDownloadTime
            cursor.isNull(offset + 10) ? null : new java.util.Date(cursor.getLong(offset + 10)), // pythonSuccessUpdateTime
            cursor.isNull(offset + 11) ? null : new java.util.Date(cursor.getLong(offset + 11)), // firmwareSuccessUpdateTime
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // firmwareVersionId
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // urtTestScriptVersion
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // bluetoothAddress
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // customBlob
            cursor.getShort(offset + 16) != 0 // isSync
        );
        // All 17 columns have been read into the new entity in constructor order.
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, MmlDeviceDB entity, int offset) {
        // Overwrites every field of the existing entity, setting null where the column is NULL, so
        // nothing from its earlier state survives.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        // Read without an isNull check because the column is NOT NULL.
        entity.setSerialNumber(cursor.getString(offset + 1));
        entity.setOrganizationId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCenterId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setActivationDate(cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)));
        entity.setCreateTime(cursor.isNull(offset + 5) ? null : new java.util.Date(cursor.getLong(offset + 5)));
        entity.setUpdateTime(cursor.isNull(offset + 6) ? null : new java.util.Date(cursor.getLong(offset + 6)));
        entity.setPythonDownloadTime(cursor.isNull(offset + 7) ? null : new java.util.Date(cursor.getLong(offset + 7)));
        entity.setFirmwareDownloadTime(cursor.isNull(offset + 8) ? null : new java.util.Date(cursor.getLong(offset + 8)));
        entity.setRdtDownloadTime(cursor.isNull(offset + 9) ? null : new java.util.Date(cursor.getLong(offset + 9)));
        entity.setPythonSuccessUpdateTime(cursor.isNull(offset + 10) ? null : new java.util.Date(cursor.getLong(offset + 10)));
        entity.setFirmwareSuccessUpdateTime(cursor.isNull(offset + 11) ? null : new java.util.Date(cursor.getLong(offset + 11)));
        entity.setFirmwareVersionId(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setUrtTestScriptVersion(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setBluetoothAddress(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setCustomBlob(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        // Any nonzero value reads as true, so 1 gives true and 0 gives false.
        entity.setIsSync(cursor.getShort(offset + 16) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(MmlDeviceDB entity, long rowId) {
        // The rowid SQLite returns is the _id value, because _id is the INTEGER PRIMARY KEY;
        // storing it lets later updates and deletes of this object find its row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(MmlDeviceDB entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(MmlDeviceDB entity) {
        // True once an id is set, either by the caller or by updateKeyAfterInsert.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class run updates for this entity type.
        return true;
    }
    
}
