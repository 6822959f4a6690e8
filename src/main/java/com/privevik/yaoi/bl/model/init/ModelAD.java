/*
 * Stores fourteen independent boolean switches, each with its own getter and setter: show, show1,
 * show2, banner, bookDetail, popular, latest, category, categoryFloat, readFloat, readEnd,
 * readMinutes, search and collect. None has an initializer, so every flag is false until it is
 * set. The class only stores the values. What each flag turns on is decided by the code that reads
 * it, and no flag here depends on another.
 */
package com.privevik.yaoi.bl.model.init;

import com.privevik.yaoi.bl.model.BaseModel;

public class ModelAD extends BaseModel {
    /**
     * show, show1 and show2 are three separate fields; setting one never changes the others.
     */
    private boolean show;
    private boolean show1;
    private boolean show2;
    private boolean banner;
    private boolean bookDetail;
    private boolean popular;
    private boolean latest;
    private boolean category;
    /**
     * categoryFloat is stored apart from category, so one can be true while the other is false.
     */
    private boolean categoryFloat;
    /**
     * readFloat, readEnd and readMinutes are three unrelated fields, even though their names share
     * a prefix.
     */
    private boolean readFloat;
    private boolean readEnd;
    private boolean readMinutes;
    private boolean search;
    /**
     * collect is the last field, but its accessors come first below.
     */
    private boolean collect;

    /**
     * The accessors below are not in field order. Each is-method returns its own field unchanged,
     * and each setter assigns it directly.
     */
    public boolean isCollect() {
        return collect;
    }

    public void setCollect(boolean collect) {
        this.collect = collect;
    }

    public boolean isCategoryFloat() {
        return categoryFloat;
    }

    public void setCategoryFloat(boolean categoryFloat) {
        this.categoryFloat = categoryFloat;
    }

    public boolean isReadMinutes() {
        return readMinutes;
    }

    public void setReadMinutes(boolean readMinutes) {
        this.readMinutes = readMinutes;
    }

    public boolean isSearch() {
        return search;
    }

    public void setSearch(boolean search) {
        this.search = search;
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public boolean isShow1() {
        return show1;
    }

    public void setShow1(boolean show1) {
        this.show1 = show1;
    }

    public boolean isShow2() {
        return show2;
    }

    public void setShow2(boolean show2) {
        this.show2 = show2;
    }

    public boolean isBanner() {
        return banner;
    }

    public void setBanner(boolean banner) {
        this.banner = banner;
    }

    public boolean isBookDetail() {
        return bookDetail;
    }

    public void setBookDetail(boolean bookDetail) {
        this.bookDetail = bookDetail;
    }

    public boolean isPopular() {
        return popular;
    }

    public void setPopular(boolean popular) {
        this.popular = popular;
    }

    public boolean isLatest() {
        return latest;
    }

    public void setLatest(boolean latest) {
        this.latest = latest;
    }

    public boolean isCategory() {
        return category;
    }

    public void setCategory(boolean category) {
        this.category = category;
    }

    public boolean isReadFloat() {
        return readFloat;
    }

    public void setReadFloat(boolean readFloat) {
        this.readFloat = readFloat;
    }

    public boolean isReadEnd() {
        return readEnd;
    }

    public void setReadEnd(boolean readEnd) {
        this.readEnd = readEnd;
    }
}
