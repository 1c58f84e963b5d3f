/* Stands in for IntelliJ IDEA 7.0.3's GlobalSearchScope. */
package com.intellij.psi.search;

import com.intellij.openapi.project.Project;

public abstract class GlobalSearchScope {
    public static GlobalSearchScope allScope(Project project) {
        return new GlobalSearchScope() {
        };
    }
}
