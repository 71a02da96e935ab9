/*
 * Before any app component exists, it sets up the shadow network and the static broadcast and
 * update addresses, starts the TvStandIn, and pre-binds NetThreadHelper. It then runs MainActivity
 * and the services it queued. It polls until connection, client type, device list and TV
 * connection all hold, or until time runs out. It then prints the screen and tears everything down
 * in reverse order.
 */
package com.ralsadex.PhonenScreen.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsadex.PhonenScreen.Service.SearchDeviceService;
import com.ralsadex.PhonenScreen.privateProtocol.NetThreadHelper;
import com.ralsadex.tclmobile.R;

import java.net.InetAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import tv.TvStandIn;

/**
 * Not a test: the README's start command runs it on its own (its name keeps it out of the test
 * suite). Robolectric is the host: it starts the app (NScreenApplication, MainActivity as the
 * launcher, then the services MainActivity starts) on a Wi-Fi "StandIn-LAN" where the phone is
 * 127.0.0.2, with the TV stand-in on 127.0.0.1, lets the app find and connect to the TV, and prints
 * what the launcher screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherRun {
	/**
	 * This is an upper bound on the wait; the report prints even if the app never connects.
	 */
	private static final long WAIT_MILLIS = 30000;

	@Test
	public void run() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// the host's network: Wi-Fi connected, the phone at 127.0.0.2, discovery sent to 127.0.0.1
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The arguments are detailed state connected, type Wi-Fi, subtype 0, available true and
		// state connected, so the app sees a connected Wi-Fi.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		WifiInfo wifi = ShadowWifiInfo.newInstance();
		shadowOf(wifi).setSSID("StandIn-LAN");
		shadowOf(wifi).setInetAddress(InetAddress.getByName("127.0.0.2"));
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
		// Both are static fields, set before MainActivity is built so they are in place before the
		// app starts.
		NetThreadHelper.broadcastAddress = "127.0.0.1";
		MainActivity.mXmlURL = "http://127.0.0.1:9/mobile.xml"; // no update server here: the app's own check fails quietly

		// The TV is started before the app, so it is already listening when the app begins
		// searching.
		TvStandIn tv = new TvStandIn().start();
		List<ServiceController<?>> services = new ArrayList<ServiceController<?>>();
		// NetThreadHelper is created here and its binder registered, so the app's bindService gets
		// this instance. Binding then calls onServiceConnected synchronously.
		ServiceController<NetThreadHelper> helper = Robolectric.buildService(NetThreadHelper.class).create();
		services.add(helper);
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, NetThreadHelper.class),
				helper.get().onBind(null));
		shadowOf(app).setBindServiceCallsOnServiceConnectedDirectly(true);

		// Robolectric only records startService calls, so the loop below has to create and start
		// those services itself.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity a = controller.get();
		// as Android would: run the services MainActivity started
		Intent started;
		int id = 0;
		// Draining the queue until it is empty also picks up services that a started service
		// starts in turn. Non-Service classes are skipped, and NetThreadHelper is skipped because
		// it is already built. Each service gets a rising start id.
		while ((started = shadowOf(app).getNextStartedService()) != null) {
			Class<?> c = Class.forName(started.getComponent().getClassName());
			if (Service.class.isAssignableFrom(c) && c != NetThreadHelper.class) {
				ServiceController<? extends Service> s = Robolectric.buildService(c.asSubclass(Service.class), started)
						.create().startCommand(0, ++id);
				services.add(s);
			}
		}

		// Each round moves the main looper's clock 100 ms and runs due tasks. The 20 ms real sleep
		// gives the network threads time to work. The loop ends once all four conditions hold or
		// the deadline passes.
		long end = System.currentTimeMillis() + WAIT_MILLIS;
		while (!(SearchDeviceService.GetDeviceConnectState() && !"".equals(MainService.clienttype)
				&& list(a).getAdapter().getCount() > 0 && tv.connections() > 0)
				&& System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
		// An extra 500 ms runs UI updates posted after the last condition became true.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

		StringBuilder out = new StringBuilder("\n==== Launcher screen (MainActivity) ====\n");
		out.append("Shown tab:        ").append(shownTab(a)).append('\n');
		out.append("Wi-Fi label:      ").append(text(a, R.id.wifi_name)).append('\n');
		out.append("Device list:      ");
		ListView list = list(a);
		ListAdapter adapter = list.getAdapter();
		if (adapter.getCount() == 0) {
			out.append("(empty) ").append(text(a, R.id.menu_device_list_empty)).append('\n');
		}
		for (int i = 0; i < adapter.getCount(); i++) {
			// Each row is inflated fresh (null convertView). A visible connect_review mark prints
			// as [selected], beside the item's own name and IP.
			View row = adapter.getView(i, null, list);
			MyDeviceInfo d = (MyDeviceInfo) adapter.getItem(i);
			out.append(i == 0 ? "" : "                  ")
					.append(((TextView) row.findViewById(R.id.Device_Name)).getText())
					.append(row.findViewById(R.id.connect_review).getVisibility() == View.VISIBLE ? "  [selected]" : "")
					.append("  (").append(d.getName()).append(", ").append(d.getIp()).append(")\n");
		}
		out.append("Connection:       ").append(SearchDeviceService.GetDeviceConnectState()
				? "connected to " + SearchDeviceService.GetDeviceName() + " at " + SearchDeviceService.GetDeviceIP()
						+ ", TV client type " + MainService.clienttype
				: "not connected").append('\n');
		out.append("Menu tip:         ").append(text(a, R.id.connect_tip_text)).append('\n');
		// The drawable's resource id is mapped back to its resource entry name for printing.
		ImageView icon = Fragment_Movie.instance.connect_tv_status_view;
		int iconRes = shadowOf(icon.getDrawable()).getCreatedFromResId();
		out.append("Tab TV icon:      ").append(a.getResources().getResourceEntryName(iconRes)).append('\n');
		out.append("TV stand-in got:  ").append(tv.commands()).append('\n');
		System.out.println(out);

		// The activity goes first, then services in reverse creation order, so NetThreadHelper,
		// added first, is destroyed last, and finally the TV.
		controller.pause().stop().destroy();
		for (int i = services.size() - 1; i >= 0; i--) {
			services.get(i).destroy();
		}
		tv.close();
	}

	private static ListView list(MainActivity a) {
		return (ListView) a.findViewById(R.id.menu_device_list);
	}

	/**
	 * This assumes the view with that id is a TextView.
	 */
	private static String text(MainActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * The four fragments are checked in a fixed order. "(other)" covers any other case, including
	 * no instance or none visible.
	 */
	private static String shownTab(MainActivity a) {
		if (Fragment_Movie.instance != null && Fragment_Movie.instance.isVisible()) {
			return text(a, R.id.movie_text) + " (Fragment_Movie)";
		}
		if (Fragment_Store.instance != null && Fragment_Store.instance.isVisible()) {
			return text(a, R.id.store_text) + " (Fragment_Store)";
		}
		if (Fragment_Search.instance != null && Fragment_Search.instance.isVisible()) {
			return text(a, R.id.search_text) + " (Fragment_Search)";
		}
		if (Fragment_Member.instance != null && Fragment_Member.instance.isVisible()) {
			return text(a, R.id.member_text) + " (Fragment_Member)";
		}
		return "(other)";
	}
}
