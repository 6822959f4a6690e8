/*
 * Groups a list of ModelDetailSourceItem entries under a book count and a country string. The
 * count is stored separately from the list, so nothing here keeps bookCount equal to the list
 * size. The list stays null until setList is called.
 */
package com.privevik.yaoi.bl.model;

import java.util.List;

public class ModelDetailSource extends BaseModel {
    private int bookCount;
    private String country;
    private List<ModelDetailSourceItem> list;

    public int getBookCount() {
        return bookCount;
    }

    public void setBookCount(int bookCount) {
        this.bookCount = bookCount;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public List<ModelDetailSourceItem> getList() {
        return list;
    }

    public void setList(List<ModelDetailSourceItem> list) {
        this.list = list;
    }
}
