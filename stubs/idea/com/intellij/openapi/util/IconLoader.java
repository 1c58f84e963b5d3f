/* Stands in for IntelliJ IDEA 7.0.3's IconLoader. */
package com.intellij.openapi.util;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public final class IconLoader {
    public static Icon getIcon(String path) {
        return new ImageIcon(IconLoader.class.getResource(path));
    }
}
