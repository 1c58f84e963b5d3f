/* Stands in for IntelliJ IDEA 7.0.3's LocalFileSystem: the files of this machine. */
package com.intellij.openapi.vfs;

import java.io.File;

public abstract class LocalFileSystem {
    private static final LocalFileSystem INSTANCE = new LocalFileSystem() {
        // Checks the disk directly and builds a new VirtualFile each call, unlike IDEA's cached
        // file system.
        public VirtualFile findFileByIoFile(final File file) {
            if (!file.exists()) {
                return null;
            }
            return new VirtualFile() {
                public String getName() {
                    return file.getName();
                }

                public String getPath() {
                    return file.getAbsolutePath().replace(File.separatorChar, '/');
                }

                public boolean isDirectory() {
                    return file.isDirectory();
                }
            };
        }
    };

    public static LocalFileSystem getInstance() {
        return INSTANCE;
    }

    public abstract VirtualFile findFileByIoFile(File file);
}
