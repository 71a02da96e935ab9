/*
 * Checks how DIDL-Lite XML is turned into play lists and back, and how the renderer formats times
 * and names media types. The item helper builds a video node that each test serializes with the
 * library's DIDLLite. DidlPlayList then parses that XML, and the assertions compare what it reads
 * with what was written. The time test changes the JVM's default zone and puts it back in a
 * finally block, so later tests see the zone they started with.
 */
package com.ralsadex.multiscreen.mediarenderer;

import static org.junit.Assert.assertEquals;

import com.ralsadex.multiscreen.mediacontrol.MediaControl;

import java.util.Map;
import java.util.TimeZone;

import org.cybergarage.upnp.std.av.server.object.DIDLLite;
import org.cybergarage.upnp.std.av.server.object.item.ItemNode;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DidlRulesTest {

	/**
	 * Every item gets parent "3" and the same mp4 protocol info, so only the id, title and URL
	 * differ between calls.
	 */
	private static ItemNode item(String id, String title, String url) {
		ItemNode item = new ItemNode();
		item.setID(id);
		item.setParentID("3");
		item.setTitle(title);
		item.setUPnPClass(MediaControl.VIDEO_TYPE);
		item.setResource(url, "http-get:*:video/mp4:*");
		return item;
	}

	@Test
	public void didlItemsAreWrittenAndReadBack() {
		DIDLLite didl = new DIDLLite();
		// The title and the URL hold '&' and '<', so the reads below only match if they are
		// escaped on writing and unescaped on parsing.
		didl.setContentNode(item("7", "Tom & Jerry <1>", "http://h/x?a=1&b=2"));
		DidlPlayList list = new DidlPlayList(didl.toString());
		assertEquals(1, list.size());
		DidlItemInfo info = list.get();
		assertEquals("http://h/x?a=1&b=2", info.getRes());
		assertEquals(MediaControl.VIDEO_TYPE, info.getUpnpClass());
		assertEquals("http-get:*:video/mp4:*", info.getResProtocolInfo());

		Map map = info.toMap();
		assertEquals("3", map.get(DidlItemInfo.ITEMINFO_PARENTID));
		assertEquals("Tom & Jerry <1>", map.get(DidlItemInfo.ITEMINFO_DC_TITLE));
		// A map read back into a new DidlItemInfo must give the same map again, so no field is
		// lost on the round trip.
		assertEquals(map, new DidlItemInfo(map).toMap());
		assertEquals(didl.toString(), info.toMetaData());
	}

	@Test
	public void itemsInAContainerFormThePlayList() {
		// Puts both items inside a container by splicing their XML in front of the closing
		// DIDL-Lite tag, so the items are not direct children of the root.
		String xml = new DIDLLite().toString().replace("</DIDL-Lite>",
				"<container id=\"3\" parentID=\"0\">" + item("7", "one", "http://h/1") + item("8", "two", "http://h/2")
						+ "</container></DIDL-Lite>");
		DidlPlayList list = new DidlPlayList(xml);
		assertEquals(2, list.size());
		// get() starts at the first item, next() moves one forward and prev() moves back: 1, then
		// 2, then 1 again.
		assertEquals("http://h/1", list.get().getRes());
		assertEquals("http://h/2", list.next().getRes());
		assertEquals("http://h/1", list.prev().getRes());
	}

	@Test
	public void timesAndMediaTypesAreConverted() {
		MediaRenderer r = MediaRenderer.getInstance(new RecordingPlayer());
		TimeZone local = TimeZone.getDefault();
		// With the default zone at GMT+08:00, a formatter using the local zone would print
		// 09:02:03 for the first value instead of 01:02:03.
		TimeZone.setDefault(TimeZone.getTimeZone("GMT+08:00"));
		try { // times are formatted in GMT, and the default zone stays
			// 3723000 ms is 3723 s, which is 1 h, 2 min and 3 s, so 01:02:03.
			assertEquals("01:02:03", r.transLongtoStringTime(3723000));
			assertEquals("00:00:00", r.transLongtoStringTime(0));
			assertEquals("GMT+08:00", TimeZone.getDefault().getID());
		} finally {
			TimeZone.setDefault(local);
		}
		// A subclass of audioItem still maps to "Audio", and a container maps to the "Unknow"
		// string as it stands.
		assertEquals("Audio", MediaRenderer.transMediaType("object.item.audioItem.musicTrack"));
		assertEquals("Image", MediaRenderer.transMediaType(MediaControl.IMAGE_TYPE));
		assertEquals("Unknow", MediaRenderer.transMediaType("object.container"));
	}
}
