/*
 * Maps a session id to its project through the component, finds the class by qualified name in all
 * of that project's scope, and opens its file at the line. Subclasses change only that last step
 * and the class that isAvailable looks for.
 */
package com.zendeno.integrations.idea;

import com.intellij.openapi.fileEditor.OpenFileDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiManager;
import com.intellij.psi.search.GlobalSearchScope;
import com.zendeno.integrations.protocol.NavigationHandler;

/**
 * Opens a line of a class's source in the session's project.
 */
public class SourceNavigationHandler implements NavigationHandler {
    private final ProfilerComponent component;

    public SourceNavigationHandler(ProfilerComponent component) {
        this.component = component;
    }

    /**
     * Checks whether IDEA has the class this handler navigates with.
     */
    public boolean isAvailable() {
        try {
            // Uses the subclass's class name, so each handler reports availability for the IDEA
            // class it relies on.
            Class.forName(getNavigationClassName());
            return true;
        } catch (ClassNotFoundException ex) {
            return false;
        }
    }

    public void navigate(String sessionID, String className, String methodName, int lineNumber) {
        Project project = component.getSessionProject(sessionID);
        // An unknown session or class does nothing, and no error goes back to ZendeNo.
        if (project != null) {
            PsiClass psiClass = PsiManager.getInstance(project).findClass(className, GlobalSearchScope.allScope(project));
            if (psiClass != null) {
                navigate(project, psiClass, methodName, lineNumber);
            }
        }
    }

    protected String getNavigationClassName() {
        return "com.intellij.openapi.fileEditor.OpenFileDescriptor";
    }

    protected void navigate(Project project, PsiClass psiClass, String methodName, int lineNumber) {
        new OpenFileDescriptor(project, psiClass.getContainingFile().getVirtualFile(), lineNumber - 1, 0).navigate(true);
    }
}
