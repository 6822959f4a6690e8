/*
 * Shows one of three ranked lists in a pull-to-refresh RecyclerView, choosing the label icon and
 * analytics event names from the rankType intent extra. initViews builds a RankPresenterImpl and
 * starts the first load, and the presenter then drives the screen through the RankView callbacks:
 * showAdapter, showLabel, showContent or showEmpty, stopRefreshing and updateFooter. Paging is
 * driven by a scroll listener added in initData, which marks the RankAdapter as loadingMore and
 * asks for the next page; updateFooter clears that flag once the page arrives. The loading dialog
 * and presenter are created in initViews, and the click, scroll and lifecycle methods use them
 * afterwards.
 */
package com.privevik.yaoi.bl.activities.rank;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.privevik.yaoi.bl.R;
import com.privevik.yaoi.bl.activities.BaseActivity;
import com.privevik.yaoi.bl.activities.details.DetailsActivity;
import com.privevik.yaoi.utils.FlurryHelper;
import com.privevik.yaoi.bl.view.ConfirmDialog;
import com.privevik.yaoi.bl.view.pulltorefresh.PullToRefreshBase;
import com.privevik.yaoi.bl.view.pulltorefresh.PullToRefreshRecyclerView;

public class RankActivity extends BaseActivity implements RankView {
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.tv_label)
    TextView tvLabel;
    @BindView(R.id.lv_rank)
    PullToRefreshRecyclerView lvRank;
    @BindView(R.id.ll_data)
    LinearLayout llData;
    @BindView(R.id.tv_empty)
    TextView tvEmpty;

    private RankPresenter presenter;
    /**
     * Values 1, 2 and 3 choose the label icon and the event name; any other value leaves the label
     * without an icon and falls back to the page_hot_manga_list event.
     */
    private int rankType = 1;
    private Dialog loadingDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_rank;
    }

    @OnClick(R.id.ivTitleLeft)
    void back() {
        finish();
    }

    @OnClick(R.id.fl_empty)
    void reload() {
        // Tapping the empty view repeats the full initial load rather than a pull refresh.
        presenter.loadData();
    }

    @Override
    protected void initViews() {
        // A missing extra gives 1; the key is read exactly as written here.
        rankType = getIntent().getIntExtra("tank_type", 1);
        // The label starts hidden, and showLabel changes it only while it is GONE.
        tvLabel.setVisibility(View.GONE);
        switch (rankType) {
            case 1:
                tvLabel.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_medal_title, 0, 0, 0);
                break;
            case 2:
                tvLabel.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_book_title, 0, 0, 0);
                break;
            case 3:
                tvLabel.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_bookmark_title, 0, 0, 0);
                break;
        }

        // Only the pull from the start is enabled, so onPullUpToRefresh stays empty and paging
        // comes from the scroll listener instead.
        lvRank.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // The dialog is assigned before the presenter exists and loadData runs, because
        // showLoading and hideLoading dereference it.
        loadingDialog = ConfirmDialog.createLoadingDialog(this);
        presenter = new RankPresenterImpl(this, this, rankType);
        presenter.loadData();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result, including the one from DetailsActivity started with request code
        // 0 in openDetails, so the presenter can react to it.
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void release() {
        // The scroll listener is removed before the presenter is released, so a late idle-scroll
        // event cannot call loadNextPage on a released presenter.
        lvRank.getRefreshableView().clearOnScrollListeners();
        presenter.release();
    }

    @Override
    protected void initData() {
        lvRank.setOnRefreshListener(new PullToRefreshBase.OnPullRefreshListener<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // A pull-down is handed to the presenter; startRefresh is the view-side
                // counterpart that scrolls to the top and hides the footer.
                presenter.refreshData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {

            }
        });

        // Loads the next page once scrolling stops with the footer as the last visible item.
        RecyclerView.OnScrollListener listener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Scroll events can still arrive while the activity is being torn down, and this
                // early return skips the paging check in that case.
                if (isActivityDestroyed()) {
                    return;
                }
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int last = layoutManager.findLastVisibleItemPosition();
                    // The footer is the last adapter position because RankAdapter.getItemCount
                    // adds one to the list size; with 20 ranks the count is 21 and the footer sits
                    // at position 20.
                    if (last == layoutManager.getItemCount() - 1) {
                        // The holder is null when that position is not laid out, and then no page
                        // is requested.
                        RecyclerView.ViewHolder holder = lvRank.getRefreshableView().findViewHolderForAdapterPosition(last);
                        if (holder != null && holder instanceof RankAdapter.FooterViewHolder) {
                            RecyclerView.Adapter adapter = lvRank.getRefreshableView().getAdapter();
                            if (adapter != null && adapter instanceof RankAdapter) {
                                // A page is requested only while lvRank.isRefreshing() is false, the
                                // presenter reports more data, and no earlier page is still
                                // pending. The loadingMore flag set below blocks a second request
                                // until updateFooter clears it.
                                if (!lvRank.isRefreshing()
                                        && presenter.hasMoreData()
                                        && !((RankAdapter) adapter).isLoadingMore()) {
                                    ((RankAdapter.FooterViewHolder) holder).showProgress();
                                    // The footer progress is shown before the request, and
                                    // setHasMore(true) keeps the footer visible if it is rebound
                                    // while the page loads.
                                    presenter.loadNextPage();
                                    ((RankAdapter) adapter).setHasMore(true);
                                    ((RankAdapter) adapter).setLoadingMore(true);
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
        lvRank.getRefreshableView().addOnScrollListener(listener);
    }

    @Override
    public void showAdapter(RecyclerView.Adapter adapter) {
        // A fresh vertical LinearLayoutManager is set on each call; the scroll listener casts the
        // layout manager to LinearLayoutManager, so it must stay that type.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        lvRank.getRefreshableView().setLayoutManager(layoutManager);
        lvRank.getRefreshableView().setAdapter(adapter);
    }

    @Override
    public void stopRefreshing() {
        // Ends the pull-to-refresh indicator; isRefreshing() then turns false again, which reopens
        // paging in the scroll listener.
        lvRank.onRefreshComplete();
    }

    @Override
    public void showLabel(String content, int type) {
        // Only a call made while the label is GONE has any effect; empty content keeps it GONE, so
        // a later call can still fill it in. Types 1 to 3 pick a background color, and other types
        // keep the current one.
        if (tvLabel.getVisibility() == View.GONE) {
            tvLabel.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
            tvLabel.setText(content);
            switch (type) {
                case 1:
                    tvLabel.setBackgroundResource(R.color.pink_ff40_a78);
                    break;
                case 2:
                    tvLabel.setBackgroundResource(R.color.blue_4dd0_a78);
                    break;
                case 3:
                    tvLabel.setBackgroundResource(R.color.blue_536d_a78);
                    break;
            }
        }
    }

    @Override
    public void startRefresh() {
        // Jumps to the top before showing the refresh indicator; while isRefreshing() is true the
        // scroll listener requests no page.
        lvRank.getRefreshableView().scrollToPosition(0);
        lvRank.setRefreshing(true);
        // Clearing hasMore makes bindFooter set the footer INVISIBLE the next time it is bound
        // during the refresh.
        RecyclerView.Adapter adapter = lvRank.getRefreshableView().getAdapter();
        if (adapter != null && adapter instanceof RankAdapter) {
            ((RankAdapter) adapter).setHasMore(false);
        }
    }

    @Override
    public void openDetails(String mangaId) {
        // The same event name is logged by RecommendActivity.openDetails.
        FlurryHelper.logEvent("count_recommend_manga_click");
        Intent intent = new Intent(this, DetailsActivity.class);
        intent.putExtra("manga_id", mangaId);
        intent.putExtra("event_source", 4);
        // Request code 0 routes the result through onActivityResult to the presenter.
        startActivityForResult(intent, 0);
    }

    @Override
    public void showEmpty() {
        // The data container and the empty text are toggled as a pair, so exactly one of them
        // shows; showContent reverses both.
        llData.setVisibility(View.GONE);
        tvEmpty.setVisibility(View.VISIBLE);
    }

    @Override
    public void showContent() {
        llData.setVisibility(View.VISIBLE);
        tvEmpty.setVisibility(View.GONE);
    }

    @Override
    public void updateFooter(boolean hasMore) {
        // loadingMore is cleared first, which lets the scroll listener request another page. The
        // visible footer is then updated directly because no notify call is made here; a footer
        // bound later reads the flags in bindFooter.
        RecyclerView.Adapter adapter = lvRank.getRefreshableView().getAdapter();
        if (adapter != null && adapter instanceof RankAdapter) {
            ((RankAdapter) adapter).setLoadingMore(false);
            ((RankAdapter) adapter).setHasMore(hasMore);
            RecyclerView.ViewHolder holder = lvRank.getRefreshableView().findViewHolderForAdapterPosition(adapter.getItemCount() - 1);
            if (holder != null && holder instanceof RankAdapter.FooterViewHolder) {
                ((RankAdapter.FooterViewHolder) holder).setFooterShown(hasMore);
            }
        }
    }

    @Override
    public void showLoading() {
        // Requires initViews to have run, since the dialog is created there.
        loadingDialog.show();
    }

    @Override
    public void hideLoading() {
        loadingDialog.dismiss();
    }

    @Override
    protected void onResume() {
        super.onResume();
        String eventName = "page_hot_manga_list";
        // Uses the same rankType mapping as onPause, so the timed event that is started here is
        // the one that is ended there.
        switch (rankType) {
            case 1:
                eventName = "page_hot_manga_list";
                break;
            case 2:
                eventName = "page_latest_manga_list";
                break;
            case 3:
                eventName = "page_completed_manga_list";
                break;
        }
        FlurryHelper.logTimedEvent(eventName);
    }

    @Override
    protected void onPause() {
        String eventName = "page_hot_manga_list";
        switch (rankType) {
            case 1:
                eventName = "page_hot_manga_list";
                break;
            case 2:
                eventName = "page_latest_manga_list";
                break;
            case 3:
                eventName = "page_completed_manga_list";
                break;
        }
        // The timed event is ended before super.onPause runs.
        FlurryHelper.endTimedEvent(eventName);
        super.onPause();
    }
}
