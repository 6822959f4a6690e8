/*
 * Binds the fragment's grid and empty-text fields from the inflated view and routes clicks on the
 * flEmpty container to reload. Each lookup fails fast, citing the quoted field or method, if the
 * id is missing or of the wrong type. unbind reverses every binding and can run only once per
 * instance.
 */
package com.privevik.yaoi.bl.fragments.mall.latest;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.privevik.yaoi.bl.R;
import com.privevik.yaoi.bl.view.pulltorefresh.PullToRefreshRecyclerView;

public class LatestFragment_ViewBinding implements Unbinder {
    private LatestFragment target;
    private View emptyContainer;

    public LatestFragment_ViewBinding(final LatestFragment target, View source) {
        this.target = target;
        target.gvLatest = Utils.findRequiredViewAsType(source, R.id.gvLatest, "field 'gvLatest'", PullToRefreshRecyclerView.class);
        target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.tvEmpty, "field 'tvEmpty'", TextView.class);
        this.emptyContainer = Utils.findRequiredView(source, R.id.flEmpty, "method 'reload'");
        // The debouncing listener drops further clicks until its re-enable step runs, so a burst
        // of taps triggers one reload.
        this.emptyContainer.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.reload();
            }
        });
    }

    @Override
    public void unbind() {
        LatestFragment target = this.target;
        // A second unbind finds target already null and throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.gvLatest = null;
            target.tvEmpty = null;
            this.emptyContainer.setOnClickListener(null);
            this.emptyContainer = null;
        }
    }
}
