/*
 * Shows the favorites list in a pull-to-refresh grid driven by a presenter, and sets up an
 * interstitial ad handler when its views are built. A load request can arrive before the presenter
 * exists, because the parent adapter calls loadData right after construction. Such a request is
 * kept as a pending flag and replayed in initViews, and it runs only if init succeeds. Refresh and
 * load-more gestures go to the presenter, which calls back to set the adapter, end the indicator,
 * change the pull mode and toggle the empty view. The ad network is picked from a country setting,
 * and the listener shows the ad as soon as it reports loaded.
 */
package com.privevik.yaoi.bl.fragments.bookrack;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.privevik.yaoi.bl.R;
import com.privevik.yaoi.bl.activities.details.DetailsActivity;
import com.privevik.yaoi.bl.activities.main.MainActivity;
import com.privevik.yaoi.bl.adapter.FavouritesAdapter;
import com.privevik.yaoi.bl.fragments.BaseFragment;
import com.privevik.yaoi.utils.AppPrefs;
import com.privevik.yaoi.utils.CommUtils;
import com.privevik.yaoi.utils.FlurryHelper;
import com.privevik.yaoi.utils.Logger;
import com.privevik.yaoi.bl.view.ConfirmDialog;
import com.privevik.yaoi.bl.view.pulltorefresh.PullToRefreshBase;
import com.privevik.yaoi.bl.view.pulltorefresh.PullToRefreshRecyclerView;
import com.mobvista.msdk.out.InterstitialListener;
import com.mobvista.msdk.out.MVInterstitialHandler;

import java.util.HashMap;

public class FavoritesFragment extends BaseFragment implements FavoritesView{

    private final String tag = FavoritesFragment.class.getSimpleName();
    @BindView(R.id.gvFavorites)
    PullToRefreshRecyclerView gvFavorites;
    @BindView(R.id.tvEmpty)
    TextView tvEmpty;
    private FavoritesPresenter presenter;
    /**
     * Result of presenter.init; loadData starts the presenter only while this is true.
     */
    private boolean initialized = false;
    private String priorityAd;
    private boolean showAd = false;
    private com.facebook.ads.InterstitialAd fanAd;
    private MVInterstitialHandler mobVistaHandler;
    /**
     * Hidden by every ad load outcome, whether success or failure, on both networks.
     */
    private Dialog loadingDialog;

    @OnClick(R.id.ivAddFavorites)
    void addFavorites() {
        FlurryHelper.logEvent("click_page_home_add_button");
        // The cast assumes the host is MainActivity; a null activity, as when detached, is
        // skipped.
        MainActivity activity = (MainActivity) getActivity();
        if (activity != null)
            activity.showMallTab();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_favorites;
    }

    @Override
    protected void setupListeners() {
        super.setupListeners();
        gvFavorites.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                presenter.refresh();
            }

            @Override
            public void onLoadMore(PullToRefreshBase<RecyclerView> refreshView) {
                presenter.loadMore();
            }
        });

    }

    @Override
    protected void initViews() {
        initAds();
        presenter = new FavoritesPresenterImpl(getContext(), this);
        initialized = presenter.init();
        // Replays a loadData call that came in before the presenter existed.
        if (pendingLoad) {
            loadData();
        }
    }

    public void scrollToTop() {
        // Jumps to the first item without a smooth scroll.
        gvFavorites.getRefreshableView().scrollToPosition(0);
    }

    @Override
    public void onPageShown() {
        FlurryHelper.logTimedEvent("page_home_favorites");
    }

    @Override
    public void onPageHidden() {
        FlurryHelper.endTimedEvent("page_home_favorites");
    }

    public void onVisibilityChanged(boolean visible) {
    }

    private void initAds() {
        showAd = AppPrefs.canShowAdFavoriteSurprise(getActivity());
        loadingDialog = ConfirmDialog.create(getActivity());

        // The priority must be read first, because loadInterstitial branches on it.
        loadPriorityAd();
        loadInterstitial();
    }

    @Override
    public void releaseResources() {
        presenter.release();
        // The item count at release is logged in buckets; for example, 25 items logs "0-30" and 90
        // logs "71-101".
        int count = gvFavorites.getRefreshableView().getAdapter().getItemCount();
        String flag = "";
        if (count <= 30) {
            flag = "0-30";
        } else if (count <= 70) {
            flag = "31-70";
        } else if (count <= 101) {
            flag = "71-101";
        } else if (count > 200) {
            flag = "200_above";
        }

        if (!TextUtils.isEmpty(flag)) {
            FlurryHelper.logEventWithType("record_page_home_favorites_manga", flag);
        }
    }

    /**
     * Set when loadData arrives before init has succeeded; initViews checks it.
     */
    boolean pendingLoad = false;

    public void loadData() {
        Logger.d("FavoritesFragment", "loadData isInit = " + initialized);
        if (initialized) {
            // Every call made after a successful init starts the presenter again.
            presenter.start();
        } else {
            pendingLoad = true;
        }
    }

    @Override
    public void setAdapter(FavouritesAdapter adapter, GridLayoutManager layoutManager) {
        gvFavorites.getRefreshableView().setLayoutManager(layoutManager);
        gvFavorites.getRefreshableView().setAdapter(adapter);
    }

    @Override
    public void stopRefreshing() {
        gvFavorites.onRefreshComplete();
    }

    @Override
    public void stopLoadingMore() {
        gvFavorites.onRefreshComplete();
    }

    @Override
    public void showLoading() {
        // Starts the refresh indicator from code rather than from a pull gesture.
        gvFavorites.setRefreshing(true);
    }

    @Override
    public void setMode(PullToRefreshBase.Mode mode) {
        gvFavorites.setMode(mode);
    }

    @Override
    public void openManga(String mangaId) {
        FlurryHelper.logEvent("count_favourite_click");
        startActivityForResult(new Intent(getContext(), DetailsActivity.class).putExtra("event_source", 1).putExtra("manga_id", mangaId), 0);
    }

    @Override
    public void showEmptyView() {
        tvEmpty.setVisibility(View.VISIBLE);
        gvFavorites.setVisibility(View.GONE);
    }

    @Override
    public void hideEmptyView() {
        tvEmpty.setVisibility(View.GONE);
        gvFavorites.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean isFragmentDetached() {
        // The presenter uses this to check whether the fragment is still attached before updating
        // it.
        return isDetached();
    }

    /**
     * Reads which ad network goes first, falling back to Mobvista.
     */
    private void loadPriorityAd() {
        priorityAd = CommUtils.getCountryAd(0, getActivity());
        if(TextUtils.isEmpty(priorityAd)){
            priorityAd = "mobvista";
        }
        Logger.d(tag, "mpriorityAd = "+priorityAd);
    }

    private void loadInterstitial() {

        // Any value other than "mobvista", including one not recognised here, selects the Facebook
        // interstitial.
        if("mobvista".equals(priorityAd)){
            Logger.d(tag, " initADMobVista");
            loadMobVistaInterstitial();
        }else {
            Logger.d(tag, " initADFan");
            loadFanInterstitial();
        }
    }

    private void loadMobVistaInterstitial() {
        HashMap<String, Object> properties = new HashMap<String, Object>();
        // The unit id comes from string resources.
        properties.put("unit_id", getResources().getString(R.string.mobvista_interstitial_collect));
        mobVistaHandler = new MVInterstitialHandler(getActivity(), properties);
        mobVistaHandler.setInterstitialListener(new InterstitialListener() {
            @Override
            public void onInterstitialLoadSuccess() {
                Logger.d(tag, "mobVista load ");
                // Shown straight from the load callback, so the ad appears as soon as it is ready.
                mobVistaHandler.show();
                onVisibilityChanged(true);
                loadingDialog.hide();
            }

            @Override
            public void onInterstitialLoadFail(String msg) {
                onVisibilityChanged(true);
                loadingDialog.hide();
            }

            @Override
            public void onInterstitialShowSuccess() {
            }

            @Override
            public void onInterstitialShowFail(String msg) {
            }

            @Override
            public void onInterstitialClosed() {
            }

            @Override
            public void onInterstitialAdClick() {
                Logger.d(tag, "onclick mobvista insert");
            }
        });
    }

    private void loadFanInterstitial() {
        // Reads the placement id through the activity, so getActivity must not be null when this
        // runs.
        fanAd = new com.facebook.ads.InterstitialAd(getActivity(), getActivity().getResources().getString(R.string.fan_interstitial_collect));
        fanAd.setAdListener(new com.facebook.ads.InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(com.facebook.ads.Ad ad) {
                Logger.d(tag, "onInterstitialDisplayed fan");
            }

            @Override
            public void onInterstitialDismissed(com.facebook.ads.Ad ad) {
                Logger.d(tag, "onInterstitialDismissed fan");
            }

            @Override
            public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError error) {
                Logger.d(tag, "onError fan");
                onVisibilityChanged(true);
                loadingDialog.hide();
            }

            @Override
            public void onAdLoaded(com.facebook.ads.Ad ad) {
                Logger.d(tag, "onAdLoaded fan");
                fanAd.show();
                onVisibilityChanged(true);
                loadingDialog.hide();
            }

            @Override
            public void onAdClicked(com.facebook.ads.Ad ad) {
            }

            public void onLoggingImpression(com.facebook.ads.Ad ad) {
            }
        });
    }
}
