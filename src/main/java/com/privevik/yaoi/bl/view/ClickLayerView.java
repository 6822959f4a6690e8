package com.privevik.yaoi.bl.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * Holds the reader's content and watches every touch that passes to it. A single tap is reported
 * by zone: in the pager modes (2 left to right, 3 right to left) the left, middle and right thirds
 * are top, center and bottom; in the vertical and landscape modes (1, 4) the upper, middle and
 * lower thirds. A drag is reported as a layer scroll. On a marked page taps are left to the page
 * until the page changes.
 */
public class ClickLayerView extends RelativeLayout {
    private GestureDetector gestureDetector;
    private LayerClickListener onLayerClickListener;
    private int mode = 1;
    private boolean markedPage;

    public interface LayerClickListener {
        void onTopClick();

        void onBottomClick();

        void onCenterClick();

        void onLayerScroll();
    }

    public ClickLayerView(Context context) {
        this(context, null);
    }

    public ClickLayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClickLayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                onLayerClick(e);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (onLayerClickListener != null) {
                    onLayerClickListener.onLayerScroll();
                }
                return false;
            }
        });
    }

    public void setOnLayerClickListener(LayerClickListener onLayerClickListener) {
        this.onLayerClickListener = onLayerClickListener;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void onPageChanged() {
        markedPage = false;
    }

    public void onMarkedPage() {
        markedPage = true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        super.dispatchTouchEvent(event);
        return true;
    }

    private void onLayerClick(MotionEvent e) {
        if (onLayerClickListener == null || markedPage) {
            return;
        }
        boolean horizontal = mode == 2 || mode == 3;
        float position = horizontal ? e.getX() / getWidth() : e.getY() / getHeight();
        if (position < 1f / 3) {
            onLayerClickListener.onTopClick();
        } else if (position > 2f / 3) {
            onLayerClickListener.onBottomClick();
        } else {
            onLayerClickListener.onCenterClick();
        }
    }
}
