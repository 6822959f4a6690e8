package com.privevik.yaoi.bl.view.flowlayout;

import android.view.View;

/**
 * Supplies the tags of a TagFlowLayout. Subclasses override either getItem or getTag, and either
 * getView or createTagView.
 */
public abstract class BaseTagAdapter<T> {
    private TagFlowLayout tagLayout;

    public abstract int getCount();

    public T getItem(int position) {
        return getTag(position);
    }

    public T getTag(int position) {
        return null;
    }

    public View getView(FlowLayout parent, int position, T t) {
        return createTagView(parent, position, t);
    }

    public View createTagView(FlowLayout parent, int position, T t) {
        return null;
    }

    public void notifyDataChanged() {
        if (tagLayout != null) {
            tagLayout.changeAdapter();
        }
    }

    void setTagLayout(TagFlowLayout tagLayout) {
        this.tagLayout = tagLayout;
    }
}
