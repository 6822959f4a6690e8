/*
 * Connects the download detail activity to its layout by looking up each view by id, storing it in
 * the activity's fields, and routing clicks on seven views to the activity's handler methods. The
 * constructor needs a source view that already holds these ids, because every lookup is required
 * and fails when an id is missing. unbind reverses the work by nulling the activity's fields and
 * detaching each click listener, and it may be called only once.
 */
package com.privevik.yaoi.bl.activities.download;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.privevik.yaoi.bl.R;

/**
 * Holds the target between the constructor and unbind; null afterwards marks the bindings as
 * cleared.
 */
public class DownLoadDetailActivity_ViewBinding implements Unbinder {
  private DownLoadDetailActivity target;

  /**
   * Each clickable view is kept here so unbind can remove its listener later, including the back
   * and detail views, which have no activity field.
   */
  private View viewTvManage;
  private View viewTvSelectAll;
  private View viewTvPauseAll;
  private View viewTvStartAll;
  private View viewIvDetail;
  private View viewTvDelete;
  private View viewIvBack;

  public DownLoadDetailActivity_ViewBinding(final DownLoadDetailActivity target, View source) {
    this.target = target;

    View view;
    // The quoted text names the field and appears in the error message if the view is missing or
    // of another type.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvChapterNum = Utils.findRequiredViewAsType(source, R.id.tv_chapters_num, "field 'tvChapterNum'", TextView.class);
    target.tvChapters = Utils.findRequiredViewAsType(source, R.id.tv_chapters, "field 'tvChapters'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_manage, "field 'tvManage' and method 'manage'");
    target.tvManage = Utils.castView(view, R.id.tv_manage, "field 'tvManage'", TextView.class);
    viewTvManage = view;
    // The debouncing listener drops repeat clicks that arrive before the previous one is handled,
    // so a quick double tap calls manage once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.manage();
      }
    });
    target.lvChapters = Utils.findRequiredViewAsType(source, R.id.lv_chapters, "field 'lvChapters'", ListView.class);
    target.llController = Utils.findRequiredViewAsType(source, R.id.ll_controller, "field 'llController'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_start_all, "field 'tvStartAll' and method 'startAll'");
    target.tvStartAll = Utils.castView(view, R.id.tv_start_all, "field 'tvStartAll'", TextView.class);
    viewTvStartAll = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.startAll();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_pause_all, "field 'tvPauseAll' and method 'pauseAll'");
    target.tvPauseAll = Utils.castView(view, R.id.tv_pause_all, "field 'tvPauseAll'", TextView.class);
    viewTvPauseAll = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.pauseAll();
      }
    });
    target.llManage = Utils.findRequiredViewAsType(source, R.id.ll_manage, "field 'llManage'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_select_all, "field 'tvSelectAll' and method 'selectOrCancelAll'");
    target.tvSelectAll = Utils.castView(view, R.id.tv_select_all, "field 'tvSelectAll'", TextView.class);
    viewTvSelectAll = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.selectOrCancelAll();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_delete, "field 'tvDelete' and method 'delete'");
    target.tvDelete = Utils.castView(view, R.id.tv_delete, "field 'tvDelete'", TextView.class);
    viewTvDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.delete();
      }
    });
    // The back and detail icons bind only a click method; the activity keeps no field for them.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'back'");
    viewIvBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.back();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_detail, "method 'turnToDetail'");
    viewIvDetail = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.turnToDetail();
      }
    });
  }

  @Override
  public void unbind() {
    DownLoadDetailActivity target = this.target;
    // A second call fails here instead of going on to dereference view fields that the first call
    // set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvChapterNum = null;
    target.tvChapters = null;
    target.tvManage = null;
    target.lvChapters = null;
    target.llController = null;
    target.tvStartAll = null;
    target.tvPauseAll = null;
    target.llManage = null;
    target.tvSelectAll = null;
    target.tvDelete = null;

    // Listeners are detached so the views no longer reach the activity through their click
    // callbacks.
    viewTvManage.setOnClickListener(null);
    viewTvManage = null;
    viewTvStartAll.setOnClickListener(null);
    viewTvStartAll = null;
    viewTvPauseAll.setOnClickListener(null);
    viewTvPauseAll = null;
    viewTvSelectAll.setOnClickListener(null);
    viewTvSelectAll = null;
    viewTvDelete.setOnClickListener(null);
    viewTvDelete = null;
    viewIvBack.setOnClickListener(null);
    viewIvBack = null;
    viewIvDetail.setOnClickListener(null);
    viewIvDetail = null;
  }
}
