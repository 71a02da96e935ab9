package com.ralsadex.multiscreen.mediarenderer;

import java.io.File;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** Test player for the renderer: records what it is asked and answers with its fields. Also the tests' loopback setup. */
public class RecordingPlayer implements MediaPlayInterface {
	/**
	 * Copy-on-write, so the test thread can read and clear the list while server threads add to
	 * it.
	 */
	public final List<String> calls = new CopyOnWriteArrayList<>();
	/**
	 * In milliseconds; 65000 and 185000 show up as 00:01:05 and 00:03:05 in GetPositionInfo.
	 */
	public volatile long position = 65000, duration = 185000;
	public volatile int volume = 20;
	public volatile boolean mute;
	public volatile PLAY_STATE state = PLAY_STATE.STOPPED;

	/** SSDP group and hosts on 127.0.0.1, on a port free in this run. */
	public static synchronized void useLoopback() throws Exception {
		System.setProperty("upnp.host", "127.0.0.1");
		System.setProperty("upnp.ssdp.address", "127.0.0.1");
		// The port is chosen once per JVM and kept, so every test and every later call uses the
		// same SSDP port.
		if (System.getProperty("upnp.ssdp.port") == null) {
			// Binding to port 0 makes the system pick a free UDP port; the socket is closed right
			// away and only its number is kept.
			try (DatagramSocket s = new DatagramSocket(new InetSocketAddress("127.0.0.1", 0))) {
				System.setProperty("upnp.ssdp.port", Integer.toString(s.getLocalPort()));
			}
		}
	}

	/** A folder with a.mp3 (bytes 0..99), b.jpg and an ignored notes.txt. */
	public static File mediaFolder() throws Exception {
		File dir = Files.createTempDirectory("media").toFile();
		byte[] b = new byte[100];
		// Byte i holds value i, so a range read can be checked against its offsets.
		for (int i = 0; i < b.length; i++) b[i] = (byte) i;
		Files.write(new File(dir, "a.mp3").toPath(), b);
		Files.write(new File(dir, "b.jpg").toPath(), new byte[10]);
		Files.write(new File(dir, "notes.txt").toPath(), new byte[3]);
		return dir;
	}

	public static boolean await(BooleanSupplier condition) throws InterruptedException {
		// Checks every 20 ms for up to 10 s.
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20))
			if (condition.getAsBoolean()) return true;
		// One last check after the deadline, so a condition that turns true while the thread
		// sleeps at the end still counts.
		return condition.getAsBoolean();
	}

	public void preparePlay(String type) { calls.add("preparePlay " + type); }
	/**
	 * play and pause also set state, so getPlayState matches the last command and the renderer's
	 * events can follow it.
	 */
	public void play(String url, int type) { calls.add("play " + url); state = PLAY_STATE.PLAYING; }
	public void stop() { calls.add("stop"); state = PLAY_STATE.STOPPED; }
	public long getCurPlayPosition() { return position; }
	public long getMediaDuration() { return duration; }
	public void seek(long t) { calls.add("seek " + t); }
	public void pause() { calls.add("pause"); state = PLAY_STATE.PAUSED_PLAYBACK; }
	public void setVolume(int v) { calls.add("setVolume " + v); volume = v; }
	public int getVolume() { return volume; }
	public void setMute(boolean m) { calls.add("setMute " + m); mute = m; }
	public boolean getMute() { return mute; }
	public PLAY_STATE getPlayState() { return state; }
	public void picRotateLeft() { calls.add("rotateLeft"); }
	public void picRotateRight() { calls.add("rotateRight"); }
	public void picZoomIn() { calls.add("zoomIn"); }
	public void picZoomOut() { calls.add("zoomOut"); }
	public PLAY_STATUS getPlayStatus() { return PLAY_STATUS.OK; }
	public String getCurrentTransportActions() { return "Play,Stop"; }
	public List getSupportedMediaType() { return java.util.Arrays.asList("audio/mpeg", "video/mp4", "image/jpeg"); }
}
