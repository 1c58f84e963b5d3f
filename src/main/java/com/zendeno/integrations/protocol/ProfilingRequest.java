package com.zendeno.integrations.protocol;

/**
 * Asks ZendeNo to profile the JVM whose agent listens on a port of this machine.
 */
public class ProfilingRequest extends AbstractProfilingRequest {
	private final int port;

	public ProfilingRequest(int port) {
		super("profile");
		this.port = port;
	}

	protected String getArguments() {
		return String.valueOf(port);
	}
}
