/*
 * Gives subclasses a lifecycle skeleton that they fill with a layout id and init and release
 * hooks. onCreateView inflates the layout and binds annotated views. onViewCreated then fetches
 * the shared ApiClient and calls initViews, setupListeners and onDataReady in that order, so
 * listeners can rely on objects built in initViews. onDestroyView marks the view gone and calls
 * releaseResources while bindings are still live, and only then unbinds. Two flags record view
 * destruction and pause state for callers.
 */
package com.privevik.yaoi.bl.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.privevik.yaoi.bl.utils.http.ApiClient;

public abstract class BaseFragment extends Fragment {
    private ApiClient apiClient;

    private Unbinder unbinder;
    private boolean viewDestroyed = false;
    private boolean paused = false;

    protected abstract int getLayoutId();
    protected abstract void initViews();
    protected abstract void releaseResources();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        // The Unbinder is kept so that onDestroyView can release exactly these bindings.
        unbinder = ButterKnife.bind(this, view);
        // Reset here so that a fragment whose view is re-created after onDestroyView counts as
        // available again.
        viewDestroyed = false;
        return view;
    }

    /**
     * True before the view is made, from onDestroyView until the next onCreateView, or while
     * detached. Check this before touching bound views from late callbacks.
     */
    public boolean isViewUnavailable() {
        return viewDestroyed || isDetached() || getView() == null;
    }

    @Override
    public void onResume() {
        super.onResume();
        paused = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
    }

    /**
     * False until the first onPause. Both flags are set after the super call, so subclasses
     * overriding onPause see the old value until this method returns.
     */
    public boolean isPaused() { return paused; }

    @Override
    public void onDestroyView() {
        viewDestroyed = true;
        // Runs before unbind so subclasses can still reach bound views while releasing resources.
        releaseResources();
        unbinder.unbind();
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        apiClient = ApiClient.getInstance(getContext());
        initViews();
        setupListeners();
        onDataReady();
    }

    /**
     * These hooks are no-ops by default; subclasses override the ones they need.
     */
    protected void setupListeners() {}
    protected void onDataReady() {}
    public void onPageShown() {}
    public void onPageHidden() {}
}
