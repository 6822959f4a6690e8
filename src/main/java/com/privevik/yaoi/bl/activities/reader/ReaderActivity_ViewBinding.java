/*
 * Connects ReaderActivity to its inflated layout. The constructor looks up each required view by
 * id, stores it in the activity's fields, and attaches debounced click listeners that call six
 * activity methods: hideGuideView, back, refresh, setBrightness, feedback and setting. The clicked
 * views are also kept in this object's own fields so unbind can detach their listeners. unbind
 * clears every field that was set and works once only; a second call throws IllegalStateException.
 */
package com.privevik.yaoi.bl.activities.reader;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.privevik.yaoi.bl.R;
import com.privevik.yaoi.bl.view.ClickLayerView;
import com.privevik.yaoi.bl.view.CustomTextView;
import com.privevik.yaoi.bl.view.ReaderGuideView;
import com.privevik.yaoi.bl.view.RecyclerViewPager;

public class ReaderActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound; unbind sets it to null, which is how a repeated unbind is detected.
   */
  private ReaderActivity target;

  /**
   * This and the following view fields exist only so unbind can remove the listeners.
   */
  private View guideView;

  private View backButton;

  private View refreshButton;

  private View brightnessButton;

  private View feedbackButton;

  private View settingButton;

  /**
   * source must contain every id looked up here; the lookup helpers throw when a view is missing
   * or has the wrong type, naming the field or method in the message.
   */
  public ReaderActivity_ViewBinding(ReaderActivity target, View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_book_title, "field 'tvTitle'", CustomTextView.class);
    target.mControllerView = Utils.findRequiredViewAsType(source, R.id.rl_reader, "field 'mControllerView'", ClickLayerView.class);
    // The guide view is both a field and a click target, so it is found once, cast for the field,
    // and given the hideGuideView listener.
    view = Utils.findRequiredView(source, R.id.v_guide, "field 'vReaderGuide' and method 'hideGuideView'");
    target.vReaderGuide = Utils.castView(view, R.id.v_guide, "field 'vReaderGuide'", ReaderGuideView.class);
    guideView = view;
    // DebouncingOnClickListener ignores taps that repeat too closely, so one quick double tap does
    // not call the method twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.hideGuideView();
      }
    });
    target.rlReadMain = Utils.findRequiredViewAsType(source, R.id.rlReadMain, "field 'rlReadMain'", RelativeLayout.class);
    target.mHeaderView = Utils.findRequiredView(source, R.id.ll_header, "field 'mHeaderView'");
    target.tvChapter = Utils.findRequiredViewAsType(source, R.id.tv_chapter, "field 'tvChapter'", TextView.class);
    target.toastProgress = Utils.findRequiredView(source, R.id.ll_progress, "field 'toastProgress'");
    target.tvProgressCurrent = Utils.findRequiredViewAsType(source, R.id.tv_progress_current, "field 'tvProgressCurrent'", TextView.class);
    target.tvProgressTotal = Utils.findRequiredViewAsType(source, R.id.tv_progress_total, "field 'tvProgressTotal'", TextView.class);
    target.mBottomView = Utils.findRequiredView(source, R.id.fl_bottom, "field 'mBottomView'");
    target.sbReader = Utils.findRequiredViewAsType(source, R.id.sb_reader, "field 'sbReader'", SeekBar.class);
    target.vpContent = Utils.findRequiredViewAsType(source, R.id.vp_content, "field 'vpContent'",RecyclerViewPager.class);
    target.vpRtlContent = Utils.findRequiredViewAsType(source, R.id.vp_rtl_content, "field 'vpRtlContent'",RecyclerViewPager.class);
    target.lvContent = Utils.findRequiredViewAsType(source, R.id.lv_content, "field 'lvContent'",RecyclerView.class);
    target.tvChapterProgress = Utils.findRequiredViewAsType(source, R.id.tv_chapter_progress, "field 'tvChapterProgress'", TextView.class);
    target.tvStatusNet = Utils.findRequiredViewAsType(source, R.id.tv_state_net, "field 'tvStatusNet'", TextView.class);
    target.tvStatusTime = Utils.findRequiredViewAsType(source, R.id.tv_state_time, "field 'tvStatusTime'", TextView.class);
    target.tvStatusBattery = Utils.findRequiredViewAsType(source, R.id.tv_state_battery, "field 'tvStatusBattery'", TextView.class);
    target.ivStatusBattery = Utils.findRequiredViewAsType(source, R.id.iv_status_battery, "field 'ivStatusBattery'",ImageView.class);
    target.mAdLayout = Utils.findRequiredViewAsType(source, R.id.ll_ad_reader, "field 'mAdLayout'",LinearLayout.class);
    target.llInfoBar = Utils.findRequiredViewAsType(source, R.id.llInfoBar, "field 'llInfoBar'",LinearLayout.class);

    // The five toolbar buttons are only click targets, so they are found without casting and are
    // not written to the activity.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'back'");
    backButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.back();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_refresh, "method 'refresh'");
    refreshButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.refresh();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_brightness, "method 'setBrightness'");
    brightnessButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setBrightness();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_feedback, "method 'feedback'");
    feedbackButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.feedback();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_setting, "method 'setting'");
    settingButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setting();
      }
    });
  }

  @Override
  public void unbind() {
    // Reading into a local and clearing the field first lets the guard catch a second call.
    ReaderActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields stops the activity from holding its views after unbinding.
    target.tvTitle = null;
    target.mControllerView = null;
    target.vReaderGuide = null;
    target.rlReadMain = null;
    target.mHeaderView = null;
    target.tvChapter = null;
    target.toastProgress = null;
    target.tvProgressCurrent = null;
    target.tvProgressTotal = null;
    target.mBottomView = null;
    target.sbReader = null;
    target.vpContent = null;
    target.vpRtlContent = null;
    target.lvContent = null;
    target.tvChapterProgress = null;
    target.tvStatusNet = null;
    target.tvStatusTime = null;
    target.tvStatusBattery = null;
    target.ivStatusBattery = null;
    target.mAdLayout = null;
    target.llInfoBar = null;

    // Listeners are detached before the references are dropped; this relies on the constructor
    // having set all six views.
    guideView.setOnClickListener(null);
    guideView = null;

    backButton.setOnClickListener(null);
    backButton = null;
    refreshButton.setOnClickListener(null);
    refreshButton = null;
    brightnessButton.setOnClickListener(null);
    brightnessButton = null;
    feedbackButton.setOnClickListener(null);
    feedbackButton = null;
    settingButton.setOnClickListener(null);
    settingButton = null;
  }
}
