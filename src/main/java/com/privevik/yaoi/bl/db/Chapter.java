/*
 * Holds one row of the chapter table for ChapterDao: a nullable Long id, mangaId and chapterName
 * strings, and primitive chapterIndex, read, downloadState and selected values. The primitives
 * cannot be null, so an object made with the no-argument constructor has them at 0 or false until
 * they are set.
 */
package com.privevik.yaoi.bl.db;

public class Chapter {
    private Long id;
    private String mangaId;
    private int chapterIndex;
    private String chapterName;
    /**
     * ChapterDao stores this as 1 or 0 in the integer READ column and reads any nonzero value back
     * as true.
     */
    private boolean read;
    private int downloadState;
    private int selected;

    public Chapter(Long id, String mangaId, int chapterIndex, String chapterName, boolean read, int downloadState, int selected) {
        this.id = id;
        this.mangaId = mangaId;
        this.chapterIndex = chapterIndex;
        this.chapterName = chapterName;
        this.read = read;
        this.downloadState = downloadState;
        this.selected = selected;
    }

    public Chapter() {}

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public String getMangaId() { return mangaId; }
    public void setMangaId(String mangaId) { this.mangaId = mangaId; }
    public int getChapterIndex() { return chapterIndex; }
    public void setChapterIndex(int chapterIndex) { this.chapterIndex = chapterIndex; }
    public String getChapterName() { return chapterName; }
    public void setChapterName(String chapterName) { this.chapterName = chapterName; }
    public boolean getRead() { return read; }
    public void setRead(boolean read) { this.read = read; }
    public int getDownloadState() { return downloadState; }
    public void setDownloadState(int downloadState) { this.downloadState = downloadState; }
    public int getSelected() { return selected; }
    public void setSelected(int selected) { this.selected = selected; }
}
