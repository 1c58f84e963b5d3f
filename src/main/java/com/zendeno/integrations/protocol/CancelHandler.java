package com.zendeno.integrations.protocol;

/**
 * Told when ZendeNo cancels a profiling session.
 */
public interface CancelHandler {
	void canceled(String sessionID);
}
