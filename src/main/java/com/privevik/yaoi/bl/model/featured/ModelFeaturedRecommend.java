package com.privevik.yaoi.bl.model.featured;

import com.privevik.yaoi.bl.model.BaseModel;

import java.io.Serializable;

/**
 * A manga of a themed section or a theme list: id, name, cover, author and chapter count.
 * Serializable so lists of it can be cached.
 */
public class ModelFeaturedRecommend extends BaseModel implements Serializable {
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
