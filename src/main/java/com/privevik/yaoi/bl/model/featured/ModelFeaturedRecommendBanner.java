package com.privevik.yaoi.bl.model.featured;

import com.privevik.yaoi.bl.model.BaseModel;

import java.io.Serializable;

/**
 * The banner of a themed section: the manga id it opens, name, cover, author, chapter count and
 * score.
 */
public class ModelFeaturedRecommendBanner extends BaseModel implements Serializable {
    private String linkContent;
    private String name;
    private String cover;
    private String author;
    private int lastChaptersCount;
    private float score;

    public String getLinkContent() {
        return linkContent;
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

    public float getScore() {
        return score;
    }
}
