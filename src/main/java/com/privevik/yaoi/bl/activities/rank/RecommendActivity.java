/*
 * Lists recommended manga for the recommend_id intent extra, using the same layout, RankView
 * callbacks and paging flow as RankActivity but with RecommendPresenterImpl and RecommendAdapter.
 * The label never has an icon and has a fixed gray background, so showLabel ignores its type.
 * Paging is gated by the adapter's loading flag, which the scroll listener sets and updateFooter
 * clears. The presenter and loading dialog are created in initViews and used by the click, scroll
 * and lifecycle methods after that.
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

/**
 * Uses the same layout and RankView contract as RankActivity, backed by RecommendPresenterImpl and
 * RecommendAdapter.
 */
public class RecommendActivity extends BaseActivity implements RankView {
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.tv_label)
    TextView tvLabel;
    @BindView(R.id.lv_rank)
    PullToRefreshRecyclerView lvRecommend;
    @BindView(R.id.ll_data)
    LinearLayout llData;
    @BindView(R.id.tv_empty)
    TextView tvEmpty;

    private RankPresenter presenter;
    /**
     * Created in initViews and shown or dismissed only through showLoading and hideLoading.
     */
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
        presenter.loadData();
    }

    @Override
    protected void initViews() {
        // The shared layout's title is overwritten, and the label's icon is removed because it is
        // not set per type here.
        tvTitle.setText(R.string.featured_recommend_title);
        tvLabel.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        tvLabel.setBackgroundResource(R.color.gray_2828_a42);
        tvLabel.setVisibility(View.GONE);

        lvRecommend.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        loadingDialog = ConfirmDialog.createLoadingDialog(this);
        // When the extra is missing, an empty string is passed to the presenter.
        String recommendId = getIntent().hasExtra("recommend_id")
                ? getIntent().getStringExtra("recommend_id")
                : "";

        // Built after the dialog, since loadData may call showLoading.
        presenter = new RecommendPresenterImpl(this, this, recommendId);
        presenter.loadData();
    }

    @Override
    protected void release() {
        // The listener is removed before the presenter is released, so no page request can follow
        // the release.
        lvRecommend.getRefreshableView().clearOnScrollListeners();
        presenter.release();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void initData() {
        lvRecommend.setOnRefreshListener(new PullToRefreshBase.OnPullRefreshListener<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // Pull-down refresh is handed to the presenter; pull-up does nothing because
                // paging comes from scrolling.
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
                // Stops scroll events that arrive during teardown from reaching the presenter.
                if (isActivityDestroyed()) {
                    return;
                }
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int last = layoutManager.findLastVisibleItemPosition();
                    // The footer holder is expected at the last position; the instanceof test
                    // below confirms it before any request.
                    if (last == layoutManager.getItemCount() - 1) {
                        RecyclerView.ViewHolder holder = lvRecommend.getRefreshableView().findViewHolderForAdapterPosition(last);
                        if (holder != null && holder instanceof RecommendAdapter.FooterViewHolder) {
                            RecyclerView.Adapter adapter = lvRecommend.getRefreshableView().getAdapter();
                            if (adapter != null && adapter instanceof RecommendAdapter) {
                                // A request needs the refresh to be finished, the presenter to
                                // report more data, and no page already loading; setLoading(true)
                                // below blocks repeats until updateFooter.
                                if (!lvRecommend.isRefreshing()
                                        && presenter.hasMoreData()
                                        && !((RecommendAdapter) adapter).isLoading()) {
                                    ((RecommendAdapter.FooterViewHolder) holder).showLoading();
                                    presenter.loadNextPage();
                                    ((RecommendAdapter) adapter).setHasMore(true);
                                    ((RecommendAdapter) adapter).setLoading(true);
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
        lvRecommend.getRefreshableView().addOnScrollListener(listener);
    }

    @Override
    public void showAdapter(RecyclerView.Adapter adapter) {
        // The scroll listener casts to LinearLayoutManager, so the list must keep a linear layout
        // manager.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        lvRecommend.getRefreshableView().setLayoutManager(layoutManager);
        lvRecommend.getRefreshableView().setAdapter(adapter);
    }

    @Override
    public void stopRefreshing() {
        lvRecommend.onRefreshComplete();
    }

    @Override
    public void showLabel(String content, int type) {
        // Only the first non-empty content is shown; type is unused because the background was
        // fixed in initViews.
        if (tvLabel.getVisibility() == View.GONE) {
            tvLabel.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
            tvLabel.setText(content);
        }
    }

    @Override
    public void startRefresh() {
        // Scrolls to the top and shows the indicator; clearing hasMore lets the footer hide on its
        // next bind.
        lvRecommend.getRefreshableView().scrollToPosition(0);
        lvRecommend.setRefreshing(true);
        RecyclerView.Adapter adapter = lvRecommend.getRefreshableView().getAdapter();
        if (adapter != null && adapter instanceof RecommendAdapter) {
            ((RecommendAdapter) adapter).setHasMore(false);
        }
    }

    @Override
    public void openDetails(String mangaId) {
        // Uses the same click event name and event_source value as RankActivity.
        FlurryHelper.logEvent("count_recommend_manga_click");
        Intent intent = new Intent(this, DetailsActivity.class);
        intent.putExtra("manga_id", mangaId);
        intent.putExtra("event_source", 4);
        // The result comes back through onActivityResult to the presenter.
        startActivityForResult(intent, 0);
    }

    @Override
    public void showEmpty() {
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
        RecyclerView.Adapter adapter = lvRecommend.getRefreshableView().getAdapter();
        // The loading flag is cleared so paging can resume, and the visible footer is updated
        // directly because no notify call is made.
        if (adapter != null && adapter instanceof RecommendAdapter) {
            ((RecommendAdapter) adapter).setLoading(false);
            ((RecommendAdapter) adapter).setHasMore(hasMore);
            RecyclerView.ViewHolder holder = lvRecommend.getRefreshableView().findViewHolderForAdapterPosition(adapter.getItemCount() - 1);
            if (holder != null && holder instanceof RecommendAdapter.FooterViewHolder) {
                ((RecommendAdapter.FooterViewHolder) holder).setFooterVisible(hasMore);
            }
        }
    }

    @Override
    public void showLoading() {
        loadingDialog.show();
    }

    @Override
    public void hideLoading() {
        loadingDialog.dismiss();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page time is tracked with one fixed event name, ended in onPause.
        FlurryHelper.logTimedEvent("page_theme_recommend_manga_list");
    }

    @Override
    protected void onPause() {
        FlurryHelper.endTimedEvent("page_theme_recommend_manga_list");
        super.onPause();
    }
}
