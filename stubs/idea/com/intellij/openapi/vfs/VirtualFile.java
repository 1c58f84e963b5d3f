/* Stands in for IntelliJ IDEA 7.0.3's VirtualFile: LocalFileSystem makes one of a java.io.File. */
package com.intellij.openapi.vfs;

import java.io.File;

public abstract class VirtualFile {
    public abstract String getName();

    public abstract String getPath();

    public final String getPresentableUrl() {
        return getPath().replace('/', File.separatorChar);
    }

    public abstract boolean isDirectory();
}
