/*
 * Screen-side contract the account presenter drives, with isViewUnavailable telling it when
 * updates must no longer be delivered.
 */
package com.privevik.yaoi.bl.fragments.account;

import android.net.Uri;

import com.privevik.yaoi.bl.model.MenuItem;

import java.util.List;

interface AccountView {
    boolean isViewUnavailable();
    void showLoginUser(String name, Uri avatar);
    void showSourceName(String name);
    void showCacheSize(String message);
    void showShareTargets(List<MenuItem> targets);
    void showLoading();
    void hideLoading();
}
