package com.privevik.yaoi.bl.fragments.bookrack;

/**
 * Call initialize before start. stop unregisters the observer, and clearHistory clears stored
 * history.
 */
interface HistoryPresenter {
    void start();
    boolean initialize();
    void stop();

    void clearHistory();
}
