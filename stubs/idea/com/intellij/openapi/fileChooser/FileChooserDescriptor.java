/* Stands in for IntelliJ IDEA 7.0.3's FileChooserDescriptor. */
package com.intellij.openapi.fileChooser;

import com.intellij.openapi.vfs.VirtualFile;

import javax.swing.Icon;

public class FileChooserDescriptor {
    private final boolean chooseFiles;
    private final boolean chooseFolders;
    private String title;
    private String description;

    public FileChooserDescriptor(boolean chooseFiles, boolean chooseFolders, boolean chooseJars,
                                 boolean chooseJarsAsFiles, boolean chooseJarContents, boolean chooseMultiple) {
        this.chooseFiles = chooseFiles;
        this.chooseFolders = chooseFolders;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final void setDescription(String description) {
        this.description = description;
    }

    public boolean isFileSelectable(VirtualFile file) {
        return file.isDirectory() ? chooseFolders : chooseFiles;
    }

    /**
     * Returns null in this stub, unlike IDEA's descriptor, which gives an icon for the file or
     * folder.
     */
    public Icon getOpenIcon(VirtualFile file) {
        return null;
    }

    public Icon getClosedIcon(VirtualFile file) {
        return null;
    }
}
