/*
 * Operations both list screens call on their presenter: initial load, refresh, next page, paging
 * check, results and release.
 */
package com.privevik.yaoi.bl.activities.rank;

import android.content.Intent;

public interface RankPresenter {

    void loadData();

    void refreshData();

    void loadNextPage();

    boolean hasMoreData();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void release();
}
