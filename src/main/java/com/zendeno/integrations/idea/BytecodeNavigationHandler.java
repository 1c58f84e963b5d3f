/*
 * Navigates to a method's declaration instead of a line, reusing SourceNavigationHandler's session
 * and class lookup and replacing only the last step.
 */
package com.zendeno.integrations.idea;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiMethod;

/**
 * Opens a method's declaration in the session's project.
 */
public class BytecodeNavigationHandler extends SourceNavigationHandler {
    public BytecodeNavigationHandler(ProfilerComponent component) {
        super(component);
    }

    protected String getNavigationClassName() {
        return "com.intellij.psi.PsiMethod";
    }

    protected void navigate(Project project, PsiClass psiClass, String methodName, int lineNumber) {
        // Passing false skips inherited methods; among overloads the first one found is opened,
        // and no match does nothing.
        PsiMethod[] methods = psiClass.findMethodsByName(methodName, false);
        if (methods.length > 0) {
            methods[0].navigate(true);
        }
    }
}
