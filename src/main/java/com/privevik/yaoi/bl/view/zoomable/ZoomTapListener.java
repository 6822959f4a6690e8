package com.privevik.yaoi.bl.view.zoomable;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Double tap zooms the page in at the tapped point, or back out when it is zoomed.
 */
public class ZoomTapListener extends GestureDetector.SimpleOnGestureListener {
    private static final float DOUBLE_TAP_SCALE = 2f;
    private final ZoomableDraweeView draweeView;

    public ZoomTapListener(ZoomableDraweeView draweeView) {
        this.draweeView = draweeView;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        draweeView.zoomTo(draweeView.isZoomed() ? 1f : DOUBLE_TAP_SCALE, e.getX(), e.getY());
        return true;
    }
}
