/*
 * Stands in for IntelliJ IDEA 7.0.3's PsiManager: a class is its source file below the project's base dir,
 * a method the first line of that file that declares it.
 */
package com.intellij.psi;

import com.intellij.openapi.fileEditor.OpenFileDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.search.GlobalSearchScope;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.regex.Pattern;

public abstract class PsiManager {
    public static PsiManager getInstance(final Project project) {
        return new PsiManager() {
            // Ignores the scope and looks only for a .java file under the project's base
            // directory, unlike IDEA, which resolves classes through its index within the scope.
            public PsiClass findClass(String qualifiedName, GlobalSearchScope scope) {
                File baseDir = new File(project.getBaseDir().getPresentableUrl());
                File source = findSource(baseDir, qualifiedName.replace('.', File.separatorChar) + ".java");
                return source != null ? createClass(project, source) : null;
            }
        };
    }

    public abstract PsiClass findClass(String qualifiedName, GlobalSearchScope scope);

    private static File findSource(File dir, String path) {
        File file = new File(dir, path);
        if (file.isFile()) {
            return file;
        }
        File[] children = dir.listFiles();
        for (int i = 0; children != null && i < children.length; ++i) {
            File found = children[i].isDirectory() ? findSource(children[i], path) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static PsiClass createClass(final Project project, File source) {
        final VirtualFile file = LocalFileSystem.getInstance().findFileByIoFile(source);
        return new PsiClass() {
            public PsiFile getContainingFile() {
                return new PsiFile() {
                    public VirtualFile getVirtualFile() {
                        return file;
                    }
                };
            }

            // Ignores checkBases and gives at most one method, found by matching text lines, where
            // IDEA gives every method of that name from the parsed class.
            public PsiMethod[] findMethodsByName(String name, boolean checkBases) {
                final int line = findDeclaration(file, name);
                if (line < 0) {
                    return new PsiMethod[0];
                }
                return new PsiMethod[] {new PsiMethod() {
                    public void navigate(boolean requestFocus) {
                        new OpenFileDescriptor(project, file, line, 0).navigate(requestFocus);
                    }
                }};
            }
        };
    }

    /** The index of the first line that declares the method, or -1. */
    private static int findDeclaration(VirtualFile file, String name) {
        Pattern declaration = Pattern.compile("^\\s*(?!return\\b)[\\w<>\\[\\], .]*[\\w\\]>]\\s+" + Pattern.quote(name) + "\\s*\\(");
        try {
            BufferedReader reader = new BufferedReader(new FileReader(file.getPresentableUrl()));
            try {
                int index = 0;
                for (String line = reader.readLine(); line != null; line = reader.readLine(), ++index) {
                    if (declaration.matcher(line).find()) {
                        return index;
                    }
                }
            } finally {
                reader.close();
            }
        } catch (IOException ex) {
            // no declaration
        }
        return -1;
    }
}
