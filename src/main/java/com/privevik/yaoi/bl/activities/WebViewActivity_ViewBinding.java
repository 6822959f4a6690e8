/*
 * Binds WebViewActivity's title, WebView and empty-view fields to views in the given root. Taps on
 * the empty view go to refresh and taps on the back image go to back, through debouncing
 * listeners. unbind nulls the three fields, detaches both listeners, and throws if called a second
 * time.
 */
package com.privevik.yaoi.bl.activities;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.privevik.yaoi.bl.R;

public class WebViewActivity_ViewBinding implements Unbinder {
    private WebViewActivity target;

    private View emptyView;
    private View backView;

    public WebViewActivity_ViewBinding(final WebViewActivity target, View source) {
        this.target = target;

        View view;
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.mWebView = Utils.findRequiredViewAsType(source, R.id.wv_web, "field 'mWebView'", WebView.class);
        // The empty view is both a bound field and a click target, so one lookup serves both; no
        // cast is needed because the field is a plain View.
        view = Utils.findRequiredView(source, R.id.ll_empty_view, "field 'mEmptyView' and method 'refresh'");
        target.mEmptyView = view;
        emptyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.refresh();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_back, "method 'back'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.back();
            }
        });
    }

    @Override
    public void unbind() {
        WebViewActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTitle = null;
        // WebViewActivity.release has already destroyed the WebView by now, because BaseActivity
        // calls release before unbind.
        target.mWebView = null;
        target.mEmptyView = null;

        emptyView.setOnClickListener(null);
        emptyView = null;
        backView.setOnClickListener(null);
        backView = null;
    }
}
