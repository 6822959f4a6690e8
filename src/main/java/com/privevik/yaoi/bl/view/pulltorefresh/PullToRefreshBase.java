/*
 * Wraps a child view made by the subclass between a hidden header spinner and a hidden footer
 * spinner, and turns drags at its scroll edges into refresh or load-more calls.
 * onInterceptTouchEvent watches the child's gesture and takes it over once a move passes the touch
 * slop at an edge. onTouchEvent then drags the whole layout by half the finger travel and, on a
 * release past the threshold, calls startRefreshing. That method shows the matching spinner, sets
 * refreshing and posts the listener call. No new pull is taken until onRefreshComplete clears the
 * flag and hides both spinners.
 */
package com.privevik.yaoi.bl.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/**
 * Wraps a scrollable view: pulling down at its start refreshes, and in Mode.BOTH pulling up at its
 * end loads more. The listener is called when a pull is released far enough, or by
 * setRefreshing(true); onRefreshComplete ends the refreshing state.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
    private T refreshableView;
    private ProgressBar headerProgress;
    private ProgressBar footerProgress;
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> onRefreshListener;
    private boolean refreshing;
    /**
     * 1 while a downward pull at the start is tracked, -1 for an upward pull at the end, 0 when no
     * pull is under way.
     */
    private int pullDirection;
    /**
     * Y of the last ACTION_DOWN; every drag distance is measured from it.
     */
    private float initialY;
    private int touchSlop;
    /**
     * Minimum release distance in pixels, 48 dp. It is compared against half the finger travel, so
     * the finger must move 96 dp.
     */
    private float pullThreshold;

    public enum Mode {
        DISABLED, PULL_FROM_START, BOTH
    }

    public interface OnRefreshListener<V extends View> {
        /**
         * This default forwards to the pull-named hook, so a listener may override either
         * onRefresh or onPullDownToRefresh; onLoadMore and onPullUpToRefresh pair up the same way.
         */
        default void onRefresh(PullToRefreshBase<V> refreshView) {
            onPullDownToRefresh(refreshView);
        }

        default void onLoadMore(PullToRefreshBase<V> refreshView) {
            onPullUpToRefresh(refreshView);
        }

        default void onPullDownToRefresh(PullToRefreshBase<V> refreshView) {
        }

        default void onPullUpToRefresh(PullToRefreshBase<V> refreshView) {
        }
    }

    /**
     * Redeclares the two pull hooks abstract, so implementers must supply both, while onRefresh
     * and onLoadMore still forward to them.
     */
    public interface OnPullRefreshListener<V extends View> extends OnRefreshListener<V> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The order of the addView calls fixes the vertical layout: header spinner, then the
     * refreshable view, then the footer spinner. The view gets height 0 and weight 1 so it fills
     * whatever space the spinners leave.
     */
    public PullToRefreshBase(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        pullThreshold = 48 * getResources().getDisplayMetrics().density;
        headerProgress = createProgress(context);
        // createRefreshableView runs inside this constructor, before any subclass field
        // initializers, so an override must not read its own instance fields.
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        footerProgress = createProgress(context);
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    private ProgressBar createProgress(Context context) {
        ProgressBar progressBar = new ProgressBar(context);
        progressBar.setVisibility(GONE);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        addView(progressBar, params);
        return progressBar;
    }

    public T getRefreshableView() {
        return refreshableView;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener<T> onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    /**
     * Turning on starts a top refresh only when none is running, so repeated calls fire the
     * listener once; turning off always ends the current state.
     */
    public void setRefreshing(boolean refreshing) {
        if (!refreshing) {
            onRefreshComplete();
        } else if (!this.refreshing) {
            startRefreshing(1);
        }
    }

    public void onRefreshComplete() {
        refreshing = false;
        headerProgress.setVisibility(GONE);
        footerProgress.setVisibility(GONE);
    }

    /**
     * A direction above 0 uses the header spinner and onRefresh; anything else uses the footer
     * spinner and onLoadMore.
     */
    private void startRefreshing(final int direction) {
        refreshing = true;
        (direction > 0 ? headerProgress : footerProgress).setVisibility(VISIBLE);
        // The listener field is read when the posted runnable runs, after this method returns, so
        // the listener set at that moment is the one called.
        post(new Runnable() {
            @Override
            public void run() {
                if (onRefreshListener != null) {
                    if (direction > 0) {
                        onRefreshListener.onRefresh(PullToRefreshBase.this);
                    } else {
                        onRefreshListener.onLoadMore(PullToRefreshBase.this);
                    }
                }
            }
        });
    }

    /**
     * 1 for a pull down at the start, -1 for a pull up at the end in Mode.BOTH, 0 otherwise.
     */
    private int getPullDirection(float dy) {
        // Positive dy means the finger moved down. Example: with a touch slop of 24 px, dy 30 and
        // the child already at its top (it cannot scroll up) give 1.
        if (dy > touchSlop && !refreshableView.canScrollVertically(-1)) {
            return 1;
        }
        // The upward case also needs Mode.BOTH and the child at its bottom.
        if (dy < -touchSlop && mode == Mode.BOTH && !refreshableView.canScrollVertically(1)) {
            return -1;
        }
        return 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // No pull is intercepted while disabled or refreshing, so the child keeps every event.
        if (mode == Mode.DISABLED || refreshing) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            initialY = event.getY();
            pullDirection = 0;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            pullDirection = getPullDirection(event.getY() - initialY);
        }
        // Returning true once takes the rest of the gesture from the child; later events go to
        // onTouchEvent with pullDirection already set.
        return pullDirection != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mode == Mode.DISABLED || refreshing) {
            return false;
        }
        // This is computed before the switch, so on ACTION_DOWN it uses the previous initialY;
        // that case only resets state.
        float dy = event.getY() - initialY;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialY = event.getY();
                pullDirection = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                // Reached when the gesture was not intercepted, for example when the child did not
                // consume ACTION_DOWN, so the direction is decided here.
                if (pullDirection == 0) {
                    pullDirection = getPullDirection(dy);
                }
                if (pullDirection != 0) {
                    // Moves the layout by half the finger travel, clamped to the pull's own side.
                    // Example: dy 150 on a downward pull gives scrollTo(0, -75), shifting the
                    // content 75 px down; if the finger goes back above its start point the offset
                    // stays 0.
                    scrollTo(0, (int) -(pullDirection > 0 ? Math.max(dy, 0) : Math.min(dy, 0)) / 2);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                scrollTo(0, 0);
                // Only a real release starts a refresh; a cancel just snaps back. Example at
                // density 2: the threshold is 96 px, so a downward dy of 200 gives 100 >= 96 and
                // refreshes, while dy 180 gives 90 and does not.
                if (event.getActionMasked() == MotionEvent.ACTION_UP && pullDirection != 0
                        && dy * pullDirection / 2 >= pullThreshold) {
                    startRefreshing(pullDirection);
                }
                pullDirection = 0;
                break;
        }
        // Consumes every event so the rest of the gesture keeps arriving here.
        return true;
    }
}
