/*
 * Connects the activity's annotated fields and click methods to views found by id in the given
 * root view. Tapping the empty view calls refresh, and tapping the back icon calls back. unbind
 * reverses this by clearing the activity's fields and both click listeners, and a second call
 * throws.
 */
package com.privevik.yaoi.bl.activities.details;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.privevik.yaoi.bl.R;
import com.privevik.yaoi.bl.view.CustomTextView;
import com.privevik.yaoi.bl.view.stickylistheaders.StickyListHeadersListView;

public class DetailSelectSourceActivity_ViewBinding implements Unbinder {
  private DetailSelectSourceActivity target;

  private View flEmptyView;

  private View backView;

  public DetailSelectSourceActivity_ViewBinding(final DetailSelectSourceActivity target,
      View source) {
    this.target = target;

    // Fails with the quoted description if the id is missing from the layout or the view is not of
    // the expected type.
    target.lvSource = Utils.findRequiredViewAsType(source, R.id.lv_source, "field 'lvSource'", StickyListHeadersListView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", CustomTextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.fl_empty, "field 'flEmpty' and method 'refresh'");
    target.flEmpty = Utils.castView(view, R.id.fl_empty, "field 'flEmpty'", FrameLayout.class);
    flEmptyView = view;
    // DebouncingOnClickListener drops rapid repeat taps, so one tap starts only one refresh.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.refresh();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'back'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
  }

  @Override
  public void unbind() {
    DetailSelectSourceActivity target = this.target;
    // The target is cleared before the fields, so calling unbind a second time hits this check and
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lvSource = null;
    target.tvTitle = null;
    target.flEmpty = null;

    // Removes the listeners, which hold the activity, so the views no longer point back to it.
    flEmptyView.setOnClickListener(null);
    flEmptyView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
