package com.ralsadex.multiscreen.controlledserver;

import org.quickserver.net.server.ClientCommandHandler;
import org.quickserver.net.server.ClientHandler;
import org.quickserver.net.server.DataMode;
import org.quickserver.net.server.DataType;

/**
 * Takes raw text from one client, splits it into messages, queues every message that is not a
 * heartbeat, and answers each message, heartbeat or not, with the same true response.
 */
public class RemoteCommandHandler implements ClientCommandHandler {
	private static String mMsg;
	static {
		mMsg = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<root>"
				+ "<response>true</response>" + "</root>";
	}

	public RemoteCommandHandler() {
	}

	public void closingConnection(ClientHandler ch) {
	}

	public void gotConnected(ClientHandler ch) {

		// Input is taken as raw bytes so chunks arrive without line splitting. Replies go out as
		// strings.
		ch.setDataMode(DataMode.BYTE, DataType.IN);
		ch.setDataMode(DataMode.STRING, DataType.OUT);

	}

	// Bytes read from this handler's client and not yet a whole message (one handler per client).
	private final StringBuilder mPending = new StringBuilder();

	public void handleCommand(ClientHandler ch, String cmd) {
		mPending.append(cmd);
		// When the server is not running, the connection is closed and the buffered text is left
		// unread.
		if (RemoteControlledServer.mIsRunning == false) {
			ch.closeConnection();
		} else for (String msg; (msg = nextMessage()) != null;) {
			if (!msg.equals("nop")) {
				RemoteControlledServer.queueMessage(msg);
				ch.sendClientMsg(mMsg);
			} else {
				ch.sendClientMsg(mMsg);
			}
		}
	}

	// A read may hold part of a message or several: takes the next whole one, a "nop" heartbeat or
	// an XML message ending with </root>, or returns null.
	private String nextMessage() {
		// "nop" is only found at the very start of the buffer, so a heartbeat after part of an XML
		// message waits until that message is complete.
		if (mPending.indexOf("nop") == 0) {
			mPending.delete(0, 3);
			return "nop";
		}
		int end = mPending.indexOf("</root>");
		if (end < 0)
			return null;
		// 7 is the length of "</root>". Any text before the XML is kept as part of the message.
		String msg = mPending.substring(0, end + 7);
		mPending.delete(0, end + 7);
		return msg;
	}

	public void lostConnection(ClientHandler ch) {
		RemoteControlledServer.getRemoteControlledListener()
				.onControllerDisconnected();

		ch.sendSystemMsg("Connection lost : "
				+ ch.getSocket().getInetAddress());
	}
}
