/*
 * Featured-page payload made of a timestamp string, a list of ModelFeaturedHeaderBanner entries
 * and a list of ModelFeaturedMostPopular items, each with a plain getter and setter.
 */
package com.privevik.yaoi.bl.model.featured;

import com.privevik.yaoi.bl.model.BaseModel;

import java.util.List;

public class ModelFeaturedFirst extends BaseModel {
    /**
     * Kept as a String, unlike the long timestamps in the other models, so callers must parse it
     * before comparing or doing arithmetic on it.
     */
    private String timestamp;
    private List<ModelFeaturedHeaderBanner> banners;
    private List<ModelFeaturedMostPopular> list;

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public List<ModelFeaturedHeaderBanner> getBanners() {
        return banners;
    }

    public void setBanners(List<ModelFeaturedHeaderBanner> banners) {
        this.banners = banners;
    }

    public List<ModelFeaturedMostPopular> getList() {
        return list;
    }

    public void setList(List<ModelFeaturedMostPopular> list) {
        this.list = list;
    }
}
