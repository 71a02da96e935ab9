/*
 * Each test builds MainActivity through start(), which also drains the main looper. @Before resets
 * the static device list, connection state and update URL that tests otherwise share, and @After
 * tears down the last activity. Tests act through clicks, broadcasts, messages on the static
 * PopupSlidingmenuHandler and key events. They observe through shadows: started services and
 * activities, toasts, dialogs, broadcasts and drawable resource ids. Timed behaviour is checked by
 * moving the looper's virtual clock, while the update check is polled with real sleeps against a
 * local HTTP server.
 */
package com.ralsadex.PhonenScreen.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsadex.PhonenScreen.Service.ConnectInfoService;
import com.ralsadex.PhonenScreen.Service.SearchDeviceService;
import com.ralsadex.PhonenScreen.Util.alert;
import com.ralsadex.PhonenScreen.connectsetup.ConnectInfo;
import com.ralsadex.PhonenScreen.upgrade.UpgradeActivity;
import com.ralsadex.tclmobile.R;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

/** The launcher screen as Robolectric starts it: start, tabs, device menu, deep link, Home key. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private ActivityController<MainActivity> controller;
	private Application app;

	@Before
	public void clear() {
		app = RuntimeEnvironment.getApplication();
		// The list is static and would otherwise carry devices from an earlier test into the menu.
		MainService.mDeviceList.clear();
		SearchDeviceService.InitDevice(app);
		// The update test points this static URL at its own server, so it is reset before every
		// test.
		MainActivity.mXmlURL = "http://127.0.0.1:9/mobile.xml"; // no update server: the check fails quietly
	}

	@After
	public void stop() {
		if (controller != null) {
			controller.get().startRadar = false;
			controller.pause().stop().destroy();
		}
		// This runs tasks posted during teardown so they do not fire inside the next test.
		ShadowLooper.idleMainLooper();
	}

	/**
	 * setup() creates, starts and resumes the activity, and idling then runs what those steps
	 * posted, such as the first tab and the Wi-Fi alert.
	 */
	private MainActivity start(Intent intent) {
		controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
		ShadowLooper.idleMainLooper();
		return controller.get();
	}

	/**
	 * This moves the main looper's virtual clock by ms and runs every task due within it.
	 */
	private static void idle(long ms) {
		ShadowLooper.idleMainLooper(ms, java.util.concurrent.TimeUnit.MILLISECONDS);
	}

	private static int textColor(MainActivity a, int id) {
		return ((TextView) a.findViewById(id)).getCurrentTextColor();
	}

	private static int color(int id) {
		return RuntimeEnvironment.getApplication().getResources().getColor(id);
	}

	@Test
	public void startRunsBothServicesShowsFirstTabAndOffersWifiSettings() {
		MainActivity a = start(null);
		assertTrue(app instanceof NScreenApplication);
		assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
		List<String> started = new ArrayList<String>();
		Intent i;
		// The loop drains every recorded startService call, and MainService's start must carry
		// operation 100.
		while ((i = shadowOf(app).getNextStartedService()) != null) {
			started.add(i.getComponent().getClassName());
			if (i.getComponent().getClassName().equals(MainService.class.getName())) {
				assertEquals(100, i.getIntExtra("operation", 0));
			}
		}
		assertTrue(started.contains(MainService.class.getName()));
		assertTrue(started.contains(ConnectInfoService.class.getName()));
		assertEquals(View.VISIBLE, a.findViewById(R.id.mytabhost).getVisibility());
		assertTrue(Fragment_Movie.instance.isVisible());
		// The shown tab's label uses text_normal and the others text_selected, as the tab test
		// below confirms.
		assertEquals(color(R.color.text_normal), textColor(a, R.id.movie_text));
		// Robolectric's Wi-Fi is not connected: the alert offers the Wi-Fi settings.
		Dialog d = ShadowDialog.getLatestDialog();
		// Clicking the positive button must close the alert and open the Wi-Fi settings.
		assertTrue(d instanceof alert && d.isShowing());
		d.findViewById(R.id.positiveButton).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(d.isShowing());
		assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());
	}

	@Test
	public void tabButtonsAndSwitchTabChangeTheShownFragmentAndTabColours() {
		MainActivity a = start(null);
		a.findViewById(R.id.search_layout).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(Fragment_Search.instance.isVisible());
		assertFalse(Fragment_Movie.instance.isVisible());
		assertEquals(color(R.color.text_normal), textColor(a, R.id.search_text));
		assertEquals(color(R.color.text_selected), textColor(a, R.id.movie_text));
		a.findViewById(R.id.movie_layout).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(Fragment_Movie.instance.isVisible());
		assertFalse(Fragment_Search.instance.isVisible());
		// SWITCHTAB (17) opens tabs that have no button, e.g. About (5).
		MainActivity.PopupSlidingmenuHandler.obtainMessage(17, 5, 0).sendToTarget();
		ShadowLooper.idleMainLooper();
		assertFalse(Fragment_Movie.instance.isVisible());
		// The About page lights the member tab's label.
		assertEquals(color(R.color.text_normal), textColor(a, R.id.member_text));
	}

	@Test
	public void backGoesToTheShownTabFirstAndTwiceWithinTwoSecondsEndsTheApp() {
		MainActivity a = start(null);
		MainActivity.PopupSlidingmenuHandler.obtainMessage(17, 5, 0).sendToTarget();
		ShadowLooper.idleMainLooper();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// About takes Back itself and returns to the member tab.
		assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		ShadowLooper.idleMainLooper();
		assertTrue(Fragment_Member.instance.isVisible());
		// About consumed Back, so no exit tip was shown.
		assertEquals(0, ShadowToast.shownToastCount());
		a.findViewById(R.id.movie_layout).performClick();
		ShadowLooper.idleMainLooper();
		// The first Back on a tab shows the exit tip. After 2100 ms the window has passed, so the
		// next Back only starts it again. The third Back comes 1900 ms later, inside the window,
		// so it finishes the activity and stops MainService.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals(a.getString(R.string.back_exit_tips), ShadowToast.getTextOfLatestToast());
		idle(2100);
		a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertFalse(a.isFinishing());
		idle(1900);
		// Stops recorded earlier are drained so the next read is the one caused by the exiting
		// Back.
		while (shadowOf(app).getNextStoppedService() != null) {
		}
		a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(a.isFinishing());
		assertEquals(MainService.class.getName(),
				shadowOf(app).getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void deviceMenuShowsWifiAndDevicesConnectsOnTapAndFollowsTheState() {
		MainActivity a = start(null);
		WifiManager wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID("HomeLAN");
		shadowOf(wm).setConnectionInfo(info);
		// The activity rereads the SSID on this broadcast.
		app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION));
		ShadowLooper.idleMainLooper();
		assertEquals("HomeLAN", ((TextView) a.findViewById(R.id.wifi_name)).getText().toString());

		// Scan: the broadcast MainService searches on, the radar tip, then the list on FINISH.
		a.findViewById(R.id.btn_manual_scan).performClick();
		// The most recent broadcast must be the search request.
		assertEquals("START_MANUAL_SEARCH", shadowOf(app).getBroadcastIntents()
				.get(shadowOf(app).getBroadcastIntents().size() - 1).getAction());
		assertEquals(a.getString(R.string.connet_config_content),
				((TextView) a.findViewById(R.id.connect_tip_text)).getText().toString());
		assertTrue(MainActivity.mDialog.isShowing());
		MyDeviceInfo tv = new MyDeviceInfo();
		tv.setName("TCL-TV");
		tv.setIp("127.0.0.1");
		tv.setDeviceType(0);
		tv.setFunctionCode("1");
		// The device is added directly to MainService's static list, as a search would. The FINISH
		// broadcast then makes the activity rebuild the list and close the radar dialog.
		MainService.mDeviceList.add(tv);
		app.sendBroadcast(new Intent("MANUAL_DEVICE_SEARCH_FINISH"));
		ShadowLooper.idleMainLooper();
		assertFalse(MainActivity.mDialog.isShowing());
		ListView list = (ListView) a.findViewById(R.id.menu_device_list);
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		// The row shows a numbered label, not the device's own name.
		assertEquals("TV-1", ((TextView) row.findViewById(R.id.Device_Name)).getText().toString());

		// Tapping the TV connects to it and tells MainService and the screens after 1.5 s.
		shadowOf(app).clearBroadcastIntents();
		list.performItemClick(row, 0, 0);
		// The IP is set and saved during the click itself, while the broadcasts only follow after
		// 1.5 s.
		assertEquals("127.0.0.1", SearchDeviceService.GetDeviceIP());
		assertEquals("127.0.0.1", new ConnectInfo(app).getConnectDeviceIpFromFile());
		idle(1500);
		List<String> sent = new ArrayList<String>();
		for (Intent b : shadowOf(app).getBroadcastIntents()) {
			sent.add(b.getAction());
		}
		assertTrue(sent.contains("ConnectToTVOutofSerivce") && sent.contains("TCLDevConnect"));
		ImageView icon = Fragment_Movie.instance.connect_tv_status_view;
		assertEquals(R.drawable.btn_tv_favorite_normal, shadowOf(icon.getDrawable()).getCreatedFromResId());

		// The state is lowered before the broadcast, and the icon follows that state when the
		// broadcast arrives.
		SearchDeviceService.SetDeviceConnectState(false);
		app.sendBroadcast(new Intent("TCLDevDisconnect"));
		ShadowLooper.idleMainLooper();
		assertEquals(R.drawable.btn_tv_favorite_off, shadowOf(icon.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void deepLinkOpensTheMemberTabOnlyWithAShopUrlAndIp() {
		// Three links are tried: shop URL without ip, other URL with ip, and shop URL with ip.
		// Only the last switches tabs, and it does so between 1900 and 2100 ms after start.
		String login = "http://m.shop.example/tclcustomer/toLogin?u=7";
		Intent noIp = new Intent(Intent.ACTION_VIEW,
				Uri.parse("tclmobile://login?URL=" + Uri.encode(login)));
		start(noIp);
		idle(3000);
		assertTrue(Fragment_Movie.instance.isVisible());
		// Each start() replaces the controller, so earlier activities are torn down here.
		controller.pause().stop().destroy();

		start(new Intent(Intent.ACTION_VIEW, Uri.parse("tclmobile://login?URL="
				+ Uri.encode("http://other.example/page") + "&ip=127.0.0.1")));
		idle(3000);
		assertTrue(Fragment_Movie.instance.isVisible());
		controller.pause().stop().destroy();

		Intent link = new Intent(Intent.ACTION_VIEW,
				Uri.parse("tclmobile://login?URL=" + Uri.encode(login) + "&ip=127.0.0.1"));
		MainActivity a = start(link);
		idle(1900);
		assertTrue(Fragment_Movie.instance.isVisible());
		idle(200);
		// Fragment_Member.url is static and receives the decoded URL from the link.
		assertEquals(login, Fragment_Member.url);
		assertTrue(Fragment_Member.instance.isVisible());
		assertEquals(color(R.color.text_normal), textColor(a, R.id.member_text));
	}

	@Test
	public void anotherAppsUrlBroadcastIsNotHeard() throws Exception {
		start(null);
		PackageInfo other = new PackageInfo();
		other.packageName = "other.app";
		// Installing the package lets createPackageContext succeed, so the broadcast comes from
		// another package's context.
		shadowOf(app.getPackageManager()).installPackage(other);
		String shown = Fragment_Member.url;
		app.createPackageContext("other.app", 0).sendBroadcast(
				new Intent("com.ralsadex.PhonenScreen.url").putExtra("url", "http://other.example/page"));
		idle(1000);
		assertEquals(shown, Fragment_Member.url);
		assertTrue(Fragment_Movie.instance.isVisible());
	}

	@Test
	public void homeKeyEndsTheAppAfterADelayUnlessItComesBack() {
		// Home is signalled as the system does, by closing system dialogs with reason "homekey".
		Intent home = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey");
		MainActivity a = start(null);
		app.sendBroadcast(home);
		ShadowLooper.idleMainLooper();
		controller.pause().stop();
		// Coming back before FINISH_DELAY must cancel the pending finish, and waiting a second
		// past the delay proves it.
		controller.restart().start().resume();
		idle(HomeWatcherReceiver.FINISH_DELAY + 1000);
		assertFalse(a.isFinishing());

		// The "recentapps" reason must not arm the finish, even while paused.
		app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "recentapps"));
		ShadowLooper.idleMainLooper();
		controller.pause();
		idle(HomeWatcherReceiver.FINISH_DELAY + 1000);
		assertFalse(a.isFinishing());
		controller.resume();
		app.sendBroadcast(home);
		ShadowLooper.idleMainLooper();
		controller.pause().stop();
		// One second before the delay nothing has happened, and one second after it the activity
		// is finishing.
		idle(HomeWatcherReceiver.FINISH_DELAY - 1000);
		assertFalse(a.isFinishing());
		idle(2000);
		assertTrue(a.isFinishing());
	}

	@Test
	public void ownUpdateCheckAtStartOffersANewerVersionOnceAndAboutShowsIt() throws Exception {
		// Port 0 picks a free port, and the one-element array lets the handler count requests.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		final int[] asked = {0};
		server.createContext("/mobile.xml", x -> {
			asked[0]++;
			// The reply names version 1.1 and an apk URL, which must reach UpgradeActivity as
			// extras.
			byte[] xml = ("<update><version>1.1</version><url>http://127.0.0.1:9/app.apk</url>"
					+ "<release_time>2016-05-01</release_time><apk_size>9 MB</apk_size>"
					+ "<release_note>Faster remote</release_note></update>").getBytes("UTF-8");
			x.sendResponseHeaders(200, xml.length);
			x.getResponseBody().write(xml);
			x.close();
		});
		server.start();
		try {
			MainActivity.mXmlURL = "http://127.0.0.1:" + server.getAddress().getPort() + "/mobile.xml";
			start(null);
			Intent up = null;
			// The check does not finish during start(), so started activities are polled with real
			// sleeps for up to 5 s, draining the queue each round.
			for (long end = System.currentTimeMillis() + 5000; up == null && System.currentTimeMillis() < end; Thread.sleep(50)) {
				Intent i;
				while ((i = shadowOf(app).getNextStartedActivity()) != null) {
					if (UpgradeActivity.class.getName().equals(i.getComponent().getClassName())) up = i;
				}
			}
			assertNotNull(up);
			// isfirstload marks an offer that came from the check at start.
			assertTrue(up.getBooleanExtra("isfirstload", false));
			assertEquals("1.1", up.getStringExtra("newver"));
			assertEquals("http://127.0.0.1:9/app.apk", up.getStringExtra("apkurl"));
			// After switching to About, clicking its update entry must show the version found.
			MainActivity.PopupSlidingmenuHandler.obtainMessage(17, 5, 0).sendToTarget();
			ShadowLooper.idleMainLooper();
			controller.get().findViewById(R.id.about_fragment_entryupdate).performClick();
			ShadowLooper.idleMainLooper();
			assertEquals("New version: 1.1", ((TextView) controller.get()
					.findViewById(R.id.about_fragment_update_new_version)).getText().toString());

			// the next start asks again; the version already offered opens nothing
			controller.pause().stop().destroy();
			((NScreenApplication) app).setHasUpdate(false);
			start(null);
			for (long end = System.currentTimeMillis() + 5000; !((NScreenApplication) app).hasUpdate()
					&& System.currentTimeMillis() < end; Thread.sleep(50)) {
			}
			// An extra 300 ms lets any activity start that follows the flag.
			Thread.sleep(300);
			// The server is asked once per start, yet the second start must open no
			// UpgradeActivity for the same version.
			assertEquals(2, asked[0]);
			Intent i;
			while ((i = shadowOf(app).getNextStartedActivity()) != null) {
				assertFalse(UpgradeActivity.class.getName().equals(i.getComponent().getClassName()));
			}
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void crashHandlerLogsAndHandsTheExceptionOn() {
		final List<Throwable> handed = new ArrayList<Throwable>();
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		// The recording handler goes in first, so CrashHandler's init finds it as the current
		// default and must hand the exception on to it.
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			public void uncaughtException(Thread t, Throwable e) {
				handed.add(e);
			}
		});
		try {
			CrashHandler.getInstance().init(app);
			RuntimeException boom = new RuntimeException("boom");
			Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), boom);
			assertEquals(1, handed.size());
			assertSame(boom, handed.get(0));
			boolean logged = false;
			for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("CrashHandler")) {
				// The exception must be logged under the CrashHandler tag with this same
				// throwable.
				logged |= item.throwable == boom;
			}
			assertTrue(logged);
		} finally {
			// The previous default handler is restored so later tests are not affected.
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
	}
}
