// Replacement for QuickServer's org.quickserver.net.server.ClientHandler (QuickServer is not served by
// a Maven registry), written from this app's callers (multiscreen/controlledserver): one connected
// client, read on its own thread.
package org.quickserver.net.server;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.BufferedReader;
import java.net.Socket;
import java.nio.charset.Charset;

public class ClientHandler implements Runnable {
	private final Socket socket;
	private final ClientCommandHandler commandHandler;
	private final Charset charset;
	private volatile DataMode inMode;
	private volatile DataMode outMode;
	private volatile boolean closing;

	ClientHandler(Socket socket, ClientCommandHandler commandHandler, Charset charset,
			DataMode inMode, DataMode outMode) {
		this.socket = socket;
		this.commandHandler = commandHandler;
		this.charset = charset;
		this.inMode = inMode;
		this.outMode = outMode;
	}

	public void setDataMode(DataMode mode, DataType type) {
		if (type == DataType.IN)
			inMode = mode;
		else
			outMode = mode;
	}

	public Socket getSocket() {
		return socket;
	}

	/** Writes the message in the server's charset; STRING mode ends it with CR LF. */
	public void sendClientMsg(String msg) {
		try {
			OutputStream out = socket.getOutputStream();
			out.write((outMode == DataMode.STRING ? msg + "\r\n" : msg).getBytes(charset));
			out.flush();
		} catch (IOException e) {
			// The reading thread sees the broken link and reports lostConnection.
			System.out.println("QuickServer: sendClientMsg failed: " + e);
		}
	}

	/** A message for the server's log. */
	public void sendSystemMsg(String msg) {
		System.out.println("QuickServer: " + msg);
	}

	public void closeConnection() {
		if (closing)
			return;
		closing = true;
		commandHandler.closingConnection(this);
		try {
			socket.close();
		} catch (IOException e) {
			// already closed
		}
	}

	public void run() {
		commandHandler.gotConnected(this);
		try {
			// The decoder keeps a multi-byte character that a read splits until its rest arrives.
			InputStreamReader reader = new InputStreamReader(socket.getInputStream(), charset);
			BufferedReader lines = null;
			char[] buf = new char[8192];
			while (!closing) {
				String cmd;
				if (inMode == DataMode.BYTE) {
					int n = reader.read(buf);
					if (n < 0)
						break;
					cmd = new String(buf, 0, n);
				} else {
					if (lines == null)
						lines = new BufferedReader(reader);
					cmd = lines.readLine();
					if (cmd == null)
						break;
				}
				commandHandler.handleCommand(this, cmd);
			}
		} catch (IOException e) {
			// treated as a lost link below
		}
		if (!closing) {
			commandHandler.lostConnection(this);
			try {
				socket.close();
			} catch (IOException e) {
				// already closed
			}
		}
	}
}
