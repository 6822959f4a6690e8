/*
 * Mutable holder for the parameters of a book-list query: keyword, title, orientation, cover URL,
 * sort order, offset and status. Each field has a plain getter and setter with no validation, so
 * any int or null string is stored exactly as given.
 */
package com.privevik.yaoi.bl.model;

public class BookListParams {
    private String keyword;
    private String title;
    /**
     * Starts at 2 when the setter is never called, while sortOrder starts at the int default 0.
     */
    private int orientation = 2;
    private String coverUrl;
    private int sortOrder;
    /**
     * Offset and status both start at 0 and change only through their setters.
     */
    private int offset = 0;
    private int status = 0;

    public int getOrientation() {
        return orientation;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public int getOffset() {
        return offset;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public int getStatus() {
        return status;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }
}
