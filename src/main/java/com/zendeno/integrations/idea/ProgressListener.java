package com.zendeno.integrations.idea;

/**
 * Follows one profiling session.
 */
public interface ProgressListener {
    /**
     * The session was canceled.
     */
    void canceled();
}
