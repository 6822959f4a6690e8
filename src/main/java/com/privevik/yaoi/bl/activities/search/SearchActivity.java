/*
 * Runs the search screen: a query box, a list of search history with hot-search tags above it, a
 * paged result list, an empty-result view, and three hot-title cards. initViews builds the list
 * headers, adapters, loading dialog and presenter, and initData then attaches listeners to those
 * objects, so it must run after initViews. Requests go to the presenter, which answers through the
 * SearchView callbacks. showHistories, showSearchResults and showNoResults each make exactly one
 * of the history list, result list and empty view visible. Paging is a handshake: the scroll
 * listener moves the result adapter from WAIT_TO_LOAD to LOADING and asks for more, and setHasMore
 * moves it back to WAIT_TO_LOAD or to BOTTOM.
 */
package com.privevik.yaoi.bl.activities.search;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.privevik.yaoi.bl.R;
import com.privevik.yaoi.bl.activities.BaseActivity;
import com.privevik.yaoi.bl.activities.account.FeedbackActivity;
import com.privevik.yaoi.bl.activities.details.DetailsActivity;
import com.privevik.yaoi.bl.db.HotSearch;
import com.privevik.yaoi.bl.db.NamedRecord;
import com.privevik.yaoi.bl.model.ModelHot;
import com.privevik.yaoi.bl.model.ModelSearch;
import com.privevik.yaoi.utils.CommUtils;
import com.privevik.yaoi.utils.FlurryHelper;
import com.privevik.yaoi.utils.FontLoader;
import com.privevik.yaoi.bl.view.ConfirmDialog;
import com.privevik.yaoi.bl.view.flowlayout.FlowLayout;
import com.privevik.yaoi.bl.view.flowlayout.TagFlowLayout;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * Search activity.
 */
public class SearchActivity extends BaseActivity implements SearchView {

    @BindView(R.id.ll_title)
    View vHeader;

    @BindView(R.id.et_input)
    EditText etSearch;

    @BindView(R.id.iv_clear)
    ImageView ivClear;

    @BindView(R.id.lv_history)
    ListView lvHistory;

    @BindView(R.id.rv_result)
    RecyclerView rvResult;

    @BindView(R.id.ll_empty)
    View vEmpty;

    /**
     * Container of the three hot-title cards; only showHotList makes it visible, and only when the
     * hot list has at least one entry.
     */
    @BindView(R.id.ll_hot)
    View llHot;

    /**
     * nextBatch swaps this label for pgProgress while a hot batch loads, and hideLoading swaps
     * them back.
     */
    @BindView(R.id.tv_next_batch)
    TextView tvNextBatch;

    @BindView(R.id.pg_progress)
    ProgressBar pgProgress;

    /**
     * The first of three fixed cards that showHotList fills from hot-list positions 0, 1 and 2.
     */
    @BindView(R.id.v_hot1)
    View vHot1;

    @BindView(R.id.iv_hot_cover1)
    SimpleDraweeView ivHotCover1;

    @BindView(R.id.tv_hot_name1)
    TextView tvHotName1;

    @BindView(R.id.tv_hot_tag1)
    TextView tvHotCategory1;

    @BindView(R.id.v_hot2)
    View vHot2;

    @BindView(R.id.iv_hot_cover2)
    SimpleDraweeView ivHotCover2;

    @BindView(R.id.tv_hot_name2)
    TextView tvHotName2;

    @BindView(R.id.tv_hot_tag2)
    TextView tvHotCategory2;

    @BindView(R.id.v_hot3)
    View vHot3;

    @BindView(R.id.iv_hot_cover3)
    SimpleDraweeView ivHotCover3;

    @BindView(R.id.tv_hot_name3)
    TextView tvHotName3;

    @BindView(R.id.tv_hot_tag3)
    TextView tvHotCategory3;

    /**
     * Shown by search() and closed by dismissLoading when either result callback arrives.
     */
    private Dialog loadingDialog;

    /**
     * Created last in initViews; every data request from this screen goes through it.
     */
    private SearchPresenter presenter;

    private SearchAdapter resultAdapter;

    private SearchHistoryAdapter historyAdapter;

    private HotSearchAdapter hotTagAdapter;

    /**
     * Inflated without a parent and added as a ListView header; removed by showHotSearches when
     * there are no hot tags.
     */
    private View hotHeader;

    /**
     * Header holding the clear-history button; removed by showHistories when the history is empty.
     */
    private View historyHeader;

    private TagFlowLayout hotTagLayout;

    private ImageView changeHotButton;

    private TextView clearHistoryButton;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search;
    }

    @OnClick(R.id.iv_back)
    void back() {
        finish();
    }

    /**
     * Shared by the search button, the keyboard search action and history clicks. Input that trims
     * to empty, such as "   ", returns before anything changes.
     */
    @OnClick(R.id.tv_search)
    void search() {
        //check length
        if (etSearch.getText().toString().trim().length() == 0) {
            return;
        }
        CommUtils.hideKeyboard(etSearch);
        // appendResults keeps earlier items, so the old results must be cleared here or the new
        // query's results would be added after them.
        resultAdapter.clearItems();
        loadingDialog.show();
        // The trimmed text is sent, so "  abc " is searched as "abc".
        presenter.search(etSearch.getText().toString().trim());
    }

    @OnClick(R.id.iv_clear)
    void clearInput() {
        etSearch.getText().clear();
    }

    @OnClick(R.id.tv_next_batch)
    void nextBatch() {
        // The label stays hidden until hideLoading runs.
        tvNextBatch.setVisibility(View.GONE);
        pgProgress.setVisibility(View.VISIBLE);
        presenter.loadHot();
    }

    /**
     * Creates the objects that initData wires up, and the presenter last, after the adapters its
     * callbacks fill.
     */
    @Override
    protected void initViews() {
        etSearch.setTypeface(FontLoader.getTypeface(this, 1));
        historyHeader = View.inflate(this, R.layout.layout_search_history_header, null);
        clearHistoryButton = (TextView) historyHeader.findViewById(R.id.tv_history_clear);

        hotHeader = View.inflate(this, R.layout.layout_search_history_hot, null);
        hotTagLayout = (TagFlowLayout) hotHeader.findViewById(R.id.tfl_search_hot);
        changeHotButton = (ImageView) hotHeader.findViewById(R.id.iv_hot_change);
        hotTagAdapter = new HotSearchAdapter(this);
        hotTagLayout.setAdapter(hotTagAdapter);
        // Headers appear in the order added, so the hot tags sit above the history header, and
        // both sit above the history rows.
        lvHistory.addHeaderView(hotHeader);

        lvHistory.addHeaderView(historyHeader);
        historyAdapter = new SearchHistoryAdapter(this);
        lvHistory.setAdapter(historyAdapter);


        resultAdapter = new SearchAdapter(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvResult.setLayoutManager(layoutManager);
        rvResult.setAdapter(resultAdapter);

        loadingDialog = ConfirmDialog.createLoadingDialog(this);
        presenter = new SearchPresenterImpl(this, this);
    }

    /**
     * Does nothing when the dialog is absent or already closed, so a result callback arriving
     * without a prior search() is harmless.
     */
    private void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void initData() {
        super.initData();
        // The keyboard's search key runs search() and then falls through to default, so false is
        // returned and the action is not reported as handled.
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEARCH:
                        search();
                    default:
                        return false;
                }
            }
        });
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon is shown only while the trimmed text is non-empty; whitespace
                // alone hides it.
                ivClear.setVisibility(etSearch.getText().toString().trim().length() == 0 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        lvHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // ListView positions include header rows, and there may be zero, one or two
                // headers after removals. With both headers present, a tap on position 2 becomes
                // history index 0, and taps on the headers give negative indexes that the check
                // ignores.
                position = position - lvHistory.getHeaderViewsCount();
                if (position >= 0 && position < historyAdapter.getCount()) {
                    // Puts the chosen entry in the box, moves the cursor to its end and runs the
                    // same path as the search button.
                    etSearch.setText(historyAdapter.getHistory(position).getName());
                    etSearch.setSelection(etSearch.getText().length()); //move cursor to end
                    search();
                }
            }
        });
        // A hot tag opens the details screen with the tag's link content as the manga id;
        // returning true marks the tap as handled.
        hotTagLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                FlurryHelper.logEvent("click_page_search_hot");
                Intent intent = new Intent(SearchActivity.this, DetailsActivity.class);
                intent.putExtra("manga_id", hotTagAdapter.getSearch(position)
                        .getLinkContent());
                startActivity(intent);
                return true;
            }
        });
        changeHotButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The null check covers a tap before the presenter exists.
                if (presenter != null) presenter.loadNextHotPage();
            }
        });
        clearHistoryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only confirming clears the history through the presenter; cancelling leaves it
                // as is.
                ConfirmDialog.createConfirmDialog(SearchActivity.this, R.mipmap.ic_delete_popup, getString(R.string.dlg_cancel),
                        getString(R.string.dlg_confirm), getString(R.string.clear_search_history), new ConfirmDialog.ConfirmDialogListener() {
                            @Override
                            public void onCancel() {

                            }

                            @Override
                            public void onConfirm() {
                                presenter.clearHistory();
                            }
                        }, true).show();
            }
        });

        rvResult.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // More results are requested only when scrolling has stopped, the last adapter row
                // is visible and the adapter is waiting. With 10 results the adapter has 12 rows,
                // so the last visible position must be 11. Switching to LOADING before loadMore
                // keeps the next idle event from asking again until setHasMore changes the mode.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && layoutManager.findLastVisibleItemPosition()
                        == layoutManager.getItemCount() - 1 && resultAdapter.getLoadMode() == SearchAdapter.LOAD_MODE.WAIT_TO_LOAD) {
                    //load more.
                    resultAdapter.setLoadMode(SearchAdapter.LOAD_MODE.LOADING);
                    presenter.loadMore();
                }
            }
        });
        // Result rows open the details screen for their manga id; the bottom row opens the
        // feedback screen.
        resultAdapter.setItemListener(new SearchAdapter.ItemActionListener() {
            @Override
            public void onItemClick(String mangaId) {
                Intent intent = new Intent(SearchActivity.this, DetailsActivity.class);
                intent.putExtra("manga_id", mangaId);
                startActivity(intent);
            }

            @Override
            public void onFeedbackClick() {
                startActivity(new Intent(SearchActivity.this, FeedbackActivity.class));
            }
        });
        historyAdapter.setOnDeleteListener(new SearchHistoryAdapter.OnDeleteListener() {
            @Override
            public void onDelete(int position) {
                // The row's history record is handed to the presenter, which does the removal.
                presenter.deleteHistory(historyAdapter.getHistory(position));
            }
        });
    }

    /**
     * Hides results and the empty view. An empty history also drops the header holding the clear
     * button.
     */
    @Override
    public void showHistories(List<NamedRecord> histories) {
        rvResult.setVisibility(View.GONE);
        vEmpty.setVisibility(View.GONE);
        lvHistory.setVisibility(View.VISIBLE);
        historyAdapter.setHistories(histories);
        if (historyAdapter.getCount() == 0) {
            lvHistory.removeHeaderView(historyHeader);
        }
    }

    /**
     * Only the tag header changes here; list visibility is left to the other callbacks.
     */
    @Override
    public void showHotSearches(List<HotSearch> searches) {
        hotTagAdapter.setSearches(searches);
        if (hotTagAdapter.getCount() == 0) {
            lvHistory.removeHeaderView(hotHeader);
        }
    }

    /**
     * Closes the loading dialog and shows only the empty view.
     */
    @Override
    public void showNoResults() {
        dismissLoading();
        lvHistory.setVisibility(View.GONE);
        rvResult.setVisibility(View.GONE);
        vEmpty.setVisibility(View.VISIBLE);
        FlurryHelper.logEvent("result_search_n");
    }

    /**
     * Results are added after any already shown. The result count replaces the previous one.
     */
    @Override
    public void showSearchResults(List<ModelSearch> results, int resultCount) {
        dismissLoading();
        lvHistory.setVisibility(View.GONE);
        vEmpty.setVisibility(View.GONE);
        rvResult.setVisibility(View.VISIBLE);
        resultAdapter.appendResults(results, resultCount);
        FlurryHelper.logEvent("result_search_y");

    }

    /**
     * BOTTOM makes the adapter's last row the feedback footer; WAIT_TO_LOAD makes it the load-more
     * row and re-enables the scroll trigger.
     */
    @Override
    public void setHasMore(boolean hasMore) {
        resultAdapter.setLoadMode(hasMore ? SearchAdapter.LOAD_MODE.WAIT_TO_LOAD : SearchAdapter.LOAD_MODE.BOTTOM);
    }

    @Override
    public void hideLoading() {
        tvNextBatch.setVisibility(View.VISIBLE);
        pgProgress.setVisibility(View.GONE);
    }

    /**
     * Fills up to three cards from the first three entries and ignores any later ones. A card
     * without an entry becomes INVISIBLE, keeping its space. Categories are joined with " - "
     * after "# ", so ["A", "B"] shows "# A - B" and a null or empty list shows "# ".
     */
    @Override
    public void showHotList(final List<ModelHot> hotList) {
        StringBuilder categoryBuilder;

        //first
        if (hotList.size() > 0) {
            // Final so the card's click listener opens this entry's manga id.
            final ModelHot hot = hotList.get(0);
            ivHotCover1.setImageURI(hot.getCover());
            tvHotName1.setText(hot.getName());
            categoryBuilder = new StringBuilder();
            if (hot.getCategory() != null && hot.getCategory().size() > 0) {
                for (String category : hot.getCategory()) {
                    if (categoryBuilder.length() > 0) {
                        categoryBuilder.append(" - ");
                    }
                    categoryBuilder.append(category);
                }
            }
            tvHotCategory1.setText("# " + categoryBuilder.toString());
            vHot1.setVisibility(View.VISIBLE);
            llHot.setVisibility(View.VISIBLE);
            vHot1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(SearchActivity.this, DetailsActivity.class);
                    intent.putExtra("manga_id", hot.getMangaId());
                    startActivity(intent);
                }
            });
        } else {
            vHot1.setVisibility(View.INVISIBLE);
        }

        //second
        if (hotList.size() > 1) {
            final ModelHot hot = hotList.get(1);
            ivHotCover2.setImageURI(hot.getCover());
            tvHotName2.setText(hot.getName());
            categoryBuilder = new StringBuilder();
            if (hot.getCategory() != null && hot.getCategory().size() > 0) {
                for (String category : hot.getCategory()) {
                    if (categoryBuilder.length() > 0) {
                        categoryBuilder.append(" - ");
                    }
                    categoryBuilder.append(category);
                }
            }
            tvHotCategory2.setText("# " + categoryBuilder.toString());
            vHot2.setVisibility(View.VISIBLE);
            vHot2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(SearchActivity.this, DetailsActivity.class);
                    intent.putExtra("manga_id", hot.getMangaId());
                    startActivity(intent);
                }
            });
        } else {
            vHot2.setVisibility(View.INVISIBLE);
        }

        //third
        if (hotList.size() > 2) {
            final ModelHot hot = hotList.get(2);
            ivHotCover3.setImageURI(hot.getCover());
            tvHotName3.setText(hot.getName());
            categoryBuilder = new StringBuilder();
            if (hot.getCategory() != null && hot.getCategory().size() > 0) {
                for (String category : hot.getCategory()) {
                    if (categoryBuilder.length() > 0) {
                        categoryBuilder.append(" - ");
                    }
                    categoryBuilder.append(category);
                }
            }
            tvHotCategory3.setText("# " + categoryBuilder.toString());
            vHot3.setVisibility(View.VISIBLE);
            vHot3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(SearchActivity.this, DetailsActivity.class);
                    intent.putExtra("manga_id", hot.getMangaId());
                    startActivity(intent);
                }
            });
        } else {
            vHot3.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Stops further scroll-triggered loads and asks the presenter to cancel its outstanding work.
     */
    @Override
    protected void release() {
        rvResult.clearOnScrollListeners();
        presenter.cancelPendingTasks();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts the timed "page_search" event that onPause ends, so each resume is paired with a
        // pause.
        FlurryHelper.logTimedEvent("page_search");
    }

    @Override
    protected void onPause() {
        // Hides the keyboard before the screen goes to the background.
        CommUtils.hideKeyboard(etSearch);
        FlurryHelper.endTimedEvent("page_search");
        super.onPause();
    }

}
