/*
 * Connects AboutActivity's view fields and click handlers to the views in its layout, and undoes
 * that on unbind. The constructor looks up each required view by id in source and casts it to the
 * field's type. It attaches debouncing click listeners that call turnToService and back, and keeps
 * those clicked views so unbind can detach their listeners. unbind works only once: the first call
 * nulls target, so a second call throws IllegalStateException.
 */
package com.privevik.yaoi.bl.activities.account;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.privevik.yaoi.bl.R;

public class AboutActivity_ViewBinding implements Unbinder {
    private AboutActivity target;

    private View backView;
    private View termServiceView;

    public AboutActivity_ViewBinding(final AboutActivity target, View source) {
        this.target = target;

        View view;
        // The description string goes into the error raised when the id is not in the layout, and
        // it names both the field and the method bound to this view.
        view = Utils.findRequiredView(source, R.id.tv_term_service, "field 'tvTermService' and method 'turnToService'");
        target.tvTermService = Utils.castView(view, R.id.tv_term_service, "field 'tvTermService'", TextView.class);
        termServiceView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.turnToService();
            }
        });
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.tvVersion = Utils.findRequiredViewAsType(source, R.id.tvVersion, "field 'tvVersion'", TextView.class);
        view = Utils.findRequiredView(source, R.id.iv_back, "method 'back'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.back();
            }
        });
    }

    @Override public void unbind() {
        // target is copied to a local before it is nulled, so the activity's fields can still be
        // cleared after the guard.
        AboutActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTermService = null;
        target.tvTitle = null;
        target.tvVersion = null;

        termServiceView.setOnClickListener(null);
        termServiceView = null;
        backView.setOnClickListener(null);
        backView = null;
    }
}
