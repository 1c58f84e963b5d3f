/*
 * Narrows IDEA's file chooser to ZendeNo executable candidates, judged by file name through
 * ConfigUtil, and gives files an icon that shows whether they can be chosen.
 */
package com.zendeno.integrations.idea;

import com.intellij.openapi.fileChooser.FileChooserDescriptor;
import com.intellij.openapi.vfs.VirtualFile;
import com.zendeno.integrations.common.ConfigUtil;

import javax.swing.Icon;

/**
 * Lets the user choose the ZendeNo executable and nothing else.
 */
public class ExecutableChooserDescriptor extends FileChooserDescriptor {
    public ExecutableChooserDescriptor(ProfilerComponent component, boolean chooseFiles, boolean chooseFolders,
                                       boolean chooseJars, boolean chooseJarsAsFiles, boolean chooseJarContents,
                                       boolean chooseMultiple) {
        super(chooseFiles, chooseFolders, chooseJars, chooseJarsAsFiles, chooseJarContents, chooseMultiple);
    }

    /**
     * Replaces the base descriptor's folder and file flags: a folder is selectable too if its name
     * passes the test.
     */
    public boolean isFileSelectable(VirtualFile file) {
        return ConfigUtil.isExecutableCandidate(file.getName());
    }

    public Icon getOpenIcon(VirtualFile file) {
        return file.isDirectory() ? super.getOpenIcon(file) : getFileIcon(file);
    }

    public Icon getClosedIcon(VirtualFile file) {
        return file.isDirectory() ? super.getClosedIcon(file) : getFileIcon(file);
    }

    /**
     * Both icon getters share this, so a file looks the same open or closed, and its icon always
     * agrees with isFileSelectable.
     */
    private Icon getFileIcon(VirtualFile file) {
        return isFileSelectable(file) ? ProfilerComponent.executableIcon : ProfilerComponent.disabledIcon;
    }
}
