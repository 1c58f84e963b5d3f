/*
 * Counts recorded requests under the instance lock, so threads can record and read concurrently.
 */
package com.zendeno.integrations.idea;

/**
 * Counts the profiling requests.
 */
public class RequestCounter {
    private int count;

    public synchronized void recordRequest(int port) {
        ++count;
    }

    public synchronized int getCount() {
        return count;
    }
}
