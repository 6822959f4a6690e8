/*
 * Shows the reading history in a grid whose pull-to-refresh is disabled, and hands data work to a
 * HistoryPresenter. A load request that arrives before the views are set up is recorded and
 * replayed by initViews once the presenter has initialized. Clearing the history goes through a
 * confirm dialog. When resources are released, the presenter is stopped and the item count is
 * logged in size buckets.
 */
package com.privevik.yaoi.bl.fragments.bookrack;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.privevik.yaoi.bl.R;
import com.privevik.yaoi.bl.activities.details.DetailsActivity;
import com.privevik.yaoi.bl.adapter.HistoryAdapter;
import com.privevik.yaoi.bl.fragments.BaseFragment;
import com.privevik.yaoi.utils.FlurryHelper;
import com.privevik.yaoi.utils.Logger;
import com.privevik.yaoi.utils.ToastUtil;
import com.privevik.yaoi.bl.view.ConfirmDialog;
import com.privevik.yaoi.bl.view.pulltorefresh.PullToRefreshBase;
import com.privevik.yaoi.bl.view.pulltorefresh.PullToRefreshRecyclerView;

public class HistoryFragment extends BaseFragment implements HistoryView
{


    /**
     * Filled in by HistoryFragment_ViewBinding from the layout, so it is set only after binding.
     */
    @BindView(R.id.gvHistory)
    PullToRefreshRecyclerView gvHistory;

    @BindView(R.id.tvEmpty)
    TextView tvEmpty;

    @BindView(R.id.rlHistoryTip)
    View rlHistoryTip;
    private HistoryPresenter presenter;

    @Override
    protected int getLayoutId()
    {
        return R.layout.fragment_history;
    }


    @Override
    protected void setupListeners()
    {
        super.setupListeners();
    }

    /**
     * presenter.initialize() decides whether loads may proceed; if it returns false, loadData
     * keeps deferring and the pending flag is never replayed.
     */
    @Override
    protected void initViews()
    {
        setRefreshDisabled();
        presenter = new HistoryPresenterImpl(getContext(), this);
        initialized = presenter.initialize();
        // Replays a loadData call that came before the presenter existed.
        if (loadPending)
        {
            loadData();
        }
    }

    public void scrollToTop()
    {
        gvHistory.getRefreshableView().scrollToPosition(0);
    }

    /**
     * Bound to the tv_clear view through the generated binding.
     */
    @OnClick(R.id.tv_clear)
    void clearHistory()
    {
        ConfirmDialog.createConfirmDialog(getContext(), R.mipmap.ic_delete_book, getString(R.string.dlg_cancel), getString(R.string.dlg_confirm), null, getString(R.string.dlg_history_content_delete), new ConfirmDialog.ConfirmDialogListener()
        {
            @Override
            public void onCancel()
            {
                FlurryHelper.logEventWithType("popup_clear_history","no");

            }

            @Override
            public void onConfirm()
            {
                FlurryHelper.logEventWithType("popup_clear_history","yes");

                // History is cleared only after the user confirms. Cancelling only logs the "no"
                // choice.
                presenter.clearHistory();
                ToastUtil.showToast(getContext(), R.string.history_clear_success);
            }
        }, true).show();
    }

    @Override
    public void onPageShown()
    {
        FlurryHelper.logTimedEvent("page_home_history");

    }

    @Override
    public void onPageHidden()
    {
        FlurryHelper.endTimedEvent("page_home_history");
    }

    private void setRefreshDisabled()
    {
        gvHistory.setMode(PullToRefreshBase.Mode.DISABLED);
    }

    /**
     * Set only from presenter.initialize() in initViews.
     */
    private boolean initialized  = false;
    /**
     * Set by loadData when it runs before initialization; initViews reads it once.
     */
    boolean loadPending =false;
    /**
     * Starts the presenter only once it has initialized; an earlier call just marks the load as
     * pending.
     */
    public void loadData()
    {
        Logger.d("FavoritesFragment","loadData isInit = "+initialized);
        if (initialized)
        {
            presenter.start();
        }
        else
        {
            loadPending = true;
        }
    }

    @Override
    public void setAdapter(HistoryAdapter adapter, GridLayoutManager layoutManager)
    {
        gvHistory.getRefreshableView().setAdapter(adapter);
        gvHistory.getRefreshableView().setLayoutManager(layoutManager);
    }

    @Override
    public void openManga(String mangaId)
    {
        FlurryHelper.logEvent("count_history_manga_click");

        // Opens the details screen for the tapped manga with an event_source extra of 3.
        startActivity(new Intent(getContext(), DetailsActivity.class).putExtra("event_source",3).putExtra("manga_id",mangaId));
    }

    /**
     * The empty text and the list or tip views are switched as opposites; hideEmptyView reverses
     * all three.
     */
    @Override
    public void showEmptyView()
    {
        tvEmpty.setVisibility(View.VISIBLE);
        rlHistoryTip.setVisibility(View.GONE);
        gvHistory.setVisibility(View.GONE);
    }

    @Override
    public void hideEmptyView()
    {
        tvEmpty.setVisibility(View.GONE);
        rlHistoryTip.setVisibility(View.VISIBLE);
        gvHistory.setVisibility(View.VISIBLE);
    }

    /**
     * The presenter is stopped first, then the adapter's item count is read for the analytics
     * bucket.
     */
    @Override
    public void releaseResources()
    {
        presenter.stop();

        int count = gvHistory.getRefreshableView().getAdapter().getItemCount();
        String tag = "";
        // Buckets are 0-30, 31-70, 71-101 and above 200, and only a matched bucket is logged; e.g.
        // 50 items logs "31-70".
        if(count <= 30){
            tag = "0-30";
        }else if(count <=70 ){
            tag = "31-70";
        }else if(count <=101 ){
            tag = "71-101";
        }else if(count > 200){
            tag = "200_above";
        }


        if(!TextUtils.isEmpty(tag)){
            FlurryHelper.logEventWithType("record_page_page_home_history_manga",tag);

        }
    }
}
