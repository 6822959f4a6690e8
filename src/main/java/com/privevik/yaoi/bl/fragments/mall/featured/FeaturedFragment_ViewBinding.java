/*
 * Fills the featured fragment's refresh list and empty-view fields from the inflated layout,
 * failing if either view is missing, and clears both fields on unbind.
 */
package com.privevik.yaoi.bl.fragments.mall.featured;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.privevik.yaoi.bl.R;
import com.privevik.yaoi.bl.view.pulltorefresh.PullToRefreshRecyclerView;

public class FeaturedFragment_ViewBinding implements Unbinder {
    private FeaturedFragment target;

    public FeaturedFragment_ViewBinding(FeaturedFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when the id is absent or the view has another type, so a
        // layout mismatch fails at bind time rather than later.
        target.ptrrvFeatured = Utils.findRequiredViewAsType(source, R.id.ptrrv_featured, "field 'ptrrvFeatured'", PullToRefreshRecyclerView.class);
        target.rlEmpty = Utils.findRequiredViewAsType(source, R.id.rl_empty, "field 'rlEmpty'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        // The target is copied to a local so its fields can still be nulled after this.target is
        // cleared.
        FeaturedFragment target = this.target;
        // A second unbind throws, because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ptrrvFeatured = null;
        target.rlEmpty = null;
    }
}
