/*
 * Shows a three-column grid of hot and latest items with pull-to-refresh and scroll-triggered
 * paging, acting as the view half of a presenter pair. initViews creates HotsPresenterImpl, whose
 * initAdapter calls straight back into showAdapter to install the adapter and grid, and then
 * loadData hands control to the presenter. Refresh and load-more requests both go through the
 * presenter, which reports back through stopRefreshing, onLoadFinished, setHasMore, showEmpty and
 * showContent. The adapter's loading flag is the state both paths share, so a pull and a load-more
 * never run at once. The fragment also preloads native ad placements and logs page and click
 * events to Flurry.
 */
package com.privevik.yaoi.bl.fragments.mall.hots;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.privevik.yaoi.bl.R;
import com.privevik.yaoi.bl.activities.details.DetailsActivity;
import com.privevik.yaoi.bl.adapter.HotsAdapter;
import com.privevik.yaoi.bl.fragments.BaseFragment;
import com.privevik.yaoi.utils.AppPrefs;
import com.privevik.yaoi.utils.CommUtils;
import com.privevik.yaoi.utils.FlurryHelper;
import com.privevik.yaoi.utils.Logger;
import com.mobvista.msdk.out.Campaign;
import com.mobvista.msdk.out.Frame;
import com.mobvista.msdk.out.MvNativeHandler;
import com.mobvista.msdk.out.NativeListener;

import java.util.List;
import java.util.Map;

public class HotsFragment extends BaseFragment implements HotsView{

    @BindView(R.id.rv_hots)
    RecyclerView rvHots;
    @BindView(R.id.srl_hots)
    SwipeRefreshLayout srlHots;
    @BindView(R.id.tvEmpty)
    TextView tvEmpty;

    private HotsPresenter presenter;
    private final String tag = HotsFragment.class.getSimpleName();
    /**
     * Holds only the handler from the most recent loadAd call, because each call replaces it;
     * releaseResources releases whatever it holds at that point.
     */
    private MvNativeHandler nativeAdHandler;

    /**
     * Set from initAdapter's result; until it is true, loadData does nothing.
     */
    private boolean isInit = false;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_hots;
    }

    @Override
    protected void setupListeners() {
        super.setupListeners();
        // A pull-down refreshes only while the adapter's loading flag is clear, so a pull during
        // load-more just stops the spinner.
        srlHots.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                RecyclerView.Adapter adapter = rvHots.getAdapter();
                if (adapter != null && adapter instanceof HotsAdapter) {
                    if (((HotsAdapter) adapter).isLoading()) {
                        stopRefreshing();
                    } else {
                        presenter.refresh();
                        FlurryHelper.logEvent("count_page_bookstore_hots_pull_down");
                    }
                }
            }
        });

        // Fires load-more only when a scroll comes to rest with the footer as the last visible
        // row, rather than on every scroll step.
        RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (!isViewUnavailable()) {
                    // The cast relies on showAdapter having installed a GridLayoutManager.
                    GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                        // The last visible position must be the adapter's final position; with 31
                        // items, for example, only position 30 qualifies.
                        if (lastVisibleItem == layoutManager.getItemCount() - 1) {
                            RecyclerView.ViewHolder child = rvHots.findViewHolderForAdapterPosition(lastVisibleItem);
                            // findViewHolderForAdapterPosition returns null when that position is
                            // not laid out, and any holder other than the footer is skipped, so no
                            // request starts.
                            if (child != null && child instanceof HotsAdapter.FooterHolder) {
                                RecyclerView.Adapter adapter = rvHots.getAdapter();
                                if (adapter != null && adapter instanceof HotsAdapter) {
                                    // These guards keep one request in flight: none during a
                                    // refresh, none after the last page, none while the flag is
                                    // raised. Raising it before the request blocks a
                                    // second load-more and pull-to-refresh until setHasMore
                                    // clears it.
                                    if (!srlHots.isRefreshing()
                                            && presenter.hasNextPage()
                                            && !((HotsAdapter) adapter).isLoading()) {
                                        ((HotsAdapter) adapter).setHasMore(true);
                                        ((HotsAdapter) adapter).setLoading(true);
                                        ((HotsAdapter.FooterHolder) child).showLoading();
                                        presenter.loadMore();
                                    }
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        };
        rvHots.addOnScrollListener(scrollListener);
    }

    @Override
    protected void initViews() {
        initEmpty();
        // Order matters: the presenter must exist before initAdapter runs, because initAdapter
        // calls showAdapter on this fragment and creates the adapter and cache helper that
        // loadData reads.
        presenter = new HotsPresenterImpl(getContext(), this);
        isInit = presenter.initAdapter();
        loadData();
    }

    /**
     * ButterKnife binds this to clicks on rlEmpty; it calls the presenter directly, without the
     * isInit check that loadData makes.
     */
    @OnClick(R.id.rlEmpty)
    void reload() {
        presenter.loadData();
    }

    /**
     * Does nothing once the view is unavailable, so a caller can use it at any point in the
     * lifecycle.
     */
    public void scrollToTop() {
        if (!isViewUnavailable()) {
            rvHots.scrollToPosition(0);
        }
    }

    private void initEmpty() {
    }

    /**
     * Removing the scroll listeners first means a late scroll can no longer start loadMore on a
     * presenter that is being released.
     */
    @Override
    public void releaseResources() {
        rvHots.clearOnScrollListeners();

        presenter.release();
        if (nativeAdHandler != null) {
            nativeAdHandler.release();
        }
    }

    /**
     * Entry point for the first load; the presenter reads the cache, then schedules refreshData if
     * the device is online.
     */
    public void loadData  () {
        Logger.d("FavoritesFragment", "loadData isInit = " + isInit);
        if (isInit) {
            presenter.loadData();
        }
    }

    /**
     * Called by the presenter from initAdapter, so the adapter and grid are in place before any
     * data arrives.
     */
    @Override
    public void showAdapter(final HotsAdapter adapter) {
        Logger.d(tag, "setAdapter adapter =" + adapter);

        preloadAds();

        GridLayoutManager manager = new GridLayoutManager(getContext(), 3);

        // Item types 0, 1, 4 and 5 span the full row, type 2 takes one column, anything else none
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Starting at 3 lets the full-row cases simply break; a type-2 item returns 1, so
                // three of them share a row.
                int spanSize = 3;
                switch (adapter.getItemViewType(position)) {
                    case 0:
                    case 1:
                    case 4:
                    case 5:
                        break;
                    case 2:
                        spanSize = 1;
                        break;
                    default:
                        spanSize = 0;
                        break;
                }
                return spanSize;
            }
        });
        rvHots.setLayoutManager(manager);
        rvHots.setAdapter(adapter);
    }

    private void preloadAds() {
        // Preloading happens only when the country's priority network is not "mobvista" and the
        // sync-request preference is on.
        String priorityAD = CommUtils.getCountryAd(0, getActivity());
        boolean issyn = AppPrefs.isSynRequestMobvista(getActivity());
        Logger.d(tag, " priorityAD = " + priorityAD + " issyn = " + issyn);
        if (!"mobvista".equals(priorityAD)) {
            if (issyn) {
                // Eight placement ids come from string resources, and each one gets its own loadAd
                // call.
                String[] ads = new String[] {
                        getResources().getString(R.string.mobvista_bottom_detail),
                        getResources().getString(R.string.mobvista_bottom_category),
                        getResources().getString(R.string.mobvista_bottom_reader),
                        getResources().getString(R.string.mobvista_bottom_search),

                        getResources().getString(R.string.mobvista_interstitial_collect),
                        getResources().getString(R.string.mobvista_interstitial_reader),

                        getResources().getString(R.string.mobvista_list_home),
                        getResources().getString(R.string.mobvista_list_reader)
                };
                for (int i = 0; i < ads.length; i++) {
                    loadAd(ads[i]);
                }
            }
        }
    }


    /**
     * Each call builds a new native handler for one placement and starts loading it; the listener
     * only logs, and the campaigns it receives are not kept here.
     */
    public void loadAd(String adid) {
        Logger.d(tag, " syn loadAdMobVista adid = " + adid);
        Map<String, Object> properties = MvNativeHandler.getNativeProperties(adid);
        // Asks for two ads per placement.
        properties.put("ad_num", 2);
        nativeAdHandler = new MvNativeHandler(properties, getActivity());
        nativeAdHandler.setAdListener(new NativeListener.NativeAdListener() {
            @Override
            public void onAdLoaded(List<Campaign> list, int i) {
                Logger.d(tag, " syn onloaded Success template = " + i);
            }

            @Override
            public void onAdLoadError(String s) {
                Logger.d(tag, " syn onLoadError message = " + s);
            }

            @Override
            public void onAdClick(Campaign campaign) {
                Logger.d(tag, " syn  onAdClick ");
            }

            @Override
            public void onAdFramesLoaded(List<Frame> list) {
                Logger.d(tag, " syn onAdFramesLoaded  ");
            }
        });
        nativeAdHandler.load();
    }

    /**
     * DetailsActivity receives the id under "manga_id" and event_source 4 as the origin value.
     */
    @Override
    public void openDetails(String mangaId) {
        FlurryHelper.logEvent("count_recommend_manga_click");
        startActivity(new Intent(getContext(), DetailsActivity.class)
                .putExtra("event_source", 4)
                .putExtra("manga_id", mangaId));
    }

    /**
     * Guarded because presenter callbacks can arrive after the view is gone.
     */
    @Override
    public void stopRefreshing() {
        if (!isViewUnavailable()) {
            srlHots.setRefreshing(false);
        }
    }

    /**
     * Called by the presenter when a load-more finishes, whether it succeeded or failed; it stops
     * any spinner and logs the load.
     */
    @Override
    public void onLoadFinished() {
        srlHots.setRefreshing(false);
        FlurryHelper.logEvent("record_page_bookstore_hots_load");
    }

    /**
     * The presenter reaches this after its 500 ms delay. setRefreshing(true) only shows the
     * spinner and does not invoke the OnRefreshListener, so refresh is called explicitly. Clearing
     * hasMore first hides the footer's paging state while page one reloads.
     */
    @Override
    public void refreshData() {
        if (!isViewUnavailable() && !isDetached()) {
            rvHots.scrollToPosition(0);
            RecyclerView.Adapter adapter = rvHots.getAdapter();
            if (adapter != null && adapter instanceof HotsAdapter) {
                ((HotsAdapter) adapter).setHasMore(false);
                rvHots.scrollToPosition(0);
                srlHots.setRefreshing(true);
                presenter.refresh();
            }
        }
    }

    /**
     * Hides the whole swipe layout, so pull-to-refresh is unavailable while the empty view is
     * showing.
     */
    @Override
    public void showEmpty() {
        Logger.d("HotsFragment", "changeUIEmpty");
        tvEmpty.setVisibility(View.VISIBLE);
        srlHots.setVisibility(View.GONE);
    }

    @Override
    public void showContent() {
        Logger.d("HotsFragment", "changeUIDefault");
        tvEmpty.setVisibility(View.GONE);
        srlHots.setVisibility(View.VISIBLE);
    }

    @Override
    public void setHasMore(boolean hasMore) {
        // Clears the loading flag raised when load-more started, then syncs the adapter's
        // loading state.
        RecyclerView.Adapter adapter = rvHots.getAdapter();
        if (adapter != null && adapter instanceof HotsAdapter) {
            ((HotsAdapter) adapter).setLoading(false);
            ((HotsAdapter) adapter).setHasMore(hasMore);
            // The footer is the adapter's last position; if it is off screen the holder is null,
            // and only the adapter's flags change.
            RecyclerView.ViewHolder child = rvHots.findViewHolderForAdapterPosition(adapter.getItemCount() - 1);
            if (child != null && child instanceof HotsAdapter.FooterHolder) {
                ((HotsAdapter.FooterHolder) child).setFooterShown(hasMore);
            }
        }
    }

    /**
     * Starts a timed event that onPageHidden ends, so the two calls must stay paired.
     */
    @Override
    public void onPageShown() {
        FlurryHelper.logTimedEvent("page_bookstore_hots");
    }

    @Override
    public void onPageHidden() {
        FlurryHelper.endTimedEvent("page_bookstore_hots");
    }
}
