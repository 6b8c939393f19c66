/*
 * Stores PanelDB objects in the PANEL_DB table through greenDAO's AbstractDao, which calls the
 * overrides here. Each Property index gives a column's place in createTable, its statement slot in
 * bindValues (index plus one) and its cursor position in readEntity (offset plus index). All four
 * must keep the same order, or values land in the wrong fields. After an insert,
 * updateKeyAfterInsert copies the new row id into the entity.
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
 * DAO for table "PANEL_DB".
*/
public class PanelDBDao extends AbstractDao<PanelDB, Long> {

    public static final String TABLENAME = "PANEL_DB";

    /**
     * Properties of entity PanelDB.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Index 0 is the AUTOINCREMENT primary key _id. Its value becomes PanelDB.id and is the
         * Long key type of this DAO.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * The panel's id, NOT NULL UNIQUE (the insertOrReplace key).
         */
        public final static Property PanelId = new Property(1, String.class, "panelId", false, "PANEL_ID");
        public final static Property Title = new Property(2, String.class, "title", false, "TITLE");
        public final static Property TestList = new Property(3, String.class, "testList", false, "TEST_LIST");
        public final static Property CustomBlob = new Property(4, String.class, "customBlob", false, "CUSTOM_BLOB");
    }


    public PanelDBDao(DaoConfig config) {
        super(config);
    }
    
    public PanelDBDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the SQL reads CREATE TABLE IF NOT EXISTS "PANEL_DB" (...), so a
        // second call leaves the stored table as it is. With false, a second call fails because
        // the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"PANEL_DB\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"PANEL_ID\" TEXT NOT NULL UNIQUE ," + // 1: panelId
                "\"TITLE\" TEXT," + // 2: title
                "\"TEST_LIST\" TEXT," + // 3: testList
                "\"CUSTOM_BLOB\" TEXT);"); // 4: customBlob
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist raises an SQL error; with
        // true, the statement does nothing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PANEL_DB\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PanelDB entity) {
        // The null fields below are skipped rather than bound, so they depend on this reset to
        // become NULL. Without it, a reused statement would keep the previous entity's value in
        // that slot.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves slot 1 NULL, so SQLite picks the next row id for the AUTOINCREMENT key.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // This is bound with no null check because the column is NOT NULL; on Android's
        // SQLiteStatement, bindString rejects a null value.
        stmt.bindString(2, entity.getPanelId());
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }
 
        String testList = entity.getTestList();
        if (testList != null) {
            stmt.bindString(4, testList);
        }
 
        String customBlob = entity.getCustomBlob();
        if (customBlob != null) {
            stmt.bindString(5, customBlob);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, PanelDB entity) {
        // Binds the same values as the DatabaseStatement overload above, for a plain Android
        // SQLiteStatement. A change to one overload must be made in the other.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.getPanelId());
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }
 
        String testList = entity.getTestList();
        if (testList != null) {
            stmt.bindString(4, testList);
        }
 
        String customBlob = entity.getCustomBlob();
        if (customBlob != null) {
            stmt.bindString(5, customBlob);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, so the key sits at offset
        // + 0 even when other columns come before it.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public PanelDB readEntity(Cursor cursor, int offset) {
        PanelDB entity = new PanelDB( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // panelId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // title
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // testList
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // customBlob
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, PanelDB entity, int offset) {
        // Fills an existing instance in place with the same column mapping as the
        // constructor-based readEntity, so the two methods must stay in step.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPanelId(cursor.getString(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTestList(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCustomBlob(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(PanelDB entity, long rowId) {
        // rowId is the id SQLite gave the new row. Storing it makes hasKey return true for this
        // same instance.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(PanelDB entity) {
        // A null entity gives a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(PanelDB entity) {
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Always true. PanelDB has a setter for every field, including the id that
        // updateKeyAfterInsert writes.
        return true;
    }
    
}
