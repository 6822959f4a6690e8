/*
 * Starts limited to three lines, and toggle switches between that limit and no limit. After each
 * text change, the next layout with a positive text width measures the full text once and tells
 * the listener whether it needs more than three lines. The caller can use that answer to show or
 * hide an expand control.
 */
package com.privevik.yaoi.bl.view;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView that shows its first lines collapsed and the whole text when expanded.
 */
public class ReadMoreTextView extends TextView {
    private static final int COLLAPSED_LINES = 3;
    private TextLengthListener textLengthListener;
    private boolean expanded;
    /**
     * Whether the current text has already been measured. Every text change resets it, so the
     * listener hears once per text.
     */
    private boolean checked;

    public interface TextLengthListener {
        void onTextLengthChecked(boolean needExpand);
    }

    public ReadMoreTextView(Context context) {
        this(context, null);
    }

    public ReadMoreTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReadMoreTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setMaxLines(COLLAPSED_LINES);
    }

    public void setTextLengthListener(TextLengthListener textLengthListener) {
        this.textLengthListener = textLengthListener;
    }

    public void toggle() {
        expanded = !expanded;
        setMaxLines(expanded ? Integer.MAX_VALUE : COLLAPSED_LINES);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        checked = false;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Compound padding includes the padding and any compound drawables, which leaves the width
        // the text actually wraps to.
        int width = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        if (!checked && textLengthListener != null && width > 0) {
            checked = true;
            // Lays out the whole text with no line limit, at this width and with the current paint
            // and spacing. For example, text that wraps to 5 lines reports true, and text of 3
            // lines reports false.
            Layout layout = new StaticLayout(getText(), getPaint(), width, Layout.Alignment.ALIGN_NORMAL,
                    getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding());
            textLengthListener.onTextLengthChecked(layout.getLineCount() > COLLAPSED_LINES);
        }
    }
}
