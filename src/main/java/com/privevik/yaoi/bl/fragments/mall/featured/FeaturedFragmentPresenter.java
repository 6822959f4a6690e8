/*
 * Drives the featured screen, which has two parts in a six-column grid: a header banner carousel
 * with a most-popular block, and a paged list of recommendation themes. init builds the adapter
 * and layout manager, fills them from three cache entries, and then, if the network is up, asks
 * the view to start an online refresh. onVisible later calls refreshFirst, and also refreshSecond
 * on its first call after loadOnlineData. The network callbacks parse JSON and replace or extend
 * the in-memory lists, then post adapter and view updates through the handler and write the lists
 * back to the cache. The same handler runs the banner carousel with message 1, which reschedules
 * itself every 3.5 s until it is paused or destroyed.
 */
package com.privevik.yaoi.bl.fragments.mall.featured;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;

import com.privevik.yaoi.bl.R;
import com.privevik.yaoi.bl.activities.WebViewActivity;
import com.privevik.yaoi.bl.activities.details.DetailsActivity;
import com.privevik.yaoi.bl.activities.rank.RankActivity;
import com.privevik.yaoi.bl.activities.rank.RecommendActivity;
import com.privevik.yaoi.bl.adapter.FeaturedAdapter;
import com.privevik.yaoi.bl.adapter.FeaturedAdapterBase;
import com.privevik.yaoi.bl.db.Cache;
import com.privevik.yaoi.bl.model.featured.ModelFeaturedFirst;
import com.privevik.yaoi.bl.model.featured.ModelFeaturedHeaderBanner;
import com.privevik.yaoi.bl.model.featured.ModelFeaturedMostPopular;
import com.privevik.yaoi.bl.model.featured.ModelFeaturedRecommend;
import com.privevik.yaoi.bl.model.featured.ModelFeaturedRecommendBanner;
import com.privevik.yaoi.bl.model.featured.ModelFeaturedSecond;
import com.privevik.yaoi.bl.utils.database.DatabaseHelper;
import com.privevik.yaoi.bl.utils.http.HttpHelper;
import com.privevik.yaoi.utils.AppPrefs;
import com.privevik.yaoi.utils.CommUtils;
import com.privevik.yaoi.utils.FlurryHelper;
import com.privevik.yaoi.utils.Logger;
import com.privevik.yaoi.utils.NetworkUtil;
import com.privevik.yaoi.utils.SerializationUtil;
import com.privevik.yaoi.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Featured页面 Presenter
 **/
public class FeaturedFragmentPresenter implements FeaturedPresenter {

    Context context;
    FeaturedView view;
    DatabaseHelper cacheManager;
    FeaturedRepository repository;
    /**
     * Null until initViews runs, so init must be called before any method that touches the adapter
     * or the layout manager.
     */
    private FeaturedAdapter adapter;
    private GridLayoutManager layoutManager;
    /**
     * Starts true and is overwritten by the "nextPage" field of each theme response; hasMore
     * reports it and setHasNextPage applies it to the load-more footer.
     */
    private boolean hasNextPage = true;
    /**
     * Paging cursor for loadMoreRecommend, replaced by the "timestamp" of every theme response;
     * refreshSecond ignores it and always requests "0".
     */
    private String recommendTimestamp = "0";

    /**
     * These lists are the presenter's own copies; the adapter is given the same references, and
     * each list is serialized to its cache key after it is updated.
     */
    private List<ModelFeaturedHeaderBanner> banners = new ArrayList<>();
    private List<ModelFeaturedMostPopular> mostPopularList = new ArrayList<>();
    private List<ModelFeaturedSecond> recommendList = new ArrayList<>();

    /**
     * A Handler built with no Looper binds to the constructing thread's looper, so every posted
     * runnable and banner tick runs on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    changeBanner();
                    Logger.d("FeaturedFragmentPresentImpl", "ChangeBanner MSG_CHANGE_BANNER");
                    // Removing any pending tick before queuing the next keeps at most one tick
                    // waiting, so banners advance once per 3.5 s, at about 3.5 s, 7 s, 10.5 s and
                    // so on.
                    removeMessages(1);
                    sendEmptyMessageDelayed(1, 3500L);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Keeps startBannerChange and resumeBannerChange from starting a second loop; only
     * stopBannerChange clears it.
     */
    private boolean bannerChangeStarted = false;
    /**
     * Set by loadOnlineData and consumed by the next onVisible, which then refreshes both parts
     * once instead of only the first.
     */
    private boolean onlineDataInitialized = false;

    /**
     * Only wires dependencies; no views or adapter exist until init.
     */
    public FeaturedFragmentPresenter(Context context, FeaturedView view) {
        this.context = context;
        cacheManager = DatabaseHelper.getInstance(context);
        this.view = view;
        repository = new FeaturedRepositoryImpl(context);
    }

    /**
     * 刷新第二版块
     */
    public void refreshSecond() {
        // Always asks for the first page ("0") and replaces the whole theme list, unlike
        // loadMoreRecommend, which appends.
        repository.loadThemeFirst("0", new HttpHelper.ResultCallback() {

            @Override
            public void onConnectionFailed() {
                Logger.d("FeaturedFragmentPresentImpl", "refreshSecond failure = ");
                if (!view.isViewDetached()) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            updateEmptyState();
                            view.stopRefreshing();
                        }
                    });
                    super.onConnectionFailed();
                }
            }

            @Override
            public void onSuccess(String response) {
                Logger.d("FeaturedFragmentPresentImpl", "refreshSecond response = " + response);
                String recommendJson;
                try {
                    JSONObject resultObj = new JSONObject(response);
                    // A missing or mistyped key throws and goes to onError(-1000), but fields
                    // assigned before the throw keep their new values; for example, a response
                    // without "nextPage" still updates recommendTimestamp.
                    recommendJson = resultObj.getJSONArray("list").toString();
                    recommendTimestamp = resultObj.getString("timestamp");
                    hasNextPage = resultObj.getBoolean("nextPage");
                } catch (JSONException e) {
                    e.printStackTrace();
                    onError(-1000);
                    return;
                }
                // The anonymous TypeToken subclass carries the generic List<ModelFeaturedSecond>
                // type to Gson; a null result is treated like a parse error.
                List<ModelFeaturedSecond> recommends = CommUtils.fromJson(recommendJson, new com.google.gson.reflect.TypeToken<List<ModelFeaturedSecond>>() {
                }.getType());
                if (recommends == null) {
                    onError(-1000);
                    return;
                }
                // Each theme's item list grows by one blank model, so a theme with 5 items reaches
                // the adapter with 6; getRecommendList must not be null.
                for (ModelFeaturedSecond model : recommends) {
                    model.getRecommendList().add(new ModelFeaturedRecommend());//添加more按钮
                }
                // When the view is detached the parsed themes are dropped, although the cursor and
                // hasNextPage were already updated above.
                if (!view.isViewDetached()) {
                    Logger.d("FeaturedFragmentPresentImpl", "refreshSecond  start");
                    updateRecommendList(recommends);
                    Logger.d("FeaturedFragmentPresentImpl", "refreshSecond  end");
                }
            }

            @Override
            public void onError(int code) {
                Logger.d("FeaturedFragmentPresentImpl", "refreshSecond failure = " + code);
                if (!view.isViewDetached()) {
                    // The handler becomes null after onDestroy; in that case nothing is posted.
                    if (handler == null) {
                        return;
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            updateEmptyState();
                            view.stopRefreshing();
                        }
                    });
                }
            }
        });
    }

    /**
     * 初始化界面RecyclerView
     */
    @Override
    public boolean init() {
        // Always returns false; the real work, including the first data load, happens inside
        // initViews.
        initViews();
        return false;
    }

    /**
     * 初始化ReclyclerView中数据
     */
    private void initData() {
        // The cache is read first so content shows at once, the empty state is judged from that
        // cached content, and only then is the online load started.
        loadCachedData();
        updateEmptyState();
        loadOnlineData();
    }

    /**
     * 加载缓存中的数据
     */
    private void loadCachedData() {

        Cache headerBannerCache = cacheManager.getCache("featured_header_banner");
        // Each blob is deserialized twice, once to test for null and once to add; a missing row or
        // a null result leaves that list empty, and the cast assumes the stored object is a list
        // of that model.
        if (headerBannerCache != null && SerializationUtil.deserialize(headerBannerCache.getData()) != null) {
            banners.addAll((List<ModelFeaturedHeaderBanner>) SerializationUtil.deserialize(headerBannerCache.getData()));
        }

        Cache mostPopularCache = cacheManager.getCache("featured_most_popular");
        if (mostPopularCache != null && SerializationUtil.deserialize(mostPopularCache.getData()) != null) {
            mostPopularList.addAll((List<ModelFeaturedMostPopular>) SerializationUtil.deserialize(mostPopularCache.getData()));
        }

        Cache recommendCache = cacheManager.getCache("featured_recommend_list");
        if (recommendCache != null && SerializationUtil.deserialize(recommendCache.getData()) != null) {
            recommendList.addAll((List<ModelFeaturedSecond>) SerializationUtil.deserialize(recommendCache.getData()));
        }

        // The adapter gets the presenter's list objects themselves, which the later update methods
        // clear and refill in place.
        adapter.setHeaderAndPopular(banners, mostPopularList);
        adapter.setRecommendList(recommendList);

        // Starts the carousel even when no banners were cached, unlike resumeBannerChange, which
        // requires at least one banner.
        startBannerChange();

    }

    /**
     * 更新空View显示状态
     */
    private void updateEmptyState() {
        // Banners don't count here: with 3 banners, 0 popular items and 0 themes, the empty view
        // is shown.
        if (mostPopularList.isEmpty() && recommendList.isEmpty()) {
            view.showEmptyView();
        } else {
            view.showList();
        }
    }

    @Override
    public void onPause() {
        // Drops the pending banner tick so the carousel doesn't advance while paused.
        stopBannerChange();
    }

    @Override
    public void onResume() {
        resumeBannerChange();
    }

    @Override
    public boolean hasMore() {
        // True until a theme response says otherwise.
        return this.hasNextPage;
    }

    /**
     * 初始化加载网络数据
     */
    void loadOnlineData() {
        // Called from initData and from reloadData.
        onlineDataInitialized = true;
        // With no network, the list is not shown and no refresh is scheduled, but
        // onlineDataInitialized is still set.
        boolean networkAvailable = NetworkUtil.isNetworkConnected(context);
        Logger.d("FeaturedFragmentPresentImpl", "initOnlineData is_network_available = " + networkAvailable);
        if (networkAvailable) {
            view.showList();
            // refreshOnline runs 500 ms after the list is shown.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    view.refreshOnline();
                }
            }, 500);
        }
    }

    /**
     * 初始化RecyclerView
     */
    private void initViews() {
        adapter = new FeaturedAdapter(context);
        // Six columns, so items with span 3 sit two per row and items with span 2 sit three per
        // row.
        layoutManager = new GridLayoutManager(context, 6);

        // The span lookup must be set before the layout manager goes to the view, and the
        // listeners before initData, so cached items are laid out and clickable from the first
        // frame.
        setupSpanSizeLookup();

        view.setupRecyclerView(adapter, layoutManager);
        setupAdapterListeners();

        initData();

    }

    private void setupAdapterListeners() {
        adapter.setOnItemClickListener(new FeaturedAdapter.OnItemClickListener() {
            @Override
            public void onHeaderBannerClick(int pos, ModelFeaturedHeaderBanner model) {
                FlurryHelper.logEvent("count_favourite_click");
                // Type 2 opens a manga's details, type 3 a recommendation theme, and type 4 a web
                // page, each using the banner's link content; any other type only logs the click
                // event.
                switch (model.getType()) {
                    case 2:
                        FlurryHelper.logEvent("count_recommend_manga_click");
                        // Every details screen opened from here gets event_source 4.
                        context.startActivity(new Intent(context, DetailsActivity.class).putExtra("manga_id", model.getLinkContent())
                                .putExtra("event_source", 4));
                        break;
                    case 3:
                        context.startActivity(new Intent(context, RecommendActivity.class).putExtra("recommend_id", model.getLinkContent()));
                        break;
                    case 4:
                        context.startActivity(new Intent(context, WebViewActivity.class).putExtra("url", model.getLinkContent()));
                        break;
                }

            }

            @Override
            public void onMostPopularRefresh() {
                FlurryHelper.logEvent("click_most_popular_shuffle_button");
                // Shuffles the most-popular block only; banners and themes stay as they are.
                refreshMostPopular();
            }

            @Override
            public void onMostPopularClick(int pos, ModelFeaturedMostPopular model) {
                FlurryHelper.logEvent("count_recommend_manga_click");
                context.startActivity(new Intent(context, DetailsActivity.class).putExtra("manga_id", model.getMangaId())
                        .putExtra("event_source", 4));
            }

            @Override
            public void onRecommendBannerClick(ModelFeaturedRecommendBanner model) {
                FlurryHelper.logEvent("count_recommend_manga_click");
                context.startActivity(new Intent(context, DetailsActivity.class).putExtra("manga_id", model.getLinkContent())
                        .putExtra("event_source", 4));
            }


            @Override
            public void onRecommendClick(ModelFeaturedRecommend model) {
                FlurryHelper.logEvent("count_recommend_manga_click");
                context.startActivity(new Intent(context, DetailsActivity.class).putExtra("manga_id", model.getMangaId())
                        .putExtra("event_source", 4));
            }

            @Override
            public void onRecommendThemeClick(String recommendId) {
                context.startActivity(new Intent(context, RecommendActivity.class).putExtra("recommend_id", recommendId));
            }

            @Override
            public void onRankTypeClick(FeaturedAdapter.OnItemClickListener.RANK_TYPE type) {
                Intent intent = new Intent(context, RankActivity.class);
                switch (type) {
                    case HOT:
                        intent.putExtra("tank_type", 1);
                        break;
                    case NEW:
                        intent.putExtra("tank_type", 2);
                        break;
                    case FINISHED:
                        intent.putExtra("tank_type", 3);
                        break;
                }
                context.startActivity(intent);
            }
        });
    }

    /**
     * 设置spantItem大小计算规则
     */
    private void setupSpanSizeLookup() {
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int spanSize;
                // The adapter's view type is compared with enum ordinals, so getItemViewType must
                // return ITEM_TYPE ordinals; any unknown type takes the full width of 6.
                int itemType = adapter.getItemViewType(position);
                if (itemType == FeaturedAdapterBase.ITEM_TYPE.ITEM_TYPE_HEADER.ordinal()) {
                    spanSize = 6;
                } else if (itemType == FeaturedAdapterBase.ITEM_TYPE.ITEM_TYPE_MOST_POPULAR_TITLE.ordinal()) {
                    spanSize = 6;
                } else if (itemType == FeaturedAdapterBase.ITEM_TYPE.ITEM_TYPE_MOST_POPULAR_CONTENT.ordinal()) {
                    // Span 3 of 6 lays most-popular items out two per row.
                    spanSize = 3;
                } else if (itemType == FeaturedAdapterBase.ITEM_TYPE.ITEM_TYPE_RECOMMEND_TITLE.ordinal()) {
                    spanSize = 6;
                } else if (itemType == FeaturedAdapterBase.ITEM_TYPE.ITEM_TYPE_RECOMMEND_BANNER.ordinal()) {
                    spanSize = 6;
                } else if (itemType == FeaturedAdapterBase.ITEM_TYPE.ITEM_TYPE_RECOMMEND_CONTENT.ordinal()) {
                    // Recommend items and the trailing more item take span 2, three per row, so a
                    // theme with 5 items plus the more item fills exactly two rows.
                    spanSize = 2;
                } else if (itemType == FeaturedAdapterBase.ITEM_TYPE.ITEM_TYPE_RECOMMEND_MORE.ordinal()) {
                    spanSize = 2;
                } else if (itemType == FeaturedAdapterBase.ITEM_TYPE.ITEM_TYPE_FOOTER.ordinal()) {
                    spanSize = 6;
                } else {
                    spanSize = 6;
                }
                return spanSize;
            }
        });

    }

    /**
     * 更新Header banner
     * 3.5s改变一次
     */
    private void changeBanner() {
        // Runs on each handler tick of message 1.
        view.scrollToNextBanner();
    }

    /**
     * 停止改变banner
     */
    private void stopBannerChange() {
        // Clearing the flag lets the next resume or start schedule the loop again.
        handler.removeMessages(1);
        bannerChangeStarted = false;
    }

    /**
     * 开始banner轮播
     */
    private void startBannerChange() {
        Logger.d("FeaturedFragmentPresentImpl", "ChangeBanner start isBannerChangeStart = " + bannerChangeStarted);
        // Has no effect while the loop is already running, so repeated refreshes don't stack
        // ticks.
        if (!bannerChangeStarted) {
            handler.removeMessages(1);
            handler.sendEmptyMessageDelayed(1, 3500L);
            bannerChangeStarted = true;
        }
    }

    /**
     * Issues both loads; each one handles its own success or failure.
     */
    public void refreshAll() {
        refreshFirst();
        refreshSecond();
    }

    @Override
    public void reloadData() {
        Logger.d("FeaturedFragmentPresentImpl", "reload");
        // Because this goes through loadOnlineData, the next onVisible refreshes both parts again.
        loadOnlineData();
    }

    public void refreshMostPopular() {
        // The spinner is hidden in the failure callbacks, or in updateMostPopular after a parsed
        // success.
        view.showPopularLoading();
        repository.loadHomeNext(new HttpHelper.ResultCallback() {
            @Override
            public void onConnectionFailed() {
                if (!view.isViewDetached()) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            updateEmptyState();
                            view.hidePopularLoading();
                            ToastUtil.showToast(context, R.string.error_no_network);
                        }
                    });
                    super.onConnectionFailed();
                }
            }

            @Override
            public void onSuccess(String response) {
                Logger.d("FeaturedFragmentPresentImpl", "refreshMostPopular response = " + response);
                ModelFeaturedFirst model = CommUtils.fromJson(response, ModelFeaturedFirst.class);

                if (model != null && !view.isViewDetached()) {
                    // The same preference is written by refreshFirst; it isn't read in this class.
                    AppPrefs.setFeaturedPart1Timestamp(context, model.getTimestamp());
                    // Only the popular list is replaced; the banners from the response are ignored
                    // here.
                    updateMostPopular(model.getList());
                }
            }

            @Override
            public void onError(int code) {
                if (!view.isViewDetached()) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            updateEmptyState();
                            view.hidePopularLoading();
                            ToastUtil.showToast(context, R.string.featured_update_mostpopular_failed);
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onVisible() {
        // Example: after init, the first onVisible refreshes both parts and clears the flag, and
        // every later onVisible refreshes only banners and most-popular until reloadData sets the
        // flag again.
        if (onlineDataInitialized) {
            refreshAll();
            onlineDataInitialized = false;
        } else {
            refreshFirst();
        }
    }

    public void refreshFirst() {
        repository.loadHomeFirst(new HttpHelper.ResultCallback() {
            @Override
            public void onConnectionFailed() {
                if (!view.isViewDetached()) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            updateEmptyState();
                            view.stopRefreshing();
                            ToastUtil.showToast(context, R.string.error_load_data_network);
                        }
                    });
                    super.onConnectionFailed();
                }
            }

            @Override
            public void onSuccess(String response) {
                Logger.d("FeaturedFragmentPresentImpl", "refreshFirst response = " + response);
                ModelFeaturedFirst model = CommUtils.fromJson(response, ModelFeaturedFirst.class);

                if (model != null && !view.isViewDetached()) {
                    AppPrefs.setFeaturedPart1Timestamp(context, model.getTimestamp());
                    // Replaces banners and most-popular together and restarts the carousel if it
                    // is stopped.
                    updateBannersAndPopular(model.getBanners(), model.getList());
                }
            }

            @Override
            public void onError(int code) {
                if (!view.isViewDetached()) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            updateEmptyState();
                            view.stopRefreshing();
                            ToastUtil.showToast(context, R.string.error_load_data);
                        }
                    });
                }
            }
        });
    }

    private void resumeBannerChange() {
        // Restarts only when banners exist and the loop is stopped, so a resume with no banners
        // schedules nothing.
        if (banners.size() > 0 && !bannerChangeStarted) {
            handler.removeMessages(1);
            handler.sendEmptyMessageDelayed(1, 3500L);
            bannerChangeStarted = true;
        }
    }

    @Override
    public void loadMoreRecommend() {
        // Sends the cursor from the previous theme response; on failure the load-more footer is
        // hidden rather than retried.
        repository.loadThemeNext(recommendTimestamp, new HttpHelper.ResultCallback() {

            @Override
            public void onConnectionFailed() {
                if (!view.isViewDetached()) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            view.setLoadMoreVisible(false);
                            ToastUtil.showToast(context, R.string.error_load_data_network);
                        }
                    });
                    super.onConnectionFailed();
                }
            }

            @Override
            public void onSuccess(String response) {
                Logger.d("FeaturedFragmentPresentImpl", "refreshRecommend response = " + response);
                String recommendJson;
                try {
                    JSONObject resultObj = new JSONObject(response);
                    recommendJson = resultObj.getJSONArray("list").toString();
                    recommendTimestamp = resultObj.getString("timestamp");
                    hasNextPage = resultObj.getBoolean("nextPage");
                } catch (JSONException e) {
                    e.printStackTrace();
                    onError(-1000);
                    return;
                }

                final List<ModelFeaturedSecond> recommends = CommUtils.fromJson(recommendJson, new com.google.gson.reflect.TypeToken<List<ModelFeaturedSecond>>() {
                }.getType());
                if (recommends == null) {
                    onError(-1000);
                    return;
                }
                // Adds the same blank trailing item per theme as refreshSecond.
                for (ModelFeaturedSecond model : recommends) {
                    model.getRecommendList().add(new ModelFeaturedRecommend());//添加more按钮
                }


                // New themes are appended only while the view is attached.
                if (!view.isViewDetached()) {
                    appendRecommendList(recommends);
                }

            }

            @Override
            public void onError(int code) {
                if (!view.isViewDetached()) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            view.setLoadMoreVisible(false);
                            ToastUtil.showToast(context, R.string.error_load_data);
                        }
                    });
                }
            }
        });
    }

    private void setHasNextPage(boolean hasNextPage) {
        // Also stores the value, so hasMore and the footer stay in step.
        this.hasNextPage = hasNextPage;

        if (hasNextPage) {
            view.setLoadMoreVisible(true);
        } else {
            view.setLoadMoreVisible(false);
        }
    }

    /**
     * Both arguments must be non-null, because addAll on null throws; the lists are refilled in
     * place because the adapter holds these same objects.
     */
    private void updateBannersAndPopular(List<ModelFeaturedHeaderBanner> newBanners, List<ModelFeaturedMostPopular> newMostPopular) {
        banners.clear();
        mostPopularList.clear();

        banners.addAll(newBanners);
        mostPopularList.addAll(newMostPopular);


        // Adapter, carousel and refresh indicator are updated on the handler's thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                adapter.setHeaderAndPopular(banners, mostPopularList);
                startBannerChange();
                view.stopRefreshing();
            }
        });

        // The cache is written on the calling thread right after posting, and may finish before
        // the posted runnable runs.
        cacheManager.saveCache(SerializationUtil.serialize(banners), "featured_header_banner");
        cacheManager.saveCache(SerializationUtil.serialize(mostPopularList), "featured_most_popular");
    }

    /**
     * Replaces only the popular list; banners and their cache entry are untouched.
     */
    private void updateMostPopular(List<ModelFeaturedMostPopular> newMostPopular) {
        mostPopularList.clear();
        mostPopularList.addAll(newMostPopular);

        handler.post(new Runnable() {
            @Override
            public void run() {
                view.hidePopularLoading();
                ToastUtil.showToast(context, R.string.featured_update_mostpopular_success);
                adapter.setMostPopularList(mostPopularList);
            }
        });

        cacheManager.saveCache(SerializationUtil.serialize(mostPopularList), "featured_most_popular");
    }

    private void updateRecommendList(final List<ModelFeaturedSecond> newRecommends) {
        recommendList.clear();
        recommendList.addAll(newRecommends);

        handler.post(new Runnable() {
            @Override
            public void run() {
                // Applies whatever hasNextPage holds when this runnable runs.
                setHasNextPage(hasNextPage);
                adapter.setRecommendList(recommendList);
                view.stopRefreshing();
            }
        });

        cacheManager.saveCache(SerializationUtil.serialize(recommendList), "featured_recommend_list");
    }

    /**
     * The presenter's list grows by all new themes, but the adapter receives only the new ones;
     * nothing is cached here, so the cache keeps the list from the last refreshSecond.
     */
    private void appendRecommendList(final List<ModelFeaturedSecond> newRecommends) {
        recommendList.addAll(newRecommends);

        handler.post(new Runnable() {
            @Override
            public void run() {
                setHasNextPage(hasNextPage);
                adapter.appendRecommendList(newRecommends);
            }
        });

    }

    @Override
    public void onDestroy() {
        if (handler != null) {
            // Drops all pending posts and banner ticks; refreshSecond's onError then finds the
            // handler null and returns.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }
}
