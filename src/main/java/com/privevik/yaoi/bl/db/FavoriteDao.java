/*
 * Converts Favorite objects to and from rows of the favorites table through greenDAO's
 * AbstractDao. Each column has one fixed position that serves three purposes: its Properties
 * ordinal, its place in the CREATE TABLE statement, and its cursor column relative to offset. Its
 * statement parameter is that position plus one. Writes go through bindValues, and reads go
 * through readKey and the two readEntity overloads. After an insert, updateKeyAfterInsert stores
 * the new row id in the entity. Nullable wrapper types carry SQL NULL in both directions, so an
 * absent value is never confused with 0 or false.
 */
package com.privevik.yaoi.bl.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;

/**
 * Typed with a Long key, so the _id column is what getKey, hasKey, readKey and
 * updateKeyAfterInsert work with.
 */
public class FavoriteDao extends AbstractDao<Favorite, Long> {

    /**
     * Must match the quoted table name used in createTable and dropTable.
     */
    public static final String TABLENAME = "favorites";

    /**
     * Properties of entity Favorite.<br/>
     * Can be used for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 14 follow the column order of the CREATE TABLE statement and the cursor
         * positions read in readEntity. Only id is flagged as the primary key and maps to _id;
         * every other field maps to an upper-case column name.
         */
        public final static org.greenrobot.greendao.Property id = new org.greenrobot.greendao.Property(0, Long.class, "id", true, "_id");
        public final static org.greenrobot.greendao.Property mangaId = new org.greenrobot.greendao.Property(1, String.class, "mangaId", false, "MANGA_ID");
        public final static org.greenrobot.greendao.Property name = new org.greenrobot.greendao.Property(2, String.class, "name", false, "NAME");
        public final static org.greenrobot.greendao.Property cover = new org.greenrobot.greendao.Property(3, String.class, "cover", false, "COVER");
        public final static org.greenrobot.greendao.Property author = new org.greenrobot.greendao.Property(4, String.class, "author", false, "AUTHOR");
        public final static org.greenrobot.greendao.Property chapterCount = new org.greenrobot.greendao.Property(5, Integer.class, "chapterCount", false, "CHAPTER_COUNT");
        public final static org.greenrobot.greendao.Property pics = new org.greenrobot.greendao.Property(6, Integer.class, "pics", false, "PICS");
        public final static org.greenrobot.greendao.Property lastChapterCount = new org.greenrobot.greendao.Property(7, Integer.class, "lastChapterCount", false, "LAST_CHAPTER_COUNT");
        public final static org.greenrobot.greendao.Property readSpeed = new org.greenrobot.greendao.Property(8, Integer.class, "readSpeed", false, "READ_SPEED");
        public final static org.greenrobot.greendao.Property readSpeedPosition = new org.greenrobot.greendao.Property(9, Integer.class, "readSpeedPosition", false, "READ_SPEED_POSITION");
        public final static org.greenrobot.greendao.Property timestamp = new org.greenrobot.greendao.Property(10, Long.class, "timestamp", false, "TIMESTAMP");
        public final static org.greenrobot.greendao.Property token = new org.greenrobot.greendao.Property(11, String.class, "token", false, "TOKEN");
        /**
         * Declared Boolean but kept in an INTEGER column as 1 or 0; the conversion is done in
         * bindValues and readEntity.
         */
        public final static org.greenrobot.greendao.Property isLocal = new org.greenrobot.greendao.Property(12, Boolean.class, "isLocal", false, "IS_LOCAL");
        public final static org.greenrobot.greendao.Property readTime = new org.greenrobot.greendao.Property(13, Long.class, "readTime", false, "READ_TIME");
        public final static org.greenrobot.greendao.Property sourceId = new org.greenrobot.greendao.Property(14, Integer.class, "sourceId", false, "SOURCE_ID");
    }


    /**
     * Passes the column and statement configuration and the owning session straight to
     * AbstractDao.
     */
    public FavoriteDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against a database that already has the table does nothing instead of raising an SQL
        // error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY AUTOINCREMENT, so SQLite assigns a fresh row id to a row
        // inserted with a NULL id and never reuses ids of deleted rows.
        db.execSQL("CREATE TABLE " + constraint + "\"favorites\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"MANGA_ID\" TEXT," + // 1: mangaId
                "\"NAME\" TEXT," + // 2: name
                "\"COVER\" TEXT," + // 3: cover
                "\"AUTHOR\" TEXT," + // 4: author
                "\"CHAPTER_COUNT\" INTEGER," + // 5: chapterCount
                "\"PICS\" INTEGER," + // 6: pics
                "\"LAST_CHAPTER_COUNT\" INTEGER," + // 7: lastChapterCount
                "\"READ_SPEED\" INTEGER," + // 8: readSpeed
                "\"READ_SPEED_POSITION\" INTEGER," + // 9: readSpeedPosition
                "\"TIMESTAMP\" INTEGER," + // 10: timestamp
                "\"TOKEN\" TEXT," + // 11: token
                "\"IS_LOCAL\" INTEGER," + // 12: isLocal
                "\"READ_TIME\" INTEGER," + // 13: readTime
                "\"SOURCE_ID\" INTEGER);"); // 14: sourceId
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // With ifExists true, dropping a table that is not there succeeds silently instead of
        // failing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"favorites\"";
        db.execSQL(sql);
    }

    /**
     * Fills an insert or update statement from the entity. Parameter n holds the field with
     * Properties ordinal n-1, so id goes to parameter 1 and sourceId to parameter 15.
     */
    @Override
    protected final void bindValues(org.greenrobot.greendao.database.DatabaseStatement stmt, Favorite entity) {
        // Resets every parameter to NULL first. Null fields below are skipped rather than bound,
        // so this reset is what writes them as NULL instead of a value left over from a previous
        // use of the statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id stays NULL, which lets the AUTOINCREMENT key pick the row id on insert.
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
 
        // Integer fields are widened to long for bindLong, since SQLite parameters have no
        // separate int type.
        Integer chapterCount = entity.getChapterCount();
        if (chapterCount != null) {
            stmt.bindLong(6, chapterCount);
        }
 
        Integer pics = entity.getPics();
        if (pics != null) {
            stmt.bindLong(7, pics);
        }
 
        Integer lastChapterCount = entity.getLastChapterCount();
        if (lastChapterCount != null) {
            stmt.bindLong(8, lastChapterCount);
        }
 
        Integer readSpeed = entity.getReadSpeed();
        if (readSpeed != null) {
            stmt.bindLong(9, readSpeed);
        }
 
        Integer readSpeedPosition = entity.getReadSpeedPosition();
        if (readSpeedPosition != null) {
            stmt.bindLong(10, readSpeedPosition);
        }
 
        Long timestamp = entity.getTimestamp();
        if (timestamp != null) {
            stmt.bindLong(11, timestamp);
        }
 
        String token = entity.getToken();
        if (token != null) {
            stmt.bindString(12, token);
        }
 
        Boolean isLocal = entity.getIsLocal();
        if (isLocal != null) {
            // Booleans are stored as numbers: true binds 1 and false binds 0, so a local favorite
            // puts 1 in parameter 13.
            stmt.bindLong(13, isLocal ? 1L: 0L);
        }
 
        Long readTime = entity.getReadTime();
        if (readTime != null) {
            stmt.bindLong(14, readTime);
        }
 
        Integer sourceId = entity.getSourceId();
        if (sourceId != null) {
            stmt.bindLong(15, sourceId);
        }
    }

    /**
     * Performs the same bindings as the DatabaseStatement overload, but on Android's own
     * SQLiteStatement. Both overloads must keep identical indexes and conversions, or rows written
     * through one path would read back shifted or altered.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Favorite entity) {
        // Clears leftover bindings for the same reason as in the other overload, so skipped null
        // fields become NULL.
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
 
        Integer lastChapterCount = entity.getLastChapterCount();
        if (lastChapterCount != null) {
            stmt.bindLong(8, lastChapterCount);
        }
 
        Integer readSpeed = entity.getReadSpeed();
        if (readSpeed != null) {
            stmt.bindLong(9, readSpeed);
        }
 
        Integer readSpeedPosition = entity.getReadSpeedPosition();
        if (readSpeedPosition != null) {
            stmt.bindLong(10, readSpeedPosition);
        }
 
        Long timestamp = entity.getTimestamp();
        if (timestamp != null) {
            stmt.bindLong(11, timestamp);
        }
 
        String token = entity.getToken();
        if (token != null) {
            stmt.bindString(12, token);
        }
 
        Boolean isLocal = entity.getIsLocal();
        if (isLocal != null) {
            stmt.bindLong(13, isLocal ? 1L: 0L);
        }
 
        Long readTime = entity.getReadTime();
        if (readTime != null) {
            stmt.bindLong(14, readTime);
        }
 
        Integer sourceId = entity.getSourceId();
        if (sourceId != null) {
            stmt.bindLong(15, sourceId);
        }
    }

    /**
     * Reads only the primary key from the first column of this entity's block in the row. A NULL
     * there yields a null key.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * Builds a new Favorite from the 15 columns that start at offset. The offset lets this
     * entity's columns sit after other columns in a wider row: with offset 3, for example, mangaId
     * is read from column 4. Each isNull check turns SQL NULL into a null wrapper rather than the
     * 0 a primitive getter would return.
     */
    @Override
    public Favorite readEntity(Cursor cursor, int offset) {
        Favorite entity = new Favorite(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // mangaId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // cover
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // author
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // chapterCount
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // pics
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // lastChapterCount
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // readSpeed
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // readSpeedPosition
            cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10), // timestamp
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // token
            cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0, // isLocal
            cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13), // readTime
            cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14) // sourceId
        );
        return entity;
    }
    
    /**
     * Overwrites every field of an existing Favorite in place from the same offset-relative
     * positions, so one instance can be refreshed from a row without building a new object.
     */
    @Override
    public void readEntity(Cursor cursor, Favorite entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMangaId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCover(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAuthor(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setChapterCount(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setPics(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setLastChapterCount(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setReadSpeed(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setReadSpeedPosition(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setTimestamp(cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10));
        entity.setToken(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        // Any nonzero stored value reads back as true, so the 1 written by bindValues gives true
        // and 0 gives false.
        entity.setIsLocal(cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0);
        entity.setReadTime(cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13));
        entity.setSourceId(cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14));
     }
    
    /**
     * Receives the row id SQLite assigned on insert and writes it into the entity, so getKey and
     * hasKey report it afterwards. The same value is returned as the key.
     */
    @Override
    protected final Long updateKeyAfterInsert(Favorite entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /**
     * Accepts a null entity and returns null for it. Otherwise returns the id, which stays null
     * until the entity is inserted or read from a row.
     */
    @Override
    public Long getKey(Favorite entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Unlike getKey, requires a non-null entity. Returns true once an id is set, either by
     * updateKeyAfterInsert or by a readEntity call that found a non-NULL _id.
     */
    @Override
    public boolean hasKey(Favorite entity) {
        return entity.getId() != null;
    }

    /**
     * Returns true, which matches the entity's setters that updateKeyAfterInsert and the in-place
     * readEntity call on existing instances.
     */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    

}
