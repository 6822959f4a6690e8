/*
 * Drives the mall screen. It loads the saved featured layout mode on init and opens the search
 * screen on request. It passes page shown and hidden events on to a child fragment when the view
 * reports tab 0. The context is captured once, at construction, and is used for both preferences
 * and starting activities.
 */
package com.privevik.yaoi.bl.fragments.mall;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.Fragment;

import com.privevik.yaoi.bl.activities.search.SearchActivity;
import com.privevik.yaoi.bl.fragments.BaseFragment;
import com.privevik.yaoi.utils.AppPrefs;

public class MallPresenterImpl implements MallPresenter {

    private Context context;
    private MallView view;
    private Fragment parentFragment;
    private BaseFragment baseFragment;
    private int tabIndex = 0;
    Handler handler = new Handler();

    /**
     * Public; it holds 1 until init overwrites it with the stored featured type.
     */
    public int layoutMode = 1;

    public MallPresenterImpl(Fragment parentFragment, MallView view) {
        this.parentFragment = parentFragment;
        // Read once here, so the fragment must already be attached; Fragment.getContext() returns
        // null otherwise.
        this.context = parentFragment.getContext();
        this.view = view;
    }

    @Override
    public void openSearch() {
        // Uses the context captured at construction, not a fresh one from the fragment.
        Intent intent = new Intent(context, SearchActivity.class);
        context.startActivity(intent);
    }


    @Override
    public void init() {
        // init is the only place the mode is loaded from preferences.
        layoutMode = AppPrefs.getFeaturedType(context);
        applyLayoutMode();
    }

    private void applyLayoutMode() {

    }


    @Override
    public void onPageShown() {
        // Only tab 0 is handled; any other index leaves the event unforwarded.
        switch (view.getCurrentTab()) {
            case 0:
                if (baseFragment != null) {
                    baseFragment.onPageShown();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageHidden() {
        switch (view.getCurrentTab()) {
            case 0:
                if (baseFragment != null) {
                    baseFragment.onPageHidden();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void release() {

    }

    @Override
    public void onResume() {

    }

}
