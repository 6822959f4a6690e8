/*
 * ButterKnife binding for HotsFragment. The constructor looks up the three required views by id,
 * stores them in the fragment's fields, and wires clicks on rlEmpty to reload through a debouncing
 * listener. findRequiredView throws when an id is missing from the layout. unbind reverses all of
 * this and may be called only once.
 */
package com.privevik.yaoi.bl.fragments.mall.hots;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.privevik.yaoi.bl.R;

public class HotsFragment_ViewBinding implements Unbinder {
  private HotsFragment target;

  /**
   * Kept so unbind can detach the click listener from the same view.
   */
  private View rlEmptyView;

  public HotsFragment_ViewBinding(final HotsFragment target, View source) {
    this.target = target;

    target.rvHots = Utils.findRequiredViewAsType(source, R.id.rv_hots, "field 'rvHots'", RecyclerView.class);
    target.srlHots = Utils.findRequiredViewAsType(source, R.id.srl_hots, "field 'srlHots'", SwipeRefreshLayout.class);
    target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.tvEmpty, "field 'tvEmpty'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.rlEmpty, "method 'reload'");
    rlEmptyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.reload();
      }
    });
  }

  @Override
  public void unbind() {
    HotsFragment target = this.target;
    // A second unbind fails here, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvHots = null;
    target.srlHots = null;
    target.tvEmpty = null;

    rlEmptyView.setOnClickListener(null);
    rlEmptyView = null;
  }
}
