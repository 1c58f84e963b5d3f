/* Stands in for IntelliJ IDEA 7.0.3's PsiFile. */
package com.intellij.psi;

import com.intellij.openapi.vfs.VirtualFile;

public interface PsiFile {
    VirtualFile getVirtualFile();
}
