/*
 * Subclasses the library's sticky-header list under this package and adds nothing but the three
 * standard view constructors, each forwarding its arguments to the matching library constructor.
 */
package com.privevik.yaoi.bl.view.stickylistheaders;

import android.content.Context;
import android.util.AttributeSet;

/**
 * List with sticky section headers, from the stickylistheaders library.
 */
public class StickyListHeadersListView extends se.emilsjolander.stickylistheaders.StickyListHeadersListView {

    public StickyListHeadersListView(Context context) {
        super(context);
    }

    public StickyListHeadersListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickyListHeadersListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
