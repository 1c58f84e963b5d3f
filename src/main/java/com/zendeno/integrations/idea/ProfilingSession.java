/*
 * Pairs a project with a listener under an id that is unique in the process, and marks itself
 * finished before telling the listener of a cancel.
 */
package com.zendeno.integrations.idea;

import com.intellij.openapi.project.Project;

/**
 * One profiling session of a project in ZendeNo.
 */
public class ProfilingSession {
    private static int lastId;

    private final String id;
    private final Project project;
    private final ProgressListener listener;
    private boolean finished;

    public ProfilingSession(Project project, ProgressListener listener) {
        this.id = nextId();
        this.project = project;
        this.listener = listener;
    }

    /**
     * Synchronized on the class so that sessions built concurrently never share an id; ids run
     * "1", "2", and so on.
     */
    private static synchronized String nextId() {
        return String.valueOf(++lastId);
    }

    public String getId() {
        return id;
    }

    public Project getProject() {
        return project;
    }

    public boolean isFinished() {
        return finished;
    }

    /**
     * Finish the session and tell its listener.
     */
    public void cancel() {
        finished = true;
        listener.canceled();
    }
}
