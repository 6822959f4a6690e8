package com.privevik.yaoi.bl.fragments.bookrack;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;

import com.privevik.yaoi.bl.R;
import com.privevik.yaoi.bl.adapter.FavouritesAdapter;
import com.privevik.yaoi.bl.db.Favorite;
import com.privevik.yaoi.bl.model.ModelFavorites;
import com.privevik.yaoi.utils.AppPrefs;
import com.privevik.yaoi.utils.CommUtils;
import com.privevik.yaoi.utils.Logger;
import com.privevik.yaoi.utils.ToastUtil;
import com.privevik.yaoi.bl.utils.database.DatabaseHelper;
import com.privevik.yaoi.bl.utils.http.ApiClient;
import com.privevik.yaoi.bl.utils.http.HttpHelper;
import com.privevik.yaoi.bl.view.pulltorefresh.PullToRefreshBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FavoritesPresenterImpl implements FavoritesPresenter {
    private final String tag = FavoritesPresenterImpl.class.getSimpleName();
    private Context context;
    private FavoritesView view;
    private ApiClient apiClient;
    private DatabaseHelper database;
    private FavouritesAdapter adapter;
    private GridLayoutManager layoutManager;
    private boolean showAd = false;
    private List<Favorite> favorites = new ArrayList<>();
    private List<String> mangaIds;
    private String token = "";
    /**
     * Watches the history URI (registered in init) and reloads favorites when history
     * changes, unless the view is gone. The Handler binds to the constructing thread's Looper, so
     * onChange runs on that thread.
     */
    private ContentObserver historyObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            if (!view.isViewUnavailable()) {
                reloadData();
            }
        }
    };
    /**
     * Does the same reload as historyObserver, but is triggered by changes under the favorites URI.
     */
    private ContentObserver favoritesObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            Logger.debug("FavoritesFragment", "onChange selfChange = " + selfChange);
            if (!view.isViewUnavailable()) {
                reloadData();
            }
        }
    };
    /**
     * reloadData sets this, and it is cleared on the main thread once a full fetch result or its
     * error is handled. While it is true, further observer-driven reloads are ignored.
     */
    private boolean loading = false;
    private Handler handler = new Handler();

    /**
     * Must be constructed on a thread with a Looper, because the field initializers create
     * Handlers bound to the current thread.
     */
    public FavoritesPresenterImpl(Context context, FavoritesView view) {
        this.context = context;
        this.view = view;
        mangaIds = new ArrayList<>();
        this.showAd = AppPrefs.canShowAdFavoriteSurprise(this.context);
    }


    @Override
    public void start() {
        refreshViewState();
        showEmptyStateIfNeeded();
    }

    /**
     * Does nothing while the view is unavailable or the fragment is detached. An empty list
     * shows the empty view.
     */
    private void refreshViewState() {
        if (!view.isViewUnavailable() && !view.isFragmentDetached()) {
            if (favorites.isEmpty()) {
                view.showEmptyView();
            } else {
                view.hideEmptyView();
                if (!TextUtils.isEmpty(AppPrefs.getToken(context))) {
                    view.setMode(PullToRefreshBase.Mode.BOTH);
                } else {
                    view.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
            }
        }
    }

    /**
     * An empty list with a token means a fetch is still pending, so loading is shown instead of
     * the empty view.
     */
    private void showEmptyStateIfNeeded() {
        if (favorites.isEmpty() && !TextUtils.isEmpty(AppPrefs.getToken(context))) {
            view.hideEmptyView();
            view.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            view.showLoading();
        }
    }

    /**
     * Sorts the list in place by read time, then by chapter count, and hands it to the adapter.
     * Skipped once the fragment is detached.
     */
    private void notifyAdapter() {
        if (!view.isViewUnavailable() && !view.isFragmentDetached()) {
            CommUtils.sortByReadTime(favorites);
            CommUtils.sortByChapterCount(favorites);
            adapter.setFavourites(favorites);
        }
    }

    /**
     * This performs setup: clients, a three-column grid, the adapter and both observers. It must
     * run before start, refresh or any reload, since those use adapter, apiClient and database.
     * Always returns true.
     */
    @Override
    public boolean init() {
        token = AppPrefs.getToken(context);
        apiClient = ApiClient.getInstance(context);
        database = DatabaseHelper.getInstance(context);

        layoutManager = new GridLayoutManager(context, 3);
        adapter = new FavouritesAdapter(context);
        setupSpanSize();
        adapter.setOnFavouriteClickListener(new FavouritesAdapter.OnFavouriteClickListener() {
            @Override
            public void onFavouriteClick(Favorite favorite) {
                view.openManga(favorite.getMangaId());
            }
        });
        view.setAdapter(adapter, layoutManager);

        // Both observers are registered with notifyForDescendants true, so changes to child URIs
        // also trigger reloads. release unregisters both.
        context.getContentResolver().registerContentObserver(DatabaseHelper.favoriteUri, true, favoritesObserver);
        context.getContentResolver().registerContentObserver(DatabaseHelper.historyUri, true, historyObserver);
        return true;
    }


    private void setupSpanSize() {
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // View types 0 and 2 take the whole row
                int type = adapter.getItemViewType(position);
                // 3 equals the grid's span count, so these rows fill the full width while other
                // rows take one column. Keep this in sync with the GridLayoutManager.
                return type == 0 || type == 2 ? 3 : 1;
            }
        });
    }

    /**
     * Without a token, the list is cleared locally instead of fetching.
     */
    private void reloadData() {
        // Avoid being called back before last request is complete
        if (!loading) {
            loading = true;
            if (!TextUtils.isEmpty(AppPrefs.getToken(context))) {
                fetchFavorites();
            } else {
                loading = false;
                favorites.clear();
                refreshViewState();
            }
        }
    }


    /**
     * Without a token, the list is cleared and the UI update is posted to the handler. With a
     * token, favorites are fetched again.
     */
    @Override
    public void refresh() {
        if (TextUtils.isEmpty(AppPrefs.getToken(context))) {
            favorites.clear();
            if (!view.isViewUnavailable()) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        view.stopRefreshing();
                        notifyAdapter();
                    }
                });
            }
        } else {
            fetchFavorites();
        }
    }

    private void fetchFavorites() {
        final Map<String, Object> params = new HashMap<>();
        // fetchFavorites always sends 0 and replaces the whole list, unlike loadMore, which
        // passes the last item's timestamp and appends.
        params.put("timestamp", 0);
        apiClient.getFavorites(params, new HttpHelper.ResultCallback() {
            @Override
            public void onSuccess(final String response) {
                final ModelFavorites model = CommUtils.fromJson(response, ModelFavorites.class);
                // The merge runs before the view check, so the database is updated even when the
                // view is gone. List and UI changes are posted to the handler.
                final List<Favorite> merged = database.mergeFavorites(model.getList());
                if (!view.isViewUnavailable()) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            loading = false;
                            favorites.clear();
                            favorites.addAll(merged);
                            refreshViewState();
                            notifyAdapter();
                            view.stopRefreshing();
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
                            ToastUtil.showToast(context, R.string.error_load_data_network);
                        }
                    });
                }
            }

            @Override
            public void onError(int code) {
                if (!view.isViewUnavailable()) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            loading = false;
                            view.stopRefreshing();
                            ToastUtil.showToast(context, R.string.error_load_data);
                        }
                    });
                }
            }
        });
    }

    private void setPullMode(boolean hasNext) {
        if (hasNext) {
            view.setMode(PullToRefreshBase.Mode.BOTH);
        } else {
            view.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
    }


    /**
     * Loads the page after the last shown favorite and appends it. Requires a non-empty list,
     * because get(-1) throws on an empty one.
     */
    @Override
    public void loadMore() {
        final Map<String, Object> params = new HashMap<>();
        params.put("timestamp", favorites.get(favorites.size() - 1).getTimestamp().longValue());
        apiClient.getFavorites(params, new HttpHelper.ResultCallback() {
            @Override
            public void onSuccess(final String response) {
                if (!view.isViewUnavailable()) {
                    final ModelFavorites model =
                            CommUtils.fromJson(response, ModelFavorites.class);
                    final List<Favorite> merged = database.mergeFavorites(model.getList());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            favorites.addAll(merged);
                            notifyAdapter();
                            // Pull-from-end stays enabled only while the response reports another
                            // page.
                            setPullMode(model.isNextPage());
                            view.stopLoadingMore();
                        }
                    });
                }
            }

            @Override
            public void onConnectionFailed() {
                if (!view.isViewUnavailable()) {
                    super.onConnectionFailed();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            view.stopLoadingMore();
                            ToastUtil.showToast(context, R.string.error_load_data_network);
                        }
                    });
                }
            }

            @Override
            public void onError(int code) {
                if (!view.isViewUnavailable()) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showToast(context, R.string.error_load_data);
                            view.stopLoadingMore();
                        }
                    });
                }
            }
        });
    }


    /**
     * Removes pending posts so queued runnables never reach the view after teardown. It also
     * unregisters the observers that init registered.
     */
    @Override
    public void release() {
        context.getContentResolver().unregisterContentObserver(favoritesObserver);
        context.getContentResolver().unregisterContentObserver(historyObserver);

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

}
