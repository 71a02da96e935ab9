/*
 * Starts the TV-side server through RecordingListener and writes XML actions to TCP 4123 over one
 * socket. The writes batch several actions together, split one action across writes, and
 * interleave a heartbeat. The test expects each callback in the order the actions were sent, one
 * response line, and a "disconnected" event once the socket closes.
 */
package com.ralsadex.multiscreen.controlledserver;

import static org.junit.Assert.assertEquals;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RemoteControlledServerTest {
	/**
	 * Every action is this prefix, then the action name and its attributes, closed by "
	 * /></root>".
	 */
	private static final String HEAD = "<?xml version=\"1.0\" encoding=\"utf-8\"?><root><action name=\"";

	private static void write(OutputStream out, String s) throws Exception {
		out.write(s.getBytes(StandardCharsets.UTF_8));
		out.flush();
	}

	/** Job: each XML action on TCP 4123 reaches the listener with the values sent; a drop is heard. */
	@Test
	public void receivesEveryActionAndHearsTheControllerLeave() throws Exception {
		RemoteControlledServer server = RecordingListener.start();
		// Closing the socket at the end of the try block is what produces the "disconnected" event
		// checked after it.
		try (Socket s = new Socket("127.0.0.1", 4123)) {
			OutputStream out = s.getOutputStream();
			// two actions and a heartbeat in one write
			write(out, HEAD + "setKey\" eventAction=\"TR_DOWN\" keyCode=\"TR_KEY_OK\" /></root>nop"
					+ HEAD + "setEventMoveAction\" eventAction=\"TR_MOVE\" x=\"12\" y=\"-3\" /></root>");
			// one action split over two writes, with escaped and multi-byte text
			String text = HEAD + "sendText\" text=\"a &lt;b&gt; &amp; &quot;c&quot; &apos;d&apos; \u00e9\u4e2d\" /></root>";
			byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
			// The closing " /></root> is 11 bytes, so cutting 12 from the end leaves two of the
			// three UTF-8 bytes of U+4E2D in the first write.
			int cut = bytes.length - 12; // inside the last character's bytes
			out.write(bytes, 0, cut);
			out.flush();
			// The pause makes the two halves arrive as separate reads, so the server has to join
			// the bytes before decoding.
			Thread.sleep(50);
			out.write(bytes, cut, bytes.length - cut);
			write(out, HEAD + "sendApplication\" applicationName=\"com.example.tv\" flag=\"0\" extra=\"tv://home\" /></root>");
			write(out, HEAD + "sendBinaryData\" data=\"aGk=\" fileName=\"a.txt\" extra=\"text/plain\" /></root>");
			write(out, HEAD + "sendCommand\" commandName=\"volume\" commandValue=\"5\" extra=\"tv://sound\" /></root>");

			// The "nop" written between the first two actions produces no callback.
			assertEquals("key TR_DOWN TR_KEY_OK", RecordingListener.next());
			assertEquals("touch TR_MOVE 12,-3", RecordingListener.next());
			// The five XML entities are decoded back to their characters.
			assertEquals("text a <b> & \"c\" 'd' \u00e9\u4e2d", RecordingListener.next());
			// flag "0" is reported as result=false.
			assertEquals("app com.example.tv uri=tv://home result=false", RecordingListener.next());
			// The data attribute is base64: "aGk=" decodes to "hi", and extra becomes the mime
			// type.
			assertEquals("binary hi mime=text/plain file=a.txt", RecordingListener.next());
			assertEquals("command volume uri=tv://sound data=5", RecordingListener.next());
			BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
			assertEquals("<?xml version=\"1.0\" encoding=\"utf-8\"?><root><response>true</response></root>", in.readLine());
		}
		assertEquals("disconnected", RecordingListener.next());
	}

	@After
	public void stop() throws Exception {
		// getInstance(null) returns the singleton already created by RecordingListener.start.
		RecordingListener.stop(RemoteControlledServer.getInstance(null));
	}
}
