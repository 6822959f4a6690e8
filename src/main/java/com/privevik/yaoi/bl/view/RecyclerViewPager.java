/*
 * A PagerSnapHelper makes drags and flings end with one item snapped into place, and currentItem
 * records that item's adapter position. The position changes either through setCurrentItem or,
 * once a user scroll comes to rest, from the view the snap helper picks. Both routes go through
 * onPageSelected, which notifies listeners only when the position really changes.
 */
package com.privevik.yaoi.bl.view;

import android.content.Context;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView that settles on one item at a time, like a ViewPager, and reports page changes.
 */
public class RecyclerViewPager extends RecyclerView {
    private final PagerSnapHelper snapHelper = new PagerSnapHelper();
    private final List<OnPageChangedListener> onPageChangedListeners = new ArrayList<>();
    /**
     * Starts at 0, so selecting position 0 first reports nothing.
     */
    private int currentItem;

    public interface OnPageChangedListener {
        void onPageChanged(int oldPosition, int newPosition);
    }

    public RecyclerViewPager(Context context) {
        this(context, null);
    }

    public RecyclerViewPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerViewPager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        snapHelper.attachToRecyclerView(this);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int position) {
        setCurrentItem(position, true);
    }

    public void setCurrentItem(int position, boolean smooth) {
        if (smooth) {
            smoothScrollToPosition(position);
        } else {
            scrollToPosition(position);
        }
        // Reported at once, before a smooth scroll finishes. If the scroll settles on that
        // position, onScrollStateChanged finds it equal to currentItem and sends no second notice.
        onPageSelected(position);
    }

    public void addOnPageChangedListener(OnPageChangedListener listener) {
        onPageChangedListeners.add(listener);
    }

    public void clearOnPageChangedListeners() {
        onPageChangedListeners.clear();
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // Only the idle state is handled, so a change is reported once scrolling has settled, not
        // during the drag.
        if (state == SCROLL_STATE_IDLE && getLayoutManager() != null) {
            View snapView = snapHelper.findSnapView(getLayoutManager());
            if (snapView != null) {
                onPageSelected(getChildAdapterPosition(snapView));
            }
        }
    }

    private void onPageSelected(int position) {
        // getChildAdapterPosition gives NO_POSITION when the snapped view has no current adapter
        // position; such a result is ignored.
        if (position == NO_POSITION || position == currentItem) {
            return;
        }
        int oldPosition = currentItem;
        currentItem = position;
        // Iterating over a copy lets a listener add or clear listeners inside its callback without
        // a ConcurrentModificationException.
        for (OnPageChangedListener listener : new ArrayList<>(onPageChangedListeners)) {
            listener.onPageChanged(oldPosition, position);
        }
    }
}
