package com.privevik.yaoi.bl.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;

public class MangaDetailBaseDao extends AbstractDao<TaskRecord, Long> {

    public static final String TABLENAME = "mangaDetailBase";

    /**
     * Properties of entity TaskRecord.<br/>
     * Can be used for referencing column names.
     */
    public static class Properties {
        public final static org.greenrobot.greendao.Property Id = new org.greenrobot.greendao.Property(0, Long.class, "id", true, "_id");
        public final static org.greenrobot.greendao.Property Name = new org.greenrobot.greendao.Property(1, String.class, "name", false, "NAME");
        public final static org.greenrobot.greendao.Property Cover = new org.greenrobot.greendao.Property(2, String.class, "cover", false, "COVER");
        public final static org.greenrobot.greendao.Property Author = new org.greenrobot.greendao.Property(3, String.class, "author", false, "AUTHOR");
        public final static org.greenrobot.greendao.Property Summary = new org.greenrobot.greendao.Property(4, String.class, "summary", false, "SUMMARY");
        public final static org.greenrobot.greendao.Property Tags = new org.greenrobot.greendao.Property(5, String.class, "tags", false, "TAGS");
        public final static org.greenrobot.greendao.Property Language = new org.greenrobot.greendao.Property(6, String.class, "language", false, "LANGUAGE");
        public final static org.greenrobot.greendao.Property Finished = new org.greenrobot.greendao.Property(7, Boolean.class, "finished", false, "FINISHED");
        public final static org.greenrobot.greendao.Property Url = new org.greenrobot.greendao.Property(8, String.class, "url", false, "URL");
        public final static org.greenrobot.greendao.Property Count = new org.greenrobot.greendao.Property(9, Integer.class, "count", false, "COUNT");
        public final static org.greenrobot.greendao.Property Rating = new org.greenrobot.greendao.Property(10, Integer.class, "rating", false, "RATING");
        public final static org.greenrobot.greendao.Property Size = new org.greenrobot.greendao.Property(11, Integer.class, "size", false, "SIZE");
        public final static org.greenrobot.greendao.Property Page = new org.greenrobot.greendao.Property(12, Integer.class, "page", false, "PAGE");
        public final static org.greenrobot.greendao.Property UpdatedAt = new org.greenrobot.greendao.Property(13, Long.class, "updatedAt", false, "UPDATED_AT");
        public final static org.greenrobot.greendao.Property Timestamp = new org.greenrobot.greendao.Property(14, long.class, "timestamp", false, "TIMESTAMP");
    }


    public MangaDetailBaseDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"mangaDetailBase\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"COVER\" TEXT," + // 2: cover
                "\"AUTHOR\" TEXT," + // 3: author
                "\"SUMMARY\" TEXT," + // 4: summary
                "\"TAGS\" TEXT," + // 5: tags
                "\"LANGUAGE\" TEXT," + // 6: language
                "\"FINISHED\" INTEGER," + // 7: finished
                "\"URL\" TEXT," + // 8: url
                "\"COUNT\" INTEGER," + // 9: count
                "\"RATING\" INTEGER," + // 10: rating
                "\"SIZE\" INTEGER," + // 11: size
                "\"PAGE\" INTEGER," + // 12: page
                "\"UPDATED_AT\" INTEGER," + // 13: updatedAt
                "\"TIMESTAMP\" INTEGER NOT NULL);"); // 14: timestamp
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"mangaDetailBase\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(org.greenrobot.greendao.database.DatabaseStatement stmt, TaskRecord entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String cover = entity.getCover();
        if (cover != null) {
            stmt.bindString(3, cover);
        }
 
        String author = entity.getAuthor();
        if (author != null) {
            stmt.bindString(4, author);
        }
 
        String summary = entity.getSummary();
        if (summary != null) {
            stmt.bindString(5, summary);
        }
 
        String tags = entity.getTags();
        if (tags != null) {
            stmt.bindString(6, tags);
        }
 
        String language = entity.getLanguage();
        if (language != null) {
            stmt.bindString(7, language);
        }
 
        Boolean finished = entity.getFinished();
        if (finished != null) {
            stmt.bindLong(8, finished ? 1L: 0L);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(9, url);
        }
 
        Integer count = entity.getCount();
        if (count != null) {
            stmt.bindLong(10, count);
        }
 
        Integer rating = entity.getRating();
        if (rating != null) {
            stmt.bindLong(11, rating);
        }
 
        Integer size = entity.getSize();
        if (size != null) {
            stmt.bindLong(12, size);
        }
 
        Integer page = entity.getPage();
        if (page != null) {
            stmt.bindLong(13, page);
        }
 
        Long updatedAt = entity.getUpdatedAt();
        if (updatedAt != null) {
            stmt.bindLong(14, updatedAt);
        }
 
        stmt.bindLong(15, entity.getTimestamp());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TaskRecord entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String cover = entity.getCover();
        if (cover != null) {
            stmt.bindString(3, cover);
        }
 
        String author = entity.getAuthor();
        if (author != null) {
            stmt.bindString(4, author);
        }
 
        String summary = entity.getSummary();
        if (summary != null) {
            stmt.bindString(5, summary);
        }
 
        String tags = entity.getTags();
        if (tags != null) {
            stmt.bindString(6, tags);
        }
 
        String language = entity.getLanguage();
        if (language != null) {
            stmt.bindString(7, language);
        }
 
        Boolean finished = entity.getFinished();
        if (finished != null) {
            stmt.bindLong(8, finished ? 1L: 0L);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(9, url);
        }
 
        Integer count = entity.getCount();
        if (count != null) {
            stmt.bindLong(10, count);
        }
 
        Integer rating = entity.getRating();
        if (rating != null) {
            stmt.bindLong(11, rating);
        }
 
        Integer size = entity.getSize();
        if (size != null) {
            stmt.bindLong(12, size);
        }
 
        Integer page = entity.getPage();
        if (page != null) {
            stmt.bindLong(13, page);
        }
 
        Long updatedAt = entity.getUpdatedAt();
        if (updatedAt != null) {
            stmt.bindLong(14, updatedAt);
        }
 
        stmt.bindLong(15, entity.getTimestamp());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public TaskRecord readEntity(Cursor cursor, int offset) {
        TaskRecord entity = new TaskRecord(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // cover
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // author
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // summary
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // tags
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // language
            cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0, // finished
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // url
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // count
            cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), // rating
            cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11), // size
            cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12), // page
            cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13), // updatedAt
            cursor.getLong(offset + 14) // timestamp
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, TaskRecord entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCover(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAuthor(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSummary(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setLanguage(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setFinished(cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0);
        entity.setUrl(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setCount(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setRating(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setSize(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
        entity.setPage(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
        entity.setUpdatedAt(cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13));
        entity.setTimestamp(cursor.getLong(offset + 14));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(TaskRecord entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(TaskRecord entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(TaskRecord entity) {
        return entity.getId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    

}
