/* Stands in for IntelliJ IDEA 7.0.3's Messages: a dialog is a line on System.err. */
package com.intellij.openapi.ui;

public class Messages {
    /**
     * This returns at once, whereas IDEA shows a modal dialog that waits until it is closed.
     */
    public static void showErrorDialog(String message, String title) {
        System.err.println(title + ": " + message);
    }
}
