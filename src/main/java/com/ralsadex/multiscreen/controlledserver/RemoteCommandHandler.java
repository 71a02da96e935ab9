package com.ralsadex.multiscreen.controlledserver;

import org.quickserver.net.server.ClientCommandHandler;
import org.quickserver.net.server.ClientHandler;
import org.quickserver.net.server.DataMode;
import org.quickserver.net.server.DataType;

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

		ch.setDataMode(DataMode.BYTE, DataType.IN);
		ch.setDataMode(DataMode.STRING, DataType.OUT);

	}

	public void handleCommand(ClientHandler ch, String cmd) {
		if (RemoteControlledServer.bflag == false) {
			ch.closeConnection();
		} else if (!cmd.equals("nop")) {
			RemoteControlledServer.threadStart(cmd);
			ch.sendClientMsg(mMsg);
		} else {
			ch.sendClientMsg(mMsg);
		}
	}

	public void lostConnection(ClientHandler ch) {
		RemoteControlledServer.getRemoteControlledListener()
				.onControllerDisconnected();

		ch.sendSystemMsg("Connection lost : "
				+ ch.getSocket().getInetAddress());
	}
}
