/*
 * Exercises the ProfilerIntegration that IdeaExample.startComponent gives, with a project at the
 * working directory. Each test starts without zendeno.properties and with PATH saved. tearDown
 * deletes the file and restores PATH, because tests rewrite PATH to steer the search for the
 * executable. The cases cover the component name, choosing and storing the executable, the agent's
 * VM arguments, dropping debug arguments and putting the native library path first.
 */
package com.zendeno.integrations.idea;

import com.intellij.openapi.components.BaseComponent;
import com.intellij.openapi.project.Project;
import com.zendeno.integrations.common.ConfigUtil;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import junit.framework.TestCase;

/**
 * The start of the plug-in and the calls of IDEA's Profile action before it launches a JVM.
 */
public class LaunchTest extends TestCase {
    /**
     * Package-private so that SessionTest deletes the same file.
     */
    static final File PROPERTIES = new File(ConfigUtil.getClassLocation(ConfigUtil.class), ConfigUtil.ZENDENO_PROPERTIES);

    private BaseComponent component;
    private ProfilerIntegration integration;
    private Project project;
    private Object path;

    protected void setUp() throws Exception {
        PROPERTIES.delete();
        component = IdeaExample.startComponent();
        integration = (ProfilerIntegration)component;
        project = IdeaExample.createProject(".");
        path = ConfigUtil.getEnvironmentVariables().get("PATH");
    }

    protected void tearDown() {
        PROPERTIES.delete();
        ConfigUtil.getEnvironmentVariables().put("PATH", path);
    }

    public void testStartsTheComponentOfPluginXml() {
        assertTrue(component instanceof IdeaProfilerComponent);
        assertEquals("ZendeNoProfiler", component.getComponentName());
    }

    public void testChoosesAndStoresTheExecutable() {
        File executable = new File("stubs/zendeno3/bin/zendeno.sh").getAbsoluteFile();
        // With PATH at stubs/zendeno3/bin, the stub FileChooser accepts the candidate it opens on,
        // so that path gets stored.
        ConfigUtil.getEnvironmentVariables().put("PATH", executable.getParent());
        assertTrue(integration.ensureExecutableConfigured(project));
        assertEquals(executable.getPath(), ConfigUtil.getExecutable());

        // Once stored, the executable still counts as configured when PATH offers no candidate.
        ConfigUtil.getEnvironmentVariables().put("PATH", "");
        assertTrue(integration.ensureExecutableConfigured(project));
    }

    public void testNothingSelectableIsNotStored() {
        ConfigUtil.getEnvironmentVariables().put("PATH", "");
        // With an empty PATH there is no candidate, so the stub chooser returns nothing. The call
        // then gives false and stores no executable.
        assertFalse(integration.ensureExecutableConfigured(project));
        assertNull(ConfigUtil.getExecutable());
    }

    public void testBuildsTheAgentArguments() {
        // With default settings, the context's port 9000 replaces the 8849 of the default
        // parameters. The agent jar is looked up under the install directory's bin folder.
        assertEquals(Arrays.asList(new String[] {"-Xrunzendeno:port=9000", "-Xbootclasspath/a:/opt/zendeno3/bin/agent.jar"}),
                     Arrays.asList(integration.buildLaunchArguments(new ProfilingContext(project, null, null, 9000, "/opt/zendeno3"))));
    }

    public void testAgentArgumentsFollowTheSettingsAndInstallDirectory() {
        // port=1 becomes the context's 9000 and ",offline" is kept. The quoted "-Dtitle=a b" stays
        // one argument, and the trailing backslash of C:\zendeno3\ is not doubled in the jar path.
        ConfigUtil.setProperty("zendenoVmParameters", "-Xrunzendeno:port=1,offline \"-Dtitle=a b\"");
        assertEquals(Arrays.asList(new String[] {"-Xrunzendeno:port=9000,offline", "-Dtitle=a b", "-Xbootclasspath/a:C:\\zendeno3\\bin\\agent.jar"}),
                     Arrays.asList(integration.buildLaunchArguments(new ProfilingContext(project, null, null, 9000, "C:\\zendeno3\\"))));
        // A null install directory falls back to ConfigUtil.getAgentJar.
        assertEquals("-Xbootclasspath/a:" + ConfigUtil.getAgentJar(),
                     integration.buildLaunchArguments(new ProfilingContext(project, null, null, 9000, null))[2]);
    }

    public void testDropsDebugArguments() {
        assertFalse(integration.isRegularArgument("-Xdebug"));
        assertFalse(integration.isRegularArgument("-Xnoagent"));
        assertFalse(integration.isRegularArgument("-Xrunjdwp:transport=dt_socket"));
        assertTrue(integration.isRegularArgument("-Xmx256m"));
    }

    public void testPutsTheLibraryPathFirst() {
        String variable = ConfigUtil.getNativePathVariableName();
        Map environment = new HashMap();
        // An empty environment gains the variable holding only the library path.
        assertEquals(ConfigUtil.getLibraryPath(), integration.withLibraryPath(environment).get(variable));

        // A lower-case key is matched without regard to case and keeps its spelling, so no second
        // entry appears. The library path goes first, joined by the path separator; on Unix this
        // gives the library path, then ":/usr/lib".
        environment.put(variable.toLowerCase(), "/usr/lib");
        Map result = integration.withLibraryPath(environment);
        assertEquals(1, result.size());
        assertEquals(ConfigUtil.getLibraryPath() + File.pathSeparator + "/usr/lib", result.get(variable.toLowerCase()));
    }
}
