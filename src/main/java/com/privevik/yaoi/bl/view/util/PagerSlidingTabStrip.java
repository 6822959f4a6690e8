/*
 * Puts a switch on the library tab strip that, when off, swallows all touch input, so tabs can be
 * neither tapped nor scrolled.
 */
package com.privevik.yaoi.bl.view.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Tab strip of a ViewPager, from the PagerSlidingTabStrip library, whose tabs can be locked.
 */
public class PagerSlidingTabStrip extends com.astuetz.PagerSlidingTabStrip {
    private boolean canScroll = true;

    public PagerSlidingTabStrip(Context context) {
        super(context);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // When locked, intercepting every event keeps touches from reaching the tab children, and
        // the library handler is skipped; when unlocked the library decides.
        return !canScroll || super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A locked strip reports each event as consumed without letting the library scroll.
        return !canScroll || super.onTouchEvent(event);
    }
}
