/*
 * Maps Chapter objects to the quoted chapter table. Several fields are stored under column names
 * that differ from the field names, as Properties records: mangaId in NAME, chapterIndex in
 * SORT_ORDER, chapterName in URL and downloadState in PROGRESS. Nullable fields are null-checked
 * when bound and read, while the four primitive fields go to NOT NULL columns and are always
 * bound. The column order in createTable, the Property ordinals, the bind indexes and the cursor
 * offsets all have to agree.
 */
package com.privevik.yaoi.bl.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;

public class ChapterDao extends AbstractDao<Chapter, Long> {

    public static final String TABLENAME = "chapter";

    /**
     * Properties of entity Chapter.<br/>
     * Can be used for referencing column names.
     */
    public static class Properties {
        public final static org.greenrobot.greendao.Property Id = new org.greenrobot.greendao.Property(0, Long.class, "id", true, "_id");
        /**
         * mangaId maps to the NAME column, so queries on mangaId must use this Property rather
         * than a column named after the field.
         */
        public final static org.greenrobot.greendao.Property MangaId = new org.greenrobot.greendao.Property(1, String.class, "mangaId", false, "NAME");
        public final static org.greenrobot.greendao.Property ChapterIndex = new org.greenrobot.greendao.Property(2, int.class, "chapterIndex", false, "SORT_ORDER");
        public final static org.greenrobot.greendao.Property ChapterName = new org.greenrobot.greendao.Property(3, String.class, "chapterName", false, "URL");
        public final static org.greenrobot.greendao.Property Read = new org.greenrobot.greendao.Property(4, boolean.class, "read", false, "READ");
        public final static org.greenrobot.greendao.Property DownloadState = new org.greenrobot.greendao.Property(5, int.class, "downloadState", false, "PROGRESS");
        public final static org.greenrobot.greendao.Property Selected = new org.greenrobot.greendao.Property(6, int.class, "selected", false, "SELECTED");
    }


    public ChapterDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Columns 2, 4, 5 and 6 are NOT NULL because their fields are primitives, and bindValues
        // always gives them a value.
        db.execSQL("CREATE TABLE " + constraint + "\"chapter\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"NAME\" TEXT," + // 1: mangaId
                "\"SORT_ORDER\" INTEGER NOT NULL," + // 2: chapterIndex
                "\"URL\" TEXT," + // 3: chapterName
                "\"READ\" INTEGER NOT NULL," + // 4: read
                "\"PROGRESS\" INTEGER NOT NULL," + // 5: downloadState
                "\"SELECTED\" INTEGER NOT NULL);"); // 6: selected
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"chapter\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(org.greenrobot.greendao.database.DatabaseStatement stmt, Chapter entity) {
        // Clearing first keeps a reused statement from carrying over an earlier chapter's id,
        // mangaId or chapterName when this one has null there.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String mangaId = entity.getMangaId();
        if (mangaId != null) {
            stmt.bindString(2, mangaId);
        }
 
        // Primitives are bound without a null check, so a fresh Chapter writes 0 here.
        stmt.bindLong(3, entity.getChapterIndex());
 
        String chapterName = entity.getChapterName();
        if (chapterName != null) {
            stmt.bindString(4, chapterName);
        }
 
        // The boolean becomes 1 or 0 for the integer READ column.
        stmt.bindLong(5, entity.getRead() ? 1L: 0L);
 
        stmt.bindLong(6, entity.getDownloadState());
 
        stmt.bindLong(7, entity.getSelected());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Chapter entity) {
        // Uses the same binding order as the overload above, for Android's SQLiteStatement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String mangaId = entity.getMangaId();
        if (mangaId != null) {
            stmt.bindString(2, mangaId);
        }
 
        stmt.bindLong(3, entity.getChapterIndex());
 
        String chapterName = entity.getChapterName();
        if (chapterName != null) {
            stmt.bindString(4, chapterName);
        }
 
        stmt.bindLong(5, entity.getRead() ? 1L: 0L);
 
        stmt.bindLong(6, entity.getDownloadState());
 
        stmt.bindLong(7, entity.getSelected());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Chapter readEntity(Cursor cursor, int offset) {
        // Cursor column offset + n holds Property n: with offset 0, chapterName comes from column
        // 3 and selected from column 6.
        Chapter entity = new Chapter(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // mangaId
            cursor.getInt(offset + 2), // chapterIndex
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // chapterName
            cursor.getShort(offset + 4) != 0, // read
            cursor.getInt(offset + 5), // downloadState
            cursor.getInt(offset + 6) // selected
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Chapter entity, int offset) {
        // Fills an existing Chapter in place from the same columns, replacing every field whether
        // or not it is null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMangaId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setChapterIndex(cursor.getInt(offset + 2));
        entity.setChapterName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        // Reads READ as a short and treats any nonzero value as read, so 1 and 2 both give true.
        entity.setRead(cursor.getShort(offset + 4) != 0);
        entity.setDownloadState(cursor.getInt(offset + 5));
        entity.setSelected(cursor.getInt(offset + 6));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Chapter entity, long rowId) {
        // Sets the key assigned on insert into the entity so that it can later be updated or
        // deleted by id.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Chapter entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Chapter entity) {
        // Expects a non-null entity; a chapter with a null id counts as not yet inserted.
        return entity.getId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    

}
