// Replacement for QuickServer's org.quickserver.net.server.QuickServer (QuickServer is not served by a
// Maven registry), written from this app's callers (multiscreen/controlledserver): a TCP server on one
// port with a thread per client, each client served by a new instance of the named
// ClientCommandHandler class.
package org.quickserver.net.server;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;

public class QuickServer {
	/** getServiceState() while the server accepts clients. */
	public static final int RUNNING = 5;
	/** getServiceState() before startService and after stopService. */
	public static final int STOPPED = 0;

	private final String commandHandlerClass;
	private final BasicConfig basicConfig = new BasicConfig();
	private int port;
	private String name = "QuickServer";
	private DataMode inMode = DataMode.STRING;
	private DataMode outMode = DataMode.STRING;
	private volatile ServerSocket serverSocket;
	private Thread acceptor;

	public QuickServer(String commandHandlerClass) {
		this.commandHandlerClass = commandHandlerClass;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public void setName(String name) {
		this.name = name;
	}

	public BasicConfig getBasicConfig() {
		return basicConfig;
	}

	/** The mode new clients start with. */
	public void setDefaultDataMode(DataMode mode, DataType type) throws IOException {
		if (type == DataType.IN)
			inMode = mode;
		else
			outMode = mode;
	}

	public int getServiceState() {
		ServerSocket s = serverSocket;
		return s != null && !s.isClosed() ? RUNNING : STOPPED;
	}

	/** Binds the port and starts accepting; on failure the server stays stopped. */
	public synchronized void startService() {
		if (getServiceState() == RUNNING)
			return;
		final Charset charset = Charset.forName(basicConfig.advancedSettings.charset);
		final ServerSocket ss;
		try {
			Class.forName(commandHandlerClass); // fail early on a wrong name
			ss = new ServerSocket();
			ss.setReuseAddress(true);
			ss.bind(new java.net.InetSocketAddress(port));
		} catch (Exception e) {
			System.out.println(name + ": could not start on port " + port + ": " + e);
			return;
		}
		serverSocket = ss;
		acceptor = new Thread(name + "-accept") {
			public void run() {
				while (!ss.isClosed()) {
					try {
						Socket client = ss.accept();
						ClientCommandHandler handler = (ClientCommandHandler) Class
								.forName(commandHandlerClass).getDeclaredConstructor().newInstance();
						Thread t = new Thread(new ClientHandler(client, handler, charset, inMode,
								outMode), name + "-client");
						t.setDaemon(true);
						t.start();
					} catch (IOException e) {
						// closed by stopService
					} catch (ReflectiveOperationException e) {
						e.printStackTrace();
					}
				}
			}
		};
		acceptor.setDaemon(true);
		acceptor.start();
	}

	/** Stops accepting new clients; connected clients stay until they or their handler close. */
	public synchronized void stopService() {
		ServerSocket s = serverSocket;
		serverSocket = null;
		if (s != null) {
			try {
				s.close();
				// the port is free once the accepting thread has left accept()
				acceptor.join(2000);
			} catch (IOException e) {
				// already closed
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	/** getBasicConfig().getAdvancedSettings(). */
	public static class BasicConfig {
		final AdvancedSettings advancedSettings = new AdvancedSettings();

		public AdvancedSettings getAdvancedSettings() {
			return advancedSettings;
		}
	}

	/** Holds the charset used to read and write client data. */
	public static class AdvancedSettings {
		String charset = "UTF-8";

		public void setCharset(String charset) {
			this.charset = charset;
		}
	}
}
