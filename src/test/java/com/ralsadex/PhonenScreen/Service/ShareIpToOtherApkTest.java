package com.ralsadex.PhonenScreen.Service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShareIpToOtherApkTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void ipFileIsSharedAndReplaced() {
		ShareIpToOtherApk share = new ShareIpToOtherApk();
		// Before anything is written, the read gives null.
		assertNull(share.ReadSettings(context));
		share.WriteSettings(context, "127.0.0.1");
		// A second write replaces the first rather than adding to it.
		share.WriteSettings(context, "127.0.0.2");
		assertEquals("127.0.0.2", share.ReadSettings(context));
	}

	/** Answers one probe on the TV's version port with the given reply, then closes. */
	private static Thread tv(final ServerSocket server, final String reply) {
		Thread t = new Thread() {
			@Override
			public void run() {
				// accept blocks until the probe connects. Closing the socket after the reply is
				// what ends the probe's read.
				try (Socket s = server.accept()) {
					OutputStream out = s.getOutputStream();
					out.write(reply.getBytes("UTF-8"));
					out.flush();
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		};
		t.start();
		return t;
	}

	@Test
	public void versionProbeReadsTheTvAnswerFromPort6550() throws Exception {
		ShareIpToOtherApk share = new ShareIpToOtherApk();
		// One loopback server with backlog 1 serves all three probes, each answered by a fresh
		// thread. The port must be free on the host.
		try (ServerSocket server = new ServerSocket(ShareIpToOtherApk.GET_TVVERSION_PORT, 1,
				InetAddress.getByName("127.0.0.1"))) {
			Thread t = tv(server, "V8-1.2.3");
			assertEquals("V8-1.2.3", share.getTVVersion(context, "127.0.0.1"));
			// Waiting for the thread keeps the next accept from overlapping this one. It is capped
			// at 3 s.
			t.join(3000);
			// A TV that closes without a word gives an empty version instead of an exception.
			t = tv(server, "");
			assertEquals("", share.getTVVersion(context, "127.0.0.1"));
			t.join(3000);
			// Only the first 32 bytes of a longer answer are kept.
			t = tv(server, "0123456789abcdefghijklmnopqrstuvwxyz");
			// The reply has 36 characters, and only the first 32 come back.
			assertEquals("0123456789abcdefghijklmnopqrstuv", share.getTVVersion(context, "127.0.0.1"));
			t.join(3000);
		}
	}
}
