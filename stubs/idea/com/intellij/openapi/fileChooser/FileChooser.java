/* Stands in for IntelliJ IDEA 7.0.3's FileChooser: a user who accepts the file the chooser opens on. */
package com.intellij.openapi.fileChooser;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

public class FileChooser {
    public static VirtualFile[] chooseFiles(Project project, FileChooserDescriptor descriptor, VirtualFile toSelect) {
        if (toSelect != null && descriptor.isFileSelectable(toSelect)) {
            return new VirtualFile[] {toSelect};
        }
        return new VirtualFile[0];
    }
}
