/*
 * Loads the latest-items list from the API into a LatestAdapter that it creates in initialize and
 * hands to the view. loadLatest fetches the first page with timestamp 0 and replaces the items;
 * loadMore sends the timestamp of an item near the end and appends. Network callbacks post their
 * UI work through handler and skip it when the view is unavailable. A content observer clears the
 * list and restarts refreshing when the observed data changes. initialize must run before any
 * load, and release unregisters the observer and drops pending posts.
 */
package com.privevik.yaoi.bl.fragments.mall.latest;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;

import com.privevik.yaoi.bl.R;
import com.privevik.yaoi.bl.adapter.LatestAdapter;
import com.privevik.yaoi.bl.model.ModelLatest;
import com.privevik.yaoi.bl.model.ModelPopular;
import com.privevik.yaoi.utils.AppPrefs;
import com.privevik.yaoi.utils.CommUtils;
import com.privevik.yaoi.utils.Logger;
import com.privevik.yaoi.utils.NetworkUtil;
import com.privevik.yaoi.utils.ToastUtil;
import com.privevik.yaoi.bl.utils.database.DatabaseHelper;
import com.privevik.yaoi.bl.utils.http.ApiClient;
import com.privevik.yaoi.bl.utils.http.HttpHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LatestPresenterImpl implements LatestPresenter {

    private Context context;
    private LatestView view;
    private LatestAdapter adapter;
    private DatabaseHelper dataCache;
    private ApiClient apiClient;
    /**
     * Empties the list and shows the refresh indicator whenever the observed data changes, unless
     * the view is gone.
     */
    private ContentObserver contentObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            if (!view.isViewUnavailable()) {
                adapter.clearItems();
                view.startRefreshing();
            }
        }
    };
    /**
     * Bound to the looper of the thread that constructs the presenter; every network result is
     * posted here before the adapter or view is touched.
     */
    private Handler handler = new Handler();
    /**
     * Next-page flag from the last successful response; the fragment's scroll listener reads it
     * through hasNextPage before paging.
     */
    private boolean hasNextPage = false;

    public LatestPresenterImpl(Context context, LatestView view) {
        this.context = context;
        this.view = view;
    }

    @Override
    public void reload() {
        // Example: offline with an empty adapter, the empty view stays and no refresh starts;
        // online, showList replaces it at once and refreshing begins 500 ms later.
        checkAdapterSize();
        updateEmptyState();
        refreshIfOnline();
    }

    private void updateEmptyState() {
        // A count of one or less counts as empty: 1 shows the empty view, 2 shows the list.
        if(adapter.getItemCount() <= 1){
            view.showEmpty();
        }else{
            view.showList();
        }
    }

    private void refreshIfOnline() {
        if (NetworkUtil.isNetworkConnected(context)) {
            view.showList();
            // The delayed startRefreshing is dropped by release if it is still pending.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    view.startRefreshing();
                }
            }, 500);
        }
    }

    private void checkAdapterSize() {
        if (adapter.getItemCount() <= 1) {
        }
    }

    @Override
    public boolean initialize() {
        apiClient = ApiClient.getInstance(context);
        dataCache = DatabaseHelper.getInstance(context);
        adapter = new LatestAdapter(context);

        adapter.setOnItemClickListener(new LatestAdapter.LatestClickListener() {
            @Override
            public void onItemClick(ModelPopular item) {
                if (item != null) {
                    view.openDetails(item.getMangaId());
                }
            }
        });

        view.setAdapter(adapter);
        // notifyForDescendants is true, so changes to any URI below sourceUri also reach the
        // observer.
        context.getContentResolver().registerContentObserver(
                DatabaseHelper.sourceUri, true, contentObserver);
        // Always true; the fragment stores it as its initialized flag.
        return true;
    }

    @Override
    public void loadLatest() {
        Map<String, String> params = new HashMap<>();
        params.put("sourceId", "" + AppPrefs.getSourceId(context));
        params.put("timestamp", "" + 0);
        apiClient.getLatest(params, new HttpHelper.ResultCallback() {
            @Override
            public void onSuccess(String rawData) {
                // Parsing runs on the callback's own thread; only adapter and view changes are
                // posted.
                final ModelLatest result = CommUtils.fromJson(rawData, ModelLatest.class);
                final List<ModelPopular> list = result.getList();
                if (!view.isViewUnavailable()) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            adapter.setItems(list);
                            LatestPresenterImpl.this.setHasNextPage(result.isNextPage());
                            view.stopRefreshing();
                            // Runs after setItems so the empty check sees the new count.
                            updateEmptyState();
                        }
                    });
                }
            }

            @Override
            public void onNetworkError() {
                super.onNetworkError();
                if (!view.isViewUnavailable()) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // On failure the old items stay; the empty check only decides which
                            // view is shown.
                            view.stopRefreshing();
                            updateEmptyState();
                            ToastUtil.showToast(context, R.string.error_load_data_network);
                        }
                    });
                }
            }

            @Override
            public void onError(int errorCode) {
                if (!view.isViewUnavailable()) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            view.stopRefreshing();
                            updateEmptyState();
                            ToastUtil.showToast(context, R.string.error_load_data);
                        }
                    });
                }
            }
        });
    }

    /**
     * Keeps the flag the scroll listener checks in step with the view's setHasMore, which also
     * clears the adapter's loading flag.
     */
    private void setHasNextPage(boolean nextPage) {
        hasNextPage = nextPage;
        if (nextPage) {
            view.setHasMore(true);
        } else {
            view.setHasMore(false);
        }
    }

    @Override
    public void loadMore() {
        Map params = new HashMap<>();
        params.put("sourceId", "" + AppPrefs.getSourceId(context));
        // Passes itemCount - 2 to getItem: with 31 adapter positions, index is 30 and item 29's
        // timestamp is sent where loadLatest sends 0.
        int itemCount = adapter.getItemCount();
        int index = itemCount - 1;
        long timestamp = adapter.getItem(index - 1).getTimestamp();
        Logger.d("LatestFragmentPresentImpl", "timestamp = " + timestamp);
        params.put("timestamp", timestamp);
        apiClient.getLatest(params, new HttpHelper.ResultCallback() {
            @Override
            public void onSuccess(String rawData) {
                final ModelLatest result = CommUtils.fromJson(rawData, ModelLatest.class);
                final List<ModelPopular> list = result.getList();
                if (!view.isViewUnavailable()) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Appends rather than replaces, and does not re-run the empty check.
                            adapter.appendItems(list);
                            LatestPresenterImpl.this.setHasNextPage(result.isNextPage());
                            view.stopLoadingMore();
                        }
                    });
                }
            }

            @Override
            public void onNetworkError() {
                super.onNetworkError();
                if (!view.isViewUnavailable()) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Failure hides the footer through setHasMore(false), which also
                            // clears the loading flag; the hasNextPage field itself is left
                            // unchanged.
                            view.stopLoadingMore();
                            view.setHasMore(false);
                            ToastUtil.showToast(context, R.string.error_load_data_network);
                        }
                    });
                }
            }

            @Override
            public void onError(int errorCode) {
                if (!view.isViewUnavailable()) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            view.stopLoadingMore();
                            view.setHasMore(false);
                            ToastUtil.showToast(context, R.string.error_load_data);
                        }
                    });
                }
            }
        });
    }

    @Override
    public void release() {
        context.getContentResolver().unregisterContentObserver(contentObserver);
        if (handler != null) {
            // Drops the delayed startRefreshing and any posted result runnables before the handler
            // reference is cleared.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    public boolean hasNextPage() {
        return hasNextPage;
    }
}
