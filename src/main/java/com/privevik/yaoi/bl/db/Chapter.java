package com.privevik.yaoi.bl.db;

public class Chapter {
    private Long id;
    private String name;
    private int sortOrder;
    private String url;
    private boolean read;
    private int progress;
    private int selected;

    public Chapter(Long id, String name, int sortOrder, String url, boolean read, int progress, int selected) {
        this.id = id;
        this.name = name;
        this.sortOrder = sortOrder;
        this.url = url;
        this.read = read;
        this.progress = progress;
        this.selected = selected;
    }

    public Chapter() {}

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public int getSortOrder() { return sortOrder; }
    public void setSortOrder(int sortOrder) { this.sortOrder = sortOrder; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public boolean getRead() { return read; }
    public void setRead(boolean read) { this.read = read; }
    public int getProgress() { return progress; }
    public void setProgress(int progress) { this.progress = progress; }
    public int getSelected() { return selected; }
    public void setSelected(int selected) { this.selected = selected; }
}
