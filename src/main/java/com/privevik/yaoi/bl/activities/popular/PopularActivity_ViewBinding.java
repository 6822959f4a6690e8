/*
 * Binds PopularActivity to its layout with ButterKnife: it finds the list and empty-text views by
 * id and stores them in the activity's fields, and routes clicks on the back button and the empty
 * area to back() and reload(). unbind reverses this, clearing the fields and listeners, and may
 * run only once.
 */
package com.privevik.yaoi.bl.activities.popular;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.privevik.yaoi.bl.R;
import com.privevik.yaoi.bl.view.pulltorefresh.PullToRefreshRecyclerView;

public class PopularActivity_ViewBinding implements Unbinder {
  private PopularActivity target;

  private View backView;

  private View emptyView;

  public PopularActivity_ViewBinding(final PopularActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view is not of the given class, so
    // a layout mismatch shows up at bind time.
    target.gvPopular = Utils.findRequiredViewAsType(source, R.id.gv_popular, "field 'gvPopular'", PullToRefreshRecyclerView.class);
    target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'tvEmpty'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'back'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_empty, "method 'reload'");
    emptyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.reload();
      }
    });
  }

  @Override
  public void unbind() {
    PopularActivity target = this.target;
    // target is nulled on the first call, so a second unbind throws instead of touching cleared
    // views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.gvPopular = null;
    target.tvEmpty = null;

    backView.setOnClickListener(null);
    backView = null;
    emptyView.setOnClickListener(null);
    emptyView = null;
  }
}
