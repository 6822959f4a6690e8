/*
 * Converts HotSearch objects, each an id plus the text fields name and linkContent, to and from
 * rows of the hotSearch table through greenDAO's AbstractDao. Positions 0 to 2 serve as the
 * Properties ordinals, the CREATE TABLE column order and the cursor columns relative to offset.
 * Statement parameters are those positions plus one. After an insert, updateKeyAfterInsert stores
 * the assigned row id in the entity, and getKey and hasKey then report it.
 */
package com.privevik.yaoi.bl.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;

public class HotSearchDao extends AbstractDao<HotSearch, Long> {

    /**
     * Must match the quoted name used in createTable and dropTable.
     */
    public static final String TABLENAME = "hotSearch";

    /**
     * Properties of entity HotSearch.<br/>
     * Can be used for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 2 match the column order in createTable and the cursor positions read in
         * readEntity. Only id is the primary key and maps to _id.
         */
        public final static org.greenrobot.greendao.Property id = new org.greenrobot.greendao.Property(0, Long.class, "id", true, "_id");
        public final static org.greenrobot.greendao.Property name = new org.greenrobot.greendao.Property(1, String.class, "name", false, "NAME");
        public final static org.greenrobot.greendao.Property linkContent = new org.greenrobot.greendao.Property(2, String.class, "linkContent", false, "LINK_CONTENT");
    }


    public HotSearchDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so repeating it
        // is harmless.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // A NULL id on insert gets a new row id from AUTOINCREMENT.
        db.execSQL("CREATE TABLE " + constraint + "\"hotSearch\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"LINK_CONTENT\" TEXT);"); // 2: linkContent
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // With ifExists true, dropping an absent table does not raise an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"hotSearch\"";
        db.execSQL(sql);
    }

    /**
     * Binds id at 1, name at 2 and linkContent at 3, each being the ordinal plus one.
     */
    @Override
    protected final void bindValues(org.greenrobot.greendao.database.DatabaseStatement stmt, HotSearch entity) {
        // Resets all three parameters to NULL, so any skipped null field is written as NULL rather
        // than a value left bound from before.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String linkContent = entity.getLinkContent();
        if (linkContent != null) {
            stmt.bindString(3, linkContent);
        }
    }

    /**
     * Same bindings on Android's SQLiteStatement; the indexes must stay in step with the other
     * overload.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, HotSearch entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String linkContent = entity.getLinkContent();
        if (linkContent != null) {
            stmt.bindString(3, linkContent);
        }
    }

    /**
     * Reads the id from the first column of the entity's block, giving null when it is NULL.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * Builds a HotSearch from columns offset to offset+2. With offset 0, for example, name is read
     * from column 1 and linkContent from column 2. NULL columns become null fields.
     */
    @Override
    public HotSearch readEntity(Cursor cursor, int offset) {
        HotSearch entity = new HotSearch(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // linkContent
        );
        return entity;
    }
    
    /**
     * Refreshes all three fields of an existing HotSearch in place from the same positions.
     */
    @Override
    public void readEntity(Cursor cursor, HotSearch entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setLinkContent(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }
    
    /**
     * Copies the row id SQLite assigned on insert into the entity and returns it as the key.
     */
    @Override
    protected final Long updateKeyAfterInsert(HotSearch entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /**
     * Returns null for a null entity; otherwise returns its id, which stays null until insert or
     * load.
     */
    @Override
    public Long getKey(HotSearch entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Requires a non-null entity, unlike getKey. Returns true only once an id is set.
     */
    @Override
    public boolean hasKey(HotSearch entity) {
        return entity.getId() != null;
    }

    /**
     * Returns true, matching the setters used by updateKeyAfterInsert and the in-place readEntity.
     */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    

}
