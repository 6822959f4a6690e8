package com.privevik.yaoi.bl.fragments.bookrack;

/**
 * Drives the favourites page. init sets it up, start shows the list as it stands, refresh fetches
 * it again, loadMore appends the next page and release unregisters the observers.
 */
interface FavoritesPresenter
{

    void loadMore();

    void release();

    void start();

    void refresh();

    boolean init();
}
