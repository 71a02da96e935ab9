package com.ralsadex.multiscreen.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralsadex.multiscreen.controlledserver.RecordingListener;
import com.ralsadex.multiscreen.controlledserver.RemoteControlledServer;
import com.ralsadex.multiscreen.mediacontrol.MediaControl;
import com.ralsadex.multiscreen.mediacontrol.MediaDevice;
import com.ralsadex.multiscreen.util.Constant.TREVENTACTION;
import com.ralsadex.multiscreen.util.Constant.TRKEYCODE;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.cybergarage.upnp.Device;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RemoteControllerTest {
	private RemoteControlledServer server;
	private RemoteController rc;

	@Before
	public void connect() throws Exception {
		server = RecordingListener.start();
		// The controller is a singleton shared by every test. close() destroys it.
		rc = RemoteController.getInstance();
		assertTrue(rc.enterRemoteServerByIP("127.0.0.1"));
	}

	@After
	public void close() throws Exception {
		// Read before destroy. A disconnect is expected only when a link was up; otherwise next()
		// would wait 5 s and return null.
		boolean alive = rc.isDeviceConnected();
		rc.destroyController();
		try {
			if (alive) // the TV side hears the phone leave
				assertEquals("disconnected", RecordingListener.next());
		} finally {
			RecordingListener.stop(server);
		}
	}

	/**
	 * Each next() waits up to 5 s, so missing events show up as nulls in the list.
	 */
	private static List<String> next(int n) throws InterruptedException {
		List<String> got = new ArrayList<String>();
		for (int i = 0; i < n; i++)
			got.add(RecordingListener.next());
		return got;
	}

	/** A listener that puts what it hears into the queue: "disconnected UDN", "added UDN". */
	private static MediaControl.ControlListener heardInto(final LinkedBlockingQueue<String> heard) {
		return new MediaControl.ControlListener() {
			public void onDeviceDisconnected(String udn) {
				heard.add("disconnected " + udn);
			}

			public void onDeviceAdded(Device dev) {
				heard.add("added " + dev.getUDN());
			}

			public void onDeviceRemoved(Device dev) {
			}

			public void onEventNotifyReceived(String uuid, long seq, String name, String value) {
			}
		};
	}

	/** Job: the phone side's actions reach the TV side; a dropped link reaches the ControlListener. */
	@Test
	public void drivesTheTvSideAndHearsTheLinkDrop() throws Exception {
		LinkedBlockingQueue<String> heard = new LinkedBlockingQueue<String>();
		rc.setControlListener(heardInto(heard));
		assertTrue(rc.isDeviceConnected());
		assertTrue(rc.sendKeyAction(TREVENTACTION.TR_PRESS, TRKEYCODE.TR_KEY_HOME));
		assertTrue(rc.sendTouchAction(TREVENTACTION.TR_DOWN, 3, 4));
		assertTrue(rc.sendTextInput("a <b> & \"c\" 'd'"));
		// Flag 1 arrives as result=true, unlike flag 0 on the server test.
		assertTrue(rc.sendApplicationRequest("com.example.tv", 1, "tv://home"));
		assertTrue(rc.sendCommand("volume", "5", "tv://sound"));
		assertTrue(rc.sendBinaryData("hi".getBytes(StandardCharsets.UTF_8), "a.txt", "text/plain"));
		List<String> got = next(6); // the key goes out later, from the batching timer
		// The key leaves later than the other actions, so arrival order is not fixed and the list
		// is sorted.
		Collections.sort(got);
		assertEquals(Arrays.asList("app com.example.tv uri=tv://home result=true",
				"binary hi mime=text/plain file=a.txt", "command volume uri=tv://sound data=5",
				"key TR_PRESS TR_KEY_HOME", "text a <b> & \"c\" 'd'", "touch TR_DOWN 3,4"), got);

		server.stop(); // the TV side closes the link at the next message; a later write fails
		// TCP may still accept the first writes after the peer closes, so this retries for up to 2
		// s until a send fails.
		for (int i = 0; i < 100 && rc.sendTextInput("x"); i++)
			Thread.sleep(20);
		// A link entered by IP reports its drop with a null UDN.
		assertEquals("disconnected null", heard.poll(5, TimeUnit.SECONDS));
		assertFalse(rc.isDeviceConnected());
	}

	/** Job: a TV found through UPnP is heard by the caller's listener and entered by its UDN. */
	@Test
	public void entersATvFoundThroughUpnp() throws Exception {
		LinkedBlockingQueue<String> heard = new LinkedBlockingQueue<String>();
		rc.setControlListener(heardInto(heard));
		// The IP link is dropped first, so the TV side hears it and the next entry goes through
		// UPnP.
		rc.disconnectRemoteServer();
		assertEquals("disconnected", RecordingListener.next());
		assertTrue(rc.startController());
		rc.refreshDevices();
		assertEquals("added " + server.getDevice().getUDN(), heard.poll(5, TimeUnit.SECONDS));
		ArrayList found = rc.getRemoteDeviceList(); // null until one is found
		// Polls up to 5 s (250 × 20 ms).
		for (int i = 0; i < 250 && found == null; i++) {
			Thread.sleep(20);
			found = rc.getRemoteDeviceList();
		}
		String udn = ((MediaDevice) found.get(0)).getUdn();
		assertEquals(server.getDevice().getUDN(), udn);
		assertTrue(rc.enterRemoteServer(udn));
		assertTrue(rc.sendTextInput("via upnp"));
		assertEquals("text via upnp", RecordingListener.next());
	}

	/** Keys queued in one batch: a repeated code turns into one TR_PRESS; TR_PRESS entries stay apart. */
	@Test
	public void batchesCombinedKeys() throws Exception {
		rc.mPressKeyLock.lock(); // holds the timer off so all five land in one batch
		try {
			rc.sendKeyAction(TREVENTACTION.TR_DOWN, TRKEYCODE.TR_KEY_OK);
			rc.sendKeyAction(TREVENTACTION.TR_UP, TRKEYCODE.TR_KEY_OK);
			rc.sendKeyAction(TREVENTACTION.TR_PRESS, TRKEYCODE.TR_KEY_BACK);
			rc.sendKeyAction(TREVENTACTION.TR_PRESS, TRKEYCODE.TR_KEY_BACK);
			rc.sendKeyAction(TREVENTACTION.TR_DOWN, TRKEYCODE.TR_KEY_VOL_UP);
		} finally {
			rc.mPressKeyLock.unlock();
		}
		// DOWN then UP of the same code became one TR_PRESS. Two TR_PRESS stay two, a lone TR_DOWN
		// stays as sent, and order follows the first appearance.
		assertEquals(Arrays.asList("key TR_PRESS TR_KEY_OK", "key TR_PRESS TR_KEY_BACK",
				"key TR_PRESS TR_KEY_BACK", "key TR_DOWN TR_KEY_VOL_UP"), next(4));

		rc.enableKeyCombined(false); // uncombined keys go out at once, as sent
		rc.sendKeyAction(TREVENTACTION.TR_DOWN, TRKEYCODE.TR_KEY_OK);
		assertEquals("key TR_DOWN TR_KEY_OK", RecordingListener.next());
	}

	/** A drag sends at most one TR_MOVE per sampling time, counted from the last action sent. */
	@Test
	public void samplesTouchMoves() throws Exception {
		// Sampling time is in milliseconds.
		rc.setTouchActionSamplingTime(1000);
		rc.sendTouchAction(TREVENTACTION.TR_DOWN, 0, 0);
		assertTrue(rc.sendTouchAction(TREVENTACTION.TR_MOVE, 1, 1)); // dropped, still true
		Thread.sleep(1100);
		// 1100 ms after TR_DOWN exceeds 1000, so this move is sent. The next move falls within
		// 1000 ms of it and is dropped, while TR_UP still goes out.
		rc.sendTouchAction(TREVENTACTION.TR_MOVE, 2, 2);
		rc.sendTouchAction(TREVENTACTION.TR_MOVE, 3, 3); // dropped
		rc.sendTouchAction(TREVENTACTION.TR_UP, 4, 4);
		assertEquals(Arrays.asList("touch TR_DOWN 0,0", "touch TR_MOVE 2,2", "touch TR_UP 4,4"), next(3));
	}

	/** The heartbeat goes out only after more than 40 s without traffic; a dead link gets one notice. */
	@Test
	public void heartbeatOnlyWhenIdleAndOneNoticeWhenDead() throws Exception {
		// Backlog 1 on loopback; this socket plays the TV end.
		try (ServerSocket peer = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			ControlConnection conn = new ControlConnection("127.0.0.1", peer.getLocalPort());
			final AtomicInteger notices = new AtomicInteger();
			conn.setControlListener(new ConnectionListener() {
				public void onDeviceDisconnected() {
					notices.incrementAndGet();
				}
			});
			assertTrue(conn.openConnection());
			Socket tv = peer.accept();
			HeartBeatTask task = new HeartBeatTask(conn);
			// Pushing the last time back simulates idling. 30 s is not above 40 s, so no
			// heartbeat.
			conn.mLastHeartBeatTime = System.currentTimeMillis() - 30000;
			task.run(); // 30 s idle: nothing
			conn.mLastHeartBeatTime = System.currentTimeMillis() - 41000;
			task.run(); // 41 s idle: "nop"
			// Sending the heartbeat resets mLastHeartBeatTime.
			assertTrue(System.currentTimeMillis() - conn.mLastHeartBeatTime < 5000);
			assertTrue(conn.postAction("X"));
			InputStream in = tv.getInputStream();
			byte[] buf = new byte[4];
			// "nop" carries no delimiter and X follows directly. read may return fewer bytes, so
			// it loops until all 4 are in.
			for (int n = 0; n < 4;)
				n += in.read(buf, n, 4 - n);
			assertEquals("nopX", new String(buf, StandardCharsets.US_ASCII));

			tv.close();
			// The first failing write after the peer closes marks the link dead and fires the
			// single notice.
			for (int i = 0; i < 100 && conn.postAction("Y"); i++)
				Thread.sleep(20);
			assertFalse(conn.isConnectionAlive());
			assertFalse(conn.postAction("Z"));
			// A time of 0 is far overdue, so only the dead-link check keeps this run from sending.
			conn.mLastHeartBeatTime = 0;
			task.run(); // a dead link gets no heartbeat and no second notice
			assertEquals(1, notices.get());
			conn.closeConnection();
		}
	}
}
