/*
 * Loads the hots screen's data for a HotsView from a database cache and two API calls, and owns
 * the adapter. initAdapter must run first: it fetches the ApiClient and DatabaseHelper singletons
 * and creates the adapter that the other methods use. loadData shows cached items, picks the empty
 * or content state, and, when the device is online, asks the view to refresh after 500 ms. refresh
 * fetches the pager list and the first latest page; loadMore fetches the next page using the
 * timestamp cursor from the previous response. Network callbacks post their UI work onto the
 * Handler, and latest-page results are stored under the "hots_popular" cache key.
 */
package com.privevik.yaoi.bl.fragments.mall.hots;

import android.content.Context;
import android.os.Handler;

import com.privevik.yaoi.bl.R;
import com.privevik.yaoi.bl.adapter.HotsAdapter;
import com.privevik.yaoi.bl.db.Cache;
import com.privevik.yaoi.bl.model.ModelLatest;
import com.privevik.yaoi.bl.model.ModelPopular;
import com.privevik.yaoi.utils.CommUtils;
import com.privevik.yaoi.utils.Logger;
import com.privevik.yaoi.utils.NetworkUtil;
import com.privevik.yaoi.utils.SerializationUtil;
import com.privevik.yaoi.utils.ToastUtil;
import com.privevik.yaoi.bl.utils.database.DatabaseHelper;
import com.privevik.yaoi.bl.utils.http.ApiClient;
import com.privevik.yaoi.bl.utils.http.HttpHelper;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HotsPresenterImpl implements HotsPresenter {

    private Context context;
    private HotsView view;
    private ApiClient apiClient;
    private DatabaseHelper cacheManager;
    private HotsAdapter adapter;
    /**
     * Taken from the last latest-page response; it stays false until a refresh succeeds, so
     * load-more is blocked until then.
     */
    private boolean nextPage;
    /**
     * Paging cursor: 0 requests the first page, each latest response replaces it, and loadMore
     * sends it back.
     */
    private long timestamp = 0;
    /**
     * Receives only cache contents; refresh and loadMore hand the adapter their own lists.
     */
    private List<ModelPopular> popularList = new ArrayList<>();

    /**
     * A no-argument Handler binds to the looper of the constructing thread, which is the
     * fragment's initViews, so posted runnables run there.
     */
    private Handler handler = new Handler();

    public HotsPresenterImpl(Context context, HotsView view) {
        this.context = context;
        this.view = view;
    }

    @Override
    public void loadData() {
        // The cache is read before updateEmptyState so that cached items keep the empty screen
        // from showing.
        loadCache();
        updateEmptyState();
        loadOnline();
    }

    private void updateEmptyState() {
        // The screen counts as empty only when both the list and the pager are empty; pager items
        // alone still show content.
        if (adapter.getDataCount() == 0 && adapter.getPagerCount() == 0) {
            view.showEmpty();
        } else {
            view.showContent();
        }
    }

    private void loadOnline() {
        // When offline, nothing more happens, and the screen keeps what the cache provided.
        if (NetworkUtil.isNetworkConnected(context)) {
            view.showContent();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Logger.d("HotsFragmentPresentImpl", "initOnlineData");
                    // Goes back through the view, which shows the spinner and then calls refresh.
                    view.refreshData();
                }
            }, 500);
        }
    }

    private void loadCache() {
        // The cache is read only while the adapter has no items, so a reload never replaces live
        // data with cached data.
        if (adapter.getDataCount() == 0) {
            Cache cache = cacheManager.getCache("hots_popular");
            if (cache != null && SerializationUtil.deserialize(cache.getData()) != null) {
                popularList.clear();
                popularList.addAll((Collection<ModelPopular>) SerializationUtil.deserialize(cache.getData()));

                adapter.setItems(popularList);

            }
        }
    }

    @Override
    public boolean initAdapter() {
        apiClient = ApiClient.getInstance(context);
        cacheManager = DatabaseHelper.getInstance(context);
        adapter = new HotsAdapter(context);
        adapter.setOnHotClickListener(new HotsAdapter.HotClickListener() {
            @Override
            public void onItemClick(ModelPopular modelPopular) {
                if (modelPopular != null) {
                    view.openDetails(modelPopular.getMangaId());
                }
            }
        });

        view.showAdapter(adapter);
        // Always returns true, which is what lets the fragment's loadData proceed.
        return true;
    }

    @Override
    public void refresh() {
        // The pager and latest requests run independently, so either may finish first.
        loadPopular();
        Map<String, Object> params = new HashMap<>();
        params.put("timestamp", 0);
        apiClient.getLatest(params, new HttpHelper.ResultCallback() {
            @Override
            public void onSuccess(String result) {
                final ModelLatest resultModel = CommUtils.fromJson(result, ModelLatest.class);
                final List newItems = resultModel.getList();
                // The cursor updates on the callback thread before the post, even if the view has
                // gone.
                timestamp = resultModel.getTimestamp();
                Logger.d("HotsFragmentPresentImpl", "refresh newFav = " + newItems.size() + " mTimestamp: " + timestamp);

                // Saved whether or not the view is still available.
                cacheManager.saveCache(SerializationUtil.serialize(newItems), "hots_popular");

                if (!view.isViewUnavailable()) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            adapter.setItems(newItems);
                            view.stopRefreshing();

                            // Through view.setHasMore, this also clears the adapter's loading
                            // flag.
                            setNextPage(resultModel.isNextPage());

                            updateEmptyState();
                        }
                    });
                }
            }

            @Override
            public void onConnectionFailed() {
                super.onConnectionFailed();
                if (!view.isViewUnavailable()) {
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

    private void loadPopular() {
        Map<String, Object> params = new HashMap<>();
        params.put("timestamp", 0);
        // The timestamp and action values are sent as fixed zeros.
        params.put("action", 0);
        apiClient.getPopular(params, new HttpHelper.ResultCallback() {
            @Override
            public void onSuccess(String result) {
                JSONObject jsonObject = null;
                String list = null;
                try {
                    jsonObject = new JSONObject(result);
                    list = jsonObject.getJSONArray("list").toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A body that is not JSON or has no "list" array goes to onError with -1000,
                    // which does nothing, so the pager keeps its old data.
                    onError(-1000);
                    return;
                }
                final List<ModelPopular> popular = CommUtils.fromJson(list, new TypeToken<List<ModelPopular>>() {
                }.getType());

                // An empty pager response leaves the current pager data untouched.
                if (!popular.isEmpty() && !view.isViewUnavailable()) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            adapter.setPagerData(popular);
                            updateEmptyState();
                        }
                    });
                }
            }

            @Override
            public void onError(int errorCode) {

            }
        });
    }

    @Override
    public boolean hasNextPage() {
        return nextPage;
    }

    /**
     * Mirrors the flag into the footer's loading state, which also clears the adapter's
     * loading flag.
     */
    private void setNextPage(boolean nextPage) {
        this.nextPage = nextPage;
        if (nextPage) {
            view.setHasMore(true);
        } else {
            view.setHasMore(false);
        }
    }

    /**
     * Sends the cursor from the previous response. The fragment has already raised the
     * loading flag before calling this.
     */
    @Override
    public void loadMore() {
        Map<String, Object> params = new HashMap<>();
        Logger.d("HotsFragmentPresentImpl", "timestamp = " + timestamp);
        params.put("timestamp", timestamp);
        apiClient.getLatest(params, new HttpHelper.ResultCallback() {
            @Override
            public void onSuccess(String result) {
                // When the view is unavailable, the whole response is dropped, including the new
                // cursor, so the next loadMore asks for the same page.
                if (!view.isViewUnavailable()) {
                    final ModelLatest resultModel = CommUtils.fromJson(result, ModelLatest.class);
                    final List list = resultModel.getList();
                    timestamp = resultModel.getTimestamp();

                    // Replaces the key's contents with this page's items only, and that is what
                    // loadCache shows on the next empty start.
                    cacheManager.saveCache(SerializationUtil.serialize(list), "hots_popular");
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            adapter.appendItems(list);
                            view.onLoadFinished();
                            // onLoadFinished runs before setNextPage, and setNextPage is what
                            // clears the loading flag raised by the fragment.
                            setNextPage(resultModel.isNextPage());
                        }
                    });
                }
            }

            @Override
            public void onConnectionFailed() {
                super.onConnectionFailed();
                if (!view.isViewUnavailable()) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // nextPage and the timestamp cursor stay unchanged, so a retry asks
                            // for the same page.
                            view.onLoadFinished();
                            view.setHasMore(false);
                            ToastUtil.showToast(context, R.string.error_load_data_network);
                        }
                    });
                }
            }

            // On failure the footer stops loading and the loading flag is cleared, so a later
            // scroll can retry.
            @Override
            public void onError(int errorCode) {
                if (!view.isViewUnavailable()) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            view.onLoadFinished();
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

    }
}
