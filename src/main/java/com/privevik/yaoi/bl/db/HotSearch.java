/*
 * Holds one hot-search entry as a mutable bean: a nullable Long id, a name and a linkContent
 * string; the constructors only set fields, the empty one leaving all three null.
 */
package com.privevik.yaoi.bl.db;

public class HotSearch {
    private Long id;
    private String name;
    private String linkContent;

    public HotSearch(Long id, String name, String linkContent) {
        this.id = id;
        this.name = name;
        this.linkContent = linkContent;
    }

    public HotSearch() {}

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getLinkContent() { return linkContent; }
    public void setLinkContent(String linkContent) { this.linkContent = linkContent; }
}
