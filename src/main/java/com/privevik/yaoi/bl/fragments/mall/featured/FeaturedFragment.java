/*
 * Shows the featured feed as a pull-to-refresh grid and relays user actions to a presenter.
 * Pulling down refreshes everything, tapping the empty view reloads, and coming to rest on the
 * footer requests the next page. The presenter answers through the FeaturedView methods: it
 * switches between list and empty view, stops the refresh spinner, toggles the popular-section
 * spinner, advances the banner and updates the footer. Paging is guarded by the adapter's loading
 * flag, which the scroll listener sets when a load starts and setLoadMoreVisible clears when it
 * ends. Page visibility is timed with an analytics event.
 */
package com.privevik.yaoi.bl.fragments.mall.featured;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.privevik.yaoi.bl.R;
import com.privevik.yaoi.bl.adapter.FeaturedAdapter;
import com.privevik.yaoi.bl.fragments.BaseFragment;
import com.privevik.yaoi.utils.FlurryHelper;
import com.privevik.yaoi.utils.Logger;
import com.privevik.yaoi.bl.view.pulltorefresh.PullToRefreshBase;
import com.privevik.yaoi.bl.view.pulltorefresh.PullToRefreshRecyclerView;

public class FeaturedFragment extends BaseFragment implements FeaturedView {
    /**
     * Filled by the generated view binding after inflation and set back to null by unbind.
     */
    @BindView(R.id.ptrrv_featured)
    PullToRefreshRecyclerView ptrrvFeatured;
    @BindView(R.id.rl_empty)
    RelativeLayout rlEmpty;

    private FeaturedPresenter presenter;
    /**
     * The inner list of ptrrvFeatured, cached in initViews; every adapter and holder lookup goes
     * through it.
     */
    private RecyclerView recyclerView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_featured;
    }

    @Override
    protected void initViews() {
        Logger.d("FeaturedFragment", "init");

        // Only pulling from the top is enabled; further pages come from the scroll listener, not
        // from pulling up.
        ptrrvFeatured.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        recyclerView = ptrrvFeatured.getRefreshableView();

        // recyclerView is cached before the presenter starts, so setupRecyclerView finds it set if
        // init calls it.
        presenter = new FeaturedFragmentPresenter(getContext(),this);
        presenter.init();
    }

    @Override
    protected void setupListeners() {
        super.setupListeners();
        // The refresh listener calls presenter without a null check, so it relies on initViews
        // having run first.
        ptrrvFeatured.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                Logger.d("FeaturedFragment", "onPullDownToRefresh");
                presenter.refreshAll();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                Logger.d("FeaturedFragment", "onPullUpToRefresh");
            }
        });

        rlEmpty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.d("FeaturedFragment", "reload");
                reload();
            }
        });

        ptrrvFeatured.getRefreshableView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Scroll events can still arrive once the view is unavailable; returning here
                // avoids touching released views.
                if (isViewUnavailable()) {
                    return;
                }
                // The cast relies on the GridLayoutManager passed to setupRecyclerView.
                GridLayoutManager manager = (GridLayoutManager) recyclerView.getLayoutManager();

                // Load the next page once scrolling stops on the footer
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Example: with 21 adapter items the footer is at 20, so a last visible
                    // position of 19 skips paging until the user scrolls one more row.
                    int lastVisibleItemPosition = manager.findLastVisibleItemPosition();
                    // Paging proceeds only when this position equals getItemCount() - 1 and the
                    // holder there is the footer.
                    if (lastVisibleItemPosition == manager.getItemCount() - 1) {
                        // Looked up on the fragment's own list, the same list this callback
                        // reports on.
                        RecyclerView.ViewHolder holder = FeaturedFragment.this.recyclerView.findViewHolderForAdapterPosition(lastVisibleItemPosition);
                        if (holder != null && holder instanceof FeaturedAdapter.FooterViewHolder) {
                            RecyclerView.Adapter adapter = FeaturedFragment.this.recyclerView.getAdapter();
                            if (adapter != null && adapter instanceof FeaturedAdapter) {
                                // Prevents double loads by skipping while a pull refresh runs,
                                // when there are no more pages, or while footer text marks a load
                                // in flight. setLoading(true) sets that mark, and
                                // setLoadMoreVisible clears it.
                                if (!ptrrvFeatured.isRefreshing() && presenter.hasMore() && !((FeaturedAdapter) adapter).isLoading()) {
                                    ((FeaturedAdapter.FooterViewHolder) holder).showLoading();
                                    presenter.loadMoreRecommend();
                                    ((FeaturedAdapter) adapter).setFooterState(true, presenter.hasMore());
                                    ((FeaturedAdapter) adapter).setLoading(true);

                                    // One analytics event is logged for each page request started.
                                    FlurryHelper.logEvent("record_page_bookstore_featured_load");

                                } else if (!presenter.hasMore()) {
                                    // Logged whenever hasMore() is false, including during a
                                    // refresh; a load in flight with more pages still to come logs
                                    // nothing.
                                    FlurryHelper.logEvent("lowest_page_bookstore_featured");
                                }

                            }
                        } else {
                            // Also reached when the last holder is not a footer, even though the
                            // log text names only the null case.
                            Logger.d("FeaturedFragment", "holder == null");
                        }
                    }

                }

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

    }


    @Override
    public void setupRecyclerView(FeaturedAdapter adapter, GridLayoutManager layoutManager) {
        // The layout manager is set before the adapter; the scroll listener later casts it to
        // GridLayoutManager.
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void stopRefreshing() {
        // Null after unbind, so a late refresh completion is ignored.
        if (ptrrvFeatured != null) {
            ptrrvFeatured.onRefreshComplete();
        }
    }

    @Override
    public void showList() {
        // showList and showEmptyView keep the two views mutually exclusive.
        rlEmpty.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showEmptyView() {
        rlEmpty.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

    @Override
    public boolean isViewDetached() {
        // Reports the base class's availability check; the fragment's isDetached() is not
        // consulted here.
        return isViewUnavailable();
    }

    void reload() {
        // presenter is null until initViews runs, so an early tap does nothing.
        if (presenter != null) {
            presenter.reloadData();
        }
    }

    @Override
    public void refreshOnline() {
        // Checks both view availability and fragment detachment before touching the list.
        if (isViewUnavailable() || isDetached()) {
            return;
        }
        // Scrolls to the top first so the refresh header is in view when the spinner is turned on
        // in code.
        recyclerView.scrollToPosition(0);
        ptrrvFeatured.setRefreshing(true);
    }

    @Override
    public void showPopularLoading() {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter != null && adapter instanceof FeaturedAdapter) {
            ((FeaturedAdapter) adapter).setMostPopularRefreshing(true);

            // The popular title row sits at getMostPopularTitlePosition. If it has no bound holder,
            // only the adapter flag changes.
            int position = ((FeaturedAdapter) adapter).getMostPopularTitlePosition();
            Logger.d("FeaturedFragment", "changeUIMostPopularRefresh position = " + position);
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
            // The cast assumes the holder at that position is the popular title holder.
            if (holder != null) {
                ((FeaturedAdapter.MostPopularTitleViewHolder) holder).showRefreshing();
            }
        }
    }

    @Override
    public void releaseResources() {
        // Scroll listeners are removed before onDestroy, so a late scroll event cannot start a
        // load on a destroyed presenter.
        ptrrvFeatured.getRefreshableView().clearOnScrollListeners();
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    @Override
    public void hidePopularLoading() {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter != null && adapter instanceof FeaturedAdapter) {
            ((FeaturedAdapter) adapter).setMostPopularRefreshing(false);
            int position = ((FeaturedAdapter) adapter).getMostPopularTitlePosition();
            Logger.d("FeaturedFragment", "changeUIMostPopularRefreshComplete position = " + position);
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
            // When the title row is not bound, only the adapter flag changes and the miss is
            // logged.
            if (holder == null) {
                Logger.d("FeaturedFragment", "holder == null");
            } else {
                ((FeaturedAdapter.MostPopularTitleViewHolder) holder).hideRefreshing();
            }
        }
    }

    @Override
    public void scrollToNextBanner() {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter != null) {
            // Unlike the other callbacks this cast has no instanceof check, so any non-null
            // adapter here must be a FeaturedAdapter.
            int count = ((FeaturedAdapter) adapter).getHeaderCount();

            Logger.d("FeaturedFragment", "changeBannerNext count = " + count);
            // Position 0 is treated as the banner header only when getHeaderCount() is positive;
            // with zero headers nothing scrolls.
            if (count > 0) {
                RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(0);
                if (holder != null) {
                    ((FeaturedAdapter.HeaderViewHolder) holder).scrollToNextBanner();
                }
            }
        }
    }


    @Override
    public void setLoadMoreVisible(boolean visible) {
        // Ends a page load: it updates the footer state, clears the loading flag the scroll
        // listener checks, and redraws the footer if it is bound.
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter != null && adapter instanceof FeaturedAdapter) {
            ((FeaturedAdapter) adapter).setFooterState(visible, presenter.hasMore());
            ((FeaturedAdapter) adapter).setLoading(false);

            // The footer is the last adapter item; for example, 21 items puts it at position 20.
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(adapter.getItemCount() - 1);
            if (holder != null && holder instanceof FeaturedAdapter.FooterViewHolder) {
                ((FeaturedAdapter.FooterViewHolder) holder).setLoadState(visible, presenter.hasMore());

            }
        }

    }

    @Override
    public void onResume() {
        // The presenter resumes before the base class does.
        if (presenter != null) {
            presenter.onResume();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        // The presenter pauses before the base class does.
        if (presenter != null) {
            presenter.onPause();
        }
        super.onPause();
    }

    @Override
    public void onPageShown() {
        super.onPageShown();
        // Starts a timed analytics event; onPageHidden ends it under the same name.
        FlurryHelper.logTimedEvent("page_bookstore_featured");
    }

    @Override
    public void onPageHidden() {
        super.onPageHidden();
        FlurryHelper.endTimedEvent("page_bookstore_featured");
    }


}
