package com.privevik.yaoi.bl.model.featured;

import com.privevik.yaoi.bl.model.BaseModel;

import java.io.Serializable;
import java.util.List;

/**
 * A themed recommendation section: id, title, cover, its banner and its manga list. Serializable
 * so lists of it can be cached.
 */
public class ModelFeaturedSecond extends BaseModel implements Serializable {
    private String id;
    private String title;
    private String cover;
    private ModelFeaturedRecommendBanner banner;
    private List<ModelFeaturedRecommend> recommendList;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }

    public ModelFeaturedRecommendBanner getBanner() {
        return banner;
    }

    public List<ModelFeaturedRecommend> getRecommendList() {
        return recommendList;
    }
}
