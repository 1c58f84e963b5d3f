package com.zendeno.integrations.idea;

import com.intellij.execution.configurations.RunProfile;
import com.intellij.execution.configurations.RunnerSettings;
import com.intellij.openapi.project.Project;
import com.zendeno.integrations.protocol.AbstractProfilingRequest;
import com.zendeno.integrations.protocol.ProfilingRequest;

/**
 * A run configuration of a project that is launched with the ZendeNo agent.
 */
public class ProfilingContext {
    private final Project project;
    private final RunProfile runProfile;
    private final RunnerSettings runnerSettings;
    private final int port;
    private final String installDirectory;

    /**
     * @param port             the port on which the agent listens
     * @param installDirectory ZendeNo's installation directory, or null for this machine's
     */
    public ProfilingContext(Project project, RunProfile runProfile, RunnerSettings runnerSettings, int port,
                            String installDirectory) {
        this.project = project;
        this.runProfile = runProfile;
        this.runnerSettings = runnerSettings;
        this.port = port;
        this.installDirectory = installDirectory;
    }

    public RunProfile getRunProfile() {
        return runProfile;
    }

    public RunnerSettings getRunnerSettings() {
        return runnerSettings;
    }

    public int getPort() {
        return port;
    }

    public String getInstallDirectory() {
        return installDirectory;
    }

    public ProfilingSession createSession(ProgressListener listener) {
        return new ProfilingSession(project, listener);
    }

    public AbstractProfilingRequest getRequest() {
        return new ProfilingRequest(port);
    }
}
