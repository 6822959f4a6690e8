/*
 * Declares what a category screen must offer to the code that drives it: refresh and empty states,
 * list wiring, showing categories or cached filters.
 */
package com.privevik.yaoi.bl.fragments.category;

import android.support.v7.widget.LinearLayoutManager;

import com.privevik.yaoi.bl.db.Category;

import java.util.List;

interface CategoryView {

    void showRefreshing();

    void showEmptyView();

    boolean isViewUnavailable();

    void setupList(CategoryAdapter adapter, LinearLayoutManager layoutManager);

    void showCategories(List<Category> list);

    void fallBackToCachedFilters();

    void stopRefreshing();

    void showList();
}
