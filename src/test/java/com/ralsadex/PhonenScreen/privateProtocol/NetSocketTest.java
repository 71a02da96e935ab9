package com.ralsadex.PhonenScreen.privateProtocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.ralsadex.PhonenScreen.Service.SearchDeviceService;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import tv.TvStandIn;

/** NetSocket is instrumented, so its clock is Robolectric's and 30 s of silence can pass at once. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, instrumentedPackages = "com.ralsadex.PhonenScreen.privateProtocol")
public class NetSocketTest {
    private TvStandIn tv;
    private NetSocket socket;
    /**
     * The listener runs on the socket's own thread while the test thread reads the list, so a
     * copy-on-write list is used.
     */
    private final List<String> got = new CopyOnWriteArrayList<>();
    private final CountDownLatch lost = new CountDownLatch(1);

    @Before
    public void setUp() throws Exception {
        tv = new TvStandIn();
        tv.heartbeat = false;
        tv.start();
        // Clearing the version info makes the socket use the no-version command port that the
        // first test asserts.
        SearchDeviceService.tvVersionInfo = "";
        socket = new NetSocket("127.0.0.1");
        assertTrue(socket.QueryConnect());
        socket.registerOnMSGReceiveListener(new NetSocket.OnMSGReceiveListener() {
            public void OnMSGReceive(int command, String data) {
                got.add(command + "=" + data);
                // "loud" makes this throw NumberFormatException inside the receive path; the first
                // test then checks that the frames after it still arrive.
                if (command == 184) Integer.valueOf(data); // as the service's listener reads the volume
            }

            public void OnDeviceDisconnected() {
                lost.countDown();
            }

            public void OnError(int errorCode) {
            }
        });
    }

    @After
    public void tearDown() {
        socket.stop();
        tv.close();
    }

    @Test
    public void framesAreSplitIntoCommandAndDataAndABadValueKeepsTheLoop() throws Exception {
        assertEquals(TvStandIn.COMMAND_PORT_NO_VERSION, tv.lastCommandPort); // no version: 6537
        tv.sendToAll(185, "电影 1.mp4");
        tv.sendToAll(184, "loud");
        tv.sendToAll(150, "YES");
        tv.sendToAll(130, "");
        tv.sendToAll(159, "TV");
        // This polls for up to 150 × 20 ms = 3 s. Four entries are expected because the 150
        // heartbeat frame is not passed to the listener.
        for (int i = 0; i < 150 && got.size() < 4; i++) Thread.sleep(20);
        // A frame with empty data is delivered with data null, which is recorded as "130=null".
        assertEquals(List.of("185=电影 1.mp4", "184=loud", "130=null", "159=TV"), got);
        assertTrue(socket.sendCommand(151, "10>>20"));
        assertTrue(tv.waitFor("151>>10>>20", 2000));
    }

    @Test
    public void thirtySecondsWithoutTheTvsHeartbeatEndTheLink() throws Exception {
        tv.sendToAll(150, "YES");
        // Receiving the TV's 150 frame is what sets lastGetOnlineSignalTime.
        for (int i = 0; i < 150 && socket.lastGetOnlineSignalTime == 0; i++) Thread.sleep(20);
        assertTrue(socket.lastGetOnlineSignalTime != 0);
        assertFalse(lost.await(3500, TimeUnit.MILLISECONDS)); // one heartbeat round: still online
        assertTrue(tv.commands().contains("150>>"));
        // This moves the instrumented clock 31 s forward, past the 30 s limit, without real
        // waiting; the socket's next check then reports the disconnect.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(31));
        assertTrue(lost.await(4, TimeUnit.SECONDS));
        assertFalse(socket.isConnected);
    }

    @Test
    public void aStoppedLinkConnectsAgain() throws Exception {
        socket.stop();
        assertTrue(socket.QueryConnect());
        assertTrue(socket.sendCommand(151, "1>>2"));
        assertTrue(tv.waitFor("151>>1>>2", 2000));
    }

    @Test
    public void discoveryPacketsAddAndRemoveTvs() {
        NetThreadHelper helper = new NetThreadHelper();
        // Fields are separated by colons: the fifth is the command number and the sixth is the
        // funcode, and the device is keyed by the sender's IP.
        helper.onPacket("1:5:TV-A:TV:3:0007", "127.0.0.1");
        // Extra high bits ORed onto BR_ENTRY still count as an entry.
        helper.onPacket("1:6:TV-B:TV:" + (0x00400000 | IpMessageConst.IPMSG_BR_ENTRY) + ":0001", "127.0.0.9");
        // Neither a packet with too few fields nor one with a non-numeric command (next line) adds
        // a device.
        helper.onPacket("garbage", "127.0.0.3");
        helper.onPacket("1:8:x:TV:zz:", "127.0.0.4");
        helper.onPacket("1:9:TV-C:TV:4:", "127.0.0.5"); // BR_ABSENCE: not an entry
        Map<String, Device> users = helper.getUsers();
        assertEquals(2, users.size());
        assertEquals("TV-A", users.get("127.0.0.1").getUserName());
        assertEquals("0007", users.get("127.0.0.1").getFuncode());
        assertEquals("0001", users.get("127.0.0.9").getFuncode());
        // Command 2 from a known IP removes that device.
        helper.onPacket("1:10:TV-A:TV:2:", "127.0.0.1");
        assertNull(helper.getUsers().get("127.0.0.1"));
    }
}
