/*
 * Connects RecommendActivity to the shared rank layout in the ButterKnife style. The list view
 * with ID lv_rank is stored in the lvRecommend field, and the back and empty views get debounced
 * listeners that call back and reload. unbind clears the activity's view fields and the listeners,
 * and it can be called only once.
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

public class RecommendActivity_ViewBinding implements Unbinder {
  private RecommendActivity target;

  /**
   * The clickable views are kept so unbind can detach their listeners later.
   */
  private View viewTitleLeft;

  private View viewEmpty;

  public RecommendActivity_ViewBinding(final RecommendActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup fails at bind time if the ID is missing or the view has another type; the quoted
    // text names the target field.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.tvLabel = Utils.findRequiredViewAsType(source, R.id.tv_label, "field 'tvLabel'", TextView.class);
    // The field name differs from the layout ID because both activities inflate the same rank
    // layout.
    target.lvRecommend = Utils.findRequiredViewAsType(source, R.id.lv_rank, "field 'lvRecommend'", PullToRefreshRecyclerView.class);
    target.llData = Utils.findRequiredViewAsType(source, R.id.ll_data, "field 'llData'", LinearLayout.class);
    target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'tvEmpty'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ivTitleLeft, "method 'back'");
    viewTitleLeft = view;
    // Debounced, so rapid repeated taps trigger back only once.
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
    RecommendActivity target = this.target;
    // A second unbind throws, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvLabel = null;
    target.lvRecommend = null;
    target.llData = null;
    target.tvEmpty = null;

    // Removing the listeners drops the anonymous classes that capture the activity.
    viewTitleLeft.setOnClickListener(null);
    viewTitleLeft = null;
    viewEmpty.setOnClickListener(null);
    viewEmpty = null;
  }
}
