/*
 * Maps Issue objects to the issue table and back. Properties fixes the order of the three columns:
 * bindValues writes an entity into statement positions 1 to 3 in that order, and readEntity and
 * readKey read a cursor row from a given offset in the same order. updateKeyAfterInsert copies the
 * new row id into the entity. DaoMaster drives the static table methods and DaoSession builds the
 * instance.
 */
package com.privevik.yaoi.bl.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;

public class IssueDao extends AbstractDao<Issue, Long> {

    public static final String TABLENAME = "issue";

    /**
     * Properties of entity Issue.<br/>
     * Can be used for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 and primary key: bind index 1 and cursor offset + 0, stored in _id, which
         * SQLite fills when no id is bound.
         */
        public final static org.greenrobot.greendao.Property Id = new org.greenrobot.greendao.Property(0, Long.class, "id", true, "_id");
        public final static org.greenrobot.greendao.Property Index = new org.greenrobot.greendao.Property(1, int.class, "index", false, "INDEX");
        public final static org.greenrobot.greendao.Property Content = new org.greenrobot.greendao.Property(2, String.class, "content", false, "CONTENT");
    }


    public IssueDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The column order here must match the Property ordinals, the bind indexes and the cursor
        // offsets; IF NOT EXISTS turns a repeat call into a no-op.
        db.execSQL("CREATE TABLE " + constraint + "\"issue\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"INDEX\" INTEGER NOT NULL," + // 1: index
                "\"CONTENT\" TEXT);"); // 2: content
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"issue\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(org.greenrobot.greendao.database.DatabaseStatement stmt, Issue entity) {
        // Statements are reused between rows, so old values are cleared first; an index left
        // unbound then goes in as NULL, which for a null id lets SQLite choose the key and for a
        // null content stores NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // Always bound, since index is a primitive and the column is NOT NULL.
        stmt.bindLong(2, entity.getIndex());
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(3, content);
        }
    }

    /**
     * Same binding as the DatabaseStatement overload, used when working on a raw SQLiteStatement;
     * both must keep the same indexes.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Issue entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        stmt.bindLong(2, entity.getIndex());
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(3, content);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Issue readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, 0 for a plain query; with
        // offset 4 the id comes from column 4 and content from column 6.
        Issue entity = new Issue(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // index
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // content
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Issue entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setIndex(cursor.getInt(offset + 1));
        entity.setContent(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }
    
    /**
     * Puts the row id from the insert into the entity so later update or delete calls on the same
     * object find its row.
     */
    @Override
    protected final Long updateKeyAfterInsert(Issue entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Issue entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Unlike getKey, expects a non-null entity and throws NullPointerException on null.
     */
    @Override
    public boolean hasKey(Issue entity) {
        return entity.getId() != null;
    }

    /**
     * Allows update() on this DAO, matching rows by the id key.
     */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    

}
