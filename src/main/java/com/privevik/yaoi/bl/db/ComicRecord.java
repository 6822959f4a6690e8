/*
 * Holds one comic's fields in memory. The ten-argument constructor fills every field in one call,
 * while the no-arg constructor plus setters builds a record field by field. No method checks or
 * converts a value; each getter returns exactly what was last stored.
 */
package com.privevik.yaoi.bl.db;

/**
 * Plain data holder for one comic. Every field is boxed, so null means "not set". Pics and sourceId
 * have no setters and can only be set through the full constructor.
 */
public class ComicRecord {
    private Long id;
    private String mangaId;
    private String name;
    private String cover;
    private String author;
    private Integer chapterCount;
    private Integer pics;
    private Integer readSpeed;
    private Integer readSpeedPosition;
    private Integer sourceId;

    /**
     * Arguments are stored in declaration order with no checks. chapterCount, pics, readSpeed,
     * readSpeedPosition and sourceId are all Integer, so swapping two of them still compiles and
     * silently stores the wrong values.
     */
    public ComicRecord(Long id, String mangaId, String name, String cover, String author, Integer chapterCount, Integer pics, Integer readSpeed, Integer readSpeedPosition, Integer sourceId) {
        this.id = id;
        this.mangaId = mangaId;
        this.name = name;
        this.cover = cover;
        this.author = author;
        this.chapterCount = chapterCount;
        this.pics = pics;
        this.readSpeed = readSpeed;
        this.readSpeedPosition = readSpeedPosition;
        this.sourceId = sourceId;
    }

    /**
     * Leaves every field null. Pics and sourceId then stay null for the life of the object.
     */
    public ComicRecord() {}

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public String getMangaId() { return mangaId; }
    public void setMangaId(String mangaId) { this.mangaId = mangaId; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getCover() { return cover; }
    public void setCover(String cover) { this.cover = cover; }
    public String getAuthor() { return author; }
    public void setAuthor(String author) { this.author = author; }
    public Integer getChapterCount() { return chapterCount; }
    public void setChapterCount(Integer chapterCount) { this.chapterCount = chapterCount; }
    public Integer getPics() { return pics; }
    public Integer getReadSpeed() { return readSpeed; }
    public void setReadSpeed(Integer readSpeed) { this.readSpeed = readSpeed; }
    public Integer getReadSpeedPosition() { return readSpeedPosition; }
    public void setReadSpeedPosition(Integer readSpeedPosition) { this.readSpeedPosition = readSpeedPosition; }
    public Integer getSourceId() { return sourceId; }
}
