/*
 * Operations the category screen asks of its presenter: loading categories and loading first, next
 * or reloaded pages of books.
 */
package com.privevik.yaoi.bl.fragments.category;

interface CategoryPresenter {

    //加载分类
    void loadFilters();

    //原分类不变，加载第一页的数据
    void loadFirstPage(String category, int type);

    void cancelRequests();

    void loadNextPage(String category, int type);

    //切换分类时重新加载第一页的数据
    void reloadBooks(String category, int type);
}
