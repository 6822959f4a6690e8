/*
 * Drives the search screen. On construction it reads saved history and hot keywords from
 * DatabaseHelper, shows the first page of up to seven keywords and the history, then requests the
 * hot list from ApiClient. search stores the keyword in history and fetches the first result page.
 * loadMore asks for the next page with the keyword and the timestamp that the last response
 * returned, so search must run before loadMore. Network callbacks parse the JSON response and post
 * view updates through one Handler, and only when the view reports it is not destroyed;
 * cancelPendingTasks drops those queued updates.
 */
package com.privevik.yaoi.bl.activities.search;

import android.content.Context;
import android.os.Handler;

import com.privevik.yaoi.bl.R;
import com.privevik.yaoi.bl.db.HotSearch;
import com.privevik.yaoi.bl.db.NamedRecord;
import com.privevik.yaoi.bl.model.ModelHot;
import com.privevik.yaoi.bl.model.ModelSearch;
import com.privevik.yaoi.utils.AppPrefs;
import com.privevik.yaoi.utils.CommUtils;
import com.privevik.yaoi.utils.ToastUtil;
import com.privevik.yaoi.bl.utils.database.DatabaseHelper;
import com.privevik.yaoi.bl.utils.http.ApiClient;
import com.privevik.yaoi.bl.utils.http.HttpHelper;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchPresenterImpl implements SearchPresenter {

    private Context context;

    /**
     * Cached copy of the stored history, reloaded from the database after each add or delete and
     * cleared together with it.
     */
    private List<NamedRecord> histories;

    private List<HotSearch> hotSearches;


    private SearchView view;

    /**
     * keyword and timestamp carry the current search from search to loadMore; timestamp starts at
     * "0" and is replaced by each successful response.
     */
    private String keyword;

    private String timestamp;

    private DatabaseHelper database;

    /**
     * Start index of the next hot keyword page, advanced or reset to 0 by getHotPage.
     */
    private int hotOffset = 0;

    /**
     * Created without a looper argument, so it posts to the looper of the thread that builds the
     * presenter; every view update from a network callback goes through it.
     */
    private Handler handler = new Handler();

    public SearchPresenterImpl(Context context, SearchView view) {
        this.context = context;
        this.view = view;
        database = DatabaseHelper.getInstance(context);
        histories = database.getSearchHistory();
        hotSearches = database.getHotSearches();
        // Shows the cached keywords and history at once, before loadHot's reply arrives.
        this.view.showHotSearches(getHotPage(hotOffset));
        this.view.showHistories(histories);
        loadHot();
    }

    // Returns up to 7 hot searches starting at start and moves hotOffset on, wrapping to the beginning at the end.
    private List<HotSearch> getHotPage(int start) {
        List<HotSearch> result;
        int count = hotSearches.size();
        int length = count;
        // No keywords: returns a new empty page and leaves hotOffset unchanged.
        if (count <= 0) {
            result = new ArrayList<>();
        } else if (start + 7 < length) {
            hotOffset = start + 7;
            result = hotSearches.subList(start, hotOffset);
        } else if (start < length) {
            hotOffset = 0;
            result = hotSearches.subList(start, length);
        } else {
            // start is at or past the end, so paging restarts from index 0; the recursive call
            // stops there because the list is not empty.
            hotOffset = 0;
            result = getHotPage(hotOffset);
        }
        return result;
    }

    @Override
    public void loadHot() {
        ApiClient.getInstance(context).loadHotList(new HttpHelper.ResultCallback() {
            @Override
            public void onSuccess(String response) throws JSONException {
                // Expects a "list" array of ModelHot and a "timestamp" string; a missing key makes
                // getString throw JSONException out of onSuccess.
                JSONObject jsonObject = new JSONObject(response);
                final List<ModelHot> hots = CommUtils.fromJson(jsonObject.getString("list"), new TypeToken<ArrayList<ModelHot>>() {
                }.getType());
                final String time = jsonObject.getString("timestamp");
                // The destroyed check happens before posting, not when the runnable runs; the hot
                // timestamp is saved only inside the posted runnable.
                if (!view.isDestroyed()) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            AppPrefs.setHotTimestamp(context, time);
                            view.hideLoading();
                            view.showHotList(hots);
                        }
                    });
                }
            }

            // Failures only hide the loading indicator; the cached keywords stay on screen.
            @Override
            public void onError(int code) {
                if (!view.isDestroyed()) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            view.hideLoading();
                        }
                    });
                }
            }

            @Override
            public void onConnectionFailed() {
                super.onConnectionFailed();
                if (!view.isDestroyed()) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            view.hideLoading();
                        }
                    });
                }
            }
        });
    }

    @Override
    public void loadNextHotPage() {
        view.showHotSearches(getHotPage(hotOffset));
    }

    @Override
    public void clearHistory() {
        // Empties the stored rows and the local list, then shows the empty list.
        database.clearSearchHistory();
        histories.clear();
        view.showHistories(histories);
    }

    @Override
    public void deleteHistory(NamedRecord record) {
        // Reloads the list from the database after the delete instead of removing the entry
        // locally, so the view shows the stored order.
        database.deleteSearchHistory(record);
        histories = database.getSearchHistory();
        view.showHistories(histories);
    }

    // Moves an existing keyword to the front; otherwise drops the oldest entry once 8 are stored.
    private void saveHistory(String key) {
        boolean hasItem = false;
        for (NamedRecord search : histories) {
            // Both sides are trimmed, so " cat" matches a stored "cat"; the keyword is then stored
            // as passed, untrimmed.
            if (search.getName().trim().equals(key.trim())) {
                database.deleteSearchHistory(search);
                hasItem = true;
                break;
            }
        }
        // The size check uses the list read before this call, so with 8 stored entries and a new
        // keyword the last entry is deleted before the add, leaving 8.
        if (!hasItem && histories.size() >= 8) {
            database.deleteSearchHistory(histories.get(histories.size() - 1));
        }
        database.addSearchHistory(key);
        // Reloads so the next saveHistory check sees the entry just added.
        histories = database.getSearchHistory();
    }

    @Override
    public void search(String keyword) {
        saveHistory(keyword);
        // Turns off load-more before the request; it is turned back on only when a non-empty
        // response reports nextPage.
        view.setHasMore(false);
        this.keyword = keyword;
        // "0" requests the first page; each success overwrites timestamp for the next loadMore.
        this.timestamp = "0";
        ApiClient.getInstance(context).search(this.keyword, this.timestamp, new HttpHelper.ResultCallback() {
            @Override
            public void onSuccess(String response) throws JSONException {
                JSONObject jsonObject = new JSONObject(response);
                final List<ModelSearch> results = CommUtils.fromJson(jsonObject.getString("list"), new TypeToken<ArrayList<ModelSearch>>() {
                }.getType());
                final boolean hasMore = jsonObject.getBoolean("nextPage");
                // timestamp is updated on the callback's thread before the destroyed check, so it
                // changes even when no view update follows.
                timestamp = jsonObject.getString("timestamp");
                final int resultCount = jsonObject.getInt("count");
                if (!view.isDestroyed()) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // A null or empty list shows the no-results state whatever nextPage
                            // and count say.
                            if (results != null && !results.isEmpty()) {
                                view.showSearchResults(results, resultCount);
                                view.setHasMore(hasMore);
                            } else {
                                view.showNoResults();
                                view.setHasMore(false);
                            }
                        }
                    });
                }
            }

            // Errors clear the results and show a toast; a missing connection shows a different
            // message from other failures.
            @Override
            public void onError(int code) {
                if (!view.isDestroyed()) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            view.showNoResults();
                            view.setHasMore(false);
                            ToastUtil.showToast(context, R.string.error_load_data_network);
                        }
                    });
                }
            }

            @Override
            public void onConnectionFailed() {
                super.onConnectionFailed();
                if (!view.isDestroyed()) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            view.showNoResults();
                            view.setHasMore(false);
                            ToastUtil.showToast(context, R.string.error_no_network);
                        }
                    });
                }
            }
        });
    }

    @Override
    public void loadMore() {
        // Uses the keyword and timestamp left by the last successful search or loadMore; results
        // go to the view even when the list is empty.
        ApiClient.getInstance(context).search(this.keyword, this.timestamp, new HttpHelper.ResultCallback() {
            @Override
            public void onSuccess(String response) throws JSONException {
                JSONObject jsonObject = new JSONObject(response);
                final List<ModelSearch> results = CommUtils.fromJson(jsonObject.getString("list"), new TypeToken<ArrayList<ModelSearch>>() {
                }.getType());
                final boolean hasMore = jsonObject.getBoolean("nextPage");
                timestamp = jsonObject.getString("timestamp");
                final int resultCount = jsonObject.getInt("count");
                if (!view.isDestroyed()) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            view.showSearchResults(results, resultCount);
                            view.setHasMore(hasMore);
                        }
                    });
                }
            }

            @Override
            public void onError(int code) {
                if (!view.isDestroyed()) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // A failed page turns load-more back on, and since timestamp is
                            // unchanged the retry asks for the same page.
                            view.setHasMore(true);
                        }
                    });
                }
            }

            @Override
            public void onConnectionFailed() {
                super.onConnectionFailed();
                if (!view.isDestroyed()) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            view.setHasMore(true);
                        }
                    });
                }
            }
        });
    }

    @Override
    public void cancelPendingTasks() {
        // Drops every runnable posted and not yet run; a callback that arrives later still posts
        // if the view is not destroyed.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }
}
