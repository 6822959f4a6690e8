/*
 * Maps FlagRecord objects to rows of the mangaFlag table for greenDAO, with the two boolean flags
 * stored as INTEGER columns. Writes go through bindValues, which fills statement slots in the
 * column order that createTable declares. Reads go through readKey and readEntity, which take
 * cursor columns in that same order from a starting offset. After an insert, updateKeyAfterInsert
 * stores the new row id on the entity, so later updates and deletes can find the row by key.
 */
package com.privevik.yaoi.bl.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;

public class MangaFlagDao extends AbstractDao<FlagRecord, Long> {

    public static final String TABLENAME = "mangaFlag";

    /**
     * Properties of entity FlagRecord.<br/>
     * Can be used for referencing column names.
     */
    public static class Properties {
        public final static org.greenrobot.greendao.Property Id = new org.greenrobot.greendao.Property(0, Long.class, "id", true, "_id");
        /**
         * The mangaId property is stored in the column named NAME, so queries built from this
         * property address NAME.
         */
        public final static org.greenrobot.greendao.Property MangaId = new org.greenrobot.greendao.Property(1, String.class, "mangaId", false, "NAME");
        public final static org.greenrobot.greendao.Property Selected = new org.greenrobot.greendao.Property(2, Boolean.class, "selected", false, "SELECTED");
        public final static org.greenrobot.greendao.Property Hidden = new org.greenrobot.greendao.Property(3, Boolean.class, "hidden", false, "HIDDEN");
    }


    public MangaFlagDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // With IF NOT EXISTS, running this against a database that already has the table does not
        // fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT on _id stops SQLite from reusing the id of a deleted row.
        db.execSQL("CREATE TABLE " + constraint + "\"mangaFlag\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"NAME\" TEXT," + // 1: mangaId
                "\"SELECTED\" INTEGER," + // 2: selected
                "\"HIDDEN\" INTEGER);"); // 3: hidden
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"mangaFlag\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(org.greenrobot.greendao.database.DatabaseStatement stmt, FlagRecord entity) {
        // Clearing first turns every slot that the checks below skip into NULL. A null field is
        // then stored as NULL rather than a value left over from the previous entity bound to this
        // reused statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Statement slots are 1-based, so slot 1 is _id, which is Property ordinal 0.
            stmt.bindLong(1, id);
        }
 
        String mangaId = entity.getMangaId();
        if (mangaId != null) {
            stmt.bindString(2, mangaId);
        }
 
        Boolean selected = entity.getSelected();
        if (selected != null) {
            // true is written as 1 and false as 0, and readEntity maps any nonzero value back to
            // true.
            stmt.bindLong(3, selected ? 1L: 0L);
        }
 
        Boolean hidden = entity.getHidden();
        if (hidden != null) {
            stmt.bindLong(4, hidden ? 1L: 0L);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, FlagRecord entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String mangaId = entity.getMangaId();
        if (mangaId != null) {
            stmt.bindString(2, mangaId);
        }
 
        Boolean selected = entity.getSelected();
        if (selected != null) {
            stmt.bindLong(3, selected ? 1L: 0L);
        }
 
        Boolean hidden = entity.getHidden();
        if (hidden != null) {
            stmt.bindLong(4, hidden ? 1L: 0L);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor column of _id, and a NULL id gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public FlagRecord readEntity(Cursor cursor, int offset) {
        FlagRecord entity = new FlagRecord(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // mangaId
            cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0, // selected
            cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0 // hidden
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, FlagRecord entity, int offset) {
        // Fills an existing entity in place, using the same column mapping as the constructor form
        // above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMangaId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSelected(cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0);
        entity.setHidden(cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0);
     }
    
    @Override
    protected final Long updateKeyAfterInsert(FlagRecord entity, long rowId) {
        // For an INTEGER PRIMARY KEY column, the SQLite row id of the insert is the _id value.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(FlagRecord entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(FlagRecord entity) {
        // A null id marks an entity that has not been inserted yet.
        return entity.getId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    

}
