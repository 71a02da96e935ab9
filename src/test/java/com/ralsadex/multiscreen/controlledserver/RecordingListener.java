package com.ralsadex.multiscreen.controlledserver;

import com.ralsadex.multiscreen.mediarenderer.RecordingPlayer;
import com.ralsadex.multiscreen.util.Constant;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** Test helper: what the TV side hears, one line per callback (the server is a singleton). */
public class RecordingListener implements RemoteControlledListener {
	/**
	 * Static because the server is a singleton: every test reads this one record, whichever
	 * listener the singleton holds.
	 */
	static final BlockingQueue<String> EVENTS = new LinkedBlockingQueue<String>();

	/**
	 * Starts the TV side (its UPnP device and TCP 4123) with a recorder and empties the record.
	 */
	public static RemoteControlledServer start() throws Exception {
		RecordingPlayer.useLoopback(); // UPnP on 127.0.0.1
		// The listener is handed in before start, so callbacks can arrive as soon as the server
		// listens.
		RemoteControlledServer server = RemoteControlledServer.getInstance(new RecordingListener());
		server.start();
		// Cleared after start, so nothing from startup or an earlier test is read as a new
		// callback.
		EVENTS.clear();
		return server;
	}

	/** Stops the TV side. */
	public static void stop(RemoteControlledServer server) throws Exception {
		server.stop();
	}

	/** The next callback heard, or null after 5 s. */
	public static String next() throws InterruptedException {
		return EVENTS.poll(5, TimeUnit.SECONDS);
	}

	/**
	 * Every callback reports success, so the server treats each action as handled.
	 */
	private static boolean add(String event) {
		EVENTS.add(event);
		return true;
	}

	public void onControllerDisconnected() {
		add("disconnected");
	}

	public boolean onApplicationRequest(String action, String uri, boolean wantsResult) {
		return add("app " + action + " uri=" + uri + " result=" + wantsResult);
	}

	public boolean onKeyAction(Constant.TREVENTACTION action, Constant.TRKEYCODE keyCode) {
		return add("key " + action + " " + keyCode);
	}

	public boolean onSendBinaryData(byte[] buffer, String mime, String fileName) {
		// Decoded as UTF-8 so tests can compare the decoded payload as text.
		return add("binary " + new String(buffer, StandardCharsets.UTF_8) + " mime=" + mime
				+ " file=" + fileName);
	}

	public boolean onSendCommand(String uri, String action, String data) {
		return add("command " + action + " uri=" + uri + " data=" + data);
	}

	public boolean onTextInputAction(String text) {
		return add("text " + text);
	}

	public boolean onTouchAction(Constant.TREVENTACTION action, int x, int y) {
		return add("touch " + action + " " + x + "," + y);
	}
}
