package com.privevik.yaoi.business.service;

/**
 * Download Progress Listener.
 *
 */
public interface ProgressListener {

    /**
     * Reports progress as index of total; the second overload also passes finished.
     */
    void onProgress(int index, int total);

    void onProgress(int index, int total, boolean finished);

}
