/*
 * Adds no behaviour to ViewPager; it declares only the two standard constructors, for code and for
 * XML inflation.
 */
package com.privevik.yaoi.bl.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * Banner pager of the popular header.
 */
public class PopularViewPager extends ViewPager {

    public PopularViewPager(Context context) {
        super(context);
    }

    public PopularViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
