/*
 * Builds its children from a BaseTagAdapter. setAdapter links the adapter back to this layout, so
 * the adapter's notifyDataChanged reaches changeAdapter. changeAdapter removes all views and adds
 * one per position, each with a click handler that reports that position.
 */
package com.privevik.yaoi.bl.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * FlowLayout that shows one view per tag of its adapter and reports taps on them.
 */
public class TagFlowLayout extends FlowLayout {
    private BaseTagAdapter adapter;
    private OnTagClickListener onTagClickListener;

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagFlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAdapter(BaseTagAdapter adapter) {
        this.adapter = adapter;
        adapter.setTagLayout(this);
        // The adapter must be non-null. changeAdapter relies on it having been set here first.
        changeAdapter();
    }

    public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
        this.onTagClickListener = onTagClickListener;
    }

    void changeAdapter() {
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Copied into a final local, so each handler reports its own position.
            final int position = i;
            // The adapter must return a non-null view for every position, because a click listener
            // is set on it right away.
            View tagView = adapter.getView(this, i, adapter.getItem(i));
            tagView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so one set after setAdapter still
                    // receives clicks.
                    if (onTagClickListener != null) {
                        onTagClickListener.onTagClick(v, position, TagFlowLayout.this);
                    }
                }
            });
            addView(tagView);
        }
    }
}
