/*
 * Builds the agent's VM arguments from ProfilerSettings alone, splitting its VM parameter string
 * through ConfigUtil into separate array elements.
 */
package com.zendeno.integrations.idea;

import com.intellij.execution.configurations.RunProfile;
import com.intellij.execution.configurations.RunnerSettings;
import com.zendeno.integrations.common.ConfigUtil;
import com.zendeno.integrations.protocol.Connector;

import java.util.ArrayList;
import java.util.List;

/**
 * Resolves the agent's arguments for a run configuration.
 */
public class ClasspathResolver {
    private final ProfilerSettings settings;

    public ClasspathResolver(ProfilerComponent component, Connector connector, ProfilerSettings settings) {
        this.settings = settings;
    }

    public String[] resolveArguments(RunProfile runProfile, RunnerSettings runnerSettings) {
        List arguments = new ArrayList();
        // The list starts empty, so the array holds only what splitupArguments adds, taken from
        // the settings' default -Xrunzendeno:port=8849 when no property is set.
        ConfigUtil.splitupArguments(arguments, settings.getVmParameters());
        return (String[])arguments.toArray(new String[arguments.size()]);
    }
}
