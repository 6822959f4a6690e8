/*
 * Shows a three-column grid of the latest items that refreshes by pull-down and pages in more when
 * scrolling stops at the load-more footer. The fragment owns the views and forwards user actions
 * to a presenter created in initViews; the presenter creates the adapter, hands it back through
 * setAdapter and reports results through the view callbacks. Loading waits for initialization: a
 * loadData call that comes earlier only sets pendingLoad, and initViews replays it. The adapter's
 * loading and hasMore flags are shared between the scroll listener and setHasMore, so the scroll
 * path requests one page at a time.
 */
package com.privevik.yaoi.bl.fragments.mall.latest;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.privevik.yaoi.bl.R;
import com.privevik.yaoi.bl.activities.details.DetailsActivity;
import com.privevik.yaoi.bl.adapter.LatestAdapter;
import com.privevik.yaoi.bl.fragments.BaseFragment;
import com.privevik.yaoi.utils.FlurryHelper;
import com.privevik.yaoi.utils.Logger;
import com.privevik.yaoi.bl.view.pulltorefresh.PullToRefreshBase;
import com.privevik.yaoi.bl.view.pulltorefresh.PullToRefreshRecyclerView;

public class LatestFragment extends BaseFragment implements LatestView {

    @BindView(R.id.gvLatest)
    PullToRefreshRecyclerView gvLatest;
    @BindView(R.id.tvEmpty)
    TextView tvEmpty;
    /**
     * Set when loadData runs before initViews has created the presenter; initViews then calls
     * loadData again.
     */
    boolean pendingLoad;
    private LatestPresenter presenter;
    /**
     * True once presenter.initialize has returned; until then loadData only defers.
     */
    private boolean initialized;
    /**
     * Limits loadData to a single reload per fragment instance; cleared after the first reload.
     */
    private boolean needLoad = true;

    public LatestFragment() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_latest;
    }

    @Override
    protected void setupListeners() {
        super.setupListeners();

        // Pull-down replaces the list with the first page; pull-up asks for the next one.
        gvLatest.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> pullToRefreshBase) {
                presenter.loadLatest();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> pullToRefreshBase) {
                presenter.loadMore();
            }
        });

        // Paging is checked only when scrolling comes to rest, not on every scroll delta.
        RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (!isViewUnavailable()) {
                    // The cast holds because setAdapter always installs a GridLayoutManager.
                    GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                        // Example: with 31 adapter positions, only position 30 being the last
                        // visible one counts as reaching the end.
                        if (lastVisibleItemPosition == layoutManager.getItemCount() - 1) {
                            RecyclerView.ViewHolder holder = gvLatest.getRefreshableView().findViewHolderForAdapterPosition(lastVisibleItemPosition);
                            // An unbound last position or an ordinary item holder means there is
                            // no footer to start loading from.
                            if (holder == null || !(holder instanceof LatestAdapter.LoadMoreHolder)) {
                                return;
                            }
                            RecyclerView.Adapter adapter = gvLatest.getRefreshableView().getAdapter();

                            // No page is requested while a pull-down refresh is running or after
                            // the server reported no next page.
                            if (adapter != null && adapter instanceof LatestAdapter && !gvLatest.isRefreshing() && presenter.hasNextPage()) {
                                // The loading flag is set right after requesting a page and
                                // cleared by setHasMore when the result or error arrives. This
                                // stops repeated idle events from requesting the same page twice.
                                if (!((LatestAdapter) adapter).isLoading()) {
                                    ((LatestAdapter.LoadMoreHolder) holder).showLoading();
                                    presenter.loadMore();
                                    ((LatestAdapter) adapter).setHasMore(true);
                                    ((LatestAdapter) adapter).setLoading(true);
                                    return;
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
        gvLatest.getRefreshableView().addOnScrollListener(scrollListener);
    }

    @Override
    protected void initViews() {
        setupRefreshMode();
        // Created here so the presenter's Handlers use the looper of the thread running initViews,
        // which is where their posted UI work then runs.
        presenter = new LatestPresenterImpl(getContext(), this);
        // initialize creates the adapter and attaches it through setAdapter before loads can run.
        initialized = presenter.initialize();

        // Replays a loadData call that arrived before initialization.
        if (pendingLoad) {
            loadData();
        }
    }

    @OnClick(R.id.flEmpty)
    void reload() {
        // Triggered by tapping the empty-state container.
        presenter.reload();
    }

    private void setupRefreshMode() {
        // Only the pull-from-start gesture is enabled, so further pages come from the scroll
        // listener.
        gvLatest.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    }

    @Override
    public void releaseResources() {
        // Listeners are removed before the presenter is released so no later idle scroll can start
        // a loadMore.
        gvLatest.getRefreshableView().clearOnScrollListeners();
        presenter.release();
    }

    public void loadData() {
        Logger.d("FavoritesFragment", "loadData isInit = " + initialized);
        // Example: the first call after initialization reloads and clears needLoad; any later call
        // does nothing.
        if (initialized) {
            if (needLoad) {
                presenter.reload();
                needLoad = false;
            }
        } else {
            pendingLoad = true;
        }
    }

    @Override
    public void setAdapter(final LatestAdapter adapter) {
        // Three spans per row, so type-2 items sit three to a row while every other type fills a
        // row alone.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Items of view type 2 take one column, all others the full row
                int viewType = adapter.getItemViewType(position);
                return viewType == 2 ? 1 : 3;
            }
        });
        gvLatest.getRefreshableView().setLayoutManager(layoutManager);
        gvLatest.getRefreshableView().setAdapter(adapter);
    }

    @Override
    public void stopRefreshing() {
        gvLatest.onRefreshComplete();
    }

    /**
     * Ends the pull indicator like stopRefreshing and also records an analytics event for each
     * finished page load, whether it succeeded or failed.
     */
    @Override
    public void stopLoadingMore() {
        gvLatest.onRefreshComplete();
        FlurryHelper.logEvent("record_page_bookstore_latest_load");
    }

    /**
     * Called after a delay by reload and by the presenter's content observer; does nothing unless
     * a LatestAdapter is attached.
     */
    @Override
    public void startRefreshing() {
        RecyclerView.Adapter adapter = gvLatest.getRefreshableView().getAdapter();
        if (adapter != null && adapter instanceof LatestAdapter) {
            ((LatestAdapter) adapter).setHasMore(false);
            gvLatest.getRefreshableView().scrollToPosition(0);
            gvLatest.setRefreshing(true);
        }
    }

    @Override
    public void setHasMore(boolean hasMore) {
        // Runs after every page result or failure. Clearing the loading flag lets the next
        // idle scroll at the bottom request again.
        RecyclerView.Adapter adapter = gvLatest.getRefreshableView().getAdapter();
        if (adapter != null && adapter instanceof LatestAdapter) {
            ((LatestAdapter) adapter).setLoading(false);
            ((LatestAdapter) adapter).setHasMore(hasMore);
            // If the footer is off screen no holder is found, and only the adapter's flags change.
            RecyclerView.ViewHolder holder = gvLatest.getRefreshableView().findViewHolderForAdapterPosition(adapter.getItemCount() - 1);
            if (holder != null && holder instanceof LatestAdapter.LoadMoreHolder) {
                ((LatestAdapter.LoadMoreHolder) holder).setFooterShown(hasMore);
            }
        }
    }

    @Override
    public void openDetails(String mangaId) {
        FlurryHelper.logEvent("count_updated_manga_click");
        // The details screen receives the item id plus a fixed source code of 5.
        startActivity(new Intent(getContext(), DetailsActivity.class)
                .putExtra("event_source", 5)
                .putExtra("manga_id", mangaId));
    }

    @Override
    public void showEmpty() {
        // Empty text and grid are toggled as a pair; showList reverses both.
        tvEmpty.setVisibility(View.VISIBLE);
        gvLatest.setVisibility(View.GONE);
    }

    @Override
    public void showList() {
        tvEmpty.setVisibility(View.GONE);
        gvLatest.setVisibility(View.VISIBLE);
        RecyclerView.Adapter adapter = gvLatest.getRefreshableView().getAdapter();
        // Showing the list also hides the load-more footer until a page result calls setHasMore.
        if (adapter != null && adapter instanceof LatestAdapter) {
            ((LatestAdapter) adapter).setHasMore(false);
        }
    }

    @Override
    public void onPageShown() {
        // Starts a timed analytics event that onPageHidden ends under the same name.
        FlurryHelper.logTimedEvent("page_bookstore_latest");
    }

    @Override
    public void onPageHidden() {
        FlurryHelper.endTimedEvent("page_bookstore_latest");
    }
}
