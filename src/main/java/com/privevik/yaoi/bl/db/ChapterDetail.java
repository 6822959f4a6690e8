package com.privevik.yaoi.bl.db;

public class ChapterDetail {
    private Long id;
    private String name;
    private int number;
    private int pages;
    private int size;
    private String imageUrl;

    public ChapterDetail(Long id, String name, int number, int pages, int size, String imageUrl) {
        this.id = id;
        this.name = name;
        this.number = number;
        this.pages = pages;
        this.size = size;
        this.imageUrl = imageUrl;
    }

    public ChapterDetail() {}

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public int getNumber() { return number; }
    public void setNumber(int number) { this.number = number; }
    public int getPages() { return pages; }
    public void setPages(int pages) { this.pages = pages; }
    public int getSize() { return size; }
    public void setSize(int size) { this.size = size; }
    public String getImageUrl() { return imageUrl; }
    public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
}
