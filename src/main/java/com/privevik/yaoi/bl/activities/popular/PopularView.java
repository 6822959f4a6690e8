/*
 * Screen operations PopularPresenterImpl calls: install the adapter, open details, show refresh
 * and paging states, and switch between list and empty views.
 */
package com.privevik.yaoi.bl.activities.popular;

public interface PopularView {
  void setAdapter(PopularAdapter adapter);
  void openDetails(String mangaId);
  void setLoadMoreEnabled(boolean enabled);
  boolean isActivityDestroyed();
  void stopRefreshing();
  void stopLoadMore();
  void showRefreshing();
  void showEmptyView();
  void showContentView();
}
