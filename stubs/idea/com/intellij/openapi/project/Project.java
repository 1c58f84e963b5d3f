/* Stands in for IntelliJ IDEA 7.0.3's Project. */
package com.intellij.openapi.project;

import com.intellij.openapi.vfs.VirtualFile;

public interface Project {
    VirtualFile getBaseDir();
}
