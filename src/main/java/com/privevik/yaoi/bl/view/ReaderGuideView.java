/*
 * On each draw, covers the whole view with a translucent dark layer, lightens the middle third and
 * draws white dividers at one and two thirds. setMode picks vertical bands for modes 2 and 3 and
 * horizontal bands otherwise, then requests a redraw.
 */
package com.privevik.yaoi.bl.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Overlay that shows the reader's tap zones for a reading mode: the previous, menu and next
 * thirds, side by side in the pager modes (2, 3) and stacked in the vertical and landscape modes
 * (1, 4).
 */
public class ReaderGuideView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mode = 1;

    public ReaderGuideView(Context context) {
        this(context, null);
    }

    public ReaderGuideView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReaderGuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A 2dp stroke converted to pixels, for example 4px at density 2.
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setMode(int mode) {
        this.mode = mode;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        boolean horizontal = mode == 2 || mode == 3;
        float width = getWidth();
        float height = getHeight();
        // 0x99 alpha is about 60% opaque black. The 0x33 white band drawn over it lightens the
        // middle third.
        paint.setColor(0x99000000);
        canvas.drawRect(0, 0, width, height, paint);
        paint.setColor(0x33FFFFFF);
        if (horizontal) {
            canvas.drawRect(width / 3, 0, width * 2 / 3, height, paint);
        } else {
            canvas.drawRect(0, height / 3, width, height * 2 / 3, paint);
        }
        paint.setColor(0xFFFFFFFF);
        // i = 1 and i = 2 give the two boundaries. For example, a 900px-wide view in mode 2 gets
        // lines at x = 300 and x = 600.
        for (int i = 1; i < 3; i++) {
            if (horizontal) {
                canvas.drawLine(width * i / 3, 0, width * i / 3, height, paint);
            } else {
                canvas.drawLine(0, height * i / 3, width, height * i / 3, paint);
            }
        }
    }
}
