/*
 * Shows the popular list screen, a pull-to-refresh RecyclerView with an empty-state view, and acts
 * as the PopularView for a PopularPresenterImpl. initViews builds the presenter, which creates the
 * adapter and hands it back through setAdapter before the first load. initData wires the pull-down
 * gesture to refreshList and adds a scroll listener that requests the next page when the footer
 * row comes fully into view. The presenter calls back into the view methods to start or stop
 * refresh indicators, toggle the load-more footer and switch between list and empty views. Paging
 * state is split between the presenter's hasNextPage and the adapter's hasMore and loadingMore
 * flags.
 */
package com.privevik.yaoi.bl.activities.popular;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.privevik.yaoi.bl.R;
import com.privevik.yaoi.bl.activities.BaseActivity;
import com.privevik.yaoi.bl.activities.details.DetailsActivity;
import com.privevik.yaoi.utils.FlurryHelper;
import com.privevik.yaoi.utils.Logger;
import com.privevik.yaoi.bl.view.pulltorefresh.PullToRefreshBase;
import com.privevik.yaoi.bl.view.pulltorefresh.PullToRefreshRecyclerView;

public class PopularActivity extends BaseActivity implements PopularView {
    @BindView(R.id.gv_popular)
    PullToRefreshRecyclerView gvPopular;
    /**
     * Set in initViews; the refresh listener, the scroll listener and reload all call into it.
     */
    private PopularPresenter presenter;
    @BindView(R.id.tv_empty)
    TextView tvEmpty;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_popular;
    }

    @Override
    protected void initViews() {
        // Only the pull-down gesture is enabled, so onPullUpToRefresh stays empty and paging is
        // driven by the scroll listener instead.
        gvPopular.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        presenter = new PopularPresenterImpl(this, this);
        // initAdapter must come first: it creates the adapter and API client and passes the
        // adapter to setAdapter, and loadInitial reads the adapter's item count.
        presenter.initAdapter();
        presenter.loadInitial();
        // Paired with endTimedEvent in release.
        FlurryHelper.logTimedEvent("page_popular");
    }

    @Override
    protected void release() {
        // Detaches the paging listener, then cancels the presenter's queued posts, so no delayed
        // refresh or late reply touches views during teardown.
        gvPopular.getRefreshableView().clearOnScrollListeners();
        presenter.release();
        FlurryHelper.endTimedEvent("page_popular");
    }

    @OnClick(R.id.iv_back)
    void back() {
        finish();
    }

    @Override
    protected void initData() {
        gvPopular.setOnRefreshListener(new PullToRefreshBase.OnPullRefreshListener<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // Starts a first-page request; the presenter calls stopRefreshing whether it
                // succeeds or fails.
                presenter.refreshList();
                FlurryHelper.logEvent("count_page_popular_pull_down");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {

            }
        });
        RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
            /**
             * Callback method to be invoked when RecyclerView's scroll state changes.
             *
             * @param recyclerView The RecyclerView whose scroll state has changed.
             * @param newState     The updated scroll state. One of {@link RecyclerView#SCROLL_STATE_IDLE},
             *                     {@link RecyclerView#SCROLL_STATE_DRAGGING} or {@link RecyclerView#SCROLL_STATE_SETTLING}.
             */
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // A scroll state change can arrive while the screen is closing; this guard skips
                // the layout queries then.
                if (!isActivityDestroyed()) {
                    // The cast holds because setAdapter installs a LinearLayoutManager.
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        int lastVisibleItem = layoutManager.findLastCompletelyVisibleItemPosition();
                        int totalItemCount = layoutManager.getItemCount();
                        Logger.debug("adad", "totalItemCount: " + totalItemCount + " lastVisibleItem: " + lastVisibleItem);
                        // Acts only when the last fully visible row is the last adapter row, which
                        // is always the footer; e.g. with 10 cards and 2 ad slots the count is 13,
                        // so position 12 must be fully on screen.
                        if (lastVisibleItem == totalItemCount - 1) {
                            RecyclerView.ViewHolder viewHolder =
                                    gvPopular.getRefreshableView().findViewHolderForAdapterPosition(lastVisibleItem);
                            // The holder is null if that row is not laid out, and the type check
                            // rules out a content or ad row.
                            if (viewHolder != null && viewHolder instanceof PopularAdapter.LoadMoreViewHolder) {
                                RecyclerView.Adapter adapter = gvPopular.getRefreshableView().getAdapter();
                                if (adapter == null || !(adapter instanceof PopularAdapter))
                                    return;
                                // No next-page request while a pull-down refresh runs; that reply
                                // calls setData, which replaces the list.
                                if (!gvPopular.isRefreshing()) {
                                    // loadingMore blocks a second request if scrolling stops at
                                    // the bottom again before the reply arrives;
                                    // setLoadMoreEnabled clears it. Setting the flags after
                                    // loadMore still works, because the presenter posts the reply
                                    // through its Handler and it runs after this callback returns.
                                    if (presenter.hasNextPage() && !((PopularAdapter) adapter).isLoadingMore()) {
                                        ((PopularAdapter.LoadMoreViewHolder) viewHolder).showLoading();
                                        presenter.loadMore();
                                        ((PopularAdapter) adapter).setHasMore(true);
                                        ((PopularAdapter) adapter).setLoadingMore(true);
                                    }
                                }
                            }
                        }
                    }
                }
            }

            /**
             * Callback method to be invoked when the RecyclerView has been scrolled. This will be
             * called after the scroll has completed.
             * <p>
             * This callback will also be called if visible item range changes after a layout
             * calculation. In that case, dx and dy will be 0.
             *
             * @param recyclerView The RecyclerView which scrolled.
             * @param dx           The amount of horizontal scroll.
             * @param dy           The amount of vertical scroll.
             */
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }
        };
        gvPopular.getRefreshableView().addOnScrollListener(scrollListener);
    }

    @Override
    public void setAdapter(PopularAdapter adapter) {
        // The scroll listener casts the layout manager to this type.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        gvPopular.getRefreshableView().setLayoutManager(linearLayoutManager);
        gvPopular.getRefreshableView().setAdapter(adapter);
    }

    @Override
    public void stopRefreshing() {
        // Ends the indicator started by the pull gesture or by showRefreshing.
        gvPopular.onRefreshComplete();
    }

    @Override
    public void stopLoadMore() {
        // The same call ends the indicator for a next-page reply; the event is logged on success,
        // network error and server error alike.
        gvPopular.onRefreshComplete();
        FlurryHelper.logEvent("record_page_popular_load");
    }

    @Override
    public void showRefreshing() {
        RecyclerView.Adapter adapter = gvPopular.getRefreshableView().getAdapter();
        // Does nothing until setAdapter has installed a PopularAdapter.
        if (adapter != null && adapter instanceof PopularAdapter) {
            ((PopularAdapter) adapter).setHasMore(false);
            gvPopular.getRefreshableView().scrollToPosition(0);
            gvPopular.setRefreshing(true);
        }
    }

    @Override
    public void setLoadMoreEnabled(boolean enabled) {
        RecyclerView.Adapter adapter = gvPopular.getRefreshableView().getAdapter();
        if (adapter != null && adapter instanceof PopularAdapter) {
            ((PopularAdapter) adapter).setLoadingMore(false);
            ((PopularAdapter) adapter).setHasMore(enabled);
            // The footer is always the last adapter position.
            RecyclerView.ViewHolder footer = gvPopular.getRefreshableView().findViewHolderForAdapterPosition(adapter.getItemCount() - 1);
            if (footer != null && footer instanceof PopularAdapter.LoadMoreViewHolder) {
                ((PopularAdapter.LoadMoreViewHolder) footer).setFooterShown(enabled);
            }
        }
    }

    @Override
    public void openDetails(String mangaId) {
        FlurryHelper.logEvent("count_recommend_manga_click");
        startActivity(new Intent(this, DetailsActivity.class)
                .putExtra("event_source", 4)
                .putExtra("manga_id", mangaId));
    }

    @Override
    public void showEmptyView() {
        tvEmpty.setVisibility(View.VISIBLE);
        gvPopular.setVisibility(View.GONE);
    }

    @Override
    public void showContentView() {
        tvEmpty.setVisibility(View.GONE);
        gvPopular.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.fl_empty)
    void reload() {
        // Tapping the empty area reruns the same initial load as on first open.
        presenter.loadInitial();
    }
}
