package com.zendeno.integrations.idea;

import com.intellij.openapi.components.BaseComponent;
import com.intellij.openapi.fileChooser.FileChooser;
import com.intellij.openapi.fileChooser.FileChooserDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.IconLoader;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.zendeno.integrations.common.ConfigUtil;
import com.zendeno.integrations.protocol.AbstractProfilingRequest;
import com.zendeno.integrations.protocol.CancelHandler;
import com.zendeno.integrations.protocol.Connector;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;

public abstract class ProfilerComponent implements BaseComponent, ProfilerIntegration, CancelHandler {
    private static String[] strings;
    protected static final String classpathOption;
    protected static final String shortClasspathOption;
    protected static final Icon executableIcon;
    protected static final Icon disabledIcon;

    private final Connector connector;
    private final RequestCounter requestCounter;
    private final Map pendingSessions;
    private final ClasspathResolver classpathResolver;

    protected ProfilerComponent(ProfilerSettings settings) {
        this.connector = new Connector(new ConnectorListener(this), null, null, this);
        this.requestCounter = new RequestCounter();
        this.pendingSessions = new HashMap();
        this.classpathResolver = new ClasspathResolver(this, connector, settings);
    }

    public String getComponentName() {
        return strings[5];
    }

    public void initComponent() {
        SourceNavigationHandler sourceHandler = new SourceNavigationHandler(this);
        if (sourceHandler.isAvailable()) {
            connector.setNavigationHandler(sourceHandler);
        }
        BytecodeNavigationHandler bytecodeHandler = new BytecodeNavigationHandler(this);
        if (bytecodeHandler.isAvailable()) {
            connector.setBytecodeNavigationHandler(bytecodeHandler);
        }
    }

    public void disposeComponent() {
    }

    public boolean ensureExecutableConfigured(Project project) {
        String path = ConfigUtil.getExecutable();
        if (path == null) {
            FileChooserDescriptor chooserDescriptor = new ExecutableChooserDescriptor(this, true, false, false, false, false, false);
            chooserDescriptor.setTitle(strings[7]);
            chooserDescriptor.setDescription(strings[6]);
            VirtualFile[] files = FileChooser.chooseFiles(project, chooserDescriptor, LocalFileSystem.getInstance().findFileByIoFile(ConfigUtil.findExecutableCandidate()));
            if (files != null && files.length > 0) {
                path = files[0].getPresentableUrl();
                ConfigUtil.setExecutable(path);
            }
        }
        return path != null;
    }

    public int getRequestCount() {
        return requestCounter.getCount();
    }

    public String[] buildLaunchArguments(ProfilingContext context) {
        List result = new ArrayList();
        String[] commandLineArgs = classpathResolver.resolveArguments(context.getRunProfile(), context.getRunnerSettings());
        if (commandLineArgs != null) {
            String tcpPort = strings[10] + context.getPort();
            for (int i = 0; i < commandLineArgs.length; ++i) {
                result.add(commandLineArgs[i].replaceFirst(strings[8], tcpPort));
            }
        }
        result.add(strings[9] + buildAgentPath(context.getInstallDirectory()));
        return (String[])result.toArray(new String[result.size()]);
    }

    public boolean isRegularArgument(String arg) {
        return !strings[0].equals(arg) && !strings[2].equals(arg) && !arg.startsWith(strings[1]);
    }

    public Map withLibraryPath(Map environment) {
        Map result = new HashMap(environment);
        String libraryPathKey = findKeyIgnoreCase(result, ConfigUtil.getNativePathVariableName());
        Object value = result.get(libraryPathKey);
        if (value != null) {
            result.put(libraryPathKey, ConfigUtil.getLibraryPath() + File.pathSeparatorChar + value);
        } else {
            result.put(libraryPathKey, ConfigUtil.getLibraryPath());
        }
        return result;
    }

    public void startSession(ProfilingContext context, ProgressListener listener) {
        requestCounter.recordRequest(context.getPort());
        // Drop sessions that have already finished before registering the new one
        for (Iterator it = pendingSessions.values().iterator(); it.hasNext();) {
            ProfilingSession pending = (ProfilingSession)it.next();
            if (pending.isFinished()) {
                it.remove();
            }
        }
        ProfilingSession session = context.createSession(listener);
        AbstractProfilingRequest request = context.getRequest();
        request.setId(session.getId());
        connector.setZendenoExecutable(ConfigUtil.getExecutable());
        connector.sendProfilingRequest(request);
        pendingSessions.put(session.getId(), session);
    }

    public Project getSessionProject(String sessionID) {
        ProfilingSession session = (ProfilingSession)pendingSessions.get(sessionID);
        return session != null ? session.getProject() : null;
    }

    public void canceled(String sessionID) {
        ProfilingSession session = (ProfilingSession)pendingSessions.get(sessionID);
        if (session != null) {
            session.cancel();
        }
    }

    private String buildAgentPath(String path) {
        if (path == null) {
            return ConfigUtil.getAgentJar();
        }
        char fileSep = path.indexOf('/') >= 0 ? '/' : '\\';
        if (path.length() == 0 || path.charAt(path.length() - 1) != fileSep) {
            path += fileSep;
        }
        return path + strings[3] + fileSep + strings[4];
    }

    private String findKeyIgnoreCase(Map map, String key) {
        for (Iterator it = map.keySet().iterator(); it.hasNext();) {
            String s = (String)it.next();
            if (s.equalsIgnoreCase(key)) {
                return s;
            }
        }
        return key;
    }

    // Strings are stored XOR-encoded and decoded once at class initialization
    static {
        String[] decoded = new String[11];
        shortClasspathOption = ProfilerComponent.decodeString(ProfilerComponent.decodeChars("\u0012)E"));
        classpathOption = ProfilerComponent.decodeString(ProfilerComponent.decodeChars("\u0012)YyfL:Tl}"));
        decoded[0] = ProfilerComponent.decodeString(ProfilerComponent.decodeChars("\u0012\u0012Q}wJ-"));
        decoded[1] = ProfilerComponent.decodeString(ProfilerComponent.decodeChars("\u0012\u0012Gm{U.Bh/"));
        decoded[2] = ProfilerComponent.decodeString(ProfilerComponent.decodeChars("\u0012\u0012[wtX/[l"));
        decoded[3] = ProfilerComponent.decodeString(ProfilerComponent.decodeChars("]#["));
        decoded[4] = ProfilerComponent.decodeString(ProfilerComponent.decodeChars("^-Pva\u0011 Tj"));
        decoded[5] = ProfilerComponent.decodeString(ProfilerComponent.decodeChars("e/[|pq%ejzY#Y}g"));
        decoded[6] = ProfilerComponent.decodeString(ProfilerComponent.decodeChars("l/Y}vKjApp\u001f\u0010PvqZ\u0004Z8pG/Vma^(Y}5V$\u0015l}ZjWq{\u001f.\\jp\\>Zjl\u001f%S8lP?G8OZ$Q}[Pj\\vfK+YttK#Zv"));
        decoded[7] = ProfilerComponent.decodeString(ProfilerComponent.decodeChars("|\"ZwfZjo}{[/{w5Z2P{`K+Wtp"));
        decoded[8] = ProfilerComponent.decodeString(ProfilerComponent.decodeChars("O%Gl(c.\u001e"));
        decoded[9] = ProfilerComponent.decodeString(ProfilerComponent.decodeChars("\u0012\u0012WwzK)YyfL:Tl}\u0010+\u000f"));
        decoded[10] = ProfilerComponent.decodeString(ProfilerComponent.decodeChars("O%Gl("));
        strings = decoded;
        executableIcon = IconLoader.getIcon(ProfilerComponent.decodeString(ProfilerComponent.decodeChars("\u0010#Vw{LeO}{[/[w;O$R")));
        disabledIcon = IconLoader.getIcon(ProfilerComponent.decodeString(ProfilerComponent.decodeChars("\u0010#Vw{LeO}{[/[wJ[#FywS/Q6eQ-")));
    }

    private static String decodeString(char[] chars) {
        int i = 0;
        do {
            int key;
            switch (i % 5) {
                case 0:
                    key = 63;
                    break;
                case 1:
                    key = 74;
                    break;
                case 2:
                    key = 53;
                    break;
                case 3:
                    key = 24;
                    break;
                default:
                    key = 21;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
            ++i;
        } while (i < chars.length);
        return new String(chars).intern();
    }

    private static char[] decodeChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x15;
        }
        return chars;
    }
}
