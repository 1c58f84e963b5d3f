/*
 * Keeps one lazily opened loopback socket to ZendeNo and writes each request's line on it. When
 * nothing listens, it first starts ZendeNo from the configured executable. A daemon thread per
 * connection reads ZendeNo's lines and dispatches cancel, source and bytecode commands to the
 * handlers. A failed write, or a connection that ZendeNo ends, closes the socket so that the next
 * request reconnects, and is reported to the ConnectionListener.
 */
package com.zendeno.integrations.protocol;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.Socket;

/**
 * The IDE's connection to ZendeNo: sends profiling requests and hands ZendeNo's lines to the handlers.
 */
public class Connector {
	/** The port on which ZendeNo listens for IDEs on this machine. */
	public static final int PORT = 25141;
	/**
	 * The time in milliseconds to wait for a started ZendeNo to accept, polled every 500 ms, so
	 * about 60 tries.
	 */
	private static final long START_TIMEOUT = 30000;

	private final ConnectionListener connectionListener;
	private final CancelHandler cancelHandler;
	private NavigationHandler navigationHandler;
	private NavigationHandler bytecodeNavigationHandler;
	private String zendenoExecutable;
	private Socket socket;
	private PrintWriter writer;

	public Connector(ConnectionListener connectionListener, NavigationHandler navigationHandler,
					 NavigationHandler bytecodeNavigationHandler, CancelHandler cancelHandler) {
		this.connectionListener = connectionListener;
		this.navigationHandler = navigationHandler;
		this.bytecodeNavigationHandler = bytecodeNavigationHandler;
		this.cancelHandler = cancelHandler;
	}

	public void setNavigationHandler(NavigationHandler navigationHandler) {
		this.navigationHandler = navigationHandler;
	}

	public void setBytecodeNavigationHandler(NavigationHandler bytecodeNavigationHandler) {
		this.bytecodeNavigationHandler = bytecodeNavigationHandler;
	}

	/**
	 * Set the executable that is started when ZendeNo is not running.
	 */
	public void setZendenoExecutable(String zendenoExecutable) {
		this.zendenoExecutable = zendenoExecutable;
	}

	/**
	 * Send a request to ZendeNo, starting ZendeNo if nothing listens.
	 */
	public synchronized void sendProfilingRequest(AbstractProfilingRequest request) {
		try {
			// A null writer means no connection yet or a closed one, so every failure leads to a
			// fresh connect on the next request.
			if (writer == null) {
				connect();
			}
			writer.println(request.getLine());
			// PrintWriter swallows IOExceptions, so checkError is the only way a dead socket shows
			// up here.
			if (writer.checkError()) {
				throw new IOException("The connection to ZendeNo broke");
			}
		} catch (IOException ex) {
			close();
			connectionListener.connectionFailed(ex.getMessage());
		}
	}

	private void connect() throws IOException {
		Socket socket;
		try {
			socket = open();
		} catch (ConnectException ex) {
			// Only a refused connection starts ZendeNo; any other IOException goes straight to
			// sendProfilingRequest's handler.
			socket = startZendeno();
		}
		// The reader keeps its own socket reference so it can later tell whether the connector has
		// moved on to a newer socket.
		final Socket connected = socket;
		this.socket = socket;
		writer = new PrintWriter(socket.getOutputStream(), true);
		Thread reader = new Thread("ZendeNo connection") {
			public void run() {
				read(connected);
			}
		};
		reader.setDaemon(true);
		reader.start();
	}

	private Socket open() throws IOException {
		return new Socket(InetAddress.getLoopbackAddress(), PORT);
	}

	private Socket startZendeno() throws IOException {
		if (zendenoExecutable == null) {
			throw new IOException("No ZendeNo executable is configured");
		}
		new ProcessBuilder(new String[] {zendenoExecutable}).inheritIO().start();
		// Each try comes after a sleep, so the first is half a second after the start; an
		// interrupt gives up at once and throws below.
		for (long end = System.currentTimeMillis() + START_TIMEOUT; System.currentTimeMillis() < end;) {
			try {
				Thread.sleep(500);
				return open();
			} catch (ConnectException ex) {
				// not listening yet
			} catch (InterruptedException ex) {
				break;
			}
		}
		throw new IOException("ZendeNo did not start: " + zendenoExecutable);
	}

	private void read(Socket connected) {
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(connected.getInputStream()));
			for (String line = reader.readLine(); line != null; line = reader.readLine()) {
				handle(line.split(" "));
			}
		} catch (IOException ex) {
			// the connection broke
		}
		synchronized (this) {
			// Only the current connection's end is reported, so a failure that
			// sendProfilingRequest already closed and reported is not reported twice.
			if (socket == connected) {
				close();
				connectionListener.connectionFailed("ZendeNo closed the connection");
			}
		}
	}

	private void handle(String[] words) {
		if (words.length == 2 && words[0].equals("cancel")) {
			cancelHandler.canceled(words[1]);
		} else if (words.length == 4 && words[0].equals("source") && navigationHandler != null) {
			navigationHandler.navigate(words[1], words[2], null, Integer.parseInt(words[3]));
		} else if (words.length == 4 && words[0].equals("bytecode") && bytecodeNavigationHandler != null) {
			// Bytecode lines carry a method name instead of a line, so the line is passed as -1.
			bytecodeNavigationHandler.navigate(words[1], words[2], words[3], -1);
		}
	}

	private void close() {
		try {
			if (socket != null) {
				socket.close();
			}
		} catch (IOException ex) {
			// ignore
		}
		socket = null;
		writer = null;
	}
}
