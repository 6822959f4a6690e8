/*
 * Binds TeamsServiceActivity's WebView and title from its layout, and makes the back button call
 * back through a debouncing click listener. unbind clears both fields, removes the back listener
 * and nulls target, so a second call throws IllegalStateException.
 */
package com.privevik.yaoi.bl.activities.account;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.privevik.yaoi.bl.R;

public class TeamsServiceActivity_ViewBinding implements Unbinder {
    private TeamsServiceActivity target;

    private View backView;

    public TeamsServiceActivity_ViewBinding(final TeamsServiceActivity target, View source) {
        this.target = target;

        View view;
        target.wvService = Utils.findRequiredViewAsType(source, R.id.wvService, "field 'wvService'", WebView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        view = Utils.findRequiredView(source, R.id.iv_back, "method 'back'");
        backView = view;
        // The debouncing listener ignores further clicks until the first one has been handled, so
        // a fast double tap calls back only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.back();
            }
        });
    }

    @Override public void unbind() {
        TeamsServiceActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.wvService = null;
        target.tvTitle = null;

        backView.setOnClickListener(null);
        backView = null;
    }
}
