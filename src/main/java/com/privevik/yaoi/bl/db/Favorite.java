/*
 * Holds one favorite entry as a mutable bean whose fields are all reference types, so any of them,
 * including the Long id, can be null. Values enter either through the fifteen-argument
 * constructor, which takes them in field order, or through the no-argument constructor followed by
 * setters; no method here computes or checks anything.
 */
package com.privevik.yaoi.bl.db;

public class Favorite {
    /**
     * Null until a key is set on the object.
     */
    private Long id;
    private String mangaId;
    private String name;
    private String cover;
    private String author;
    /**
     * Like the other Integer and Long counts, a null here throws NullPointerException if unboxed
     * to int, so read it into a boxed type or test for null first.
     */
    private Integer chapterCount;
    private Integer pics;
    private Integer lastChapterCount;
    private Integer readSpeed;
    private Integer readSpeedPosition;
    private Long timestamp;
    private String token;
    /**
     * Boolean rather than boolean: a null result from getIsLocal used directly in a condition
     * throws NullPointerException, so test for null first.
     */
    private Boolean isLocal;
    private Long readTime;
    private Integer sourceId;

    /**
     * Assigns each argument straight to the field of the same name with no checks, so swapping two
     * same-typed arguments such as chapterCount and pics goes unnoticed.
     */
    public Favorite(Long id, String mangaId, String name, String cover, String author, Integer chapterCount, Integer pics, Integer lastChapterCount, Integer readSpeed, Integer readSpeedPosition, Long timestamp, String token, Boolean isLocal, Long readTime, Integer sourceId) {
        this.id = id;
        this.mangaId = mangaId;
        this.name = name;
        this.cover = cover;
        this.author = author;
        this.chapterCount = chapterCount;
        this.pics = pics;
        this.lastChapterCount = lastChapterCount;
        this.readSpeed = readSpeed;
        this.readSpeedPosition = readSpeedPosition;
        this.timestamp = timestamp;
        this.token = token;
        this.isLocal = isLocal;
        this.readTime = readTime;
        this.sourceId = sourceId;
    }

    /**
     * Leaves every field null until setters fill it.
     */
    public Favorite() {}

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
    public void setPics(Integer pics) { this.pics = pics; }
    public Integer getLastChapterCount() { return lastChapterCount; }
    public void setLastChapterCount(Integer lastChapterCount) { this.lastChapterCount = lastChapterCount; }
    public Integer getReadSpeed() { return readSpeed; }
    public void setReadSpeed(Integer readSpeed) { this.readSpeed = readSpeed; }
    public Integer getReadSpeedPosition() { return readSpeedPosition; }
    public void setReadSpeedPosition(Integer readSpeedPosition) { this.readSpeedPosition = readSpeedPosition; }
    public Long getTimestamp() { return timestamp; }
    public void setTimestamp(Long timestamp) { this.timestamp = timestamp; }
    public String getToken() { return token; }
    public void setToken(String token) { this.token = token; }
    public Boolean getIsLocal() { return isLocal; }
    public void setIsLocal(Boolean isLocal) { this.isLocal = isLocal; }
    public Long getReadTime() { return readTime; }
    public void setReadTime(Long readTime) { this.readTime = readTime; }
    public Integer getSourceId() { return sourceId; }
    public void setSourceId(Integer sourceId) { this.sourceId = sourceId; }
}
