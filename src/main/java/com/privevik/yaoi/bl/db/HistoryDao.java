/*
 * Converts ComicRecord objects to and from rows of the history table through greenDAO's
 * AbstractDao, using ten columns from _id to SOURCE_ID. Each field's Properties ordinal equals its
 * position in CREATE TABLE and its cursor column relative to offset. Its statement parameter is
 * that ordinal plus one. bindValues writes an entity; readKey and the readEntity overloads read
 * one back. updateKeyAfterInsert copies the id SQLite assigns on insert into the entity, so getKey
 * and hasKey see it.
 */
package com.privevik.yaoi.bl.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;

/**
 * Maps ComicRecord entities to the "history" table, each field to the column of the same name.
 */
public class HistoryDao extends AbstractDao<ComicRecord, Long> {

    /**
     * Must match the quoted table name in createTable and dropTable.
     */
    public static final String TABLENAME = "history";

    /**
     * Properties of entity ComicRecord.<br/>
     * Can be used for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 9 follow the CREATE TABLE column order. This table has fewer columns than
         * favorites, so positions differ: readSpeed is ordinal 7 here and sourceId is 9.
         */
        public final static org.greenrobot.greendao.Property id = new org.greenrobot.greendao.Property(0, Long.class, "id", true, "_id");
        public final static org.greenrobot.greendao.Property mangaId = new org.greenrobot.greendao.Property(1, String.class, "mangaId", false, "MANGA_ID");
        public final static org.greenrobot.greendao.Property name = new org.greenrobot.greendao.Property(2, String.class, "name", false, "NAME");
        public final static org.greenrobot.greendao.Property cover = new org.greenrobot.greendao.Property(3, String.class, "cover", false, "COVER");
        public final static org.greenrobot.greendao.Property author = new org.greenrobot.greendao.Property(4, String.class, "author", false, "AUTHOR");
        public final static org.greenrobot.greendao.Property chapterCount = new org.greenrobot.greendao.Property(5, Integer.class, "chapterCount", false, "CHAPTER_COUNT");
        public final static org.greenrobot.greendao.Property pics = new org.greenrobot.greendao.Property(6, Integer.class, "pics", false, "PICS");
        public final static org.greenrobot.greendao.Property readSpeed = new org.greenrobot.greendao.Property(7, Integer.class, "readSpeed", false, "READ_SPEED");
        public final static org.greenrobot.greendao.Property readSpeedPosition = new org.greenrobot.greendao.Property(8, Integer.class, "readSpeedPosition", false, "READ_SPEED_POSITION");
        public final static org.greenrobot.greendao.Property sourceId = new org.greenrobot.greendao.Property(9, Integer.class, "sourceId", false, "SOURCE_ID");
    }


    /**
     * Hands the configuration and owning session unchanged to AbstractDao.
     */
    public HistoryDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // IF NOT EXISTS is added only when ifNotExists is true, so creating an existing table then
        // does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The AUTOINCREMENT key lets SQLite choose the id when an entity is inserted with a null
        // id, and ids of deleted rows are not handed out again.
        db.execSQL("CREATE TABLE " + constraint + "\"history\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"MANGA_ID\" TEXT," + // 1: mangaId
                "\"NAME\" TEXT," + // 2: name
                "\"COVER\" TEXT," + // 3: cover
                "\"AUTHOR\" TEXT," + // 4: author
                "\"CHAPTER_COUNT\" INTEGER," + // 5: chapterCount
                "\"PICS\" INTEGER," + // 6: pics
                "\"READ_SPEED\" INTEGER," + // 7: readSpeed
                "\"READ_SPEED_POSITION\" INTEGER," + // 8: readSpeedPosition
                "\"SOURCE_ID\" INTEGER);"); // 9: sourceId
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // IF EXISTS is added only when ifExists is true, so dropping a missing table then succeeds
        // silently.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"history\"";
        db.execSQL(sql);
    }

    /**
     * Binding is positional. Null fields are skipped and become NULL only if no earlier binding
     * remains.
     */
    @Override
    protected final void bindValues(org.greenrobot.greendao.database.DatabaseStatement stmt, ComicRecord entity) {
        // Parameters run from id at 1 to sourceId at 10, each being the Properties ordinal plus
        // one. Clearing first sets all ten to NULL before the non-null fields are bound.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id is left unbound, so the insert gets its id from AUTOINCREMENT.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String mangaId = entity.getMangaId();
        if (mangaId != null) {
            stmt.bindString(2, mangaId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String cover = entity.getCover();
        if (cover != null) {
            stmt.bindString(4, cover);
        }
 
        String author = entity.getAuthor();
        if (author != null) {
            stmt.bindString(5, author);
        }
 
        Integer chapterCount = entity.getChapterCount();
        // The Integer is widened to long for bindLong; SQLite parameters have no separate int
        // type.
        if (chapterCount != null) {
            stmt.bindLong(6, chapterCount);
        }
 
        Integer pics = entity.getPics();
        if (pics != null) {
            stmt.bindLong(7, pics);
        }
 
        Integer readSpeed = entity.getReadSpeed();
        if (readSpeed != null) {
            stmt.bindLong(8, readSpeed);
        }
 
        Integer readSpeedPosition = entity.getReadSpeedPosition();
        if (readSpeedPosition != null) {
            stmt.bindLong(9, readSpeedPosition);
        }
 
        Integer sourceId = entity.getSourceId();
        if (sourceId != null) {
            stmt.bindLong(10, sourceId);
        }
    }

    /**
     * Mirrors the DatabaseStatement overload on Android's SQLiteStatement. Both must use the same
     * indexes, or one write path would put values in the wrong columns.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ComicRecord entity) {
        // Clears leftover parameters so that skipped null fields are written as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String mangaId = entity.getMangaId();
        if (mangaId != null) {
            stmt.bindString(2, mangaId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String cover = entity.getCover();
        if (cover != null) {
            stmt.bindString(4, cover);
        }
 
        String author = entity.getAuthor();
        if (author != null) {
            stmt.bindString(5, author);
        }
 
        Integer chapterCount = entity.getChapterCount();
        if (chapterCount != null) {
            stmt.bindLong(6, chapterCount);
        }
 
        Integer pics = entity.getPics();
        if (pics != null) {
            stmt.bindLong(7, pics);
        }
 
        Integer readSpeed = entity.getReadSpeed();
        if (readSpeed != null) {
            stmt.bindLong(8, readSpeed);
        }
 
        Integer readSpeedPosition = entity.getReadSpeedPosition();
        if (readSpeedPosition != null) {
            stmt.bindLong(9, readSpeedPosition);
        }
 
        Integer sourceId = entity.getSourceId();
        if (sourceId != null) {
            stmt.bindLong(10, sourceId);
        }
    }

    /**
     * Returns the id from the first column of this entity's block, or null when that column is
     * NULL.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * Creates a ComicRecord from the ten columns that start at offset, which lets its columns
     * follow others in a wider row. With offset 2, for example, sourceId is read from column 11.
     * Each NULL column becomes a null wrapper rather than 0.
     */
    @Override
    public ComicRecord readEntity(Cursor cursor, int offset) {
        ComicRecord entity = new ComicRecord(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), //  id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), //  mangaId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // cover
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // author
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // chapterCount
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // pics
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // readSpeed
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // readSpeedPosition
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9) // sourceId
        );
        return entity;
    }
    
    /**
     * Writes cursor values into an existing ComicRecord through its setters, using the same
     * offset-relative positions as the constructor overload. A NULL column sets the matching field
     * to null.
     */
    @Override
    public void readEntity(Cursor cursor, ComicRecord entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMangaId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCover(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAuthor(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setChapterCount(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setReadSpeed(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setReadSpeedPosition(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
     }
    
    /**
     * Stores the row id SQLite assigned into the entity and returns it as the key, so hasKey is
     * true afterwards.
     */
    @Override
    protected final Long updateKeyAfterInsert(ComicRecord entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /**
     * Returns null for a null entity, and otherwise returns the id, which stays null until insert
     * or load.
     */
    @Override
    public Long getKey(ComicRecord entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Unlike getKey, requires a non-null entity. Returns true only when an id has been set.
     */
    @Override
    public boolean hasKey(ComicRecord entity) {
        return entity.getId() != null;
    }

    /**
     * Returns true, consistent with the setters that updateKeyAfterInsert and the in-place
     * readEntity call on existing objects.
     */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    

}
