/*
 * Tests the session side of ProfilerIntegration, with the test standing in for ZendeNo. setUp
 * listens on loopback at Connector.PORT, and startSession accepts the IDE's connection once and
 * reads each request line from it. Tests then write cancel, source and bytecode lines back. They
 * watch the effects through the ProgressListener and through System.out and System.err, where the
 * stub OpenFileDescriptor and Messages write. tearDown closes the socket and restores both
 * streams.
 */
package com.zendeno.integrations.idea;

import com.intellij.openapi.project.Project;
import com.zendeno.integrations.common.ConfigUtil;
import com.zendeno.integrations.protocol.Connector;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import junit.framework.TestCase;

/**
 * Profiling sessions and navigation, with the test in ZendeNo's place.
 */
public class SessionTest extends TestCase {
    private static final String CONFIG_UTIL = "com.zendeno.integrations.common.ConfigUtil";

    private ProfilerIntegration integration;
    private Project project;
    private ServerSocket zendeno;
    private BufferedReader fromIde;
    private PrintWriter toIde;
    /**
     * Listeners that received canceled(). They are added under this list's lock while the test
     * thread polls the list.
     */
    private final List canceled = new ArrayList();
    /**
     * Collects System.out or System.err once a test redirects them here.
     */
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();
    private final PrintStream out = System.out;
    private final PrintStream err = System.err;

    protected void setUp() throws Exception {
        LaunchTest.PROPERTIES.delete();
        integration = (ProfilerIntegration)IdeaExample.startComponent();
        project = IdeaExample.createProject(".");
        // The 5-second timeout makes accept fail instead of hanging when the IDE never connects.
        zendeno = new ServerSocket(Connector.PORT, 50, InetAddress.getLoopbackAddress());
        zendeno.setSoTimeout(5000);
    }

    protected void tearDown() throws Exception {
        zendeno.close();
        System.setOut(out);
        System.setErr(err);
        LaunchTest.PROPERTIES.delete();
    }

    /** Starts a session and gives its id, as ZendeNo reads it. */
    private String startSession() throws Exception {
        integration.startSession(new ProfilingContext(project, null, null, 9000, null), new ProgressListener() {
            public void canceled() {
                synchronized (canceled) {
                    canceled.add(this);
                }
            }
        });
        // Only the first call accepts a connection. The second session in a test must arrive over
        // the same connection.
        if (toIde == null) {
            Socket ide = zendeno.accept();
            // A read timeout so readLine fails instead of waiting forever for a request.
            ide.setSoTimeout(5000);
            fromIde = new BufferedReader(new InputStreamReader(ide.getInputStream()));
            toIde = new PrintWriter(ide.getOutputStream(), true);
        }
        // A request reads "profile ID 9000", so words[1] is the session id.
        String[] words = fromIde.readLine().split(" ");
        assertEquals("profile", words[0]);
        assertEquals("9000", words[2]);
        return words[1];
    }

    /** Waits until the output holds the lines. */
    private void assertOutput(String lines) throws InterruptedException {
        // Polls up to 100 times at 50 ms, about 5 seconds, until enough characters arrive. The
        // exact comparison then also fails on extra output.
        for (int i = 0; i < 100 && output.size() < lines.length(); ++i) {
            Thread.sleep(50);
        }
        assertEquals(lines, output.toString());
    }

    public void testStartsSessionsThatZendenoCancels() throws Exception {
        String id = startSession();
        assertSame(project, integration.getSessionProject(id));
        assertNull(integration.getSessionProject("unknown"));
        assertEquals(1, integration.getRequestCount());

        // The unknown id must be ignored, so exactly one cancellation is expected.
        toIde.println("cancel unknown");
        toIde.println("cancel " + id);
        for (int i = 0; i < 100 && canceled.isEmpty(); ++i) {
            Thread.sleep(50);
        }
        assertEquals(1, canceled.size());

        // A new session gets a fresh id. The canceled one no longer maps to a project, and the
        // request count reaches 2.
        String next = startSession();
        assertFalse(next.equals(id));
        assertNull(integration.getSessionProject(id));
        assertSame(project, integration.getSessionProject(next));
        assertEquals(2, integration.getRequestCount());
    }

    public void testTellsWhyZendenoCantBeReached() throws Exception {
        // Closing the listener makes the connection fail. With no executable configured, the stub
        // error dialog prints that reason to System.err; the listener is null here.
        zendeno.close();
        System.setErr(new PrintStream(output, true));
        integration.startSession(new ProfilingContext(project, null, null, 9000, null), null);
        assertOutput("ZendeNo: No ZendeNo executable is configured\n");

        output.reset();
        // An executable that cannot be run yields a message starting with the JDK's "Cannot run
        // program" text.
        ConfigUtil.setExecutable("/nonexistent/zendeno.sh");
        integration.startSession(new ProfilingContext(project, null, null, 9000, null), null);
        assertTrue(output.toString(), output.toString().startsWith("ZendeNo: Cannot run program \"/nonexistent/zendeno.sh\""));
    }

    public void testNavigatesToSourceLines() throws Exception {
        String id = startSession();
        System.setOut(new PrintStream(output, true));
        // An unknown class and an unknown session are both ignored. Only the third line navigates.
        // The stub prints line+1, so printing 42 means the IDE passed the 0-based 41.
        toIde.println("source " + id + " com.zendeno.NoSuchClass 42");
        toIde.println("source unknown " + CONFIG_UTIL + " 42");
        toIde.println("source " + id + " " + CONFIG_UTIL + " 42");
        assertOutput("navigated to " + new File("src/main/java/com/zendeno/integrations/common/ConfigUtil.java").getAbsolutePath() + ":42\n");
    }

    public void testNavigatesToMethods() throws Exception {
        String id = startSession();
        System.setOut(new PrintStream(output, true));
        // An unknown method prints nothing. For splitupArguments, 324 is where navigation lands in
        // ConfigUtil.java, so edits above that method there change this expectation.
        toIde.println("bytecode " + id + " " + CONFIG_UTIL + " noSuchMethod");
        toIde.println("bytecode " + id + " " + CONFIG_UTIL + " splitupArguments");
        assertOutput("navigated to " + new File("src/main/java/com/zendeno/integrations/common/ConfigUtil.java").getAbsolutePath() + ":324\n");
    }
}
