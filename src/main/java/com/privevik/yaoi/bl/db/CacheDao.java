/*
 * Maps Cache objects to and from the quoted cache table through greenDAO's AbstractDao. The static
 * createTable and dropTable methods manage the schema. The two bindValues overloads copy an
 * entity's fields into statement parameters, and readKey and the readEntity methods turn cursor
 * rows back into objects. Column position is the shared contract: Property ordinal n, cursor
 * column offset + n and statement parameter n + 1 all refer to the same column, so all three must
 * change together.
 */
package com.privevik.yaoi.bl.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;

public class CacheDao extends AbstractDao<Cache, Long> {

    /**
     * The SQL below repeats this table name as a literal, so a rename has to update every
     * occurrence.
     */
    public static final String TABLENAME = "cache";

    /**
     * Properties of entity Cache.<br/>
     * Can be used for referencing column names.
     */
    public static class Properties {
        public final static org.greenrobot.greendao.Property Id = new org.greenrobot.greendao.Property(0, Long.class, "id", true, "_id");
        public final static org.greenrobot.greendao.Property Name = new org.greenrobot.greendao.Property(1, String.class, "name", false, "NAME");
        public final static org.greenrobot.greendao.Property Data = new org.greenrobot.greendao.Property(2, byte[].class, "data", false, "DATA");
    }


    public CacheDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"cache\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"DATA\" BLOB);"); // 2: data
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"cache\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(org.greenrobot.greendao.database.DatabaseStatement stmt, Cache entity) {
        // Clears values left on a reused statement by a previous entity. Any field skipped below
        // because it is null then goes in as SQL NULL, and a NULL _id lets SQLite assign the next
        // AUTOINCREMENT key.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        byte[] data = entity.getData();
        if (data != null) {
            stmt.bindBlob(3, data);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Cache entity) {
        // Binds the same three parameters as the overload above, but for Android's
        // SQLiteStatement, so both must stay in step.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        byte[] data = entity.getData();
        if (data != null) {
            stmt.bindBlob(3, data);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Cache readEntity(Cursor cursor, int offset) {
        // Column offset + 2 holds DATA: with offset 0 that is column 2, and with offset 3 in a
        // wider row it is column 5.
        Cache entity = new Cache(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getBlob(offset + 2) // data
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Cache entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setData(cursor.isNull(offset + 2) ? null : cursor.getBlob(offset + 2));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Cache entity, long rowId) {
        // Copies the new row id into the entity so that later updates and deletes find the
        // inserted row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Cache entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Cache entity) {
        // Unlike getKey, this expects a non-null entity.
        return entity.getId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    

}
