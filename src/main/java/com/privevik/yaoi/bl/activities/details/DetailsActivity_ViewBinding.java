/*
 * Ties DetailsActivity's @BindView fields and @OnClick methods to the views found under a source
 * view, and reverses this on unbind. The constructor looks up each required view and assigns it
 * into the activity. It also wires the empty view to refresh and the back button to back through
 * debouncing listeners. It keeps its own references to those two clickable views, so unbind can
 * detach their listeners after it clears every bound field.
 */
package com.privevik.yaoi.bl.activities.details;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.privevik.yaoi.bl.R;
import com.privevik.yaoi.bl.view.CustomTextView;

/**
 * 绑定和解绑DetailsActivity中的view及点击事件
 */
public class DetailsActivity_ViewBinding implements Unbinder {
    private DetailsActivity target;

    /**
     * Held only so that unbind can remove the click listeners set in the constructor.
     */
    private View emptyView;
    private View backView;

    public DetailsActivity_ViewBinding(final DetailsActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws when the id is missing from the layout. The message names the
        // field and the method that depend on it.
        view = Utils.findRequiredView(source, R.id.ll_empty_view, "field 'mEmptyView' and method 'refresh'");
        target.mEmptyView = view;
        emptyView = view;
        // The debouncing listener ignores further clicks until the main thread runs its next
        // posted task, so a quick double tap calls refresh once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.refresh();
            }
        });
        // Each typed lookup also checks that the view is an instance of the field's class before
        // assigning it.
        target.lvDetails = Utils.findRequiredViewAsType(source, R.id.lv_details, "field 'lvDetails'", ListView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.rlBottom = Utils.findRequiredViewAsType(source, R.id.rl_bottom, "field 'rlBottom'", RelativeLayout.class);
        target.rlFavorite = Utils.findRequiredViewAsType(source, R.id.rl_favorite, "field 'rlFavorite'", RelativeLayout.class);
        target.ivFavorite = Utils.findRequiredViewAsType(source, R.id.iv_favourite, "field 'ivFavorite'", ImageView.class);
        target.tvFavorite = Utils.findRequiredViewAsType(source, R.id.tv_favorite, "field 'tvFavorite'", TextView.class);
        target.tvRead = Utils.findRequiredViewAsType(source, R.id.tv_read, "field 'tvRead'", CustomTextView.class);
        target.rlRead = Utils.findRequiredViewAsType(source, R.id.rl_read, "field 'rlRead'", RelativeLayout.class);
        target.rlAdView = Utils.findRequiredViewAsType(source, R.id.rlAdView, "field 'rlAdView'", RelativeLayout.class);
        target.tvUnstableTip = Utils.findRequiredViewAsType(source, R.id.tvUnstableTip, "field 'tvUnstableTip'", CustomTextView.class);

        view = Utils.findRequiredView(source, R.id.iv_back, "method 'back'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.back();
            }
        });
    }

    @Override
    public void unbind() {
        // Clearing target first means a second unbind call throws instead of running again on a
        // cleared activity.
        DetailsActivity target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mEmptyView = null;
        target.lvDetails = null;
        target.tvTitle = null;
        target.rlBottom = null;
        target.rlFavorite = null;
        target.ivFavorite = null;
        target.tvFavorite = null;
        target.tvRead = null;
        target.rlRead = null;
        target.rlAdView = null;
        target.tvUnstableTip = null;

        // Removes the listeners so the views no longer hold the anonymous classes that call into
        // the activity.
        emptyView.setOnClickListener(null);
        emptyView = null;
        backView.setOnClickListener(null);
        backView = null;
    }
}
