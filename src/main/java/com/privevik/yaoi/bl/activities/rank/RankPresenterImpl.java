/*
 * Drives a paged ranking list of manga for one rank type. It pulls pages from ApiClient, parses
 * the JSON envelope (list, index, nextPage, description), merges in favorite ids from
 * DatabaseHelper, and pushes the results into a RankAdapter and the RankView. refreshData loads
 * from index 0 and replaces the adapter data, while loadNextPage sends back the index from the
 * last response and appends. Network and background callbacks post their UI work through one
 * Handler, and they skip it once the view reports it is destroyed. Favorite clicks from the
 * adapter go to the server as a logged-in or guest collect, and a success is then saved locally
 * and marked in the adapter.
 */
package com.privevik.yaoi.bl.activities.rank;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.privevik.yaoi.bl.R;
import com.privevik.yaoi.bl.db.ComicRecord;
import com.privevik.yaoi.bl.db.Favorite;
import com.privevik.yaoi.bl.model.ModelCollect;
import com.privevik.yaoi.bl.model.featured.ModelFeaturedRank;
import com.privevik.yaoi.utils.AppPrefs;
import com.privevik.yaoi.utils.CommUtils;
import com.privevik.yaoi.utils.FlurryHelper;
import com.privevik.yaoi.utils.ToastUtil;
import com.privevik.yaoi.bl.utils.database.DatabaseHelper;
import com.privevik.yaoi.bl.utils.http.ApiClient;
import com.privevik.yaoi.bl.utils.http.HttpHelper.ResultCallback;
import com.privevik.yaoi.bl.utils.http.Task;
import com.privevik.yaoi.bl.utils.http.TaskExecutor;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RankPresenterImpl implements RankPresenter {
    private Context context;
    /**
     * Built with the no-argument constructor, so it is bound to the Looper of the thread that
     * creates the presenter. Every adapter and view update from the network or TaskExecutor
     * callbacks is posted here, and release() sets it to null.
     */
    private Handler handler = new Handler();
    private RankView view;
    private RankAdapter adapter;

    // 1 = hot, 2 = latest, 3 = completed
    private int rankType = 1;
    /**
     * Page index exactly as the server last reported it in "index". loadNextPage sends it back
     * unchanged, so the server decides what it means for the following request.
     */
    private int pageIndex = 0;
    /**
     * Last "nextPage" flag from the server. It is false until a page has loaded, so hasMoreData()
     * reports no more data before the first response.
     */
    private boolean hasNextPage = false;

    private DatabaseHelper favoriteDao;
    private ApiClient rankApi;

    public RankPresenterImpl(Context context, RankView view, int type) {
        this.context = context;
        this.view = view;
        this.rankType = type;
        initAdapter();
    }

    /**
     * Hands the adapter to the view at once, so the list exists, holding only its footer, before
     * any data arrives.
     */
    private void initAdapter() {
        favoriteDao = DatabaseHelper.getInstance(context);
        rankApi = ApiClient.getInstance(context);

        adapter = new RankAdapter(context);
        view.showAdapter(adapter);
        adapter.setListener(new RankAdapter.RankItemListener() {
            @Override
            public void onItemClick(ModelFeaturedRank rank) {
                // Fallback event name, logged only when rankType is not 1, 2 or 3.
                String ev = "page_hot_manga_list";
                switch (rankType) {
                    case 1:
                        ev = "count_hot_manga_list_manga_click";
                        break;
                    case 2:
                        ev = "count_latest_manga_list_manga_click";
                        break;
                    case 3:
                        ev = "count_completed_manga_list_manga_click";
                        break;
                }
                FlurryHelper.logEvent(ev);
                view.openDetails(rank.getMangaId());
            }

            @Override
            public void onFavoriteClick(int position, ModelFeaturedRank rank) {
                addFavorite(position, rank);
            }
        });
    }

    @Override
    public void loadData() {
        // The list is shown and a refresh, which fetches the first page, starts after 500 ms,
        // unless release() clears the handler first.
        updateEmptyState();
        view.showContent();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.startRefresh();
            }
        }, 500);
    }

    private void updateEmptyState() {
        // the adapter always holds a footer item
        if (adapter.getItemCount() <= 1) {
            view.showEmpty();
        } else {
            view.showContent();
        }
    }

    @Override
    public void refreshData() {
        // Always requests index 0, and on success the adapter data is replaced rather than
        // appended.
        rankApi.loadRanks(rankType, 0, new ResultCallback() {
            @Override
            public void onSuccess(final String result) {
                String list;
                String description;

                try {
                    // A missing key or a wrong type throws JSONException and sends the flow to
                    // onError, so a malformed body ends the refresh with the generic error toast.
                    JSONObject object = new JSONObject(result);
                    list = object.getJSONArray("list").toString();
                    pageIndex = object.getInt("index");
                    hasNextPage = object.getBoolean("nextPage");
                    description = object.getString("description");
                } catch (JSONException e) {
                    e.printStackTrace();
                    // This onError does not read its code argument, so -1000 only routes the parse
                    // failure into the same UI path as a server error.
                    onError(-1000);
                    return;
                }

                final String finalDescription = description;
                final List<ModelFeaturedRank> ranks = CommUtils.fromJson(list, new TypeToken<List<ModelFeaturedRank>>() {
                }.getType());
                // Favorites are read here on the callback's thread, before posting, so the adapter
                // receives the saved manga ids it uses to mark each row.
                List<Favorite> favorite = favoriteDao.getFavorites();
                final List<String> collectIds = new ArrayList<>();
                for (Favorite fav : favorite) {
                    collectIds.add(fav.getMangaId());
                }

                if (!view.isDestroyed()) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            adapter.setData(ranks, collectIds);
                            // Stores the flag again and shows or hides the load-more footer to
                            // match it.
                            setNextPage(hasNextPage);
                            view.showLabel(finalDescription, rankType);
                            view.stopRefreshing();
                            // Runs after setData so the empty check sees the new count. For
                            // example, an empty "list" leaves only the footer, giving a count of
                            // 1, and the empty state is shown.
                            updateEmptyState();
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
                            view.stopRefreshing();
                            updateEmptyState();
                            ToastUtil.showToast(context, R.string.error_load_data);
                        }
                    });
                }
            }

            @Override
            public void onConnectionFailed() {
                // This ends loading and shows the network error text, the same way the
                // onError path does.
                super.onConnectionFailed();
                if (!view.isDestroyed()) {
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
        });
    }

    @Override
    public void loadNextPage() {
        // Sends the index stored from the previous response. On success, pageIndex and hasNextPage
        // are overwritten for the request after this one.
        rankApi.loadRanks(rankType, pageIndex, new ResultCallback() {
            @Override
            public void onSuccess(String result) {
                String body;
                try {
                    JSONObject object = new JSONObject(result);
                    body = object.getJSONArray("list").toString();
                    pageIndex = object.getInt("index");
                    hasNextPage = object.getBoolean("nextPage");
                } catch (JSONException e) {
                    e.printStackTrace();
                    onError(-1000);
                    return;
                }
                final List<ModelFeaturedRank> ranks = CommUtils.fromJson(body, new TypeToken<List<ModelFeaturedRank>>() {
                }.getType());
                if (!view.isDestroyed()) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Favorite ids are not reloaded for appended rows. Only refreshData
                            // and onActivityResult read them from the database.
                            adapter.appendRanks(ranks);
                            setNextPage(hasNextPage);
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
                            // A failed next page only hides the footer. Loaded rows stay, and
                            // hasNextPage keeps its old value, so hasMoreData() can still return
                            // true.
                            view.updateFooter(false);
                            ToastUtil.showToast(context, R.string.error_load_data);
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
                            view.updateFooter(false);
                            ToastUtil.showToast(context, R.string.error_load_data_network);
                        }
                    });
                }
            }
        });
    }

    @Override
    public void release() {
        // Drops every pending post, including the delayed startRefresh from loadData, before the
        // handler is cleared.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    public boolean hasMoreData() {
        return hasNextPage;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // requestCode, resultCode and data are not read, so any returning activity triggers a
        // reload of favorite ids on TaskExecutor. The adapter is then redrawn on the handler
        // thread, so favorites changed elsewhere show up in the list.
        TaskExecutor.getInstance().execute(new Task() {

            @Override
            public void run() {
                List<Favorite> favorite = favoriteDao.getFavorites();
                final List<String> collectIds = new ArrayList<>();
                for (Favorite fav : favorite) {
                    collectIds.add(fav.getMangaId());
                }
                if (!view.isDestroyed()) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            adapter.setFavoriteIds(collectIds);
                            adapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        });
    }

    private void setNextPage(boolean hasNextPage) {
        this.hasNextPage = hasNextPage;
        // true shows the load-more footer and false hides it, using the same flag that
        // hasMoreData() returns.
        if (this.hasNextPage) {
            view.updateFooter(true);
        } else {
            view.updateFooter(false);
        }
    }

    private void addFavorite(final int position, final ModelFeaturedRank rank) {
        // onCollectResult hides this indicator on both success and failure. The history record is
        // looked up once and used for both the request and the local save.
        view.showLoading();
        if (rank != null) {
            final String token = AppPrefs.getToken(context);
            final ComicRecord record = favoriteDao.findHistory(rank.getMangaId());
            // A null or empty token selects the guest endpoint, and both endpoints receive the
            // same parameter map.
            if (!TextUtils.isEmpty(token)) {
                ApiClient.getInstance(context).postCollect(buildFavoriteParams(rank, record), new ResultCallback() {
                    @Override
                    public void onSuccess(String result) {
                        if (!view.isDestroyed()) {
                            // The local save happens only on a successful server reply while the
                            // view is alive. The timestamp from the reply is stored with it.
                            ModelCollect collect = CommUtils.fromJson(result, ModelCollect.class);
                            saveFavorite(rank, record, collect);
                            onCollectResult(position, rank, true);
                        }
                    }

                    @Override
                    public void onError(int code) {
                        onCollectResult(position, rank, false);
                    }

                    @Override
                    public void onConnectionFailed() {
                        super.onConnectionFailed();
                        onCollectResult(position, rank, false);
                    }
                });
            } else {
                ApiClient.getInstance(context).postCollectGuest(buildFavoriteParams(rank, record), new ResultCallback() {
                    @Override
                    public void onSuccess(String result) {
                        if (!view.isDestroyed()) {
                            ModelCollect collect = CommUtils.fromJson(result, ModelCollect.class);
                            saveFavorite(rank, record, collect);
                            onCollectResult(position, rank, true);
                        }
                    }

                    @Override
                    public void onError(int code) {
                        onCollectResult(position, rank, false);
                    }

                    @Override
                    public void onConnectionFailed() {
                        super.onConnectionFailed();
                        onCollectResult(position, rank, false);
                    }
                });
            }
        }
    }

    private void onCollectResult(final int position, final ModelFeaturedRank rank, final boolean success) {
        // The work is posted to the handler because collect callbacks may arrive off the thread
        // that owns the views. On success, the adapter marks the row at position as favorited.
        if (!view.isDestroyed()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    view.hideLoading();
                    if (success) {
                        adapter.addFavorite(position, rank.getMangaId());
                        ToastUtil.showToast(context, R.string.label_add_favorite);
                    } else {
                        ToastUtil.showToast(context, R.string.label_add_favorite_failed);
                    }
                }
            });
        }
    }

    private void saveFavorite(ModelFeaturedRank rank, ComicRecord record, ModelCollect collect) {
        Favorite favorite = new Favorite();
        favorite.setToken(AppPrefs.getToken(context));
        favorite.setMangaId(rank.getMangaId());
        favorite.setName(rank.getName());
        favorite.setCover(rank.getCover());
        favorite.setAuthor(rank.getAuthor());
        favorite.setIsLocal(true);
        // Both chapter counts take the rank's latest chapter count at save time.
        favorite.setChapterCount(rank.getLastChaptersCount());
        favorite.setLastChapterCount(rank.getLastChaptersCount());
        // Reading progress comes from local history, and both values are 0 when the manga has no
        // record.
        favorite.setReadSpeed(record == null ? 0 : record.getReadSpeed());
        favorite.setReadSpeedPosition(record == null ? 0 : record.getReadSpeedPosition());
        // readTime is the local save time in milliseconds, while timestamp comes from the server
        // reply.
        favorite.setReadTime(System.currentTimeMillis());
        favorite.setTimestamp(collect.getTimestamp());
        favoriteDao.addFavorite(favorite);
    }


    /**
     * Request body for both collect endpoints. readSpeed falls back to 0 when there is no history
     * record.
     */
    private Map<String, Object> buildFavoriteParams(ModelFeaturedRank rank, ComicRecord record) {
        Map<String, Object> map = new HashMap<>();
        map.put("mangaId", rank.getMangaId());
        map.put("cover", rank.getCover());
        map.put("name", rank.getName());
        map.put("lastChapterCount", rank.getLastChaptersCount());
        map.put("readSpeed", record == null ? 0 : record.getReadSpeed());
        return map;
    }
}
