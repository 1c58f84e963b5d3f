/* Stands in for IntelliJ IDEA 7.0.3's PsiClass. */
package com.intellij.psi;

public interface PsiClass {
    PsiFile getContainingFile();

    PsiMethod[] findMethodsByName(String name, boolean checkBases);
}
