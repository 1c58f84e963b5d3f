package com.zendeno.integrations.idea;

import com.intellij.openapi.ui.Messages;
import com.zendeno.integrations.protocol.ConnectionListener;

/**
 * Tells the user when ZendeNo can't be reached.
 */
public class ConnectorListener implements ConnectionListener {
    public ConnectorListener(ProfilerComponent component) {
    }

    public void connectionFailed(String message) {
        Messages.showErrorDialog(message, "ZendeNo");
    }
}
