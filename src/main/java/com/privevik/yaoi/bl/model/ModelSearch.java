/*
 * Read-only search hit. Each field has a getter and no setter, so this class never assigns its
 * fields. Unset counts read as 0, and unset strings and the category array read as null.
 */
package com.privevik.yaoi.bl.model;

/**
 * A search hit: id, name, cover, last chapter name, categories and hot and like counts.
 */
public class ModelSearch extends BaseModel {
    private String mangaId;
    private String name;
    private String cover;
    private String lastChapterName;
    private String[] category;
    private int hotCount;
    private int likeCount;

    public String getMangaId() {
        return mangaId;
    }

    public String getName() {
        return name;
    }

    public String getCover() {
        return cover;
    }

    public String getLastChapterName() {
        return lastChapterName;
    }

    public String[] getCategory() {
        return category;
    }

    public int getHotCount() {
        return hotCount;
    }

    public int getLikeCount() {
        return likeCount;
    }
}
