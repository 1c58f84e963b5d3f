package com.zendeno.integrations.idea;

import com.intellij.openapi.project.Project;

import java.util.Map;

/**
 * The calls that IDEA's launch side makes to profile a run configuration with ZendeNo.
 */
public interface ProfilerIntegration {
    /**
     * Make sure the ZendeNo executable is known, asking the user for it where it is not.
     */
    boolean ensureExecutableConfigured(Project project);

    int getRequestCount();

    /**
     * Get the VM arguments that load the ZendeNo agent into the profiled JVM.
     */
    String[] buildLaunchArguments(ProfilingContext context);

    /**
     * Checks whether a VM argument of the run configuration is kept when profiling.
     */
    boolean isRegularArgument(String arg);

    /**
     * Get a copy of the environment with ZendeNo's native libraries on the library path.
     */
    Map withLibraryPath(Map environment);

    /**
     * Start a profiling session in ZendeNo.
     */
    void startSession(ProfilingContext context, ProgressListener listener);

    Project getSessionProject(String sessionID);
}
