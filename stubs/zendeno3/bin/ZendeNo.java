/*
 * Stands in for the ZendeNo profiler's GUI: listens on loopback at the Connector's port, prints each line that
 * an IDE sends and sends each line typed on standard input to the IDE that connected last.
 */
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class ZendeNo {
	/** Connector.PORT */
	private static final int PORT = 25141;

	private static volatile PrintWriter ide;

	public static void main(String[] args) throws IOException {
		ServerSocket server = new ServerSocket(PORT, 50, InetAddress.getLoopbackAddress());
		System.out.println("ZendeNo listens on port " + PORT);
		new Thread() {
			public void run() {
				try {
					BufferedReader console = reader(System.in);
					for (String line = console.readLine(); line != null; line = console.readLine()) {
						if (ide != null) {
							ide.println(line);
						}
					}
				} catch (IOException ex) {
					// no more input
				}
			}
		}.start();
		while (true) {
			final Socket socket = server.accept();
			ide = new PrintWriter(socket.getOutputStream(), true);
			new Thread() {
				public void run() {
					try {
						BufferedReader in = reader(socket.getInputStream());
						for (String line = in.readLine(); line != null; line = in.readLine()) {
							System.out.println(line);
						}
					} catch (IOException ex) {
						// the IDE is gone
					}
				}
			}.start();
		}
	}

	private static BufferedReader reader(InputStream in) {
		return new BufferedReader(new InputStreamReader(in));
	}
}
