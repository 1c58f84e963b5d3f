package com.zendeno.integrations.protocol;

/**
 * Told when ZendeNo could not be reached or started.
 */
public interface ConnectionListener {
	void connectionFailed(String message);
}
