/*
 * Declares what an account screen's presenter offers, from setup and cache size to logout and
 * teardown.
 */
package com.privevik.yaoi.bl.fragments.account;

import android.content.Intent;

public interface AccountPresenter {
    void init();

    void checkUpgrade();

    void refreshCacheSize();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onDestroy();

    void turnToSelectAccount();

    void showLogoutDialog();

    void showCacheClearDialog();
}
