/*
 * Category screen: a grid of category filters, three sort tabs, a paged book list with
 * pull-to-refresh, and a title bar that slides away on scroll. The fragment is the passive view
 * for CategoryPresenterImpl. It passes the selected category name and filterType to the presenter,
 * and the presenter calls back showCategories, fallBackToCachedFilters, setupList, showList,
 * showEmptyView and the refresh methods. Cached categories from the database fill the filter grid
 * first, and onDataReady then asks the network for fresh ones. isLoadingOrRefreshing gates the tab
 * and filter switches, so they are refused while a load is running.
 */
package com.privevik.yaoi.bl.fragments.category;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.privevik.yaoi.bl.R;
import com.privevik.yaoi.bl.activities.search.SearchActivity;
import com.privevik.yaoi.bl.db.Category;
import com.privevik.yaoi.bl.fragments.BaseFragment;
import com.privevik.yaoi.utils.CommUtils;
import com.privevik.yaoi.utils.FlurryHelper;
import com.privevik.yaoi.utils.Logger;
import com.privevik.yaoi.utils.ScreenUtils;
import com.privevik.yaoi.bl.utils.database.DatabaseHelper;

import java.util.List;

/**
 * 分类页
 */

public class CategoryFragment extends BaseFragment implements CategoryView {

    private final String TAG = CategoryFragment.class.getSimpleName();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_label;
    }

    @OnClick(R.id.ivSearch)
    void turnToSearch() {
        getActivity().startActivity(new Intent(getActivity(), SearchActivity.class));
    }


    @BindView(R.id.rv_filter)
    RecyclerView rvFilter;
    @BindView(R.id.ll_filter)
    View llFilter;
    @BindView(R.id.tv_hottest)
    TextView tvHottest;
    @BindView(R.id.tv_updated)
    TextView tvUpdated;
    @BindView(R.id.tv_chapters)
    TextView tvChapters;
    @BindView(R.id.srl_category)
    SwipeRefreshLayout srlCategory;
    @BindView(R.id.rv_category)
    RecyclerView rvCategory;
    @BindView(R.id.ll_empty)
    View vEmpty;
    @BindView(R.id.ll_feedback)
    View vFeedback;
    @BindView(R.id.ll_data_view)
    View vRoot;
    @BindView(R.id.llMallTitle)
    RelativeLayout llMallTitle;

    private Animation mallTitleHideAnimation;
    private Animation mallTitleShowAnimation;

    private CategoryFilterAdapter filterAdapter;
    /**
     * Sort mode sent with every book request: 1 for the hottest tab, 2 for the chapters tab, 3 for
     * the updated tab. It starts at 1 to match the hottest tab, which initViews marks as selected.
     */
    private int filterType = 1;
    /**
     * Set while a title slide runs, so showMallTitle and hideMallTitle do not start a second one
     * over it; the animation end callbacks clear it.
     */
    private boolean isTitleAnimating = false;
    /**
     * Direction of the last scroll step, true when dy was positive. It is read when the scroll
     * settles, to choose between hiding and showing the title bar.
     */
    private boolean isScrollingDown = false;//上滑

    /**
     * These animators move the data view's top margin between 70 dp and 0, converted to pixels in
     * initHeaderAnimators.
     */
    private ValueAnimator hideAnimator;
    private ValueAnimator showAnimator;


    /**
     * Created in initViews. Its constructor builds the book list adapter and hands it back through
     * setupList.
     */
    private CategoryPresenter presenter;

    @Override
    protected void initViews() {
        tvHottest.setSelected(true);

        //Filter
        filterAdapter = new CategoryFilterAdapter(getContext());
        // Four columns, with each filter cell taking one span.
        GridLayoutManager manager = new GridLayoutManager(getContext(), 4);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 1;
            }
        });
        rvFilter.setLayoutManager(manager);
        rvFilter.setAdapter(filterAdapter);
        // Categories saved by earlier successful loads fill the grid at once, and the grid is
        // shown only if that cache is non-empty.
        filterAdapter.setCategories(DatabaseHelper.getInstance(getContext()).getCategories());
        if (filterAdapter.getItemCount() > 0) {
            rvFilter.setVisibility(View.VISIBLE);
            llFilter.setVisibility(View.VISIBLE);
        }

        // The presenter's constructor calls setupList, so rvCategory must already be bound at this
        // point.
        presenter = new CategoryPresenterImpl(getContext(), this);

        initMallTitleAnimations();
        initHeaderAnimators();
    }


    private void initMallTitleAnimations() {
        mallTitleHideAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_to_top_short);
        mallTitleShowAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_from_top_short);
        mallTitleHideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                isTitleAnimating = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // GONE is set only after the slide-out ends, so the bar stays visible while it
                // moves.
                llMallTitle.setVisibility(View.GONE);
                isTitleAnimating = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        mallTitleShowAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The bar is made visible at the start, so the slide-in can be seen.
                llMallTitle.setVisibility(View.VISIBLE);
                isTitleAnimating = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isTitleAnimating = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }


    private void initHeaderAnimators() {
        ScreenUtils.init(getContext());
        // ScreenUtils is initialised before any size conversion. The 70 dp offset is the data
        // view's top margin while the header is shown.
        final int offset = CommUtils.dpToPx(getContext(), 70f);
        hideAnimator = ValueAnimator.ofInt(offset, 0);
        hideAnimator.setInterpolator(new AccelerateInterpolator());
        hideAnimator.setDuration(300);
        hideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Updates that arrive after the views are gone are dropped, so the null vRoot is
                // never touched.
                if (isViewUnavailable()) {
                    return;
                }

                // The cast requires the data view's layout params to be RelativeLayout params.
                // Setting the changed params back makes the layout apply the new margin.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) vRoot.getLayoutParams();
                params.topMargin = (int) animation.getAnimatedValue();
                vRoot.setLayoutParams(params);
            }
        });

        showAnimator = ValueAnimator.ofInt(0, offset);
        showAnimator.setInterpolator(new DecelerateInterpolator());
        showAnimator.setDuration(300);
        showAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (isViewUnavailable()) {
                    return;
                }

                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) vRoot.getLayoutParams();
                params.topMargin = (int) animation.getAnimatedValue();
                vRoot.setLayoutParams(params);
            }
        });
    }


    public void scrollToTop() {
        // rvCategory is null once the views are unbound.
        if (rvCategory != null) {
            rvCategory.scrollToPosition(0);
        }
    }


    @OnClick(R.id.tv_hottest)
    void filterHottest() {
        // Tapping the tab that is already active, or any tab during a load, does nothing.
        if (isLoadingOrRefreshing() || filterType == 1) {
            //正在刷新或加载数据，不可以切换tab
            return;
        }

        filterType = 1;
        tvHottest.setSelected(true);
        tvUpdated.setSelected(false);
        tvChapters.setSelected(false);

        // The presenter ignores this request when no category is selected, because the name is
        // then empty.
        presenter.reloadBooks(filterAdapter.getSelectedName(), filterType);
    }

    @OnClick(R.id.tv_updated)
    void filterUpdated() {
        if (isLoadingOrRefreshing() || filterType == 3) {
            //正在刷新或加载数据，不可以切换tab
            return;
        }

        filterType = 3;
        tvUpdated.setSelected(true);
        tvHottest.setSelected(false);
        tvChapters.setSelected(false);

        presenter.reloadBooks(filterAdapter.getSelectedName(), filterType);
    }

    @OnClick(R.id.tv_chapters)
    void filterChapters() {
        if (isLoadingOrRefreshing() || filterType == 2) {
            //正在刷新或加载数据，不可以切换tab
            return;
        }

        filterType = 2;
        tvChapters.setSelected(true);
        tvHottest.setSelected(false);
        tvUpdated.setSelected(false);

        presenter.reloadBooks(filterAdapter.getSelectedName(), filterType);
    }

    @OnClick(R.id.tv_empty_refresh)
    void refresh() {
        showList();
        showRefreshing();
        vFeedback.setVisibility(View.VISIBLE);
        // With no categories there is nothing to filter by, so the category list is fetched first;
        // showCategories then loads the books.
        if (filterAdapter.getItemCount() == 0) {
            presenter.loadFilters();
        } else {
            presenter.reloadBooks(filterAdapter.getSelectedName(), filterType);
        }
    }


    @Override
    protected void onDataReady() {
        // Fresh categories are fetched even when cached ones exist. The result arrives through
        // showCategories or fallBackToCachedFilters.
        presenter.loadFilters();

        // With no cache, the filter area stays hidden until categories arrive. With a cache, the
        // spinner shows at once because a book load will follow.
        if (filterAdapter.getItemCount() == 0) {
            rvFilter.setVisibility(View.GONE);
            llFilter.setVisibility(View.GONE);
        } else {
            showRefreshing();
        }
    }

    @Override
    public void showCategories(List<Category> categories) {
        rvFilter.setVisibility(View.VISIBLE);
        llFilter.setVisibility(View.VISIBLE);
        showList();
        filterAdapter.setCategories(categories);
        // setCategories may have reset the selection to row 0, so the name is read after it.
        presenter.reloadBooks(filterAdapter.getSelectedName(), filterType);
    }


    @Override
    public void fallBackToCachedFilters() {
        // Runs when the category request fails. With no cached categories the empty view offers a
        // retry; otherwise books load for the cached selection.
        if (filterAdapter.getItemCount() == 0) {
            stopRefreshing();
            rvFilter.setVisibility(View.GONE);
            llFilter.setVisibility(View.GONE);
            showEmptyView();
        } else {
            showList();
            presenter.reloadBooks(filterAdapter.getSelectedName(), filterType);
        }
    }

    @Override
    public void setupList(CategoryAdapter adapter, LinearLayoutManager layoutManager) {
        rvCategory.setLayoutManager(layoutManager);
        rvCategory.setAdapter(adapter);
    }

    @Override
    public void stopRefreshing() {
        srlCategory.setRefreshing(false);
    }

    @Override
    public void showList() {
        srlCategory.setVisibility(View.VISIBLE);
        vEmpty.setVisibility(View.GONE);
    }

    @Override
    public void showEmptyView() {
        srlCategory.setVisibility(View.GONE);
        vEmpty.setVisibility(View.VISIBLE);
    }

    @Override
    protected void releaseResources() {
        presenter.cancelRequests();
    }

    @Override
    protected void setupListeners() {
        super.setupListeners();

        srlCategory.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                FlurryHelper.logEvent("click_page_bookstore_category_label");

                // Pull-to-refresh keeps the category and sort and asks for page one again. Unlike
                // reloadBooks, it does not clear the list first.
                if (filterAdapter.getItemCount() == 0) {
                    presenter.loadFilters();
                } else {
                    presenter.loadFirstPage(filterAdapter.getSelectedName(), filterType);
                }

            }
        });

        rvCategory.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (isViewUnavailable()) {
                    return;
                }

                LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
                // The title bar is toggled once the finger lifts, both while flinging and when
                // idle, using the last scroll direction.
                if (newState != RecyclerView.SCROLL_STATE_DRAGGING) {//不是手指托着Item
                    if (isScrollingDown) {
                        hideMallTitle();
                    } else {
                        showMallTitle();
                    }
                }

                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int lastPosition = lm.findLastVisibleItemPosition();
                    // A next page is requested only when the scroll stops with the last row on
                    // screen, that row is the load-more row, no refresh is running and the adapter
                    // is waiting to load. The LOADING mode that loadNextPage sets keeps this from
                    // firing again.
                    if (lastPosition == lm.getItemCount() - 1) {//到底了
                        RecyclerView.ViewHolder vh = rvCategory.findViewHolderForAdapterPosition(lastPosition);
                        if (vh != null && vh instanceof CategoryAdapter.LoadMoreViewHolder) {
                            RecyclerView.Adapter adapter = rvCategory.getAdapter();
                            if (adapter != null && adapter instanceof CategoryAdapter && !srlCategory.isRefreshing()) {
                                if (((CategoryAdapter) adapter).getLoadMode() == CategoryAdapter.LOAD_MODE.WAIT_TO_LOAD) {
                                    presenter.loadNextPage(filterAdapter.getSelectedName(), filterType);
                                }
                            }
                        } else {
                            Logger.d("CategoryFragment", "holder == null");
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // A dy of 0 counts as not scrolling down, so the title is shown.
                isScrollingDown = dy > 0;
            }
        });

        filterAdapter.setOnFilterSelectListener(new CategoryFilterAdapter.OnFilterSelectListener() {
            @Override
            public void onFilterSelected(String name, int position) {
                // A filter tap during a load is dropped, and the highlight stays where it was.
                if (!isLoadingOrRefreshing()) {
                    filterAdapter.selectFilter(position);
                    presenter.reloadBooks(filterAdapter.getSelectedName(), filterType);
                }
            }
        });
    }

    @Override
    public void showRefreshing() {
        srlCategory.setRefreshing(true);
    }


    public boolean isLoadingOrRefreshing() {
        // Unbound views count as busy, which blocks every switch.
        if (srlCategory == null || rvCategory == null) {
            return true;
        }

        boolean flag = false;
        RecyclerView.Adapter adapter = rvCategory.getAdapter();
        // Busy means the spinner is showing or the adapter is fetching a next page.
        if (adapter != null && adapter instanceof CategoryAdapter) {
            if (srlCategory.isRefreshing() || ((CategoryAdapter) adapter).getLoadMode() == CategoryAdapter.LOAD_MODE.LOADING) {
                flag = true;
            }
        } else {
            flag = srlCategory.isRefreshing();
        }
        return flag;
    }


    public void showMallTitle() {
        // The visibility check keeps a bar that is already shown from sliding in again.
        // clearAnimation drops any leftover animation before the new one starts.
        if (mallTitleShowAnimation != null && llMallTitle.getVisibility() != View.VISIBLE && !isTitleAnimating) {
            isTitleAnimating = true;
            llMallTitle.clearAnimation();
            llMallTitle.startAnimation(mallTitleShowAnimation);
        }
    }

    public void hideMallTitle() {
        if (mallTitleHideAnimation != null && llMallTitle.getVisibility() != View.GONE && !isTitleAnimating) {
            isTitleAnimating = true;
            llMallTitle.clearAnimation();
            llMallTitle.startAnimation(mallTitleHideAnimation);
        }
    }


    // Analytics
    @Override
    public void onPageShown() {
        super.onPageShown();
        // The timed page event starts when the page is shown and ends in onPageHidden.
        FlurryHelper.logTimedEvent("page_category");
    }

    @Override
    public void onPageHidden() {
        FlurryHelper.endTimedEvent("page_category");
        super.onPageHidden();
    }
}
