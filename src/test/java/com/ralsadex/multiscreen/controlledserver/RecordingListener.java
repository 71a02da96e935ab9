package com.ralsadex.multiscreen.controlledserver;

import com.ralsadex.multiscreen.mediarenderer.RecordingPlayer;
import com.ralsadex.multiscreen.util.Constant;

import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** Test helper: what the TV side hears, one line per callback (the server is a singleton). */
public class RecordingListener implements RemoteControlledListener {
	static final BlockingQueue<String> EVENTS = new LinkedBlockingQueue<String>();

	private static FileLock portLock;

	/**
	 * Starts the TV side (its UPnP device and TCP 4123) with a recorder and empties the record.
	 * Test runs on this machine take turns on the fixed port through a lock file.
	 */
	public static RemoteControlledServer start() throws Exception {
		FileChannel ch = FileChannel.open(Paths.get(System.getProperty("java.io.tmpdir"),
				"remote-control-4123.lock"), StandardOpenOption.CREATE, StandardOpenOption.WRITE);
		for (int i = 0; i < 600 && (portLock = ch.tryLock()) == null; i++)
			Thread.sleep(100);
		RecordingPlayer.useLoopback(); // UPnP on 127.0.0.1
		RemoteControlledServer server = RemoteControlledServer.getInstance(new RecordingListener());
		server.start();
		EVENTS.clear();
		return server;
	}

	/** Stops the TV side and gives the port back. */
	public static void stop(RemoteControlledServer server) throws Exception {
		server.stop();
		if (portLock != null)
			portLock.channel().close();
		portLock = null;
	}

	/** The next callback heard, or null after 5 s. */
	public static String next() throws InterruptedException {
		return EVENTS.poll(5, TimeUnit.SECONDS);
	}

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
