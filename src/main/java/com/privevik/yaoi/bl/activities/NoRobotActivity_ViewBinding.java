/*
 * Wires NoRobotActivity's title and button fields to views in the given root. Clicks on the button
 * go to clickRobot and clicks on the back image go to back, each through a debouncing listener.
 * unbind reverses this: it nulls the fields, removes both listeners, and may run only once.
 */
package com.privevik.yaoi.bl.activities;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.privevik.yaoi.bl.R;

public class NoRobotActivity_ViewBinding implements Unbinder {
    private NoRobotActivity target;

    private View robotView;
    private View backView;

    public NoRobotActivity_ViewBinding(final NoRobotActivity target, View source) {
        this.target = target;

        View view;
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        // One lookup serves both the field and the click handler; castView then checks that the
        // view is a Button.
        view = Utils.findRequiredView(source, R.id.bt_robot, "field 'btRobot' and method 'clickRobot'");
        target.btRobot = Utils.castView(view, R.id.bt_robot, "field 'btRobot'", Button.class);
        robotView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickRobot();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_back, "method 'back'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.back();
            }
        });
    }

    @Override
    public void unbind() {
        NoRobotActivity target = this.target;
        // The first call nulls target, so a second unbind throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTitle = null;
        target.btRobot = null;

        robotView.setOnClickListener(null);
        robotView = null;
        backView.setOnClickListener(null);
        backView = null;
    }
}
