package com.privevik.yaoi.bl.model;

import java.util.List;

/**
 * A hot manga shown above the search results: id, name, cover and categories.
 */
public class ModelHot extends BaseModel {
    private String mangaId;
    private String name;
    private String cover;
    private List<String> category;

    public String getMangaId() {
        return mangaId;
    }

    public String getName() {
        return name;
    }

    public String getCover() {
        return cover;
    }

    public List<String> getCategory() {
        return category;
    }
}
