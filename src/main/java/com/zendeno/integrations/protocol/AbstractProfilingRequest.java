package com.zendeno.integrations.protocol;

/**
 * A request to ZendeNo on behalf of one profiling session.
 */
public abstract class AbstractProfilingRequest {
	private final String command;
	private String id;

	protected AbstractProfilingRequest(String command) {
		this.command = command;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Get the line that this request is sent as.
	 */
	public String getLine() {
		return command + " " + id + " " + getArguments();
	}

	/**
	 * Get the words that follow the session id.
	 */
	protected abstract String getArguments();
}
