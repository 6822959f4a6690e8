package com.privevik.yaoi.bl.model.featured;

import com.privevik.yaoi.bl.model.BaseModel;

import java.io.Serializable;

/**
 * A home banner: its cover, its type (2 manga, 3 theme, 4 web page) and the manga id, theme id or
 * URL it opens. Serializable so lists of it can be cached.
 */
public class ModelFeaturedHeaderBanner extends BaseModel implements Serializable {
    private String cover;
    private int type;
    private String linkContent;

    public String getCover() {
        return cover;
    }

    public int getType() {
        return type;
    }

    public String getLinkContent() {
        return linkContent;
    }
}
