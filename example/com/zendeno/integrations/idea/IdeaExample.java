/*
 * Drives the plug-in's IDEA side from the command line. It creates and initializes the component
 * named in META-INF/plugin.xml and makes sure a ZendeNo executable is set. It then prints which
 * given VM parameters are kept, the agent's VM arguments for the given port and the native library
 * path. Last, it starts a session and blocks until ZendeNo cancels it.
 */
package com.zendeno.integrations.idea;

import com.intellij.openapi.components.BaseComponent;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.zendeno.integrations.common.ConfigUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Does IDEA's part for the plug-in: starts the component that META-INF/plugin.xml names, then profiles a run
 * configuration of a project as IDEA's Profile action does.
 * <p>
 * Usage: <code>IdeaExample PROJECT_DIR AGENT_PORT [VM_PARAMETER ...]</code>
 */
public class IdeaExample {
    public static void main(String[] args) throws Exception {
        // The cast holds only while plugin.xml names a ProfilerComponent subclass; any other class
        // fails here with a ClassCastException.
        ProfilerComponent component = (ProfilerComponent)startComponent();
        System.out.println(component.getComponentName());
        Project project = createProject(args[0]);
        if (!component.ensureExecutableConfigured(project)) {
            System.out.println("No ZendeNo executable was chosen");
            return;
        }
        System.out.println("ZendeNo executable: " + ConfigUtil.getExecutable());
        // Only arguments from the third one on are VM parameters; index 0 is the project directory
        // and index 1 the agent port.
        for (int i = 2; i < args.length; ++i) {
            System.out.println(args[i] + (component.isRegularArgument(args[i]) ? " is kept" : " is dropped"));
        }
        // Only the project and the port are set; a port that is not a number throws
        // NumberFormatException before anything is sent.
        ProfilingContext context = new ProfilingContext(project, null, null, Integer.parseInt(args[1]), null);
        String[] arguments = component.buildLaunchArguments(context);
        StringBuffer line = new StringBuffer("VM arguments:");
        for (int i = 0; i < arguments.length; ++i) {
            line.append(' ').append(arguments[i]);
        }
        System.out.println(line);
        String variable = ConfigUtil.getNativePathVariableName();
        System.out.println(variable + "=" + component.withLibraryPath(System.getenv()).get(variable));

        // The listener runs on another thread, so the list serves as both lock and flag: non-empty
        // means canceled.
        final List canceled = new ArrayList();
        component.startSession(context, new ProgressListener() {
            public void canceled() {
                System.out.println("The session was canceled");
                synchronized (canceled) {
                    canceled.add(this);
                    canceled.notifyAll();
                }
            }
        });
        System.out.println("Waiting for ZendeNo to cancel the session (Ctrl-C ends)");
        synchronized (canceled) {
            // The loop covers spurious wakeups, and a cancel that arrives before this wait leaves
            // the list non-empty, so the wait is skipped.
            while (canceled.isEmpty()) {
                canceled.wait();
            }
        }
    }

    /**
     * Create the application component that META-INF/plugin.xml names and initialize it, as IDEA does.
     */
    static BaseComponent startComponent() throws Exception {
        // Only the first implementation-class element counts; a missing resource or element throws
        // before any component exists.
        String className = DocumentBuilderFactory.newInstance().newDocumentBuilder()
            .parse(IdeaExample.class.getResourceAsStream("/META-INF/plugin.xml"))
            .getElementsByTagName("implementation-class").item(0).getTextContent().trim();
        BaseComponent component = (BaseComponent)Class.forName(className).newInstance();
        component.initComponent();
        return component;
    }

    /**
     * Create a project whose base directory is the argument.
     */
    static Project createProject(String baseDir) throws Exception {
        // The path is made canonical first, so a relative or dotted directory resolves to one
        // absolute file.
        final VirtualFile dir = LocalFileSystem.getInstance().findFileByIoFile(new File(baseDir).getCanonicalFile());
        return new Project() {
            public VirtualFile getBaseDir() {
                return dir;
            }
        };
    }
}
