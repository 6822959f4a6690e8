package com.privevik.yaoi.bl.model.featured;

import com.privevik.yaoi.bl.model.BaseModel;

import java.io.Serializable;

/**
 * A most-popular entry: id, name, cover and score. Serializable so lists of it can be cached.
 */
public class ModelFeaturedMostPopular extends BaseModel implements Serializable {
    private String mangaId;
    private String name;
    private String cover;
    private float score;

    public String getMangaId() {
        return mangaId;
    }

    public String getName() {
        return name;
    }

    public String getCover() {
        return cover;
    }

    public float getScore() {
        return score;
    }
}
