/*
 * Sets the FontLoader typeface in the three-argument constructor, which the other two reach by
 * chaining.
 */
package com.privevik.yaoi.bl.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.privevik.yaoi.utils.FontLoader;

/**
 * TextView drawn with the app's default typeface.
 */
public class CustomTextView extends TextView {

    public CustomTextView(Context context) {
        this(context, null);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // This runs after super has applied the XML text attributes, so it replaces any typeface
        // set in the layout.
        setTypeface(FontLoader.getDefaultTypeface(context));
    }
}
