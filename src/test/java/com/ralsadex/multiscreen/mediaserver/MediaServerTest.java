/*
 * Checks that MediaServer shares local files and folders and serves them over HTTP with byte
 * ranges. A shared folder becomes a list of media items: only files of known media types are
 * listed, and each has a resource URL on the loopback host. The tests then fetch those URLs with
 * HttpURLConnection and check the status codes, headers and bytes. Loopback setup runs once before
 * the class, ahead of any server start.
 */
package com.ralsadex.multiscreen.mediaserver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ralsadex.multiscreen.mediacontrol.MediaServerItem;
import com.ralsadex.multiscreen.mediarenderer.RecordingPlayer;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MediaServerTest {

	@BeforeClass
	public static void loopback() throws Exception {
		RecordingPlayer.useLoopback();
	}

	/**
	 * The connection is only set up here; it connects when the caller first asks for a status code
	 * or a stream.
	 */
	private static HttpURLConnection get(String url, String range) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		// Timeouts of 5 s make a server that never answers fail the test instead of hanging it.
		c.setConnectTimeout(5000);
		c.setReadTimeout(5000);
		if (range != null) c.setRequestProperty("Range", range);
		return c;
	}

	@Test
	public void servesFolderFilesOverHttpWithRanges() throws Exception {
		MediaServer server = MediaServer.getInstance();
		server.start();
		assertTrue(server.isRunning());
		File dir = RecordingPlayer.mediaFolder();

		ArrayList items = server.getLocalItemList(dir.getPath());
		assertEquals(2, items.size()); // notes.txt is no media file
		// a.mp3 is expected as the first item of the list.
		MediaServerItem song = (MediaServerItem) items.get(0);
		assertEquals("a.mp3", song.getName());
		assertEquals(MediaServerItem.FILE_TYPE.FILE, song.getType());
		assertEquals(server.getUdn(), song.getServerUDN());
		String url = song.getItemNode().getFirstResource().getURL();
		assertTrue(url, url.startsWith("http://127.0.0.1:"));
		assertEquals("audio/mpeg", song.getItemNode().getMimeType());

		HttpURLConnection c = get(url, null);
		assertEquals(200, c.getResponseCode());
		assertEquals("bytes", c.getHeaderField("Accept-Ranges"));
		assertEquals(100, c.getInputStream().readAllBytes().length);

		c = get(url, "bytes=10-19");
		assertEquals(206, c.getResponseCode());
		assertEquals("bytes 10-19/100", c.getHeaderField("Content-Range"));
		// Byte i of a.mp3 holds value i, so range 10-19 returns exactly the values 10 to 19.
		assertArrayEquals(new byte[] { 10, 11, 12, 13, 14, 15, 16, 17, 18, 19 }, c.getInputStream().readAllBytes());
		c = get(url, "bytes=-5");
		assertEquals(206, c.getResponseCode());
		// A suffix range, "-5", returns the last 5 of the 100 bytes.
		assertEquals(5, c.getInputStream().readAllBytes().length);
		// A start of 200 lies past the 100-byte file, so the range cannot be satisfied.
		assertEquals(416, get(url, "bytes=200-").getResponseCode());

		// sharing the folder again keeps the ids of its files
		MediaServerItem again = (MediaServerItem) server.getLocalItemList(dir.getPath()).get(0);
		assertEquals(song.getId(), again.getId());
		assertEquals(1, server.getRootPathList().size());

		// a single file is served from the default share, named by its title
		ArrayList one = server.addFileContents(null, new ArrayList(Arrays.asList(new File(dir, "b.jpg").getPath())));
		assertEquals("b.jpg", ((MediaServerItem) one.get(0)).getName());
		// Getting items for a single file path gives an item for that file, whose URL serves its
		// 10 bytes.
		MediaServerItem file = (MediaServerItem) server.getLocalItemList(new File(dir, "b.jpg").getPath()).get(0);
		assertEquals(10, get(file.getItemNode().getFirstResource().getURL(), null).getInputStream().readAllBytes().length);
	}

	@Test
	public void aFileOrFolderThatIsNotServedGivesNoItemAndNoRemoval() throws Exception {
		MediaServer server = MediaServer.getInstance();
		server.start();
		File dir = RecordingPlayer.mediaFolder();
		// notes.txt is not a media type, so asking for its items gives null, not an empty list.
		assertNull(server.getLocalItemList(new File(dir, "notes.txt").getPath()));
		// Removing a folder that was never added reports false.
		assertFalse(server.removePathFromRoot(dir.getPath()));
		assertTrue(server.addPathToRoot(dir.getPath())); // shared under its short name
		assertTrue(server.removePathFromRoot(dir.getPath()));
		assertFalse(server.getRootPathList().contains(dir.getPath()));
	}
}
