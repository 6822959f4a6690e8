/*
 * Holds one row of the chapterDetail table for ChapterDetailDao: a nullable Long id, a mangaId,
 * the primitive chapterIndex, pageIndex and downloadState ints, and an imageUrl string. The
 * no-argument constructor leaves the ints at 0 and the rest null.
 */
package com.privevik.yaoi.bl.db;

public class ChapterDetail {
    private Long id;
    private String mangaId;
    private int chapterIndex;
    /**
     * ChapterDetailDao stores this in the PAGES column, a NOT NULL integer.
     */
    private int pageIndex;
    /**
     * ChapterDetailDao stores this in the SIZE column.
     */
    private int downloadState;
    private String imageUrl;

    public ChapterDetail(Long id, String mangaId, int chapterIndex, int pageIndex, int downloadState, String imageUrl) {
        this.id = id;
        this.mangaId = mangaId;
        this.chapterIndex = chapterIndex;
        this.pageIndex = pageIndex;
        this.downloadState = downloadState;
        this.imageUrl = imageUrl;
    }

    public ChapterDetail() {}

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public String getMangaId() { return mangaId; }
    public void setMangaId(String mangaId) { this.mangaId = mangaId; }
    public int getChapterIndex() { return chapterIndex; }
    public void setChapterIndex(int chapterIndex) { this.chapterIndex = chapterIndex; }
    public int getPageIndex() { return pageIndex; }
    public void setPageIndex(int pageIndex) { this.pageIndex = pageIndex; }
    public int getDownloadState() { return downloadState; }
    public void setDownloadState(int downloadState) { this.downloadState = downloadState; }
    public String getImageUrl() { return imageUrl; }
    public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
}
