/*
 * Connects RankActivity to its layout in the ButterKnife style. The constructor finds the five
 * annotated views by ID, writes them into the activity's package-private fields, and attaches
 * debounced click listeners that call back and reload. unbind reverses this once by nulling those
 * fields and detaching the listeners.
 */
package com.privevik.yaoi.bl.activities.rank;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.privevik.yaoi.bl.R;
import com.privevik.yaoi.bl.view.pulltorefresh.PullToRefreshRecyclerView;

public class RankActivity_ViewBinding implements Unbinder {
  private RankActivity target;

  /**
   * The clickable views are kept so unbind can remove their listeners.
   */
  private View viewTitleLeft;

  private View viewEmpty;

  public RankActivity_ViewBinding(final RankActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup fails at bind time if the ID is absent from the layout or has another view type;
    // the quoted text names the field in that error.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.tvLabel = Utils.findRequiredViewAsType(source, R.id.tv_label, "field 'tvLabel'", TextView.class);
    target.lvRank = Utils.findRequiredViewAsType(source, R.id.lv_rank, "field 'lvRank'", PullToRefreshRecyclerView.class);
    target.llData = Utils.findRequiredViewAsType(source, R.id.ll_data, "field 'llData'", LinearLayout.class);
    target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'tvEmpty'", TextView.class);
    // Only the click listener is needed for this view, so findRequiredView is used without a type
    // check.
    view = Utils.findRequiredView(source, R.id.ivTitleLeft, "method 'back'");
    viewTitleLeft = view;
    // DebouncingOnClickListener drops clicks that arrive too close together, so a double tap calls
    // back only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.back();
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_empty, "method 'reload'");
    viewEmpty = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.reload();
      }
    });
  }

  @Override
  public void unbind() {
    RankActivity target = this.target;
    // Binding is one-shot: a second unbind throws because target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvLabel = null;
    target.lvRank = null;
    target.llData = null;
    target.tvEmpty = null;

    // Listeners are detached so the views no longer hold the anonymous classes that capture the
    // activity.
    viewTitleLeft.setOnClickListener(null);
    viewTitleLeft = null;
    viewEmpty.setOnClickListener(null);
    viewEmpty = null;
  }
}
