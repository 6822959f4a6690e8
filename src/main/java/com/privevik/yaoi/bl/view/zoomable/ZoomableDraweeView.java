/*
 * Keeps a Matrix that onDraw applies to the canvas before the drawee draws, so all zoom and pan is
 * a canvas transform of the image. Pinch scaling and external calls such as a double tap both go
 * through zoomTo, which clamps the scale between 1 and MAX_SCALE. Single-finger drags pan while
 * zoomed, and each change passes limitTranslation so the scaled image keeps covering the view. A
 * new controller resets the matrix, so each image starts unzoomed.
 */
package com.privevik.yaoi.bl.view.zoomable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.GenericDraweeView;

/**
 * Drawee view whose image can be zoomed by pinching, panned while zoomed, and handled by a tap
 * listener (e.g. ZoomTapListener for double-tap zoom).
 */
public class ZoomableDraweeView extends GenericDraweeView {
    private static final float MAX_SCALE = 3f;
    private final Matrix transform = new Matrix();
    /**
     * Scratch buffer for Matrix.getValues, shared by getScale and limitTranslation.
     */
    private final float[] values = new float[9];
    private ScaleGestureDetector scaleDetector;
    private GestureDetector tapDetector;
    private boolean allowTouchInterceptionWhileZoomed = true;
    private boolean longpressEnabled = true;
    private float lastX;
    private float lastY;

    public ZoomableDraweeView(Context context) {
        super(context);
        init();
    }

    public ZoomableDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ZoomableDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        scaleDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The detector reports the change since its last event, so multiplying by the
                // current scale gives the target; for example, scale 1.5 and factor 1.2 ask zoomTo
                // for 1.8.
                zoomTo(getScale() * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        // A no-op listener here means tapDetector is never null before a real listener is set.
        setTapListener(new GestureDetector.SimpleOnGestureListener());
    }

    public void setAllowTouchInterceptionWhileZoomed(boolean allowTouchInterceptionWhileZoomed) {
        this.allowTouchInterceptionWhileZoomed = allowTouchInterceptionWhileZoomed;
    }

    public void setIsLongpressEnabled(boolean enabled) {
        longpressEnabled = enabled;
        tapDetector.setIsLongpressEnabled(enabled);
    }

    /**
     * Replaces the detector and reapplies the saved long-press flag, so the flag survives
     * whichever of the two setters is called first.
     */
    public void setTapListener(GestureDetector.SimpleOnGestureListener tapListener) {
        tapDetector = new GestureDetector(getContext(), tapListener);
        tapDetector.setIsLongpressEnabled(longpressEnabled);
    }

    public boolean isZoomed() {
        return getScale() > 1f;
    }

    /**
     * Scales the image to the given scale (1 to MAX_SCALE) about a point of the view.
     */
    public void zoomTo(float scale, float x, float y) {
        // Divides the clamped target by the current scale to get the relative factor that
        // postScale needs. Example: at scale 2, a request of 4 clamps to 3, so the factor is 1.5.
        float factor = Math.max(1f, Math.min(scale, MAX_SCALE)) / getScale();
        transform.postScale(factor, factor, x, y);
        limitTranslation();
    }

    private float getScale() {
        transform.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    private void limitTranslation() {
        transform.getValues(values);
        float scale = values[Matrix.MSCALE_X];
        // Clamps the translation into [size*(1-scale), 0] so no gap shows at any edge. Example:
        // width 1000, scale 2 and translate x -1200 are moved by 200 to -1000; at scale 1 the
        // range collapses to 0.
        float dx = Math.max(getWidth() * (1 - scale), Math.min(values[Matrix.MTRANS_X], 0)) - values[Matrix.MTRANS_X];
        float dy = Math.max(getHeight() * (1 - scale), Math.min(values[Matrix.MTRANS_Y], 0)) - values[Matrix.MTRANS_Y];
        transform.postTranslate(dx, dy);
        invalidate();
    }

    @Override
    public void setController(DraweeController draweeController) {
        transform.reset();
        super.setController(draweeController);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        tapDetector.onTouchEvent(event);
        // lastX and lastY come from the previous event, so the first move pans from the down
        // point; multi-finger moves are left to the scale detector.
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1 && isZoomed()) {
            transform.postTranslate(event.getX() - lastX, event.getY() - lastY);
            limitTranslation();
        }
        lastX = event.getX();
        lastY = event.getY();
        // While zoomed, this can stop the parent, such as a pager, from taking over drags meant
        // for panning.
        if (isZoomed() && !allowTouchInterceptionWhileZoomed) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int saveCount = canvas.save();
        canvas.concat(transform);
        super.onDraw(canvas);
        canvas.restoreToCount(saveCount);
    }
}
