/*
 * Maps User objects to rows of the USER table for greenDAO's AbstractDao. Writes go through
 * bindValues, which puts the nine fields into a prepared statement in column order. Reads go
 * through readEntity, which turns a cursor row back into a User. After an insert,
 * updateKeyAfterInsert puts the SQLite row id into the entity. USER_ID is the one required column
 * besides the key, and its NOT NULL UNIQUE constraint decides what insertOrReplace does with a
 * user that is already stored.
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
 * DAO for table "USER".
*/
public class UserDao extends AbstractDao<User, Long> {

    public static final String TABLENAME = "USER";

    /**
     * Properties of entity User.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Property indexes are 0-based cursor columns and bind positions are index + 1, so Id is
         * column 0 and binds at 1, while CustomBlob is column 8 and binds at 9.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * NOT NULL UNIQUE (the insertOrReplace key).
         */
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property FirstName = new Property(2, String.class, "firstName", false, "FIRST_NAME");
        public final static Property LastName = new Property(3, String.class, "lastName", false, "LAST_NAME");
        public final static Property Email = new Property(4, String.class, "email", false, "EMAIL");
        public final static Property Phone = new Property(5, String.class, "phone", false, "PHONE");
        public final static Property CenterId = new Property(6, String.class, "centerId", false, "CENTER_ID");
        public final static Property OrganizationId = new Property(7, String.class, "organizationId", false, "ORGANIZATION_ID");
        public final static Property CustomBlob = new Property(8, String.class, "customBlob", false, "CUSTOM_BLOB");
    }


    public UserDao(DaoConfig config) {
        super(config);
    }
    
    public UserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Passing true adds IF NOT EXISTS, which makes repeated creation harmless; passing false
        // makes SQLite fail if the table exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"USER\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"USER_ID\" TEXT NOT NULL UNIQUE ," + // 1: userId
                "\"FIRST_NAME\" TEXT," + // 2: firstName
                "\"LAST_NAME\" TEXT," + // 3: lastName
                "\"EMAIL\" TEXT," + // 4: email
                "\"PHONE\" TEXT," + // 5: phone
                "\"CENTER_ID\" TEXT," + // 6: centerId
                "\"ORGANIZATION_ID\" TEXT," + // 7: organizationId
                "\"CUSTOM_BLOB\" TEXT);"); // 8: customBlob
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, User entity) {
        // Clearing matters because greenDAO reuses statements: without it, a null field here would
        // keep the value bound for the previous user.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // With no id, _id is bound as NULL and SQLite picks the next AUTOINCREMENT value. With
            // a set id, the statement targets that row.
            stmt.bindLong(1, id);
        }
        // userId is bound with no null check because USER_ID is NOT NULL; a User without userId
        // cannot be stored. When a user with the same userId already exists, insertOrReplace with
        // a null id removes the old row, and the new row gets a fresh _id.
        stmt.bindString(2, entity.getUserId());
 
        String firstName = entity.getFirstName();
        if (firstName != null) {
            stmt.bindString(3, firstName);
        }
 
        String lastName = entity.getLastName();
        if (lastName != null) {
            stmt.bindString(4, lastName);
        }
 
        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(5, email);
        }
 
        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(6, phone);
        }
 
        String centerId = entity.getCenterId();
        if (centerId != null) {
            stmt.bindString(7, centerId);
        }
 
        String organizationId = entity.getOrganizationId();
        if (organizationId != null) {
            stmt.bindString(8, organizationId);
        }
 
        String customBlob = entity.getCustomBlob();
        if (customBlob != null) {
            // Unset optional strings (first name through customBlob) stay NULL in the row and read
            // back as null.
            stmt.bindString(9, customBlob);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, User entity) {
        // Same column binding as the DatabaseStatement overload, for Android's SQLiteStatement;
        // both must change together.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.getUserId());
 
        String firstName = entity.getFirstName();
        if (firstName != null) {
            stmt.bindString(3, firstName);
        }
 
        String lastName = entity.getLastName();
        if (lastName != null) {
            stmt.bindString(4, lastName);
        }
 
        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(5, email);
        }
 
        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(6, phone);
        }
 
        String centerId = entity.getCenterId();
        if (centerId != null) {
            stmt.bindString(7, centerId);
        }
 
        String organizationId = entity.getOrganizationId();
        if (organizationId != null) {
            stmt.bindString(8, organizationId);
        }
 
        String customBlob = entity.getCustomBlob();
        if (customBlob != null) {
            stmt.bindString(9, customBlob);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the entity's first cursor column, offset + 0, and is null only for a NULL
        // _id.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public User readEntity(Cursor cursor, int offset) {
        // offset is where this entity's nine columns begin in the cursor. userId is read without
        // an isNull check because the column cannot hold NULL; each other string column maps NULL
        // to null.
        User entity = new User( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // firstName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // lastName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // email
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // phone
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // centerId
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // organizationId
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8) // customBlob
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, User entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        // Fills an existing User in place with the same column mapping as the constructor form,
        // for example when greenDAO refreshes an entity.
        entity.setUserId(cursor.getString(offset + 1));
        entity.setFirstName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLastName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setEmail(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPhone(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCenterId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setOrganizationId(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setCustomBlob(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(User entity, long rowId) {
        // Because _id is INTEGER PRIMARY KEY, rowId equals the new _id; setting it makes later
        // update or delete calls reach this row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(User entity) {
        // Returns null for a null entity rather than throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(User entity) {
        // Dereferences the entity, so null is not allowed here.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // True lets greenDAO write the generated id back into the entity after insert.
        return true;
    }
    
}
