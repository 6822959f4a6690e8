/*
 * Carries the fifteen fields of one task between callers. The full constructor fills them all at
 * once, while the no-arg constructor plus setters builds a record step by step. No method derives
 * or checks a value; getters return what was stored.
 */
package com.privevik.yaoi.bl.db;

/**
 * Plain data holder for one task entry. Fields are boxed and nullable, except storageSize, which is
 * a primitive and defaults to 0.
 */
public class TaskRecord {
    private Long id;
    private String mangaId;
    private String name;
    private String cover;
    private String author;
    private String tags;
    private String description;
    /**
     * Boxed, so null is a third state distinct from false and must be handled before unboxing.
     */
    private Boolean favorites;
    private String state;
    private Integer readSpeed;
    /**
     * The no-arg constructor leaves downloadState at -1. The full constructor overwrites it, even with
     * null.
     */
    private Integer downloadState = -1;
    private Integer downloadedCount;
    private Integer chapterCount;
    /**
     * The nullable updatedAt sits beside the primitive storageSize, so callers must null-check this
     * one but not the other.
     */
    private Long updatedAt;
    /**
     * A primitive, so it can never hold null. Both the setter and the constructor accept any long,
     * including negative values.
     */
    private long storageSize;

    /**
     * Leaves downloadState at -1, storageSize at 0 and every other field null.
     */
    public TaskRecord() {}

    /**
     * Arguments are stored as given, including a null downloadState, which replaces the -1 default.
     */
    public TaskRecord(Long id, String mangaId, String name, String cover, String author, String tags, String description, Boolean favorites, String state, Integer readSpeed, Integer downloadState, Integer downloadedCount, Integer chapterCount, Long updatedAt, long storageSize) {
        this.id = id;
        this.mangaId = mangaId;
        this.name = name;
        this.cover = cover;
        this.author = author;
        this.tags = tags;
        this.description = description;
        this.favorites = favorites;
        this.state = state;
        this.readSpeed = readSpeed;
        this.downloadState = downloadState;
        this.downloadedCount = downloadedCount;
        this.chapterCount = chapterCount;
        this.updatedAt = updatedAt;
        this.storageSize = storageSize;
    }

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
    /**
     * Tags has a getter but no setter, so only the full constructor can give it a value. A record
     * built with the no-arg constructor keeps tags null.
     */
    public String getTags() { return tags; }
    /**
     * The state setter sits apart from getState further down; the two still read and write the
     * same single field.
     */
    public void setState(String state) { this.state = state; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public Boolean getFavorites() { return favorites; }
    public void setFavorites(Boolean favorites) { this.favorites = favorites; }
    public String getState() { return state; }
    public Integer getReadSpeed() { return readSpeed; }
    public void setReadSpeed(Integer readSpeed) { this.readSpeed = readSpeed; }
    public Integer getDownloadState() { return downloadState; }
    public void setDownloadState(Integer downloadState) { this.downloadState = downloadState; }
    /**
     * No relation between downloadedCount and chapterCount is enforced. For example, 12 downloaded
     * of 10 chapters is stored as given.
     */
    public Integer getDownloadedCount() { return downloadedCount; }
    public void setDownloadedCount(Integer downloadedCount) { this.downloadedCount = downloadedCount; }
    public Integer getChapterCount() { return chapterCount; }
    public void setChapterCount(Integer chapterCount) { this.chapterCount = chapterCount; }
    public Long getUpdatedAt() { return updatedAt; }
    public void setUpdatedAt(Long updatedAt) { this.updatedAt = updatedAt; }
    public long getStorageSize() { return storageSize; }
    /**
     * Replaces the size outright rather than adding to it.
     */
    public void setStorageSize(long storageSize) { this.storageSize = storageSize; }
}
