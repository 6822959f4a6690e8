/*
 * Callbacks the presenter uses to update icons and switch fragments.
 */
package com.privevik.yaoi.bl.activities.main;

public interface MainView {
    void updateTabSelection(int newTab);
    void showFragment(int oldTab, int newTab);
    boolean isDestroyed();
}
