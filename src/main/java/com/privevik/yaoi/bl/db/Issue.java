/*
 * Mutable bean for one row of IssueDao's issue table.
 */
package com.privevik.yaoi.bl.db;

public class Issue {
    private Long id;
    /**
     * Primitive int, so never null and 0 by default, matching the NOT NULL INDEX column.
     */
    private int index;
    private String content;

    public Issue(Long id, int index, String content) {
        this.id = id;
        this.index = index;
        this.content = content;
    }

    public Issue() {}

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public int getIndex() { return index; }
    public void setIndex(int index) { this.index = index; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
}
