package com.privevik.yaoi.bl.model;

import java.io.Serializable;

/**
 * A manga card: id, name, cover, description, author, categories, chapter count, update time and
 * the paging timestamp. Serializable so lists of it can be cached.
 */
public class ModelPopular extends BaseModel implements Serializable {
    private String mangaId;
    private String name;
    private String cover;
    private String description;
    private Author author;
    private String[] category;
    private int chapterCount;
    private long updateTime;
    private long timestamp;

    public String getMangaId() {
        return mangaId;
    }

    public String getName() {
        return name;
    }

    public String getCover() {
        return cover;
    }

    public String getDescription() {
        return description;
    }

    public Author getAuthor() {
        return author;
    }

    public String[] getCategory() {
        return category;
    }

    public int getChapterCount() {
        return chapterCount;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public static class Author implements Serializable {
        private String name;

        public String getName() {
            return name;
        }
    }
}
