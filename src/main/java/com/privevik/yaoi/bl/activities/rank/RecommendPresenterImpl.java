/*
 * Drives one ranking list screen through the RankView interface: loadData schedules a refresh,
 * refreshData replaces the adapter contents with the first page, and loadNextPage appends the page
 * after the stored timestamp. Network callbacks parse the JSON reply, update the shared timestamp
 * and nextPage fields, then post adapter and view changes through uiHandler, skipping them once
 * the view reports it is destroyed. Favorite ids from the local database go to the adapter on
 * refresh and after any activity result. A collect tap goes through addFavorite, which posts to
 * the server with or without a token and then saves locally, and release cancels pending posts.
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
import com.privevik.yaoi.bl.model.featured.ModelFeaturedRecommend;
import com.privevik.yaoi.utils.AppPrefs;
import com.privevik.yaoi.utils.CommUtils;
import com.privevik.yaoi.utils.ToastUtil;
import com.privevik.yaoi.bl.utils.database.DatabaseHelper;
import com.privevik.yaoi.bl.utils.http.ApiClient;
import com.privevik.yaoi.bl.utils.http.HttpHelper;
import com.privevik.yaoi.bl.utils.http.Task;
import com.privevik.yaoi.bl.utils.http.TaskExecutor;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Presenter for one recommend list. It loads the first page with cursor 0 and later pages with the
 * timestamp the server returned last. It marks items the user has already favorited, and adds
 * favorites on the server first and then in the local database.
 */
public class RecommendPresenterImpl implements RankPresenter {

    /**
     * 数据更新回调
     */
    private RankView view;

    private Context context;
    /**
     * Local store that supplies favorite ids and history records and receives new favorites from
     * saveFavorite.
     */
    private DatabaseHelper favoriteManager;
    private ApiClient apiClient;
    /**
     * Created in init and handed to the view at once; refreshData refills it with setData and
     * loadNextPage extends it with appendData.
     */
    private RecommendAdapter recommendAdapter;

    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * the presenter; every adapter and view update from a callback goes through it.
     */
    private Handler uiHandler = new Handler();
    /**
     * Paging cursor sent by loadNextPage; it stays 0 until a reply is parsed and is overwritten by
     * every successful parse in either page call.
     */
    private long timestamp = 0;
    /**
     * Whether the server says more pages follow; false until the first reply, so hasMoreData
     * reports nothing to load before a refresh.
     */
    private boolean nextPage = false;

    //更新的类型
    private String recommendId;

    /**
     * Everything in init runs here, so the view receives the adapter before any data call; view
     * and context must be ready at construction.
     */
    public RecommendPresenterImpl(Context context, RankView view, String recommendId) {
        this.context = context;
        this.view = view;
        this.recommendId = recommendId;

        init();
    }

    private void init() {
        favoriteManager = DatabaseHelper.getInstance(context);
        apiClient = ApiClient.getInstance(context);
        recommendAdapter = new RecommendAdapter(context);
        view.showAdapter(recommendAdapter);
        // Item taps open details by manga id; collect taps go to addFavorite with the adapter
        // position, which is later used to mark that row.
        recommendAdapter.setListener(new RecommendAdapter.OnRecommendActionListener() {
            @Override
            public void onItemClick(ModelFeaturedRecommend item) {
                view.openDetails(item.getMangaId());
            }

            @Override
            public void onCollectClick(int position, ModelFeaturedRecommend item) {
                addFavorite(position, item);
            }
        });
    }

    @Override
    public void loadData() {
        // The empty view ends up hidden whatever the item count. Half a second later a refresh
        // starts, which fetches the first page.
        updateEmptyView();
        view.showContent();
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.startRefresh();
            }
        }, 500);
    }

    /**
     * One or zero adapter items count as empty: a count of 1 shows the empty view, while 2 shows
     * content.
     */
    private void updateEmptyView() {
        if (recommendAdapter.getItemCount() <= 1) {
            view.showEmpty();
        } else {
            view.showContent();
        }
    }

    @Override
    public void refreshData() {
        // Always passes 0 as the cursor, whatever timestamp holds, so a refresh restarts paging
        // from the first page.
        apiClient.fetchRankPage(2, recommendId, 0, new HttpHelper.ResultCallback() {
            @Override
            public void onSuccess(String response) {
                final String listStr;
                final String description;
                // A missing or mistyped field throws JSONException and routes to onFailure with
                // -1000, which stops refreshing and shows the generic error toast; fields read
                // before the failing one are already stored.
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    listStr = jsonObject.getJSONArray("list").toString();
                    timestamp = jsonObject.getLong("timestamp");
                    nextPage = jsonObject.getBoolean("nextPage");
                    description = jsonObject.getString("description");
                } catch (JSONException e) {
                    e.printStackTrace();
                    onFailure(-1000);
                    return;
                }

                final List<ModelFeaturedRecommend> recommendations = CommUtils.fromJson(listStr, new TypeToken<List<ModelFeaturedRecommend>>() {
                }.getType());
                // Favorite ids are gathered before the post so setData can mark items the user
                // already favorited; this database read runs in the callback, not on the handler.
                List<Favorite> favorites = favoriteManager.getFavorites();
                final List<String> favoriteIds = new ArrayList<>();
                for (Favorite favorite : favorites) {
                    favoriteIds.add(favorite.getMangaId());
                }

                // The destroyed check happens only before posting; the runnable itself does not
                // check again.
                if (!view.isDestroyed()) {
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            recommendAdapter.setData(recommendations, favoriteIds);
                            // setNextPageState stores the same flag again and keeps the footer in
                            // step with it.
                            setNextPageState(nextPage);
                            view.showLabel(description, 0);
                            view.stopRefreshing();
                            // Empty state is judged after setData, so an empty first page shows
                            // the empty view.
                            updateEmptyView();
                        }
                    });
                }
            }

            @Override
            public void onNetworkError() {
                super.onNetworkError();
                if (!view.isDestroyed()) {
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            view.stopRefreshing();
                            updateEmptyView();
                            ToastUtil.showToast(context, R.string.error_load_data_network);
                        }
                    });
                }
            }

            @Override
            public void onFailure(int code) {
                if (!view.isDestroyed()) {
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            view.stopRefreshing();
                            updateEmptyView();
                            ToastUtil.showToast(context, R.string.error_load_data);
                        }
                    });
                }
            }
        });
    }

    @Override
    public void loadNextPage() {
        // Sends the timestamp of the last parsed reply, so calling this before any successful
        // refresh requests cursor 0 again.
        apiClient.fetchRankPage(2, recommendId, timestamp, new HttpHelper.ResultCallback() {
            @Override
            public void onSuccess(String response) {
                final String listStr;
                // Unlike the refresh, description is not read here, so a reply without it still
                // succeeds.
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    listStr = jsonObject.getJSONArray("list").toString();
                    timestamp = jsonObject.getLong("timestamp");
                    nextPage = jsonObject.getBoolean("nextPage");
                } catch (JSONException e) {
                    e.printStackTrace();
                    onFailure(-1000);
                    return;
                }

                final List<ModelFeaturedRecommend> recommendations = CommUtils.fromJson(listStr, new TypeToken<List<ModelFeaturedRecommend>>() {
                }.getType());

                if (!view.isDestroyed()) {
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // No favorite ids are passed with the appended items, and the empty
                            // view is not re-checked after a later page.
                            recommendAdapter.appendData(recommendations);
                            setNextPageState(nextPage);
                        }
                    });
                }
            }

            @Override
            public void onNetworkError() {
                super.onNetworkError();
                if (!view.isDestroyed()) {
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Failure only changes the footer; nextPage keeps its last value, so
                            // hasMoreData can still report true.
                            view.updateFooter(false);
                            ToastUtil.showToast(context, R.string.error_load_data_network);
                        }
                    });
                }
            }

            @Override
            public void onFailure(int code) {
                if (!view.isDestroyed()) {
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            view.updateFooter(false);
                            ToastUtil.showToast(context, R.string.error_load_data);
                        }
                    });
                }
            }
        });
    }

    /**
     * Removes every pending post, including the delayed startRefresh, then drops the handler.
     */
    @Override
    public void release() {
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
            uiHandler = null;
        }
    }

    @Override
    public boolean hasMoreData() {
        // Reflects the last parsed reply or setNextPageState call.
        return nextPage;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request and result codes are ignored: whenever any started activity returns, favorite
        // ids are re-read from the database on a TaskExecutor task and posted to the adapter.
        TaskExecutor.getInstance().execute(new Task() {

            @Override
            public void run() {
                List<Favorite> favorites = favoriteManager.getFavorites();
                final List<String> favoriteIds = new ArrayList<>();
                for (Favorite favorite : favorites) {
                    favoriteIds.add(favorite.getMangaId());
                }

                if (!view.isDestroyed()) {
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            recommendAdapter.setFavoriteIds(favoriteIds);
                        }
                    });
                }
            }
        });
    }

    /**
     * Keeps nextPage and the footer in step; the error paths of loadNextPage call
     * updateFooter(false) without touching the flag.
     */
    private void setNextPageState(boolean nextPage) {
        this.nextPage = nextPage;
        if (nextPage) {
            view.updateFooter(true);
        } else {
            view.updateFooter(false);
        }
    }

    /**
     * Loading is shown before the null check. A non-null item goes to collectWithToken when a
     * token is stored and to collectWithoutToken otherwise, with the same parameters, and the
     * history record is looked up once and shared by the request and the local save.
     */
    private void addFavorite(final int position, final ModelFeaturedRecommend recommend) {
        view.showLoading();
        if (recommend != null) {
            String token = AppPrefs.getToken(context);
            final ComicRecord record = favoriteManager.findHistory(recommend.getMangaId());
            if (!TextUtils.isEmpty(token)) {
                ApiClient.getInstance(context).collectWithToken(
                        buildFavoriteParams(recommend, record),
                        new HttpHelper.ResultCallback() {

                            @Override
                            public void onSuccess(String response) {
                                // Only while the view exists is the reply parsed into
                                // ModelCollect, stored through saveFavorite and reported; the
                                // local save happens before the UI update is posted.
                                if (!view.isDestroyed()) {
                                    final ModelCollect modelCollect = CommUtils.fromJson(response, ModelCollect.class);
                                    saveFavorite(recommend, record, modelCollect);
                                    onAddFavoriteResult(position, recommend, true);
                                }
                            }

                            @Override
                            public void onFailure(int code) {
                                // Server failure or network error leaves the local database
                                // unchanged and shows the failure toast.
                                onAddFavoriteResult(position, recommend, false);
                            }

                            @Override
                            public void onNetworkError() {
                                super.onNetworkError();
                                onAddFavoriteResult(position, recommend, false);
                            }
                        }
                );
            } else {
                ApiClient.getInstance(context).collectWithoutToken(
                        buildFavoriteParams(recommend, record),
                        new HttpHelper.ResultCallback() {

                            @Override
                            public void onSuccess(String response) {
                                if (!view.isDestroyed()) {
                                    final ModelCollect modelCollect = CommUtils.fromJson(response, ModelCollect.class);
                                    saveFavorite(recommend, record, modelCollect);
                                    onAddFavoriteResult(position, recommend, true);
                                }
                            }

                            @Override
                            public void onFailure(int code) {
                                onAddFavoriteResult(position, recommend, false);
                            }

                            @Override
                            public void onNetworkError() {
                                super.onNetworkError();
                                onAddFavoriteResult(position, recommend, false);
                            }
                        }
                );
            }
        }
    }

    /**
     * Hides loading in both cases; on success the adapter marks the row at the tapped position
     * with the manga id.
     */
    private void onAddFavoriteResult(final int position, final ModelFeaturedRecommend recommend, final boolean success) {
        if (!view.isDestroyed()) {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    view.hideLoading();
                    if (success) {
                        recommendAdapter.addFavoriteId(position, recommend.getMangaId());
                        ToastUtil.showToast(context, R.string.label_add_favorite);
                    } else {
                        ToastUtil.showToast(context, R.string.label_add_favorite_failed);
                    }
                }
            });
        }
    }

    /**
     * Both chapter counts take lastChaptersCount, reading progress comes from the history record,
     * readTime is now and timestamp comes from the server reply. For example, an item never opened
     * has no record and saves readSpeed 0 and readSpeedPosition 0.
     */
    private void saveFavorite(ModelFeaturedRecommend recommend, ComicRecord record, ModelCollect modelCollect) {
        Favorite favorite = new Favorite();
        favorite.setToken(AppPrefs.getToken(context));
        favorite.setMangaId(recommend.getMangaId());
        favorite.setName(recommend.getName());
        favorite.setCover(recommend.getCover());
        favorite.setAuthor(recommend.getAuthor());
        favorite.setIsLocal(true);
        favorite.setChapterCount(recommend.getLastChaptersCount());
        favorite.setLastChapterCount(recommend.getLastChaptersCount());
        favorite.setReadSpeed(record == null ? 0 : record.getReadSpeed());
        favorite.setReadSpeedPosition(record == null ? 0 : record.getReadSpeedPosition());
        favorite.setReadTime(System.currentTimeMillis());
        favorite.setTimestamp(modelCollect.getTimestamp());
        favorite.setSourceId(AppPrefs.getSourceId(context));
        favoriteManager.addFavorite(favorite);
    }

    /**
     * Request body has five keys; readSpeed falls back to 0 without a history record, while
     * readSpeedPosition is kept only in the local record.
     */
    private Map<String, Object> buildFavoriteParams(ModelFeaturedRecommend recommend, ComicRecord record) {
        Map<String, Object> params = new HashMap<>();
        params.put("mangaId", recommend.getMangaId());
        params.put("cover", recommend.getCover());
        params.put("name", recommend.getName());
        params.put("lastChapterCount", recommend.getLastChaptersCount());
        params.put("readSpeed", record == null ? 0 : record.getReadSpeed());
        return params;
    }
}
