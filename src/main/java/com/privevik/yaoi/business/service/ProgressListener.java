package com.privevik.yaoi.business.service;

/**
 * Download Progress Listener.
 *
 */
public interface ProgressListener {

    /**
     * Reports progress as downloaded of total; the second overload also passes finished.
     */
    void onProgress(int downloaded, int total);

    void onProgress(int downloaded, int total, boolean finished);

}
