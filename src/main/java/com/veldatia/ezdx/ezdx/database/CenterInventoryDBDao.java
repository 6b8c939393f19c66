/*
 * Maps CenterInventoryDB entities to rows of the CENTER_INVENTORY_DB SQLite table for greenDAO's
 * AbstractDao. The Properties ordinals, the column order in createTable, the 1-based parameter
 * positions in both bindValues overloads and the 0-based cursor columns in both readEntity
 * overloads all describe one layout. Changing a column in any of them means changing it in all of
 * them. Dates are stored as INTEGER epoch milliseconds and booleans as 0 or 1. The row id from an
 * insert is written back into the entity through updateKeyAfterInsert.
 */
package com.veldatia.ezdx.ezdx.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.Date;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "CENTER_INVENTORY_DB".
 */
public class CenterInventoryDBDao extends AbstractDao<CenterInventoryDB, Long> {

    /**
     * Table name for this DAO; createTable and dropTable spell the same quoted name out literally,
     * so a rename must touch those SQL strings too.
     */
    public static final String TABLENAME = "CENTER_INVENTORY_DB";

    /**
     * Properties of entity CenterInventoryDB.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property gives ordinal, Java type, entity field name, primary-key flag and column
         * name; the ordinal is the cursor column (offset + ordinal) in readEntity and one less
         * than the bind position in bindValues, e.g. Id is column 0 and parameter 1.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Maps to a TEXT NOT NULL UNIQUE column, so inserting a second row with an inventoryId
         * already in the table fails with a constraint error.
         */
        public final static Property InventoryId = new Property(1, String.class, "inventoryId", false, "INVENTORY_ID");
        public final static Property SKU = new Property(2, String.class, "SKU", false, "SKU");
        public final static Property LotNumber = new Property(3, String.class, "lotNumber", false, "LOT_NUMBER");
        public final static Property LotCode = new Property(4, String.class, "lotCode", false, "LOT_CODE");
        /**
         * Date-typed properties are held as INTEGER columns containing Date.getTime()
         * milliseconds; a null Date is stored as SQL NULL.
         */
        public final static Property ExpiryDate = new Property(5, java.util.Date.class, "expiryDate", false, "EXPIRY_DATE");
        public final static Property ManufactureDate = new Property(6, java.util.Date.class, "manufactureDate", false, "MANUFACTURE_DATE");
        public final static Property Manufacturer = new Property(7, String.class, "manufacturer", false, "MANUFACTURER");
        public final static Property TestType = new Property(8, String.class, "testType", false, "TEST_TYPE");
        public final static Property TestName = new Property(9, String.class, "testName", false, "TEST_NAME");
        public final static Property ConsumableType = new Property(10, String.class, "consumableType", false, "CONSUMABLE_TYPE");
        public final static Property Description = new Property(11, String.class, "description", false, "DESCRIPTION");
        public final static Property Packaging = new Property(12, String.class, "packaging", false, "PACKAGING");
        /**
         * Primitive-typed properties (int, long, boolean) map to NOT NULL columns and are always
         * bound, never left NULL.
         */
        public final static Property ReorderLevel = new Property(13, int.class, "reorderLevel", false, "REORDER_LEVEL");
        public final static Property Quantity = new Property(14, long.class, "quantity", false, "QUANTITY");
        public final static Property ItemsPerPackage = new Property(15, int.class, "itemsPerPackage", false, "ITEMS_PER_PACKAGE");
        public final static Property Items = new Property(16, long.class, "items", false, "ITEMS");
        public final static Property FacilityId = new Property(17, String.class, "facilityId", false, "FACILITY_ID");
        public final static Property CenterId = new Property(18, String.class, "centerId", false, "CENTER_ID");
        /**
         * Stored as INTEGER 1 for true and 0 for false, and read back as true for any nonzero
         * value.
         */
        public final static Property Active = new Property(19, boolean.class, "active", false, "ACTIVE");
        public final static Property CreateTime = new Property(20, java.util.Date.class, "createTime", false, "CREATE_TIME");
        public final static Property UpdateTime = new Property(21, java.util.Date.class, "updateTime", false, "UPDATE_TIME");
        public final static Property IsSync = new Property(22, boolean.class, "isSync", false, "IS_SYNC");
        public final static Property UsedItems = new Property(23, long.class, "usedItems", false, "USED_ITEMS");
    }


    /**
     * Builds the DAO from its config alone, with no DaoSession attached.
     */
    public CenterInventoryDBDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Builds the DAO tied to the given session, which greenDAO uses for session-level features
     * such as the identity scope.
     */
    public CenterInventoryDBDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS
        // "CENTER_INVENTORY_DB" (...), so it is harmless on an existing table; with false it fails
        // if the table exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here must follow the Properties ordinals; _id is AUTOINCREMENT, and every
        // primitive-backed column is NOT NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"CENTER_INVENTORY_DB\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"INVENTORY_ID\" TEXT NOT NULL UNIQUE ," + // 1: inventoryId
                "\"SKU\" TEXT," + // 2: SKU
                "\"LOT_NUMBER\" TEXT," + // 3: lotNumber
                "\"LOT_CODE\" TEXT," + // 4: lotCode
                "\"EXPIRY_DATE\" INTEGER," + // 5: expiryDate
                "\"MANUFACTURE_DATE\" INTEGER," + // 6: manufactureDate
                "\"MANUFACTURER\" TEXT," + // 7: manufacturer
                "\"TEST_TYPE\" TEXT," + // 8: testType
                "\"TEST_NAME\" TEXT," + // 9: testName
                "\"CONSUMABLE_TYPE\" TEXT," + // 10: consumableType
                "\"DESCRIPTION\" TEXT," + // 11: description
                "\"PACKAGING\" TEXT," + // 12: packaging
                "\"REORDER_LEVEL\" INTEGER NOT NULL ," + // 13: reorderLevel
                "\"QUANTITY\" INTEGER NOT NULL ," + // 14: quantity
                "\"ITEMS_PER_PACKAGE\" INTEGER NOT NULL ," + // 15: itemsPerPackage
                "\"ITEMS\" INTEGER NOT NULL ," + // 16: items
                "\"FACILITY_ID\" TEXT," + // 17: facilityId
                "\"CENTER_ID\" TEXT," + // 18: centerId
                "\"ACTIVE\" INTEGER NOT NULL ," + // 19: active
                "\"CREATE_TIME\" INTEGER," + // 20: createTime
                "\"UPDATE_TIME\" INTEGER," + // 21: updateTime
                "\"IS_SYNC\" INTEGER NOT NULL ," + // 22: isSync
                "\"USED_ITEMS\" INTEGER NOT NULL );"); // 23: usedItems
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // For ifExists true this yields DROP TABLE IF EXISTS "CENTER_INVENTORY_DB"; with false,
        // dropping a missing table raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CENTER_INVENTORY_DB\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CenterInventoryDB entity) {
        // The statement is reused across entities, and nullable fields below are skipped rather
        // than bound; clearing first makes each skipped parameter NULL instead of keeping the
        // previous entity's value.
        stmt.clearBindings();
 
        // A null id leaves _id unbound (NULL), so on insert SQLite assigns the next row id, which
        // updateKeyAfterInsert then copies back.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Bound without a null check, unlike the optional text fields, because the column is NOT
        // NULL; the entity must carry an inventoryId before insert.
        stmt.bindString(2, entity.getInventoryId());
 
        String SKU = entity.getSKU();
        if (SKU != null) {
            stmt.bindString(3, SKU);
        }
 
        String lotNumber = entity.getLotNumber();
        if (lotNumber != null) {
            stmt.bindString(4, lotNumber);
        }
 
        String lotCode = entity.getLotCode();
        if (lotCode != null) {
            stmt.bindString(5, lotCode);
        }
 
        // Dates go in as milliseconds since the epoch, e.g. new Date(0) binds 0 and readEntity
        // turns that back into new Date(0).
        java.util.Date expiryDate = entity.getExpiryDate();
        if (expiryDate != null) {
            stmt.bindLong(6, expiryDate.getTime());
        }
 
        java.util.Date manufactureDate = entity.getManufactureDate();
        if (manufactureDate != null) {
            stmt.bindLong(7, manufactureDate.getTime());
        }
 
        String manufacturer = entity.getManufacturer();
        if (manufacturer != null) {
            stmt.bindString(8, manufacturer);
        }
 
        String testType = entity.getTestType();
        if (testType != null) {
            stmt.bindString(9, testType);
        }
 
        String testName = entity.getTestName();
        if (testName != null) {
            stmt.bindString(10, testName);
        }
 
        String consumableType = entity.getConsumableType();
        if (consumableType != null) {
            stmt.bindString(11, consumableType);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(12, description);
        }
 
        String packaging = entity.getPackaging();
        if (packaging != null) {
            stmt.bindString(13, packaging);
        }
        // Primitive fields are bound unconditionally; int values such as reorderLevel and
        // itemsPerPackage are widened to long for bindLong.
        stmt.bindLong(14, entity.getReorderLevel());
        stmt.bindLong(15, entity.getQuantity());
        stmt.bindLong(16, entity.getItemsPerPackage());
        stmt.bindLong(17, entity.getItems());
 
        String facilityId = entity.getFacilityId();
        if (facilityId != null) {
            stmt.bindString(18, facilityId);
        }
 
        String centerId = entity.getCenterId();
        if (centerId != null) {
            stmt.bindString(19, centerId);
        }
        // Boolean active becomes 1L or 0L, matching the read side's getShort(...) != 0 test.
        stmt.bindLong(20, entity.getActive() ? 1L: 0L);
 
        java.util.Date createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(21, createTime.getTime());
        }
 
        java.util.Date updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindLong(22, updateTime.getTime());
        }
        stmt.bindLong(23, entity.getIsSync() ? 1L: 0L);
        // Parameter 24 is usedItems, ordinal 23 plus one, the last column of the table.
        stmt.bindLong(24, entity.getUsedItems());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CenterInventoryDB entity) {
        // Same binding as the DatabaseStatement overload but for a raw Android SQLiteStatement;
        // the two bodies must be kept identical so both paths write the same columns.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.getInventoryId());
 
        String SKU = entity.getSKU();
        if (SKU != null) {
            stmt.bindString(3, SKU);
        }
 
        String lotNumber = entity.getLotNumber();
        if (lotNumber != null) {
            stmt.bindString(4, lotNumber);
        }
 
        String lotCode = entity.getLotCode();
        if (lotCode != null) {
            stmt.bindString(5, lotCode);
        }
 
        java.util.Date expiryDate = entity.getExpiryDate();
        if (expiryDate != null) {
            stmt.bindLong(6, expiryDate.getTime());
        }
 
        java.util.Date manufactureDate = entity.getManufactureDate();
        if (manufactureDate != null) {
            stmt.bindLong(7, manufactureDate.getTime());
        }
 
        String manufacturer = entity.getManufacturer();
        if (manufacturer != null) {
            stmt.bindString(8, manufacturer);
        }
 
        String testType = entity.getTestType();
        if (testType != null) {
            stmt.bindString(9, testType);
        }
 
        String testName = entity.getTestName();
        if (testName != null) {
            stmt.bindString(10, testName);
        }
 
        String consumableType = entity.getConsumableType();
        if (consumableType != null) {
            stmt.bindString(11, consumableType);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(12, description);
        }
 
        String packaging = entity.getPackaging();
        if (packaging != null) {
            stmt.bindString(13, packaging);
        }
        stmt.bindLong(14, entity.getReorderLevel());
        stmt.bindLong(15, entity.getQuantity());
        stmt.bindLong(16, entity.getItemsPerPackage());
        stmt.bindLong(17, entity.getItems());
 
        String facilityId = entity.getFacilityId();
        if (facilityId != null) {
            stmt.bindString(18, facilityId);
        }
 
        String centerId = entity.getCenterId();
        if (centerId != null) {
            stmt.bindString(19, centerId);
        }
        stmt.bindLong(20, entity.getActive() ? 1L: 0L);
 
        java.util.Date createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(21, createTime.getTime());
        }
 
        java.util.Date updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindLong(22, updateTime.getTime());
        }
        stmt.bindLong(23, entity.getIsSync() ? 1L: 0L);
        stmt.bindLong(24, entity.getUsedItems());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the first column of this entity in the cursor row, nonzero when the row
        // carries other columns before it; a NULL _id yields a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public CenterInventoryDB readEntity(Cursor cursor, int offset) {
        // Reads columns offset+0 through offset+23 in ordinal order, and the constructor arguments
        // must follow that same order. Nullable columns are checked with isNull first, dates are
        // rebuilt from epoch milliseconds, and booleans are true for any nonzero stored value.
        // inventoryId and the primitive columns are read directly, since the schema declares them
        // NOT NULL.
        CenterInventoryDB entity = new CenterInventoryDB( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // inventoryId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // SKU
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // lotNumber
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // lotCode
            cursor.isNull(offset + 5) ? null : new java.util.Date(cursor.getLong(offset + 5)), // expiryDate
            cursor.isNull(offset + 6) ? null : new java.util.Date(cursor.getLong(offset + 6)), // manufactureDate
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // manufacturer
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // testType
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // testName
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // consumableType
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // description
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // packaging
            cursor.getInt(offset + 13), // reorderLevel
            cursor.getLong(offset + 14), // quantity
            cursor.getInt(offset + 15), // itemsPerPackage
            cursor.getLong(offset + 16), // items
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // facilityId
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // centerId
            cursor.getShort(offset + 19) != 0, // active
            cursor.isNull(offset + 20) ? null : new java.util.Date(cursor.getLong(offset + 20)), // createTime
            cursor.isNull(offset + 21) ? null : new java.util.Date(cursor.getLong(offset + 21)), // updateTime
            cursor.getShort(offset + 22) != 0, // isSync
            cursor.getLong(offset + 23) // usedItems
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, CenterInventoryDB entity, int offset) {
        // Refills an existing entity instead of building a new one, using the same column mapping
        // as the constructing overload, so the two must change together.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setInventoryId(cursor.getString(offset + 1));
        entity.setSKU(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLotNumber(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setLotCode(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setExpiryDate(cursor.isNull(offset + 5) ? null : new java.util.Date(cursor.getLong(offset + 5)));
        entity.setManufactureDate(cursor.isNull(offset + 6) ? null : new java.util.Date(cursor.getLong(offset + 6)));
        entity.setManufacturer(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setTestType(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setTestName(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setConsumableType(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setDescription(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setPackaging(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setReorderLevel(cursor.getInt(offset + 13));
        entity.setQuantity(cursor.getLong(offset + 14));
        entity.setItemsPerPackage(cursor.getInt(offset + 15));
        entity.setItems(cursor.getLong(offset + 16));
        entity.setFacilityId(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setCenterId(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setActive(cursor.getShort(offset + 19) != 0);
        entity.setCreateTime(cursor.isNull(offset + 20) ? null : new java.util.Date(cursor.getLong(offset + 20)));
        entity.setUpdateTime(cursor.isNull(offset + 21) ? null : new java.util.Date(cursor.getLong(offset + 21)));
        entity.setIsSync(cursor.getShort(offset + 22) != 0);
        entity.setUsedItems(cursor.getLong(offset + 23));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(CenterInventoryDB entity, long rowId) {
        // rowId is the SQLite row id returned by the insert; storing it makes later update and
        // delete calls find the row, e.g. the first insert into an empty table gives id 1.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(CenterInventoryDB entity) {
        // Tolerates a null entity by returning a null key.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(CenterInventoryDB entity) {
        // Unlike getKey this dereferences entity directly, so callers must pass a non-null entity;
        // a null id means the entity has not been inserted yet.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true permits greenDAO update operations on this entity type.
        return true;
    }
    
}
