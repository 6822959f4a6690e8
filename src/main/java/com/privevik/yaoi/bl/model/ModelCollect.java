/*
 * Pairs a manga id with a long timestamp. Both fields are set and read through plain accessors
 * with no checks.
 */
package com.privevik.yaoi.bl.model;

public class ModelCollect extends BaseModel {
    private String mangaId;
    private long timestamp;

    public String getMangaId() {
        return mangaId;
    }

    public void setMangaId(String mangaId) {
        this.mangaId = mangaId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
