/*
 * Screen-side callbacks a details presenter drives: load results, favorite add or cancel results,
 * plus loading and source-name display.
 */
package com.privevik.yaoi.bl.activities.details;

import com.privevik.yaoi.bl.model.ModelDetail;
import com.privevik.yaoi.bl.model.detail.ModelChapter;

import java.util.List;

/**
 * What DetailsPresenter reports back to the details screen.
 */
public interface DetailsView {
    /**
     * Checked before any view update is queued.
     */
    boolean isViewFinished();
    void showDetail(ModelDetail modelDetail);
    void showLoadFailed();
    void showChapterList(List<ModelChapter> chapters, String mangaId);
    void onCollectSuccess();
    void onCollectFailed();
    void onCancelCollectSuccess();
    void onCancelCollectFailed();
    void setSourceName(String sourceName);
    void showLoading();
}
