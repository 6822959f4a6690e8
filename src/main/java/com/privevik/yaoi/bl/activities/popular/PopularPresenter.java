/*
 * Actions the popular screen triggers to load, refresh, page and release its list.
 */
package com.privevik.yaoi.bl.activities.popular;

public interface PopularPresenter {
  void loadInitial();
  void initAdapter();
  void refreshList();
  void loadMore();
  void release();

  boolean hasNextPage();
}
