/*
 * ButterKnife binding for DownLoadActivity: the constructor finds each view by id in source,
 * stores it in the activity's package-private fields, and wires debounced click listeners to sort,
 * selectOrCancelAll, downLoad and back. unbind nulls those fields and detaches the listeners, and
 * it can run only once.
 */
package com.privevik.yaoi.bl.activities.download;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.privevik.yaoi.bl.R;

public class DownLoadActivity_ViewBinding implements Unbinder {
  /**
   * Non-null until unbind; it also serves as the flag that the bindings are already cleared.
   */
  private DownLoadActivity target;

  /**
   * The clickable views are kept only so unbind can detach their listeners; iv_back has no
   * activity field, so viewBack is its only reference.
   */
  private View viewSort;

  private View viewSelectAll;

  private View viewDownload;

  private View viewBack;

  public DownLoadActivity_ViewBinding(final DownLoadActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing or the view has the wrong type; the quoted description goes into
    // the error message.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvChapters = Utils.findRequiredViewAsType(source, R.id.tv_chapters, "field 'tvChapters'", TextView.class);
    // iv_sort is found once and the same View is both cast into the field and given the click
    // listener.
    view = Utils.findRequiredView(source, R.id.iv_sort, "field 'ivSort' and method 'sort'");
    target.ivSort = Utils.castView(view, R.id.iv_sort, "field 'ivSort'", ImageView.class);
    viewSort = view;
    // DebouncingOnClickListener drops further clicks until its debounce resets, so a quick double
    // tap calls sort only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.sort();
      }
    });
    target.lvChapters = Utils.findRequiredViewAsType(source, R.id.lv_chapters, "field 'lvChapters'", ListView.class);
    view = Utils.findRequiredView(source, R.id.tv_select_all, "field 'tvSelectAll' and method 'selectOrCancelAll'");
    target.tvSelectAll = Utils.castView(view, R.id.tv_select_all, "field 'tvSelectAll'", TextView.class);
    viewSelectAll = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.selectOrCancelAll();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_download, "field 'tvDownLoad' and method 'downLoad'");
    target.tvDownLoad = Utils.castView(view, R.id.tv_download, "field 'tvDownLoad'", TextView.class);
    viewDownload = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.downLoad();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'back'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.back();
      }
    });
  }

  @Override
  public void unbind() {
    DownLoadActivity target = this.target;
    // A second unbind throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvChapters = null;
    target.ivSort = null;
    target.lvChapters = null;
    target.tvSelectAll = null;
    target.tvDownLoad = null;

    // Listeners are removed before the references are dropped, so the views stop calling into the
    // old activity.
    viewSort.setOnClickListener(null);
    viewSort = null;
    viewSelectAll.setOnClickListener(null);
    viewSelectAll = null;
    viewDownload.setOnClickListener(null);
    viewDownload = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
  }
}
