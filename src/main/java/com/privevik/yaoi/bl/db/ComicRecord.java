package com.privevik.yaoi.bl.db;

/**
 * Plain data holder for one comic. Every field is boxed, so null means "not set". Pages and count
 * have no setters and can only be set through the full constructor.
 */
public class ComicRecord {
    private Long id;
    private String title;
    private String cover;
    private String author;
    private String summary;
    private Integer status;
    private Integer pages;
    private Integer progress;
    private Integer rating;
    private Integer count;

    /**
     * Arguments are stored as given, with no checks, so any of them may be null.
     */
    public ComicRecord(Long id, String title, String cover, String author, String summary, Integer status, Integer pages, Integer progress, Integer rating, Integer count) {
        this.id = id;
        this.title = title;
        this.cover = cover;
        this.author = author;
        this.summary = summary;
        this.status = status;
        this.pages = pages;
        this.progress = progress;
        this.rating = rating;
        this.count = count;
    }

    public ComicRecord() {}

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getCover() { return cover; }
    public void setCover(String cover) { this.cover = cover; }
    public String getAuthor() { return author; }
    public void setAuthor(String author) { this.author = author; }
    public String getSummary() { return summary; }
    public void setSummary(String summary) { this.summary = summary; }
    public Integer getStatus() { return status; }
    public void setStatus(Integer status) { this.status = status; }
    /**
     * Read-only after construction. Only the full constructor sets this.
     */
    public Integer getPages() { return pages; }
    public Integer getProgress() { return progress; }
    public void setProgress(Integer progress) { this.progress = progress; }
    public Integer getRating() { return rating; }
    public void setRating(Integer rating) { this.rating = rating; }
    public Integer getCount() { return count; }
}
