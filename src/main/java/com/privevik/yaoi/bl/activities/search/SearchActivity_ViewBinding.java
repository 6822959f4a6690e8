/*
 * Binds SearchActivity's view fields to layout views by id and routes taps on the clear,
 * next-batch, back and search views to the activity's matching methods. The constructor does all
 * lookups and listener setup at once; unbind undoes them, clearing every field it set and the four
 * click listeners, and can be called only once.
 */
package com.privevik.yaoi.bl.activities.search;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.privevik.yaoi.bl.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class SearchActivity_ViewBinding implements Unbinder {
  private SearchActivity target;

  private View clearInputView;

  private View nextBatchView;

  private View backView;

  private View searchView;

  /**
   * Each lookup fails with an error naming the field or method given in its description string if
   * the layout lacks the id.
   */
  public SearchActivity_ViewBinding(final SearchActivity target, View view) {
    this.target = target;

    target.vHeader = Utils.findRequiredView(view, R.id.ll_title, "field 'vHeader'");
    target.etSearch = Utils.findRequiredViewAsType(view, R.id.et_input, "field 'etSearch'", EditText.class);
    View view1;
    // This view is both a field and a click target, so it is looked up once and then cast for the
    // field.
    view1 = Utils.findRequiredView(view, R.id.iv_clear, "field 'ivClear' and method 'clearInput'");
    target.ivClear = Utils.castView(view1, R.id.iv_clear, "field 'ivClear'", ImageView.class);
    // Kept so unbind can remove the click listener later.
    clearInputView = view1;
    // ButterKnife's debouncing listener filters rapid repeat clicks before forwarding to
    // clearInput.
    view1.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clearInput();
      }
    });
    target.lvHistory = Utils.findRequiredViewAsType(view, R.id.lv_history, "field 'lvHistory'", ListView.class);
    target.rvResult = Utils.findRequiredViewAsType(view, R.id.rv_result, "field 'rvResult'", RecyclerView.class);
    target.vEmpty = Utils.findRequiredView(view, R.id.ll_empty, "field 'vEmpty'");
    target.llHot = Utils.findRequiredView(view, R.id.ll_hot, "field 'llHot'");
    View view2;
    // The next-batch label is bound as a field and also forwards clicks to nextBatch.
    view2 = Utils.findRequiredView(view, R.id.tv_next_batch, "field 'tvNextBatch' and method 'nextBatch'");
    target.tvNextBatch = Utils.castView(view2, R.id.tv_next_batch, "field 'tvNextBatch'", TextView.class);
    nextBatchView = view2;
    view2.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.nextBatch();
      }
    });
    target.pgProgress = Utils.findRequiredViewAsType(view, R.id.pg_progress, "field 'pgProgress'", ProgressBar.class);
    target.vHot1 = Utils.findRequiredView(view, R.id.v_hot1, "field 'vHot1'");
    target.ivHotCover1 = Utils.findRequiredViewAsType(view, R.id.iv_hot_cover1, "field 'ivHotCover1'", SimpleDraweeView.class);
    target.tvHotName1 = Utils.findRequiredViewAsType(view, R.id.tv_hot_name1, "field 'tvHotName1'", TextView.class);
    target.tvHotCategory1 = Utils.findRequiredViewAsType(view, R.id.tv_hot_tag1, "field 'tvHotCategory1'", TextView.class);
    target.vHot2 = Utils.findRequiredView(view, R.id.v_hot2, "field 'vHot2'");
    target.ivHotCover2 = Utils.findRequiredViewAsType(view, R.id.iv_hot_cover2, "field 'ivHotCover2'", SimpleDraweeView.class);
    target.tvHotName2 = Utils.findRequiredViewAsType(view, R.id.tv_hot_name2, "field 'tvHotName2'", TextView.class);
    target.tvHotCategory2 = Utils.findRequiredViewAsType(view, R.id.tv_hot_tag2, "field 'tvHotCategory2'", TextView.class);
    target.vHot3 = Utils.findRequiredView(view, R.id.v_hot3, "field 'vHot3'");
    target.ivHotCover3 = Utils.findRequiredViewAsType(view, R.id.iv_hot_cover3, "field 'ivHotCover3'", SimpleDraweeView.class);
    target.tvHotName3 = Utils.findRequiredViewAsType(view, R.id.tv_hot_name3, "field 'tvHotName3'", TextView.class);
    target.tvHotCategory3 = Utils.findRequiredViewAsType(view, R.id.tv_hot_tag3, "field 'tvHotCategory3'", TextView.class);
    View view3;
    // The back and search views have only method bindings, so no field is set and only the view is
    // kept for unbinding.
    view3 = Utils.findRequiredView(view, R.id.iv_back, "method 'back'");
    backView = view3;
    view3.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
    View view4;
    view4 = Utils.findRequiredView(view, R.id.tv_search, "method 'search'");
    searchView = view4;
    view4.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.search();
      }
    });
  }

  /**
   * Nulls the activity's fields so they no longer hold the layout's views, then detaches the four
   * click listeners.
   */
  @Override
  public void unbind() {
    SearchActivity target = this.target;
    // A second unbind finds target already null and throws instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Cleared first, so any later unbind call is rejected.
    this.target = null;

    target.vHeader = null;
    target.etSearch = null;
    target.ivClear = null;
    target.lvHistory = null;
    target.rvResult = null;
    target.vEmpty = null;
    target.llHot = null;
    target.tvNextBatch = null;
    target.pgProgress = null;
    target.vHot1 = null;
    target.ivHotCover1 = null;
    target.tvHotName1 = null;
    target.tvHotCategory1 = null;
    target.vHot2 = null;
    target.ivHotCover2 = null;
    target.tvHotName2 = null;
    target.tvHotCategory2 = null;
    target.vHot3 = null;
    target.ivHotCover3 = null;
    target.tvHotName3 = null;
    target.tvHotCategory3 = null;

    // Listeners are removed before the references are dropped, so the views stop forwarding taps
    // to the activity.
    clearInputView.setOnClickListener(null);
    clearInputView = null;
    nextBatchView.setOnClickListener(null);
    nextBatchView = null;
    backView.setOnClickListener(null);
    backView = null;
    searchView.setOnClickListener(null);
    searchView = null;
  }
}
