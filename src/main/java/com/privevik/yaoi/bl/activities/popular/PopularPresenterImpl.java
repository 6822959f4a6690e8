/*
 * Drives the popular screen: it owns the PopularAdapter, fetches pages through ApiClient and
 * pushes the results into the adapter and the PopularView. initAdapter must run before
 * loadInitial, refreshList or loadMore, since they use the adapter and apiClient it creates. Each
 * request sends a timestamp cursor: refreshList sends 0 and replaces the data, while loadMore
 * sends the timestamp saved from the last reply and appends. Callbacks parse the JSON where they
 * arrive, then post all view and adapter work to the Handler, skipping it once the activity
 * reports it is destroyed; release drops anything still queued.
 */
package com.privevik.yaoi.bl.activities.popular;

import android.content.Context;
import android.os.Handler;

import com.privevik.yaoi.bl.R;
import com.privevik.yaoi.bl.model.ModelPopular;
import com.privevik.yaoi.utils.CommUtils;
import com.privevik.yaoi.utils.ToastUtil;
import com.privevik.yaoi.bl.utils.http.ApiClient;
import com.privevik.yaoi.bl.utils.http.HttpHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PopularPresenterImpl implements PopularPresenter {
    private static final String TAG = PopularPresenterImpl.class.getSimpleName();
    private PopularView view;
    /**
     * Posts to the thread that created the presenter; every view and adapter update from a reply
     * goes through it.
     */
    private Handler handler = new Handler();
    /**
     * Cursor for the next page, taken from each successful reply; 0 asks for the first page.
     */
    private long timestamp = 0;
    /**
     * Whether the last reply said another page exists; the scroll listener reads it through
     * hasNextPage.
     */
    private boolean nextPage = false;
    private PopularAdapter adapter;
    private Context context;
    private ApiClient apiClient;

    public PopularPresenterImpl(Context context, PopularView view) {
        this.context = context;
        this.view = view;
    }

    @Override
    public void loadInitial() {
        // Needs initAdapter to have run, since it reads the adapter's count.
        updateEmptyState();
        view.showContentView();
        // The refresh indicator starts after 500 ms; release cancels it if the screen closes
        // first.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.showRefreshing();
            }
        }, 500);
    }

    private void updateEmptyState() {
        int size = adapter.getItemCount();
        // A count of 1 is just the footer, so no cards or ad slots are present.
        if (size <= 1) {
            view.showEmptyView();
        } else {
            view.showContentView();
        }
    }

    @Override
    public void initAdapter() {
        apiClient = ApiClient.getInstance(context);
        adapter = new PopularAdapter(context);
        adapter.setOnItemClickListener(new PopularAdapter.ItemClickListener() {
            @Override
            public void onItemClick(ModelPopular popularManga) {
                if (popularManga != null) {
                    view.openDetails(popularManga.getMangaId());
                }
            }
        });
        // The view installs the adapter together with its layout manager.
        view.setAdapter(adapter);
    }

    @Override
    public void refreshList() {
        Map<String, Object> form = new HashMap<>();
        form.put("action", 1);
        // Timestamp 0 asks for the first page, and the reply replaces the list.
        form.put("timestamp", 0);
        apiClient.requestPopularList(form, new HttpHelper.ResultCallback() {
            @Override
            public void onNetworkError() {
                super.onNetworkError();
                // Replies can arrive after the activity is gone; then nothing is posted.
                if (!view.isActivityDestroyed()) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            view.stopRefreshing();
                            updateEmptyState();
                            ToastUtil.showToast(context, R.string.error_load_data_network);
                        }
                    });
                }
            }

            @Override
            public void onSuccess(String json) {
                List<ModelPopular> list;
                try {
                    // Parsing runs on the callback's thread and only the results are posted; a
                    // missing list, timestamp or nextPage key throws JSONException.
                    JSONObject body = new JSONObject(json);
                    String listStr = body.getJSONArray("list").toString();
                    timestamp = body.getLong("timestamp");
                    nextPage = body.getBoolean("nextPage");
                    list = CommUtils.fromJson(listStr,
                            new com.google.gson.reflect.TypeToken<List<ModelPopular>>() {
                            }.getType());
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A parse failure goes through the same path as a server error.
                    onError(-1000);
                    return;
                }
                if (!view.isActivityDestroyed()) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // setData rebuilds ad positions and notifies; updateNextPage then sets
                            // the footer flags before the indicator stops and the empty state is
                            // rechecked.
                            adapter.setData(list);
                            updateNextPage(nextPage);
                            view.stopRefreshing();
                            updateEmptyState();
                        }
                    });
                }
            }

            @Override
            public void onError(int code) {
                if (!view.isActivityDestroyed()) {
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

    @Override
    public void loadMore() {
        Map<String, Object> form = new HashMap<>();
        form.put("action", 1);
        // Sends the cursor saved from the previous reply, so this page continues from there.
        form.put("timestamp", timestamp);
        apiClient.requestPopularList(form, new HttpHelper.ResultCallback() {
            @Override
            public void onNetworkError() {
                super.onNetworkError();
                if (!view.isActivityDestroyed()) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            view.stopLoadMore();
                            // Turns the footer off and clears loadingMore, so a later scroll to
                            // the bottom can request the page again while hasNextPage is still
                            // true.
                            view.setLoadMoreEnabled(false);
                            ToastUtil.showToast(context, R.string.error_load_data_network);
                        }
                    });
                }
            }

            @Override
            public void onSuccess(String json) {
                List<ModelPopular> list;
                try {
                    JSONObject body = new JSONObject(json);
                    String listStr = body.getJSONArray("list").toString();
                    timestamp = body.getLong("timestamp");
                    nextPage = body.getBoolean("nextPage");
                    list = CommUtils.fromJson(listStr,
                            new com.google.gson.reflect.TypeToken<List<ModelPopular>>() {
                            }.getType());
                } catch (JSONException e) {
                    e.printStackTrace();
                    onError(-1000);
                    return;
                }
                if (!view.isActivityDestroyed()) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // appendData inserts the new rows before the footer; the empty state
                            // is not rechecked here.
                            adapter.appendData(list);
                            updateNextPage(nextPage);
                            view.stopLoadMore();
                        }
                    });
                }
            }

            @Override
            public void onError(int code) {
                if (!view.isActivityDestroyed()) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            view.stopLoadMore();
                            view.setLoadMoreEnabled(false);
                            ToastUtil.showToast(context, R.string.error_load_data);
                        }
                    });
                }
            }
        });
    }

    private void updateNextPage(boolean nextPage) {
        this.nextPage = nextPage;
        // The footer follows the flag: shown while more pages exist, hidden once the server says
        // there are none.
        if (nextPage) {
            view.setLoadMoreEnabled(true);
        } else {
            view.setLoadMoreEnabled(false);
        }
    }

    @Override
    public void release() {
        if (handler != null) {
            // A null token removes every queued runnable, including the delayed showRefreshing and
            // any posted replies.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public boolean hasNextPage() {
        return nextPage;
    }
}
