/*
 * Starts a MediaServer that shares a temporary media folder, a MediaRenderer that drives a
 * RecordingPlayer, and a MediaControl control point once for the whole class, all on loopback. The
 * control's listener fills shared sets and lists with the devices present, the devices removed and
 * the evented values. The tests use that shared state to check discovery and byebye, paged
 * browsing and its error path, pushing and controlling media on the renderer, switching the debug
 * log, and parsing LastChange XML. Any test that subscribes or turns on the protocol check undoes
 * it, because the same control instance serves every test.
 */
package com.ralsadex.multiscreen.mediacontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ralsadex.multiscreen.mediarenderer.DidlItemInfo;
import com.ralsadex.multiscreen.mediarenderer.MediaPlayInterface.PLAY_STATE;
import com.ralsadex.multiscreen.mediarenderer.MediaRenderer;
import com.ralsadex.multiscreen.mediarenderer.RecordingPlayer;
import com.ralsadex.multiscreen.mediaserver.MediaServer;
import com.ralsadex.multiscreen.util.DlnaDebug;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.cybergarage.upnp.Action;
import org.cybergarage.upnp.Device;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MediaControlTest {
	/**
	 * UPnP callbacks arrive on library threads while tests read these collections, so only
	 * concurrent types are used.
	 */
	static final Set<String> present = ConcurrentHashMap.newKeySet();
	static final List<String> removed = new CopyOnWriteArrayList<>();
	static final List<String> events = new CopyOnWriteArrayList<>();
	static RecordingPlayer player = new RecordingPlayer();
	static MediaServer server;
	static MediaRenderer renderer;
	static MediaControl control;
	static File dir;

	@BeforeClass
	public static void startDevices() throws Exception {
		RecordingPlayer.useLoopback();
		server = MediaServer.getInstance();
		server.start();
		dir = RecordingPlayer.mediaFolder();
		// The sub-folder makes a directory entry appear next to the media files when the folder is
		// browsed.
		new File(dir, "sub").mkdir();
		// Listing the folder through the server makes it appear in the root browse as a container
		// named by its path, which containerId looks up.
		server.getLocalItemList(dir.getPath());
		renderer = MediaRenderer.getInstance(player);
		renderer.setMediaPlayerCallBack(player);
		renderer.startServer();
		control = new MediaControl(new MediaControl.ControlListener() {
			public void onDeviceAdded(Device d) { present.add(d.getUDN()); }
			public void onDeviceRemoved(Device d) { present.remove(d.getUDN()); removed.add(d.getUDN()); }
			public void onEventNotifyReceived(String sid, long seq, String name, String value) { events.add(name + "=" + value); }
			public void onDeviceDisconnected(String udn) { }
		});
		control.startController();
		// Startup waits until the control point has heard both the server's and the renderer's
		// UDN.
		assertTrue(RecordingPlayer.await(() -> present.contains(server.getUdn()) && present.contains(renderer.getUDN())));
	}

	@AfterClass
	public static void stop() {
		control.stopController();
	}

	/**
	 * Browses the server's root and returns the id of the first entry whose name matches, or null
	 * if none does.
	 */
	private static String containerId(String name) {
		for (Object o : control.browse(server.getUdn())) {
			MediaServerItem i = (MediaServerItem) o;
			if (name.equals(i.getName())) return i.getId();
		}
		return null;
	}

	@Test
	public void findsServersAndRenderersAndHearsThemLeave() throws Exception {
		ArrayList renderers = control.getAllDeviceByDeviceType(MediaControl.DEVICETYPE_MEDIARENDER, MediaControl.DEVICE_GET_MODE.LIST);
		MediaDevice r = (MediaDevice) renderers.get(0);
		assertEquals(renderer.getUDN(), r.getUdn());
		assertEquals("127.0.0.1", r.getIp());
		ArrayList servers = control.getAllDeviceByDeviceType(MediaControl.DEVICETYPE_MEDIASERVER, MediaControl.DEVICE_GET_MODE.LIST);
		assertEquals(server.getUdn(), ((MediaDevice) servers.get(0)).getUdn());
		assertTrue(control.isDeviceOnline(renderer.getUDN(), 1, 2000));

		// Stopping the renderer makes the control point fire onDeviceRemoved, and restarting it
		// fires onDeviceAdded again.
		renderer.stopServer(); // byebye
		assertTrue(RecordingPlayer.await(() -> removed.contains(renderer.getUDN())));
		renderer.startServer(); // alive again
		assertTrue(RecordingPlayer.await(() -> present.contains(renderer.getUDN())));
	}

	@Test
	public void browsesTheServerInPages() throws Exception {
		String shared = containerId(dir.getPath());
		ArrayList all = control.browse(server.getUdn(), shared);
		// There are three entries: the two media files and the "sub" directory, which comes last.
		assertEquals(3, all.size());
		MediaServerItem song = (MediaServerItem) all.get(0);
		assertEquals("a.mp3", song.getName());
		assertEquals(MediaServerItem.FILE_TYPE.FILE, song.getType());
		assertEquals(MediaServerItem.FILE_TYPE.DIRECTORY, ((MediaServerItem) all.get(2)).getType());
		// getItemList counts two here, so it leaves the directory out.
		assertEquals(2, control.getItemList(server.getUdn(), shared).size());

		// Start 1 with count 1 returns only the second entry, "b.jpg", while browseDirCount still
		// reports all 3 children from that browse.
		ArrayList page = control.browse(server.getUdn(), shared, 1, 1);
		assertEquals(1, page.size());
		assertEquals("b.jpg", ((MediaServerItem) page.get(0)).getName());
		assertEquals(3, control.browseDirCount());
		// A start past the last child gives an empty page, not an error.
		assertEquals(0, control.browse(server.getUdn(), shared, 5, 2).size());

		// The device list order is not fixed, so the first device with a Browse action is used.
		Action browse = control.getDeviceList().getDevice(0).getAction("Browse");
		if (browse == null) browse = control.getDeviceList().getDevice(1).getAction("Browse");
		browse.setArgumentValue("ObjectID", "no-such-id");
		browse.setArgumentValue("BrowseFlag", "BrowseDirectChildren");
		assertFalse(browse.postControlAction());
		// The raw request for an unknown id fails with UPnP status 701, while the browse helper on
		// the next line turns the same failure into an empty list.
		assertEquals(701, browse.getStatus().getCode());
		assertTrue(control.browse(server.getUdn(), "no-such-id").isEmpty());
	}

	@Test
	public void pushesAServerItemAndControlsTheRenderer() throws Exception {
		String udn = renderer.getUDN();
		// The subscription is what lets the renderer's state events reach the listener's events
		// list later on.
		assertTrue(control.subscribeRenderer(udn));
		MediaServerItem song = (MediaServerItem) server.getLocalItemList(new File(dir, "a.mp3").getPath()).get(0);
		String url = song.getItemNode().getFirstResource().getURL();
		control.enableRendererProtocolCheck();
		// With the protocol check on, the item's resource protocolInfo is checked against the
		// renderer before playback is requested.
		assertEquals(MediaControl.OPERATION_OK, control.playLocalMedia(server.getUdn(), udn, song));
		assertTrue(player.calls.contains("preparePlay Audio"));
		assertTrue(player.calls.contains("play " + url));

		assertEquals(MediaControl.OPERATION_OK, control.pause(udn));
		assertTrue(player.calls.contains("pause"));
		assertEquals(MediaControl.OPERATION_STATE_PAUSED_PLAYBACK, control.getPlayState(udn));
		// This fires the renderer's TransportState event directly; the listener records it as
		// "name=value".
		MediaRenderer.sentPlayStateEvent(PLAY_STATE.PAUSED_PLAYBACK);
		assertTrue(RecordingPlayer.await(() -> events.contains("TransportState=PAUSED_PLAYBACK")));

		TimeZone local = TimeZone.getDefault();
		// A default zone other than GMT shows whether the time strings depend on it; the check
		// below shows the call leaves the default zone as it was.
		TimeZone.setDefault(TimeZone.getTimeZone("GMT+08:00")); // times go in GMT, and the default zone stays
		// 3723000 ms is 1 h 2 min 3 s, and the player receives the same millisecond value back.
		assertEquals(MediaControl.OPERATION_OK, control.seek(udn, 3723000));
		assertTrue(player.calls.contains("seek 3723000"));
		// Position and duration come back as milliseconds: 65000 is 1:05 and 185000 is 3:05.
		assertEquals(65000, control.getCurPlayPosition(udn));
		assertEquals(185000, control.getMediaDuration(udn));
		assertEquals("GMT+08:00", TimeZone.getDefault().getID());
		TimeZone.setDefault(local);
		assertEquals(MediaControl.OPERATION_OK, control.setVolume(udn, 30));
		assertEquals(30, control.getVolume(udn));
		assertEquals(MediaControl.OPERATION_OK, control.setMute(udn, true));
		// A muted renderer reports 1.
		assertEquals(1, control.getMute(udn));
		assertEquals(MediaControl.OPERATION_OK, control.play(udn));
		assertEquals(MediaControl.OPERATION_OK, control.stop(udn));
		assertTrue(player.calls.contains("stop"));

		// a list of items: the renderer prepares the type of the first and plays the first
		HashMap info = new HashMap();
		info.put(DidlItemInfo.ITEMINFO_UPNP_CLASS, MediaControl.VIDEO_TYPE);
		info.put(DidlItemInfo.ITEMINFO_CONTENTURL, "http://127.0.0.1:1/v.mp4");
		info.put(DidlItemInfo.ITEMINFO_PROTOCOLINFO, "http-get:*:video/mp4:*");
		ArrayList list = new ArrayList();
		list.add(new DidlItemInfo(info));
		// The second item is a copy with only the URL changed, so the two differ only in what
		// would be played.
		HashMap second = new HashMap(info);
		second.put(DidlItemInfo.ITEMINFO_CONTENTURL, "http://127.0.0.1:1/w.mp4");
		list.add(new DidlItemInfo(second));
		assertEquals(MediaControl.OPERATION_OK, control.play(udn, list));
		assertTrue(player.calls.contains("play http://127.0.0.1:1/v.mp4"));
		// Of a list, only the first URL is played.
		assertFalse(player.calls.contains("play http://127.0.0.1:1/w.mp4"));

		// with the format check on, a type the renderer does not take is refused before any request
		song.getItemNode().getNode("res").setAttribute("protocolInfo", "http-get:*:video/x-flv:*");
		song.getItemNode().getFirstResource().setAttribute("protocolInfo", "http-get:*:video/x-flv:*");
		assertEquals(MediaControl.OPERATION_MEDIA_ITEM_NOTSUPPORT, control.playLocalMedia(server.getUdn(), udn, song));
		// Turning the check off and unsubscribing keeps the shared control as the other tests
		// expect it.
		control.disenableRendererProtocolCheck();
		control.unSubscribeRenderer(udn);
	}

	@Test
	public void debugLogIsSwitchedOnAndOff() {
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		// The replacement stream auto-flushes, so search's output is in the buffer before it is
		// read.
		System.setOut(new PrintStream(buf, true));
		try {
			DlnaDebug.on();
			control.search();
			DlnaDebug.off();
			control.search();
			// The -1 limit keeps trailing empty parts, so the count of pieces minus one equals the
			// number of "search === " occurrences: exactly one, from the call made while debugging
			// was on.
			assertEquals(1, buf.toString().split("search === ", -1).length - 1);
		} finally {
			System.setOut(out);
			// Debugging is switched off again even if an assertion fails, so other tests keep a
			// quiet log.
			DlnaDebug.off();
		}
	}

	@Test
	public void transportStateIsReadFromLastChange() {
		String ns = "<Event xmlns=\"urn:schemas-upnp-org:metadata-1-0/AVT/\"><InstanceID val=\"0\">";
		// The value is read from the val attribute of TransportState inside the AVT-namespaced
		// InstanceID.
		assertEquals("PLAYING", control.getTransportState(ns + "<TransportState val=\"PLAYING\"/><CurrentTrack val=\"1\"/></InstanceID></Event>"));
		// A missing element, an element without val, and input that is not XML all give null
		// instead of throwing.
		assertNull(control.getTransportState(ns + "<CurrentTrack val=\"1\"/></InstanceID></Event>"));
		assertNull(control.getTransportState(ns + "<TransportState/></InstanceID></Event>"));
		assertNull(control.getTransportState("not xml"));
	}
}
