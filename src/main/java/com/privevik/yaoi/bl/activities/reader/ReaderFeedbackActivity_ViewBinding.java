/*
 * Binds the title, report and email fields of ReaderFeedbackActivity from the layout and routes
 * debounced clicks on the back and submit views to back and submit. unbind nulls those three
 * fields, detaches both listeners, and throws IllegalStateException if the bindings were already
 * cleared.
 */
package com.privevik.yaoi.bl.activities.reader;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.privevik.yaoi.bl.R;

public class ReaderFeedbackActivity_ViewBinding implements Unbinder {
  private ReaderFeedbackActivity target;

  private View backButton;

  private View submitButton;

  /**
   * All five ids must exist in source; a missing view or a wrong type makes the lookup throw,
   * naming the field or method.
   */
  public ReaderFeedbackActivity_ViewBinding(ReaderFeedbackActivity target, View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.etInput = Utils.findRequiredViewAsType(source, R.id.et_input, "field 'etInput'", EditText.class);
    target.etEmail = Utils.findRequiredViewAsType(source, R.id.et_email, "field 'etEmail'", EditText.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'back'");
    backButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.back();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvSubmit, "method 'submit'");
    submitButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.submit();
      }
    });
  }

  @Override
  public void unbind() {
    // Clearing the target first means a second unbind hits the guard.
    ReaderFeedbackActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.etInput = null;
    target.etEmail = null;

    backButton.setOnClickListener(null);
    backButton = null;
    submitButton.setOnClickListener(null);
    submitButton = null;
  }
}
