/*
 * Maps NamedRecord objects, each an id and a name, to rows of the searchHistory table for
 * greenDAO. The public createTable and dropTable use this table's name, while the package-level
 * overloads take any table name. This lets SourceDao and TagsDao create and drop their own tables
 * with the same two columns while inheriting all binding and reading. Entity ids are filled in
 * from the row id after insert, and a null id marks an entity not yet stored.
 */
package com.privevik.yaoi.bl.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;

public class SearchHistoryDao extends AbstractDao<NamedRecord, Long> {

    public static final String TABLENAME = "searchHistory";

    /**
     * Properties of entity NamedRecord.<br/>
     * Can be used for referencing column names.
     */
    public static class Properties {
        public final static org.greenrobot.greendao.Property Id = new org.greenrobot.greendao.Property(0, Long.class, "id", true, "_id");
        public final static org.greenrobot.greendao.Property Name = new org.greenrobot.greendao.Property(1, String.class, "name", false, "NAME");
    }


    public SearchHistoryDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // Passes this class's TABLENAME, while a subclass's own static createTable passes its
        // table instead.
        createTable(db, ifNotExists, TABLENAME);
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        dropTable(db, ifExists, TABLENAME);
    }

    /** Creates a table of NamedRecord rows: this one, or that of a DAO that stores them the same way. */
    static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists, String table) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The name is quoted as an identifier, so the same statement builds searchHistory, source
        // or tags.
        db.execSQL("CREATE TABLE " + constraint + "\"" + table + "\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"NAME\" TEXT);"); // 1: name
    }

    static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists, String table) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"" + table + "\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(org.greenrobot.greendao.database.DatabaseStatement stmt, NamedRecord entity) {
        // Clearing first makes a null id or name store as NULL rather than a value left from the
        // previous bind.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // When no id is bound, the slot stays NULL and SQLite assigns the next AUTOINCREMENT
            // value on insert.
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, NamedRecord entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key from the cursor column at offset, giving null when that column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public NamedRecord readEntity(Cursor cursor, int offset) {
        NamedRecord entity = new NamedRecord(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // name
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, NamedRecord entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(NamedRecord entity, long rowId) {
        // The insert row id becomes the entity id, and the returned value is used as its key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(NamedRecord entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(NamedRecord entity) {
        // An entity with a null id is treated as not yet inserted.
        return entity.getId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    

}
