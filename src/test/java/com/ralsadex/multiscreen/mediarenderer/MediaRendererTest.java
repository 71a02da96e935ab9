/*
 * Runs the renderer against a real UPnP control point on the loopback host and checks both
 * directions of traffic. Actions posted by the control point must reach RecordingPlayer as
 * recorded calls, and the player's state changes must come back as events. The first test drives
 * MediaControl; the second drives the library's MediaController, and each posts raw actions
 * through the action helper. RecordingPlayer.useLoopback must run before any device or controller
 * is created, so that both ends agree on the host and the SSDP port.
 */
package com.ralsadex.multiscreen.mediarenderer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralsadex.multiscreen.mediacontrol.MediaControl;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.cybergarage.upnp.Action;
import org.cybergarage.upnp.Device;
import org.cybergarage.upnp.std.av.controller.MediaController;
import org.cybergarage.upnp.std.av.server.object.DIDLLite;
import org.cybergarage.upnp.std.av.server.object.item.ItemNode;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MediaRendererTest {

	/**
	 * Sets InstanceID to "0" and then reads args as name/value pairs, so args must have an even
	 * length; an odd length throws on the missing value.
	 */
	private static Action action(Device d, String name, String... args) {
		Action a = d.getAction(name);
		a.setArgumentValue("InstanceID", "0");
		for (int i = 0; i < args.length; i += 2) a.setArgumentValue(args[i], args[i + 1]);
		return a;
	}

	@Test
	public void actionsReachThePlayerAndPlayStatesAreEvented() throws Exception {
		RecordingPlayer.useLoopback();
		RecordingPlayer player = new RecordingPlayer();
		MediaRenderer renderer = MediaRenderer.getInstance(player);
		renderer.setMediaPlayerCallBack(player);
		renderer.setRenderName("Test TV");
		renderer.startServer();
		List<String> events = new CopyOnWriteArrayList<>();
		MediaControl control = new MediaControl(new MediaControl.ControlListener() {
			public void onDeviceAdded(Device d) { }
			public void onDeviceRemoved(Device d) { }
			public void onEventNotifyReceived(String sid, long seq, String name, String value) { events.add(value); }
			public void onDeviceDisconnected(String udn) { }
		});
		control.startController();
		String udn = renderer.getUDN();
		try {
			// Waits until discovery has seen the renderer and its IP address is known; subscribing
			// and playing need both.
			assertTrue(RecordingPlayer.await(() -> control.getDeviceList().size() > 0 && control.getDeviceIpAddr(udn) != null));
			assertTrue(control.subscribeRenderer(udn));

			assertEquals(MediaControl.OPERATION_OK, control.play(udn, new URL("http://127.0.0.1:1/v.mp4"), MediaControl.VIDEO_TYPE));
			// play sends two calls in order: the player is first prepared with the type's display
			// name, then given the URL.
			assertEquals(Arrays.asList("preparePlay Video", "play http://127.0.0.1:1/v.mp4"), player.calls);
			assertTrue(RecordingPlayer.await(() -> events.contains("PLAYING")));
			// Sends a STOPPED event straight from the renderer, without any action, to show that
			// states are evented whatever causes them.
			MediaRenderer.sentPlayStateEvent(MediaPlayInterface.PLAY_STATE.STOPPED);
			assertTrue(RecordingPlayer.await(() -> events.contains("STOPPED")));

			String[] sink = control.getSupportMediaType(udn);
			// The sink list is the player's getSupportedMediaType list, in the same order.
			assertEquals(Arrays.asList("audio/mpeg", "video/mp4", "image/jpeg"), Arrays.asList(sink));
			Device d = null;
			for (Device x : control.getDeviceList()) if (udn.equals(x.getUDN())) d = x;
			assertTrue(action(d, "ZoomIn").postControlAction());
			assertTrue(player.calls.contains("zoomIn"));
			Action info = action(d, "GetPositionInfo");
			assertTrue(info.postControlAction());
			// The player reports 185000 ms duration and 65000 ms position, formatted as 00:03:05
			// and 00:01:05.
			assertEquals("00:03:05", info.getArgumentValue("TrackDuration"));
			assertEquals("00:01:05", info.getArgumentValue("RelTime"));
			// RelCount carries the raw position in milliseconds, not a formatted time.
			assertEquals("65000", info.getArgumentValue("RelCount"));

			// a play list's URI and metadata: the player is prepared for the type of the list's item
			ItemNode video = new ItemNode();
			video.setID("7");
			video.setTitle("v");
			video.setUPnPClass(MediaControl.VIDEO_TYPE);
			video.setResource("http://127.0.0.1:1/v.mp4", "http-get:*:video/mp4:*");
			DIDLLite didl = new DIDLLite();
			didl.setContentNode(video);
			byte[] list = didl.toString().getBytes("UTF-8");
			HttpServer lists = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			// Serves the DIDL bytes taken above at /list on a free port, so the renderer can fetch
			// the list from CurrentURI.
			lists.createContext("/list", x -> { x.sendResponseHeaders(200, list.length); x.getResponseBody().write(list); x.close(); });
			lists.start();
			// The list bytes were taken before this change, so the served list keeps the video
			// class whatever the metadata says.
			video.setUPnPClass("object.item.playlistItem");
			player.calls.clear();
			assertTrue(action(d, "SetAVTransportURI", "CurrentURI", "http://127.0.0.1:" + lists.getAddress().getPort() + "/list",
					"CurrentURIMetaData", didl.toString()).postControlAction());
			// The server stops right after the action returns, so the renderer has to fetch the
			// list while it handles the action.
			lists.stop(0);
			// Only preparePlay with the list item's type is expected; setting the URI starts no
			// play.
			assertEquals(Arrays.asList("preparePlay Video"), player.calls);
		} finally {
			control.stopController();
		}
	}

	@Test
	public void refusedActionsAnswerWithUPnPErrorCodes() throws Exception {
		RecordingPlayer.useLoopback();
		MediaRenderer renderer = MediaRenderer.getInstance(new RecordingPlayer());
		renderer.startServer();
		MediaController cp = new MediaController();
		cp.start();
		try {
			assertTrue(RecordingPlayer.await(() -> cp.getDevice(renderer.getUDN()) != null));
			Device d = cp.getDevice(renderer.getUDN());
			// Each refused argument (an unknown seek unit, a speed other than 1, an unknown play
			// mode) gives the action a failed result and its own status code.
			Action seek = action(d, "Seek", "Unit", "BY_GUESS", "Target", "1");
			assertFalse(seek.postControlAction());
			assertEquals(710, seek.getStatus().getCode());
			Action play = action(d, "Play", "Speed", "2");
			assertFalse(play.postControlAction());
			assertEquals(717, play.getStatus().getCode());
			Action mode = action(d, "SetPlayMode", "NewPlayMode", "BACKWARDS");
			assertFalse(mode.postControlAction());
			assertEquals(712, mode.getStatus().getCode());
			// A known play mode is accepted, so the 712 above comes from the value and not from
			// the action.
			assertTrue(action(d, "SetPlayMode", "NewPlayMode", "REPEAT_ALL").postControlAction());
		} finally {
			cp.stop();
		}
	}
}
