/*
 * Drives the phone-side MainService under Robolectric against a local test TV that records every
 * command it receives, covering discovery, connecting, heartbeats, the file server, the binder and
 * the device list. setUp resets the service's static fields and the search state before
 * TvLink.start creates the TV and the service, because statics can outlive a test and would carry
 * a socket, device list or client type into the next one. Tests read effects from the broadcasts
 * the shadow application records and from the TV's command log. await keeps pumping the main
 * looper, so posted work runs while real threads talk over sockets.
 */
package com.ralsadex.PhonenScreen.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;

import com.ralsadex.PhonenScreen.Service.SearchDeviceService;
import com.ralsadex.PhonenScreen.Service.ShareIpToOtherApk;
import com.ralsadex.PhonenScreen.connectsetup.ConnectInfo;
import com.ralsadex.PhonenScreen.privateProtocol.NetThreadHelper;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import tv.TvLink;
import tv.TvStandIn;

/** MainService run by Robolectric against the TV stand-in on 127.0.0.1; the phone's own Wi-Fi address is 127.0.0.2. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MainServiceTest {
    private Application app;
    private TvStandIn tv;
    private TvLink link;
    private ServiceController<MainService> controller;
    private MainService service;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Assigned before the service starts so any code under test that reads this static context
        // gets the test application.
        MainActivity.ct = app;
        MainService.mDeviceList.clear();
        MainService.socket = null;
        MainService.isConnect = false;
        MainService.clienttype = "";
        MainService.onErrorCount = 0;
        SearchDeviceService.InitDevice(app);
        // Device type -1 is what the binder's getConnectionType reports before a TV is chosen;
        // once connected it reports 0.
        SearchDeviceService.setDeviceType(-1);
        link = TvLink.start(app);
        tv = link.tv;
        controller = link.service;
        service = controller.get();
        // the search loop's first pass finds no TV yet and says so; a choice made before it would be undone
        await(() -> sent("TCLDevDisconnect"), 3000);
    }

    @After
    public void tearDown() throws Exception {
        // Runs only once setUp has assigned controller, so a setUp that failed early does not
        // throw a second error here.
        if (controller == null) return;
        link.stop();
    }

    private void idle() {
        // Advances the looper's clock by 100 ms and runs whatever falls due in that window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Runs the main looper (100 ms of its clock a step) until cond holds or realMillis pass. */
    private boolean await(BooleanSupplier cond, long realMillis) throws InterruptedException {
        // Returns false on timeout instead of failing, so callers wrap it in assertTrue or use it
        // only to wait.
        return TvLink.await(cond, 100, realMillis);
    }

    private boolean sent(String action) {
        // Scans every broadcast since the last clearBroadcastIntents, so an older send also
        // counts; tests clear first when they need a fresh one.
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(i.getAction())) return true;
        }
        return false;
    }

    /** What the device menu does when the user taps the TV (MainActivity.connectToDevice). */
    private void choose() throws InterruptedException {
        assertTrue(TvLink.choose(app));
    }

    @Test
    public void manualSearchListsTheTvAndSaysWhenItIsDone() throws Exception {
        app.sendBroadcast(new Intent("START_MANUAL_SEARCH"));
        assertTrue(await(() -> sent("MANUAL_DEVICE_SEARCH_FINISH"), 5000));
        ArrayList list = MainService.getDeviceList();
        // Exactly one entry: the phone's own address and repeats are kept out of the list.
        assertEquals(1, list.size());
        MyDeviceInfo d = (MyDeviceInfo) list.get(0);
        assertEquals(0, d.getDeviceType());
        assertEquals("127.0.0.1", d.getIp());
        assertEquals("TV-StandIn", d.getName());
        assertEquals("0000", d.getFunctionCode());
        assertTrue(tv.discoveries() > 0);
    }

    @Test
    public void scanWhileConnectedListsATvSwitchedOnSince() throws Exception {
        // Connects first, so the scan below runs while a TV is already connected.
        choose();
        // a second TV comes on at 127.0.0.3; on one machine the discovery reaches one address, so it goes there
        TvStandIn second = new TvStandIn("127.0.0.3").start();
        try {
            // Discovery goes to this one address, so only the second TV can answer the new scan;
            // the first stays listed from before.
            NetThreadHelper.broadcastAddress = "127.0.0.3";
            // Clears the finish broadcast left by earlier searches so the wait below sees only
            // this scan's finish.
            shadowOf(app).clearBroadcastIntents();
            app.sendBroadcast(new Intent("START_MANUAL_SEARCH"));
            assertTrue(await(() -> sent("MANUAL_DEVICE_SEARCH_FINISH"), 5000));
            assertEquals(1, second.discoveries());
            List<String> ips = ips();
            assertTrue(ips.toString(), ips.contains("127.0.0.1") && ips.contains("127.0.0.3"));
            // The scan must not drop the existing connection.
            assertTrue(SearchDeviceService.GetDeviceConnectState());
        } finally {
            second.close();
        }
    }

    @Test
    public void choosingTheTvOpensTheChannelAndTakesItsClientType() throws Exception {
        choose();
        // Waits for the first command to arrive, then checks that the phone's model went out after
        // the 189 code.
        assertTrue(tv.waitFor("159>>", 1000));
        assertTrue(tv.commands().contains("189>>" + Build.MODEL));
        assertTrue(await(() -> sent("TCLDevConnect") && sent("different_clienttype"), 3000));
        // Connect and the client-type broadcast are expected, but not the connected broadcast.
        assertFalse(sent("TCLDevConnected"));
        // The client type reported by the TV is also persisted under the shared preferences file
        // "clienttype".
        assertEquals("TV", app.getSharedPreferences("clienttype", 0).getString("clienttype", null));
    }

    @Test
    public void theOneTvFoundIsConnectedRememberedAndShared() throws Exception {
        // Waits until the running search has listed the single TV, because MainService$5 works on
        // that list.
        assertTrue(await(() -> MainService.getDeviceList().size() == 1, 4000));
        // Runs MainService$5 on its own thread; the test expects it to connect, save the device to
        // file and share its address.
        new Thread(new MainService$5(service)).start();
        assertTrue(await(() -> "TV".equals(MainService.clienttype), 5000));
        assertTrue(SearchDeviceService.GetDeviceConnectState());
        assertEquals("TV-1", SearchDeviceService.GetDeviceName());
        ConnectInfo info = new ConnectInfo(app);
        assertEquals("127.0.0.1", info.getConnectDeviceIpFromFile());
        assertEquals("TV-1", info.getConnectDeviceNameFromFile());
        assertEquals(0, info.getConnectDeviceTypeFromFile());
        // The same address must also be readable by other apps through ShareIpToOtherApk.
        assertEquals("127.0.0.1", new ShareIpToOtherApk().ReadSettings(app));
        // the TV answered the version probe on 6550, so the channel went to 6553
        assertEquals("StandIn-1.0", SearchDeviceService.tvVersionInfo);
        assertEquals(TvStandIn.COMMAND_PORT, tv.lastCommandPort);
        assertTrue(await(() -> sent("TCLDevConnect"), 3000));
    }

    @Test
    public void heartbeatsFlowAndALostTvIsDisconnected() throws Exception {
        choose();
        // Waits for a heartbeat command, then clears the broadcasts so only the disconnect caused
        // by switching off is seen.
        assertTrue(tv.waitFor("150>>", 4000));
        shadowOf(app).clearBroadcastIntents();
        tv.switchOff();
        // Allows up to 15 s of real time for the lost TV to be noticed, the socket dropped and the
        // disconnect broadcast.
        assertTrue(await(() -> sent("TCLDevDisconnect") && MainService.socket == null, 15000));
        assertFalse(SearchDeviceService.GetDeviceConnectState());
    }

    @Test
    public void fileServerServesStorageNotTheAppsOwnFilesAndRestartsWithTheNetwork() throws Exception {
        File f = new File(Environment.getExternalStorageDirectory(), "song.mp3");
        Files.write(f.toPath(), "abc".getBytes(StandardCharsets.UTF_8));
        File mine = new File(app.getFilesDir(), "own.txt");
        Files.write(mine.toPath(), "app data".getBytes(StandardCharsets.UTF_8));
        // The app's own file, requested by its absolute path, must be refused even though a
        // storage file works the same way.
        String own = "http://127.0.0.1:7983" + mine.getAbsolutePath();
        assertTrue(await(() -> service.httpServer != null && service.httpServer.isAlive(), 3000));
        // The advertised link uses the phone's Wi-Fi address, while requests here go straight to
        // 127.0.0.1.
        assertEquals("http://127.0.0.2:7983", MainService.link);
        assertEquals("abc", get("http://127.0.0.1:7983" + f.getAbsolutePath()));
        assertEquals(403, status(own));
        Object first = service.httpServer;
        // A connectivity change must replace the server with a new instance that applies the same
        // rules, which assertNotSame and the repeated checks prove.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertNotSame(first, service.httpServer);
        assertEquals("abc", get("http://127.0.0.1:7983" + f.getAbsolutePath()));
        assertEquals(403, status(own));
    }

    private static String get(String url) throws Exception {
        // openStream throws on an error status, so refused paths go through status() instead.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static int status(String url) throws Exception {
        // getResponseCode returns 403 rather than throwing, which lets the refusal be compared as
        // a number.
        return ((HttpURLConnection) new URL(url).openConnection()).getResponseCode();
    }

    @Test
    public void binderCarriesTheScreensCommandsToTheTv() throws Exception {
        IService s = IService.Stub.asInterface(controller.get().onBind(new Intent()));
        // Repeated binds must return the same binder object.
        assertSame(s, controller.get().onBind(new Intent()));
        assertFalse(s.GetConnectState());
        assertEquals(-1, s.getConnectionType());
        choose();
        s.sendKeyAction(21);
        s.sendTouchAction(10, 20);
        s.sendVoiceRecord("start");
        s.SendCmd(136, "");
        // Each call becomes "code>>args" at the TV: key 149, touch 151 with x and y, voice 157;
        // SendCmd with an empty argument leaves a trailing ">>".
        for (String c : new String[] {"149>>21", "151>>10>>20", "157>>start", "136>>"}) {
            assertTrue(c, tv.waitFor(c, 2000));
        }
        assertTrue(s.GetConnectState());
        assertEquals(0, s.getConnectionType());
        assertEquals("127.0.0.1", s.getDeviceIp());
        assertEquals("TV", s.GetClientType());
        assertEquals("http://127.0.0.2:7983", s.getLink());
        // The picture-play exit flag only round-trips through the binder; no TV command is
        // checked.
        s.SetPicturePlayExit_State(true);
        assertTrue(s.GetPicturePlayExit_State());
    }

    @Test
    public void keyNumbersGoOutAsTheTableSaysAndOnlyWhenConnected() throws Exception {
        IService s = IService.Stub.asInterface(service.onBind(new Intent()));
        // A key sent before any TV is chosen must produce the Disconnect broadcast and not be
        // queued.
        s.sendKeyAction(15);
        assertTrue(await(() -> sent("Disconnect"), 2000));
        choose();
        List<Integer> keys = new ArrayList<>();
        // Keys 1 to 41 plus 75 are each expected to reach the TV as "149>>n".
        for (int n = 1; n <= 41; n++) keys.add(n);
        keys.add(75);
        for (int n : keys) s.sendKeyAction(n);
        for (int n : keys) assertTrue("key " + n, await(() -> tv.commands().contains("149>>" + n), 2000));
        // Only one "149>>15" reached the TV, proving the early key 15 was dropped instead of sent
        // late.
        assertEquals(1, tv.commands().stream().filter("149>>15"::equals).count());
    }

    @Test
    public void deviceListDropsThePhoneItselfOtherNetworksAndRepeats() {
        ArrayList<MyDeviceInfo> found = new ArrayList<>();
        found.add(device("127.0.0.2")); // the phone itself
        found.add(device("127.0.0.7"));
        service.addPrivateDeviceList(found);
        assertTrue(found.isEmpty());
        found.add(device("192.168.5.9")); // another network
        service.addPrivateDeviceList(found);
        found.add(device("127.0.0.7")); // found again
        service.addPrivateDeviceList(found);
        List<String> ips = ips();
        ips.remove("127.0.0.1"); // the stand-in, found by the running search
        assertEquals(List.of("127.0.0.7"), ips);
        service.clearDeviceByDeviceType(0);
        assertFalse(ips().contains("127.0.0.7"));
    }

    private static List<String> ips() {
        List<String> ips = new ArrayList<>();
        // getDeviceList returns a raw list, so each entry is cast.
        for (Object o : MainService.getDeviceList()) ips.add(((MyDeviceInfo) o).getIp());
        return ips;
    }

    private static MyDeviceInfo device(String ip) {
        // Builds a bare type-0 device named "TV" with only the address varying.
        MyDeviceInfo d = new MyDeviceInfo();
        d.setIp(ip);
        d.setName("TV");
        d.setDeviceType(0);
        return d;
    }
}
