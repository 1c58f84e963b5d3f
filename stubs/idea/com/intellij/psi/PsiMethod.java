/* Stands in for IntelliJ IDEA 7.0.3's PsiMethod. */
package com.intellij.psi;

public interface PsiMethod {
    void navigate(boolean requestFocus);
}
