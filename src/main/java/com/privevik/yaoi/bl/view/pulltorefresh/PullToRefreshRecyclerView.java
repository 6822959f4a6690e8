/*
 * Supplies a RecyclerView as the refreshable child of the base pull-to-refresh layout. Each
 * constructor forwards to the base, which calls createRefreshableView during construction.
 */
package com.privevik.yaoi.bl.view.pulltorefresh;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * Pull to refresh around a RecyclerView.
 */
public class PullToRefreshRecyclerView extends PullToRefreshBase<RecyclerView> {

    public PullToRefreshRecyclerView(Context context) {
        super(context);
    }

    public PullToRefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected RecyclerView createRefreshableView(Context context, AttributeSet attrs) {
        // Built from the context only, without attrs; it has no layout manager or adapter until
        // one is set through getRefreshableView().
        return new RecyclerView(context);
    }
}
