/*
 * Binds FeedbackActivity's title and its two input fields from the layout, and attaches debouncing
 * click listeners that call back and submit. The clicked views are kept so unbind can remove their
 * listeners. unbind also nulls the activity's view fields and target, so a second call throws
 * IllegalStateException.
 */
package com.privevik.yaoi.bl.activities.account;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.privevik.yaoi.bl.R;

public class FeedbackActivity_ViewBinding implements Unbinder {
    private FeedbackActivity target;

    private View backView;
    private View submitView;

    public FeedbackActivity_ViewBinding(final FeedbackActivity target, View source) {
        this.target = target;

        View view;
        // Each findRequiredViewAsType call fails with the given description if the id is not in
        // the layout or the view is not of the stated class.
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.etInput = Utils.findRequiredViewAsType(source, R.id.et_input, "field 'etInput'", EditText.class);
        target.etEmail = Utils.findRequiredViewAsType(source, R.id.et_email, "field 'etEmail'", EditText.class);
        view = Utils.findRequiredView(source, R.id.iv_back, "method 'back'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.back();
            }
        });
        view = Utils.findRequiredView(source, R.id.tvSubmit, "method 'submit'");
        submitView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.submit();
            }
        });
    }

    @Override public void unbind() {
        // target is copied to a local before it is nulled, so the activity's fields can still be
        // cleared after the double-unbind guard.
        FeedbackActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTitle = null;
        target.etInput = null;
        target.etEmail = null;

        backView.setOnClickListener(null);
        backView = null;
        submitView.setOnClickListener(null);
        submitView = null;
    }
}
