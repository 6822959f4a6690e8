/*
 * Contract for the mall page; every method takes no arguments and returns nothing.
 */
package com.privevik.yaoi.bl.fragments.mall;

public interface MallPresenter {
    void init();

    void openSearch();

    void onResume();

    void release();

    void onPageShown();

    void onPageHidden();
}
