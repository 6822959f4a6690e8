/*
 * Fills the bookrack fragment's view fields from the inflated layout and sends clicks on the
 * questionnaire entry to turnToSAQ through a debouncing listener. unbind clears the fields and
 * that listener. A second unbind throws, because target is already null.
 */
package com.privevik.yaoi.bl.fragments.bookrack;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.privevik.yaoi.bl.R;
import com.privevik.yaoi.bl.view.CustomTextView;
import com.privevik.yaoi.bl.view.CustomViewPager;
import com.privevik.yaoi.bl.view.util.PagerSlidingTabStrip;

public class BookrackFragment_ViewBinding implements Unbinder {
  private BookrackFragment target;

  /**
   * Held apart from target.flSAQ so unbind can still remove the click listener after the target's
   * field is cleared.
   */
  private View saqView;

  public BookrackFragment_ViewBinding(final BookrackFragment target, View source) {
    this.target = target;

    // The required-view lookups fail at bind time if an id is missing from the layout or the view
    // is of another type.
    target.vpBook = Utils.findRequiredViewAsType(source, R.id.vpBook, "field 'vpBook'", CustomViewPager.class);
    target.tbTop = Utils.findRequiredViewAsType(source, R.id.tbTop, "field 'tbTop'", PagerSlidingTabStrip.class);
    View view;
    view = Utils.findRequiredView(source, R.id.fl_saq, "field 'flSAQ' and method 'turnToSAQ'");
    target.flSAQ = view;
    saqView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View v) {
        target.turnToSAQ();
      }
    });
    target.ivSAQMark = Utils.findRequiredView(source, R.id.iv_saq_mark, "field 'ivSAQMark'");
    target.tvManageTitle = Utils.findRequiredViewAsType(source, R.id.tv_manage_title, "field 'tvManageTitle'", CustomTextView.class);
  }

  @Override
  public void unbind() {
    BookrackFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vpBook = null;
    target.tbTop = null;
    target.flSAQ = null;
    target.ivSAQMark = null;
    target.tvManageTitle = null;

    saqView.setOnClickListener(null);
    saqView = null;
  }
}
