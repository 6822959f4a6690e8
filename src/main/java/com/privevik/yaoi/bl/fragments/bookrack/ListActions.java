package com.privevik.yaoi.bl.fragments.bookrack;

/**
 * Shared controls for lists with an edit mode. isEditing reports whether that mode is on.
 */
interface ListActions
{

    void toggleEditMode();

    void onDestroy();

    void onStart();

    void onStop();

    boolean isEditing();
}
