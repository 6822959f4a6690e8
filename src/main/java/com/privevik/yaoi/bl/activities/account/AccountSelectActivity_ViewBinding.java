/*
 * Wires AccountSelectActivity's back button and Google account row to back and loginByGoogle
 * through debouncing click listeners. It keeps both views so unbind can remove their listeners.
 */
package com.privevik.yaoi.bl.activities.account;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.privevik.yaoi.bl.R;

public class AccountSelectActivity_ViewBinding implements Unbinder {
    private AccountSelectActivity target;

    private View backView;
    private View googleAccountView;

    public AccountSelectActivity_ViewBinding(final AccountSelectActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView fails if iv_back is not in the layout, and the string names the method
        // in that error.
        view = Utils.findRequiredView(source, R.id.iv_back, "method 'back'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.back();
            }
        });
        view = Utils.findRequiredView(source, R.id.llGoogleAccount, "method 'loginByGoogle'");
        googleAccountView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.loginByGoogle();
            }
        });
    }

    @Override public void unbind() {
        // The first unbind nulls target, so a second call throws. There are no field bindings
        // here, so only the two listeners are cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        backView.setOnClickListener(null);
        backView = null;
        googleAccountView.setOnClickListener(null);
        googleAccountView = null;
    }
}
