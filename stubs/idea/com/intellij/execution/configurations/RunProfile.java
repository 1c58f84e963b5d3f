/* Stands in for IntelliJ IDEA 7.0.3's RunProfile. */
package com.intellij.execution.configurations;

public interface RunProfile {
}
