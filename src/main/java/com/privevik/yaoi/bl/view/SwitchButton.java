/*
 * Remembers its change listener, so setCheckedImmediatelyNoEvent can detach it, set the state,
 * skip the animation and then reattach it.
 */
package com.privevik.yaoi.bl.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/**
 * Switch that can also be set without notifying its change listener.
 */
public class SwitchButton extends Switch {
    private OnCheckedChangeListener onCheckedChangeListener;

    public SwitchButton(Context context) {
        super(context);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        super.setOnCheckedChangeListener(listener);
        // Kept locally because Switch has no public getter for its listener.
        onCheckedChangeListener = listener;
    }

    public void setCheckedImmediatelyNoEvent(boolean checked) {
        super.setOnCheckedChangeListener(null);
        setChecked(checked);
        // Ends the thumb and track transition at once instead of animating it.
        jumpDrawablesToCurrentState();
        super.setOnCheckedChangeListener(onCheckedChangeListener);
    }
}
