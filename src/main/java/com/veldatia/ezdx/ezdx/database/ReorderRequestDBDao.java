/*
 * Maps ReorderRequestDB objects to and from the REORDER_REQUEST_DB SQLite table through the hooks
 * greenDAO's AbstractDao calls during insert, update, load and query. Properties gives each field
 * a 0-based ordinal and a column name. createTable declares the columns in that same order, both
 * bindValues overloads bind field N at SQL parameter N+1, and both readEntity methods read field N
 * from cursor column offset+N. Null fields are written as SQL NULL and read back as null, and
 * Dates travel as epoch milliseconds. A new column has to take the same position in all of these
 * places and in the entity constructor.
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
 * DAO for table "REORDER_REQUEST_DB".
 * The columns from facilityName on are in the order EzdxDbManager.onUpgrade adds them (v6).
*/
public class ReorderRequestDBDao extends AbstractDao<ReorderRequestDB, Long> {

    /**
     * Must match the table name used in createTable and dropTable, which spell it out literally
     * instead of using this constant.
     */
    public static final String TABLENAME = "REORDER_REQUEST_DB";

    /**
     * Properties of entity ReorderRequestDB.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 maps to the SQLite column _id and is the only property passed true as its
         * primary-key flag.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * UNIQUE but nullable: an order view without an order is still stored (with a null
         * orderId), while rows of the same order replace each other.
         */
        public final static Property OrderId = new Property(1, String.class, "orderId", false, "ORDER_ID");
        public final static Property CenterId = new Property(2, String.class, "centerId", false, "CENTER_ID");
        public final static Property FacilityId = new Property(3, String.class, "facilityId", false, "FACILITY_ID");
        public final static Property OrderedBy = new Property(4, String.class, "orderedBy", false, "ORDERED_BY");
        public final static Property OrderItems = new Property(5, String.class, "orderItems", false, "ORDER_ITEMS");
        public final static Property OrderShipments = new Property(6, String.class, "orderShipments", false, "ORDER_SHIPMENTS");
        public final static Property OrderStatus = new Property(7, String.class, "orderStatus", false, "ORDER_STATUS");
        /**
         * Declared as java.util.Date but kept in an INTEGER column as epoch milliseconds, which is
         * how the bind and read methods convert it.
         */
        public final static Property CreateTime = new Property(8, java.util.Date.class, "createTime", false, "CREATE_TIME");
        public final static Property UpdateTime = new Property(9, java.util.Date.class, "updateTime", false, "UPDATE_TIME");
        public final static Property FacilityName = new Property(10, String.class, "facilityName", false, "FACILITY_NAME");
        public final static Property Comment = new Property(11, String.class, "comment", false, "COMMENT");
        public final static Property CenterName = new Property(12, String.class, "centerName", false, "CENTER_NAME");
        public final static Property UserName = new Property(13, String.class, "userName", false, "USER_NAME");
        public final static Property ShipmentAddress = new Property(14, String.class, "shipmentAddress", false, "SHIPMENT_ADDRESS");
        public final static Property DispatchTime = new Property(15, java.util.Date.class, "dispatchTime", false, "DISPATCH_TIME");
        public final static Property ReceiveTime = new Property(16, java.util.Date.class, "receiveTime", false, "RECEIVE_TIME");
        /**
         * The last ordinal, 17, so the entity has 18 columns; this is why the bind methods go up
         * to parameter 18 and readEntity goes up to offset+17.
         */
        public final static Property OrderNumber = new Property(17, String.class, "orderNumber", false, "ORDER_NUMBER");
    }


    public ReorderRequestDBDao(DaoConfig config) {
        super(config);
    }
    
    public ReorderRequestDBDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // When ifNotExists is true the statement becomes CREATE TABLE IF NOT EXISTS, and calling
        // it on an existing table does nothing; when false, SQLite raises an error if the table
        // already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Columns are declared in ordinal order. AUTOINCREMENT keeps SQLite from reusing ids of
        // deleted rows, and the Date fields use INTEGER columns because they hold milliseconds.
        db.execSQL("CREATE TABLE " + constraint + "\"REORDER_REQUEST_DB\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"ORDER_ID\" TEXT UNIQUE ," + // 1: orderId
                "\"CENTER_ID\" TEXT," + // 2: centerId
                "\"FACILITY_ID\" TEXT," + // 3: facilityId
                "\"ORDERED_BY\" TEXT," + // 4: orderedBy
                "\"ORDER_ITEMS\" TEXT," + // 5: orderItems
                "\"ORDER_SHIPMENTS\" TEXT," + // 6: orderShipments
                "\"ORDER_STATUS\" TEXT," + // 7: orderStatus
                "\"CREATE_TIME\" INTEGER," + // 8: createTime
                "\"UPDATE_TIME\" INTEGER," + // 9: updateTime
                "\"FACILITY_NAME\" TEXT," + // 10: facilityName
                "\"COMMENT\" TEXT," + // 11: comment
                "\"CENTER_NAME\" TEXT," + // 12: centerName
                "\"USER_NAME\" TEXT," + // 13: userName
                "\"SHIPMENT_ADDRESS\" TEXT," + // 14: shipmentAddress
                "\"DISPATCH_TIME\" INTEGER," + // 15: dispatchTime
                "\"RECEIVE_TIME\" INTEGER," + // 16: receiveTime
                "\"ORDER_NUMBER\" TEXT);"); // 17: orderNumber
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // When ifExists is false, dropping a table that is absent makes SQLite raise an error;
        // when true, the statement does nothing in that case.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"REORDER_REQUEST_DB\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ReorderRequestDB entity) {
        // Clears any values left over from an earlier use of the statement, so a null field below,
        // which is simply not bound, ends up as SQL NULL instead of keeping the previous row's
        // value.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 as NULL, so on insert SQLite chooses a new AUTOINCREMENT
        // key; a non-null id is written as given.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String orderId = entity.getOrderId();
        if (orderId != null) {
            // SQL parameters count from 1 and Properties ordinals count from 0, so each field
            // binds at its ordinal plus one; for example, orderId with ordinal 1 goes to parameter
            // 2.
            stmt.bindString(2, orderId);
        }
 
        String centerId = entity.getCenterId();
        if (centerId != null) {
            stmt.bindString(3, centerId);
        }
 
        String facilityId = entity.getFacilityId();
        if (facilityId != null) {
            stmt.bindString(4, facilityId);
        }
 
        String orderedBy = entity.getOrderedBy();
        if (orderedBy != null) {
            stmt.bindString(5, orderedBy);
        }
 
        String orderItems = entity.getOrderItems();
        if (orderItems != null) {
            stmt.bindString(6, orderItems);
        }
 
        String orderShipments = entity.getOrderShipments();
        if (orderShipments != null) {
            stmt.bindString(7, orderShipments);
        }
 
        String orderStatus = entity.getOrderStatus();
        if (orderStatus != null) {
            stmt.bindString(8, orderStatus);
        }
 
        java.util.Date createTime = entity.getCreateTime();
        if (createTime != null) {
            // Dates are bound as getTime() milliseconds; readEntity rebuilds them with new
            // Date(long), so a value of 0 means the epoch and is not the same as a missing time.
            stmt.bindLong(9, createTime.getTime());
        }
 
        java.util.Date updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindLong(10, updateTime.getTime());
        }
 
        String facilityName = entity.getFacilityName();
        if (facilityName != null) {
            stmt.bindString(11, facilityName);
        }
 
        String comment = entity.getComment();
        if (comment != null) {
            stmt.bindString(12, comment);
        }
 
        String centerName = entity.getCenterName();
        if (centerName != null) {
            stmt.bindString(13, centerName);
        }
 
        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(14, userName);
        }
 
        String shipmentAddress = entity.getShipmentAddress();
        if (shipmentAddress != null) {
            stmt.bindString(15, shipmentAddress);
        }
 
        java.util.Date dispatchTime = entity.getDispatchTime();
        if (dispatchTime != null) {
            stmt.bindLong(16, dispatchTime.getTime());
        }
 
        java.util.Date receiveTime = entity.getReceiveTime();
        if (receiveTime != null) {
            stmt.bindLong(17, receiveTime.getTime());
        }
 
        String orderNumber = entity.getOrderNumber();
        if (orderNumber != null) {
            // orderNumber fills the last of the 18 parameters, so the statement's column list must
            // follow exactly the same order.
            stmt.bindString(18, orderNumber);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ReorderRequestDB entity) {
        // Does the same binding as the DatabaseStatement overload above, but for Android's
        // SQLiteStatement. The two bodies have to change together, or the two statement paths
        // would store different rows.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String orderId = entity.getOrderId();
        if (orderId != null) {
            stmt.bindString(2, orderId);
        }
 
        String centerId = entity.getCenterId();
        if (centerId != null) {
            stmt.bindString(3, centerId);
        }
 
        String facilityId = entity.getFacilityId();
        if (facilityId != null) {
            stmt.bindString(4, facilityId);
        }
 
        String orderedBy = entity.getOrderedBy();
        if (orderedBy != null) {
            stmt.bindString(5, orderedBy);
        }
 
        String orderItems = entity.getOrderItems();
        if (orderItems != null) {
            stmt.bindString(6, orderItems);
        }
 
        String orderShipments = entity.getOrderShipments();
        if (orderShipments != null) {
            stmt.bindString(7, orderShipments);
        }
 
        String orderStatus = entity.getOrderStatus();
        if (orderStatus != null) {
            stmt.bindString(8, orderStatus);
        }
 
        java.util.Date createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(9, createTime.getTime());
        }
 
        java.util.Date updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindLong(10, updateTime.getTime());
        }
 
        String facilityName = entity.getFacilityName();
        if (facilityName != null) {
            stmt.bindString(11, facilityName);
        }
 
        String comment = entity.getComment();
        if (comment != null) {
            stmt.bindString(12, comment);
        }
 
        String centerName = entity.getCenterName();
        if (centerName != null) {
            stmt.bindString(13, centerName);
        }
 
        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(14, userName);
        }
 
        String shipmentAddress = entity.getShipmentAddress();
        if (shipmentAddress != null) {
            stmt.bindString(15, shipmentAddress);
        }
 
        java.util.Date dispatchTime = entity.getDispatchTime();
        if (dispatchTime != null) {
            stmt.bindLong(16, dispatchTime.getTime());
        }
 
        java.util.Date receiveTime = entity.getReceiveTime();
        if (receiveTime != null) {
            stmt.bindLong(17, receiveTime.getTime());
        }
 
        String orderNumber = entity.getOrderNumber();
        if (orderNumber != null) {
            stmt.bindString(18, orderNumber);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the primary key from column offset, and checks isNull first so that a NULL
        // _id comes back as null instead of a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ReorderRequestDB readEntity(Cursor cursor, int offset) {
        // Builds a new entity from the 18 columns that start at offset, checking each one with
        // isNull so that NULL becomes null. With offset 0, id comes from column 0 and orderNumber
        // from column 17; a larger offset lets the same code read this entity from a cursor whose
        // earlier columns hold other data.
        ReorderRequestDB entity = new ReorderRequestDB( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // orderId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // centerId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // facilityId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // orderedBy
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // orderItems
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // orderShipments
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // orderStatus
            cursor.isNull(offset + 8) ? null : new java.util.Date(cursor.getLong(offset + 8)), // createTime
            cursor.isNull(offset + 9) ? null : new java.util.Date(cursor.getLong(offset + 9)), // updateTime
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // facilityName
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // comment
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // centerName
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // userName
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // shipmentAddress
            cursor.isNull(offset + 15) ? null : new java.util.Date(cursor.getLong(offset + 15)), // dispatchTime
            cursor.isNull(offset + 16) ? null : new java.util.Date(cursor.getLong(offset + 16)), // receiveTime
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17) // orderNumber
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ReorderRequestDB entity, int offset) {
        // Overwrites every field of an existing entity from the cursor, setting a field to null
        // wherever its column is NULL, so none of the object's earlier values survive the read.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setOrderId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCenterId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFacilityId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setOrderedBy(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setOrderItems(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setOrderShipments(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setOrderStatus(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setCreateTime(cursor.isNull(offset + 8) ? null : new java.util.Date(cursor.getLong(offset + 8)));
        entity.setUpdateTime(cursor.isNull(offset + 9) ? null : new java.util.Date(cursor.getLong(offset + 9)));
        entity.setFacilityName(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setComment(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setCenterName(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setUserName(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setShipmentAddress(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setDispatchTime(cursor.isNull(offset + 15) ? null : new java.util.Date(cursor.getLong(offset + 15)));
        entity.setReceiveTime(cursor.isNull(offset + 16) ? null : new java.util.Date(cursor.getLong(offset + 16)));
        entity.setOrderNumber(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(ReorderRequestDB entity, long rowId) {
        // Writes the row id SQLite assigned back into the entity, so later updates or deletes of
        // the same object find its row; the returned value is the key AbstractDao then uses for
        // it.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ReorderRequestDB entity) {
        // Returns null for a null entity instead of throwing, unlike hasKey below.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(ReorderRequestDB entity) {
        // Requires a non-null entity. Returns true once the object has a row id, for example after
        // an insert or after it was loaded from a cursor.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Always true, which tells AbstractDao that these entities are mutable objects it may
        // write into, as updateKeyAfterInsert and the three-argument readEntity do.
        return true;
    }
    
}
