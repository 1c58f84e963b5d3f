/* Stands in for IntelliJ IDEA 7.0.3's OpenFileDescriptor: the editor is a line on System.out. */
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

public class OpenFileDescriptor {
    private final VirtualFile file;
    private final int line;

    public OpenFileDescriptor(Project project, VirtualFile file, int line, int column) {
        this.file = file;
        this.line = line;
    }

    public void navigate(boolean requestFocus) {
        System.out.println("navigated to " + file.getPath() + ":" + (line + 1));
    }
}
