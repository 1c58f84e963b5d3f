/* Stands in for IntelliJ IDEA 7.0.3's BaseComponent. */
package com.intellij.openapi.components;

public interface BaseComponent {
    String getComponentName();

    void initComponent();

    void disposeComponent();
}
