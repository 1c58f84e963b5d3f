/* Stands in for IntelliJ IDEA 7.0.3's RunnerSettings. */
package com.intellij.execution.configurations;

public final class RunnerSettings {
}
