/*
 * Connects CategoryFragment's annotated fields and click handlers to the views in its layout. The
 * constructor looks up each required view by id in source, casts it to the field's type and stores
 * it on the fragment. For the five clickable views it also keeps a reference and installs a
 * debouncing click listener that calls the matching fragment method. unbind clears every field and
 * listener so the fragment holds no views afterwards, and it can run only once.
 */
package com.privevik.yaoi.bl.fragments.category;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.privevik.yaoi.bl.R;

public class CategoryFragment_ViewBinding implements Unbinder {
    /**
     * unbind sets this to null, which marks the binding as cleared.
     */
    private CategoryFragment target;

    /**
     * These references exist only so unbind can remove their click listeners.
     */
    private View hottestView;
    private View updatedView;
    private View chaptersView;
    private View searchView;
    private View emptyRefreshView;

    public CategoryFragment_ViewBinding(final CategoryFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is missing from source, and the quoted text names the
        // field in that error.
        target.vRoot = Utils.findRequiredView(source, R.id.ll_data_view, "field 'vRoot'");
        target.rvFilter = Utils.findRequiredViewAsType(source, R.id.rv_filter, "field 'rvFilter'", RecyclerView.class);
        target.llFilter = Utils.findRequiredView(source, R.id.ll_filter, "field 'llFilter'");
        view = Utils.findRequiredView(source, R.id.tv_hottest, "field 'tvHottest' and method 'filterHottest'");
        target.tvHottest = Utils.castView(view, R.id.tv_hottest, "field 'tvHottest'", TextView.class);
        hottestView = view;
        // The debouncing listener drops clicks that come in quick succession, so a rapid double
        // tap calls filterHottest only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.filterHottest();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_updated, "field 'tvUpdated' and method 'filterUpdated'");
        target.tvUpdated = Utils.castView(view, R.id.tv_updated, "field 'tvUpdated'", TextView.class);
        updatedView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.filterUpdated();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_chapters, "field 'tvChapters' and method 'filterChapters'");
        target.tvChapters = Utils.castView(view, R.id.tv_chapters, "field 'tvChapters'", TextView.class);
        chaptersView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.filterChapters();
            }
        });
        target.srlCategory = Utils.findRequiredViewAsType(source, R.id.srl_category, "field 'srlCategory'", SwipeRefreshLayout.class);
        target.rvCategory = Utils.findRequiredViewAsType(source, R.id.rv_category, "field 'rvCategory'", RecyclerView.class);
        target.vEmpty = Utils.findRequiredView(source, R.id.ll_empty, "field 'vEmpty'");
        target.vFeedback = Utils.findRequiredView(source, R.id.ll_feedback, "field 'vFeedback'");
        target.llMallTitle = Utils.findRequiredViewAsType(source, R.id.llMallTitle, "field 'llMallTitle'", RelativeLayout.class);
        // The search icon has a click handler but no field, so it is looked up without being
        // stored on the fragment.
        view = Utils.findRequiredView(source, R.id.ivSearch, "method 'turnToSearch'");
        searchView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.turnToSearch();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_empty_refresh, "method 'refresh'");
        emptyRefreshView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.refresh();
            }
        });
    }

    @Override
    public void unbind() {
        CategoryFragment target = this.target;
        // A second unbind throws here instead of failing on the cleared fields.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.vRoot = null;
            target.rvFilter = null;
            target.llFilter = null;
            target.tvHottest = null;
            target.tvUpdated = null;
            target.tvChapters = null;
            target.srlCategory = null;
            target.rvCategory = null;
            target.vEmpty = null;
            target.vFeedback = null;
            target.llMallTitle = null;
            // Listeners are removed before the references are dropped, so the views no longer call
            // into the fragment.
            this.hottestView.setOnClickListener(null);
            this.hottestView = null;
            this.updatedView.setOnClickListener(null);
            this.updatedView = null;
            this.chaptersView.setOnClickListener(null);
            this.chaptersView = null;
            this.searchView.setOnClickListener(null);
            this.searchView = null;
            this.emptyRefreshView.setOnClickListener(null);
            this.emptyRefreshView = null;
        }
    }
}
