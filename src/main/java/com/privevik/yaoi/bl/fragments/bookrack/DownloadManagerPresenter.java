/*
 * Lifecycle, back-press and edit-mode actions that the download manager screen calls on its
 * presenter.
 */
package com.privevik.yaoi.bl.fragments.bookrack;

interface DownloadManagerPresenter
{

    void init();

    boolean onBackPressed();

    void onStart();

    void onStop();

    void toggleEditMode();

    void toggleSelectAll();

    void deleteSelected();

    void onDestroy();
}
