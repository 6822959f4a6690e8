/*
 * Read-only holder of one ranking row. The fields have getters and no setters, so this class never
 * assigns them. A missing count reads as 0 and a missing string as null.
 */
package com.privevik.yaoi.bl.model.featured;

import com.privevik.yaoi.bl.model.BaseModel;

/**
 * A ranking row: id, name, cover, author and chapter count.
 */
public class ModelFeaturedRank extends BaseModel {
    private String mangaId;
    private String name;
    private String cover;
    private String author;
    private int lastChaptersCount;

    public String getMangaId() {
        return mangaId;
    }

    public String getName() {
        return name;
    }

    public String getCover() {
        return cover;
    }

    public String getAuthor() {
        return author;
    }

    public int getLastChaptersCount() {
        return lastChaptersCount;
    }
}
