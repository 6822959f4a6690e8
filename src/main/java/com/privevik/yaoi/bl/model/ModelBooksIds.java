/*
 * Wraps an array of manga id strings; the setter keeps the caller's array reference rather than a
 * copy.
 */
package com.privevik.yaoi.bl.model;

public class ModelBooksIds extends BaseModel {
    private String[] mangaIds;

    public String[] getMangaIds() {
        return mangaIds;
    }

    public void setMangaIds(String[] mangaIds) {
        this.mangaIds = mangaIds;
    }
}
