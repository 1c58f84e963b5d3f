package com.zendeno.integrations.protocol;

/**
 * Shows a location that ZendeNo asks for in the IDE.
 */
public interface NavigationHandler {
	/**
	 * @param methodName the method, or null for a source line
	 * @param lineNumber the line counted from 1, or -1 for a method
	 */
	void navigate(String sessionID, String className, String methodName, int lineNumber);
}
