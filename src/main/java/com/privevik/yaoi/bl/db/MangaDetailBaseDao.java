/*
 * Maps TaskRecord objects to the mangaDetailBase table. Most properties are stored under a column
 * whose name differs from the property name, e.g. mangaId in NAME and storageSize in TIMESTAMP, so
 * SQL and query conditions should go through Properties instead of guessed column names.
 * bindValues writes fifteen values at indexes 1 to 15 in ordinal order, readEntity and readKey
 * read from a cursor offset in the same order, and updateKeyAfterInsert gives the new row id to
 * the entity. DaoMaster calls the static table methods and DaoSession the constructor.
 */
package com.privevik.yaoi.bl.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;

public class MangaDetailBaseDao extends AbstractDao<TaskRecord, Long> {

    /**
     * Must equal the quoted table name in createTable and dropTable, which repeat it as separate
     * literals.
     */
    public static final String TABLENAME = "mangaDetailBase";

    /**
     * Properties of entity TaskRecord.<br/>
     * Can be used for referencing column names.
     */
    public static class Properties {
        /**
         * _id is INTEGER PRIMARY KEY AUTOINCREMENT, so an insert with a null id gets the next row
         * id from SQLite, which updateKeyAfterInsert then copies back.
         */
        public final static org.greenrobot.greendao.Property Id = new org.greenrobot.greendao.Property(0, Long.class, "id", true, "_id");
        /**
         * Conditions on MangaId filter the NAME column; ordinal 1 also fixes bind index 2 and
         * cursor offset + 1.
         */
        public final static org.greenrobot.greendao.Property MangaId = new org.greenrobot.greendao.Property(1, String.class, "mangaId", false, "NAME");
        public final static org.greenrobot.greendao.Property Name = new org.greenrobot.greendao.Property(2, String.class, "name", false, "COVER");
        public final static org.greenrobot.greendao.Property Cover = new org.greenrobot.greendao.Property(3, String.class, "cover", false, "AUTHOR");
        public final static org.greenrobot.greendao.Property Author = new org.greenrobot.greendao.Property(4, String.class, "author", false, "SUMMARY");
        public final static org.greenrobot.greendao.Property Tags = new org.greenrobot.greendao.Property(5, String.class, "tags", false, "TAGS");
        public final static org.greenrobot.greendao.Property Description = new org.greenrobot.greendao.Property(6, String.class, "description", false, "LANGUAGE");
        /**
         * Stored as INTEGER: bound as 1 for true and 0 for false, and any non-zero value reads
         * back as true.
         */
        public final static org.greenrobot.greendao.Property Favorites = new org.greenrobot.greendao.Property(7, Boolean.class, "favorites", false, "FINISHED");
        public final static org.greenrobot.greendao.Property State = new org.greenrobot.greendao.Property(8, String.class, "state", false, "URL");
        public final static org.greenrobot.greendao.Property ReadSpeed = new org.greenrobot.greendao.Property(9, Integer.class, "readSpeed", false, "COUNT");
        public final static org.greenrobot.greendao.Property DownloadState = new org.greenrobot.greendao.Property(10, Integer.class, "downloadState", false, "RATING");
        public final static org.greenrobot.greendao.Property DownloadedCount = new org.greenrobot.greendao.Property(11, Integer.class, "downloadedCount", false, "SIZE");
        public final static org.greenrobot.greendao.Property ChapterCount = new org.greenrobot.greendao.Property(12, Integer.class, "chapterCount", false, "PAGE");
        public final static org.greenrobot.greendao.Property UpdatedAt = new org.greenrobot.greendao.Property(13, Long.class, "updatedAt", false, "UPDATED_AT");
        /**
         * Primitive long, hence the NOT NULL TIMESTAMP column and the unconditional bind and read
         * of this value.
         */
        public final static org.greenrobot.greendao.Property StorageSize = new org.greenrobot.greendao.Property(14, long.class, "storageSize", false, "TIMESTAMP");
    }


    public MangaDetailBaseDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // With ifNotExists true, calling this when the table exists changes nothing; with false
        // the CREATE fails on an existing table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order must match the Property ordinals; a new column needs a new ordinal, bind
        // index and cursor offset in both readEntity methods, and a higher SCHEMA_VERSION so
        // DevOpenHelper rebuilds existing tables.
        db.execSQL("CREATE TABLE " + constraint + "\"mangaDetailBase\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"NAME\" TEXT," + // 1: mangaId
                "\"COVER\" TEXT," + // 2: name
                "\"AUTHOR\" TEXT," + // 3: cover
                "\"SUMMARY\" TEXT," + // 4: author
                "\"TAGS\" TEXT," + // 5: tags
                "\"LANGUAGE\" TEXT," + // 6: description
                "\"FINISHED\" INTEGER," + // 7: favorites
                "\"URL\" TEXT," + // 8: state
                "\"COUNT\" INTEGER," + // 9: readSpeed
                "\"RATING\" INTEGER," + // 10: downloadState
                "\"SIZE\" INTEGER," + // 11: downloadedCount
                "\"PAGE\" INTEGER," + // 12: chapterCount
                "\"UPDATED_AT\" INTEGER," + // 13: updatedAt
                "\"TIMESTAMP\" INTEGER NOT NULL);"); // 14: storageSize
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // IF EXISTS avoids an error when the table is absent; every row goes with the table.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"mangaDetailBase\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(org.greenrobot.greendao.database.DatabaseStatement stmt, TaskRecord entity) {
        // Clears values left on this reused statement by the previous entity, so each index
        // skipped below for a null value is bound as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // Nullable values are bound only when present; a TaskRecord with only mangaId set binds
        // index 2 and 15, leaving the rest NULL and the id to SQLite.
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
 
        String tags = entity.getTags();
        if (tags != null) {
            stmt.bindString(6, tags);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(7, description);
        }
 
        // Boolean to INTEGER: true binds 1, false 0, and null stays unbound as NULL.
        Boolean favorites = entity.getFavorites();
        if (favorites != null) {
            stmt.bindLong(8, favorites ? 1L: 0L);
        }
 
        String state = entity.getState();
        if (state != null) {
            stmt.bindString(9, state);
        }
 
        Integer readSpeed = entity.getReadSpeed();
        if (readSpeed != null) {
            stmt.bindLong(10, readSpeed);
        }
 
        Integer downloadState = entity.getDownloadState();
        if (downloadState != null) {
            stmt.bindLong(11, downloadState);
        }
 
        Integer downloadedCount = entity.getDownloadedCount();
        if (downloadedCount != null) {
            stmt.bindLong(12, downloadedCount);
        }
 
        Integer chapterCount = entity.getChapterCount();
        if (chapterCount != null) {
            stmt.bindLong(13, chapterCount);
        }
 
        Long updatedAt = entity.getUpdatedAt();
        if (updatedAt != null) {
            stmt.bindLong(14, updatedAt);
        }
 
        // Always bound, since the getter returns a primitive long and the column is NOT NULL.
        stmt.bindLong(15, entity.getStorageSize());
    }

    /**
     * Copy of the binding above for a raw SQLiteStatement; both overloads must use the same index
     * for each value.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, TaskRecord entity) {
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
 
        String tags = entity.getTags();
        if (tags != null) {
            stmt.bindString(6, tags);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(7, description);
        }
 
        Boolean favorites = entity.getFavorites();
        if (favorites != null) {
            stmt.bindLong(8, favorites ? 1L: 0L);
        }
 
        String state = entity.getState();
        if (state != null) {
            stmt.bindString(9, state);
        }
 
        Integer readSpeed = entity.getReadSpeed();
        if (readSpeed != null) {
            stmt.bindLong(10, readSpeed);
        }
 
        Integer downloadState = entity.getDownloadState();
        if (downloadState != null) {
            stmt.bindLong(11, downloadState);
        }
 
        Integer downloadedCount = entity.getDownloadedCount();
        if (downloadedCount != null) {
            stmt.bindLong(12, downloadedCount);
        }
 
        Integer chapterCount = entity.getChapterCount();
        if (chapterCount != null) {
            stmt.bindLong(13, chapterCount);
        }
 
        Long updatedAt = entity.getUpdatedAt();
        if (updatedAt != null) {
            stmt.bindLong(14, updatedAt);
        }
 
        stmt.bindLong(15, entity.getStorageSize());
    }

    /**
     * Reads only the key column; NULL gives null.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public TaskRecord readEntity(Cursor cursor, int offset) {
        // Builds a new TaskRecord from fifteen consecutive columns starting at offset; at offset 0
        // a FINISHED value of 1 yields favorites true, 0 yields false and NULL yields null, and
        // TIMESTAMP is read without a null check because the column is NOT NULL.
        TaskRecord entity = new TaskRecord(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // mangaId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // cover
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // author
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // tags
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // description
            cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0, // favorites
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // state
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // readSpeed
            cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), // downloadState
            cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11), // downloadedCount
            cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12), // chapterCount
            cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13), // updatedAt
            cursor.getLong(offset + 14) // storageSize
        );
        return entity;
    }
     
    /**
     * Writes column values into an existing TaskRecord instead of creating one, so an object
     * already held elsewhere, such as in the session's identity scope, keeps its identity and sees
     * the values set here.
     */
    @Override
    public void readEntity(Cursor cursor, TaskRecord entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMangaId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCover(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAuthor(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDescription(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setFavorites(cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0);
        entity.setState(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setReadSpeed(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setDownloadState(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setDownloadedCount(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
        entity.setChapterCount(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
        entity.setUpdatedAt(cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13));
        // getLong without an isNull check relies on the NOT NULL constraint on TIMESTAMP.
        entity.setStorageSize(cursor.getLong(offset + 14));
     }
    
    /**
     * Called after an insert; setting the id lets later update and delete calls on the same object
     * reach the new row.
     */
    @Override
    protected final Long updateKeyAfterInsert(TaskRecord entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /**
     * Returns null for a null entity instead of throwing.
     */
    @Override
    public Long getKey(TaskRecord entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * A null id means the object has no key yet; a null entity throws NullPointerException.
     */
    @Override
    public boolean hasKey(TaskRecord entity) {
        return entity.getId() != null;
    }

    /**
     * Enables update() for this DAO, which matches rows by the _id key.
     */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    

}
