package com.privevik.yaoi.bl.activities.details;

import android.content.Intent;

import com.privevik.yaoi.bl.model.detail.ModelChapter;

import java.util.List;

/**
 * Actions the details screen asks of its presenter. DetailsPresenter implements them and reports
 * back through DetailsView.
 */
public interface DetailsActions {
    void loadDetail(String mangaId);
    void reverseChapters(List<ModelChapter> chapters);
    void toggleCollection(boolean collect);
    void saveReadProgress();
    void destroy();
    void openReader(int startIndex);
    void onActivityResult(int requestCode, int resultCode, Intent data);
    void onResume();
    void reportRecommendClick();
    void setEventSource(int eventSource);
}
