/*
 * Maps ChapterDetail objects to the quoted chapterDetail table, with schema statements, two
 * matching bindValues overloads and two readEntity forms. Field and column names differ: mangaId
 * lives in NAME, chapterIndex in NUMBER, pageIndex in PAGES and downloadState in SIZE. Only id,
 * mangaId and imageUrl may be null; the three ints are bound unconditionally into NOT NULL
 * columns.
 */
package com.privevik.yaoi.bl.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;

public class ChapterDetailDao extends AbstractDao<ChapterDetail, Long> {

    /**
     * createTable and dropTable repeat this name as a literal, so a rename must update all three
     * places.
     */
    public static final String TABLENAME = "chapterDetail";

    /**
     * Properties of entity ChapterDetail.<br/>
     * Can be used for referencing column names.
     */
    public static class Properties {
        public final static org.greenrobot.greendao.Property Id = new org.greenrobot.greendao.Property(0, Long.class, "id", true, "_id");
        public final static org.greenrobot.greendao.Property MangaId = new org.greenrobot.greendao.Property(1, String.class, "mangaId", false, "NAME");
        /**
         * Property ordinal 2 means cursor column offset + 2 and bind parameter 3, and the column
         * is NUMBER, not a name built from the field.
         */
        public final static org.greenrobot.greendao.Property ChapterIndex = new org.greenrobot.greendao.Property(2, int.class, "chapterIndex", false, "NUMBER");
        public final static org.greenrobot.greendao.Property PageIndex = new org.greenrobot.greendao.Property(3, int.class, "pageIndex", false, "PAGES");
        public final static org.greenrobot.greendao.Property DownloadState = new org.greenrobot.greendao.Property(4, int.class, "downloadState", false, "SIZE");
        public final static org.greenrobot.greendao.Property ImageUrl = new org.greenrobot.greendao.Property(5, String.class, "imageUrl", false, "IMAGE_URL");
    }


    public ChapterDetailDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // ifNotExists chooses between a CREATE TABLE that fails on an existing table and one that
        // skips it.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"chapterDetail\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"NAME\" TEXT," + // 1: mangaId
                "\"NUMBER\" INTEGER NOT NULL," + // 2: chapterIndex
                "\"PAGES\" INTEGER NOT NULL," + // 3: pageIndex
                "\"SIZE\" INTEGER NOT NULL," + // 4: downloadState
                "\"IMAGE_URL\" TEXT);"); // 5: imageUrl
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // With ifExists false, the DROP fails when the table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"chapterDetail\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(org.greenrobot.greendao.database.DatabaseStatement stmt, ChapterDetail entity) {
        // Parameters left unbound after clearBindings are NULL, which is how a null id, mangaId or
        // imageUrl reaches the table; a NULL _id has SQLite pick the next key.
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
 
        // This is bound even when it is 0, since PAGES is NOT NULL.
        stmt.bindLong(4, entity.getPageIndex());
 
        stmt.bindLong(5, entity.getDownloadState());
 
        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(6, imageUrl);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ChapterDetail entity) {
        // Must bind the same six parameters in the same order as the overload above.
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
 
        stmt.bindLong(4, entity.getPageIndex());
 
        stmt.bindLong(5, entity.getDownloadState());
 
        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(6, imageUrl);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public ChapterDetail readEntity(Cursor cursor, int offset) {
        // With offset 0 the row is read from columns 0 to 5 in field order. A nonzero offset
        // shifts all six, so offset 2 puts imageUrl at column 7.
        ChapterDetail entity = new ChapterDetail(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // mangaId
            cursor.getInt(offset + 2), // chapterIndex
            cursor.getInt(offset + 3), // pageIndex
            cursor.getInt(offset + 4), // downloadState
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // imageUrl
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, ChapterDetail entity, int offset) {
        // Overwrites every field of the given entity, so nothing from its earlier state survives.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMangaId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setChapterIndex(cursor.getInt(offset + 2));
        entity.setPageIndex(cursor.getInt(offset + 3));
        entity.setDownloadState(cursor.getInt(offset + 4));
        entity.setImageUrl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(ChapterDetail entity, long rowId) {
        // Writes the SQLite row id back into the entity, giving an unsaved detail the key it was
        // inserted under.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(ChapterDetail entity) {
        // Returns null both for a null entity and for one whose id is still unset.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ChapterDetail entity) {
        return entity.getId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    

}
