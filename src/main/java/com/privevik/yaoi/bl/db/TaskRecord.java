package com.privevik.yaoi.bl.db;

/**
 * Plain data holder for one task entry. Fields are boxed and nullable, except timestamp, which is
 * a primitive and defaults to 0.
 */
public class TaskRecord {
    private Long id;
    private String name;
    private String cover;
    private String author;
    private String summary;
    private String tags;
    private String language;
    private Boolean finished;
    private String url;
    private Integer count;
    /**
     * The no-arg constructor leaves rating at -1. The full constructor overwrites it, even with
     * null.
     */
    private Integer rating = -1;
    private Integer size;
    private Integer page;
    /**
     * The nullable updatedAt sits beside the primitive timestamp, so callers must null-check this
     * one but not the other.
     */
    private Long updatedAt;
    private long timestamp;

    public TaskRecord() {}

    /**
     * Arguments are stored as given, including a null rating, which replaces the -1 default.
     */
    public TaskRecord(Long id, String name, String cover, String author, String summary, String tags, String language, Boolean finished, String url, Integer count, Integer rating, Integer size, Integer page, Long updatedAt, long timestamp) {
        this.id = id;
        this.name = name;
        this.cover = cover;
        this.author = author;
        this.summary = summary;
        this.tags = tags;
        this.language = language;
        this.finished = finished;
        this.url = url;
        this.count = count;
        this.rating = rating;
        this.size = size;
        this.page = page;
        this.updatedAt = updatedAt;
        this.timestamp = timestamp;
    }

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getCover() { return cover; }
    public void setCover(String cover) { this.cover = cover; }
    public String getAuthor() { return author; }
    public void setAuthor(String author) { this.author = author; }
    public String getSummary() { return summary; }
    public void setSummary(String summary) { this.summary = summary; }
    /**
     * Tags have no setter. They can only be set through the full constructor.
     */
    public String getTags() { return tags; }
    public void setUrl(String url) { this.url = url; }
    public String getLanguage() { return language; }
    public void setLanguage(String language) { this.language = language; }
    public Boolean getFinished() { return finished; }
    public void setFinished(Boolean finished) { this.finished = finished; }
    public String getUrl() { return url; }
    public Integer getCount() { return count; }
    public void setCount(Integer count) { this.count = count; }
    public Integer getRating() { return rating; }
    public void setRating(Integer rating) { this.rating = rating; }
    public Integer getSize() { return size; }
    public void setSize(Integer size) { this.size = size; }
    public Integer getPage() { return page; }
    public void setPage(Integer page) { this.page = page; }
    public Long getUpdatedAt() { return updatedAt; }
    public void setUpdatedAt(Long updatedAt) { this.updatedAt = updatedAt; }
    public long getTimestamp() { return timestamp; }
    public void setTimestamp(long timestamp) { this.timestamp = timestamp; }
}
