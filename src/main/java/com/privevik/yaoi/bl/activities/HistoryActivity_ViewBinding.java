/*
 * Connects HistoryActivity's title field and back button to views in the given root. The back
 * button calls back() through a debouncing listener. unbind clears the field and the listener, and
 * may be called only once.
 */
package com.privevik.yaoi.bl.activities;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.privevik.yaoi.bl.R;

public class HistoryActivity_ViewBinding implements Unbinder {
    private HistoryActivity target;

    private View backView;

    public HistoryActivity_ViewBinding(final HistoryActivity target, View source) {
        this.target = target;

        View view;
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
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
        HistoryActivity target = this.target;
        // The first call nulls target, so a repeat call throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTitle = null;

        backView.setOnClickListener(null);
        backView = null;
    }
}
