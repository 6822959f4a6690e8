/*
 * Contract the activity calls for back handling, intent routing and tab selection.
 */
package com.privevik.yaoi.bl.activities.main;

import android.content.Intent;
import android.view.KeyEvent;

interface MainPresenter {
    boolean handleBackPress(int keyCode, KeyEvent event);

    void init(Intent intent);

    void handleNewIntent(Intent intent);

    int getSelectedTab();

    void selectTab(int tabId);



}
