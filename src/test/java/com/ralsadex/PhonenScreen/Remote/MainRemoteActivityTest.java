/*
 * Drives MainRemoteActivity under Robolectric against a TvLink whose tv records the commands it
 * receives (strings such as "149>>21"), its open connections and its voice recordings. setUp
 * resets the static state that the activity, MainService and SearchDeviceService share across
 * tests. open then optionally starts the link and waits until MainService lists the one device,
 * and only then builds the activity. connect adds the screen's own first scan, and connected waits
 * until the command channel stays stable. Tests mix two clocks: idle advances the paused main
 * looper, while Thread.sleep and await let real threads run.
 */
package com.ralsadex.PhonenScreen.Remote;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsadex.PhonenScreen.Scanner.CaptureActivity;
import com.ralsadex.PhonenScreen.Service.SearchDeviceService;
import com.ralsadex.PhonenScreen.Util.alert;
import com.ralsadex.PhonenScreen.main.*;
import com.ralsadex.PhonenScreen.view.CircleView;
import com.ralsadex.tclmobile.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.*;

import tv.TvLink;
import tv.TvStandIn;

/** The remote screen as Robolectric creates it, with MainService bound and the TV stand-in on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class MainRemoteActivityTest {
    private Application app;
    private TvStandIn tv;
    private TvLink link;
    private ActivityController<MainRemoteActivity> controller;
    private MainRemoteActivity a;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Static fields outlive a test in the same JVM, so each one the screen and services read
        // is reset before anything is created.
        MainActivity.ct = app;
        MainService.mDeviceList.clear();
        MainService.socket = null;
        MainService.clienttype = "";
        MainRemoteActivity.iService = null;
        // A fresh 640-byte buffer, the size of one microphone read below, with its byte count
        // zeroed.
        MainRemoteActivity.BufferForUI = new byte[640];
        MainRemoteActivity.bytesRead = 0;
        FloatRemoteControlManager.isShowFloatView = false;
        // Device state is initialised for the test application, then marked disconnected with type
        // -1, so no test starts connected.
        SearchDeviceService.InitDevice(app);
        SearchDeviceService.SetDeviceConnectState(false);
        SearchDeviceService.setDeviceType(-1);
    }

    /** Opens the screen; with the TV, MainService runs, is bound, and has found the stand-in first. */
    private void open(boolean withTv) throws Exception {
        if (withTv) {
            link = TvLink.start(app);
            tv = link.tv;
            // Waits up to 6 s of real time, stepping the looper, until discovery lists exactly one
            // device; the activity is built only after that, so its list already shows the TV.
            assertTrue(await(() -> MainService.getDeviceList().size() == 1, 6000));
        }
        // setup() takes the activity through create, start, resume and visible; the idle then runs
        // work it posted.
        controller = Robolectric.buildActivity(MainRemoteActivity.class).setup();
        a = controller.get();
        idle(100);
    }

    @After
    public void tearDown() throws Exception {
        // The finally stops the link even when destroying the activity throws, so the next test
        // starts without it.
        try {
            ShadowAudioRecord.clearSource();
            if (a != null) {
                // Clearing these flags and cancelling volumTimer ends the radar, recording and
                // press-repeat work before destroy.
                a.startRadar = false;
                a.isstartRec = false;
                a.isPressed = false;
                if (a.volumTimer != null) a.volumTimer.cancel();
                // An activity the test already destroyed, as the floating-remote test does, is not
                // destroyed twice.
                if (!a.isDestroyed()) controller.pause().stop().destroy();
            }
            // Without a link, a socket MainService opened is stopped here; with a link, only
            // link.stop runs.
            if (link == null && MainService.socket != null) MainService.socket.stop();
        } finally {
            if (link != null) link.stop();
        }
    }

    private static void idle(long ms) {
        // Advances the paused main looper's clock by ms and runs the tasks due in that span; no
        // real time passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Runs the main looper (50 ms of its clock a step) until cond holds or realMillis pass. */
    private static boolean await(BooleanSupplier cond, long realMillis) throws InterruptedException {
        return TvLink.await(cond, 50, realMillis);
    }

    private int count(String command) {
        int n = 0;
        // Counts exact matches among every command received so far, so a command sent twice counts
        // twice.
        for (String c : tv.commands()) if (c.equals(command)) n++;
        return n;
    }

    /** The first command from index from on that starts with prefix, or null. */
    private String first(String prefix, int from) {
        List<String> all = tv.commands();
        // Starting at from lets a test skip commands sent before an earlier size snapshot.
        for (int i = from; i < all.size(); i++) if (all.get(i).startsWith(prefix)) return all.get(i);
        return null;
    }

    private boolean sent(String action) {
        return broadcasts(action) > 0;
    }

    private int broadcasts(String action) {
        int n = 0;
        // Counts every broadcast with this action sent since the last clearBroadcastIntents.
        for (Intent i : shadowOf(app).getBroadcastIntents()) if (action.equals(i.getAction())) n++;
        return n;
    }

    private View view(int id) {
        return a.findViewById(id);
    }

    private static void touch(View v, int action, float x, float y, long downTime, long offset) {
        // Events of one gesture share downTime, and offset sets each event's time; a tap is DOWN
        // at offset 0 and UP a few ms later.
        v.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime + offset, action, x, y, 0));
    }

    /** Opens the screen; its own first scan (1.2 s after it opens) has MainService connect the one TV found. */
    private void connect() throws Exception {
        open(true);
        // Clearing first means the sent() checks below see only this scan's broadcasts.
        shadowOf(app).clearBroadcastIntents();
        idle(1200);
        assertTrue(sent("START_MANUAL_SEARCH"));
        assertTrue(await(() -> sent("MANUAL_DEVICE_SEARCH_FINISH"), 10000));
        connected();
    }

    /** Waits until the TV's command channel is up and stays so (no reconnect for 1.5 s). */
    private void connected() throws InterruptedException {
        long end = System.currentTimeMillis() + 12000;
        int n = -1;
        // Loops while the "159>>" count changed in the last round, no connection exists, or the
        // client type is not yet "TV". Each round runs 15 steps of 20 ms looper time plus 100 ms
        // sleep. Starting n at -1 forces at least one round, and after 12 s the test fails with
        // the command list as its message.
        while (n != count("159>>") || tv.connections() == 0 || !"TV".equals(MainService.clienttype)) {
            assertTrue(tv.commands().toString(), System.currentTimeMillis() < end);
            n = count("159>>");
            for (int i = 0; i < 15; i++) {
                idle(20);
                Thread.sleep(100);
            }
        }
        // Once the channel is stable, the shared device state must read connected and the activity
        // must hold its service.
        assertTrue(SearchDeviceService.GetDeviceConnectState());
        assertNotNull(MainRemoteActivity.iService);
    }

    @Test
    public void keysReachTheTvWithTheKeyTableNumbers() throws Exception {
        connect();
        int[] ids = {R.id.remote_powerkey_ib, R.id.remote_homekey_ib, R.id.remote_menukey_ib, R.id.remote_returnkey_ib,
                R.id.remote_okkey_ib, R.id.remote_upkey_ib, R.id.remote_downkey_ib, R.id.remote_leftkey_ib,
                R.id.remote_rightkey_ib};
        // Click order matters: the expected list below pairs each key with its number by position,
        // power 20 through right 14.
        for (int id : ids) view(id).performClick();
        // names the table does not hold send nothing; the others send their number
        SearchDeviceService.sendKeyCommand("KEYCODE_CHANNEL_UP");
        SearchDeviceService.sendKeyCommand("KEYCODE_VOLUME_DOWN");
        // Waiting for 22, the last one sent, lets the list check below cover all nine keys;
        // CHANNEL_UP adds no entry, so it is absent from the list.
        assertTrue(tv.waitFor("149>>22", 3000));
        List<String> keys = new ArrayList<>();
        // substring(5) strips the five-character "149>>" prefix.
        for (String c : tv.commands()) if (c.startsWith("149>>")) keys.add(c.substring(5));
        assertEquals(List.of("20", "19", "18", "16", "15", "11", "12", "13", "14", "22"), keys);
    }

    @Test
    public void volumeRepeatsWhileHeldAndStopsOnRelease() throws Exception {
        connect();
        View up = view(R.id.remote_volumeupkey_ib);
        // Event times use the looper's uptime clock, while the waits below measure real time from
        // pressed.
        long t = SystemClock.uptimeMillis();
        long pressed = System.currentTimeMillis();
        touch(up, MotionEvent.ACTION_DOWN, 5, 5, t, 0);
        // the first repeat comes 300 ms after the press, then one every 200 ms: held ~1 s, up to 4
        await(() -> System.currentTimeMillis() - pressed > 250, 1000);
        // At 250 ms the first repeat, due at 300 ms, has not come, so only the press itself may
        // have sent.
        assertTrue(count("149>>21") <= 1);
        await(() -> System.currentTimeMillis() - pressed > 1000, 1000);
        touch(up, MotionEvent.ACTION_UP, 5, 5, t, 10);
        // After about 1 s held, at least 3 sends must show; the bound of 6 below leaves room for
        // timing slack.
        assertTrue(await(() -> count("149>>21") >= 3, 2000));
        Thread.sleep(300);
        idle(10);
        int held = count("149>>21");
        assertTrue(held <= 6);
        Thread.sleep(600);
        idle(10);
        Thread.sleep(100);
        // No change over about 900 ms of real time shows the release stopped the repeats.
        assertEquals(held, count("149>>21"));
        View down = view(R.id.remote_volumedownkey_ib);
        touch(down, MotionEvent.ACTION_DOWN, 5, 5, t, 20);
        touch(down, MotionEvent.ACTION_UP, 5, 5, t, 30);
        // A short tap on volume down still sends one 22.
        assertTrue(tv.waitFor("149>>22", 2000));
        // a hold that ends in a cancel (a parent takes the touch) stops the repeats as well
        for (View key : new View[] {up, down}) {
            String code = key == up ? "149>>21" : "149>>22";
            // Held 600 ms, long enough for repeats to begin; after the cancel the count is
            // sampled, then again 900 ms later, and it must not change.
            touch(key, MotionEvent.ACTION_DOWN, 5, 5, t, 40);
            Thread.sleep(600);
            touch(key, MotionEvent.ACTION_CANCEL, 5, 5, t, 640);
            idle(10);
            Thread.sleep(300);
            int n = count(code);
            Thread.sleep(600);
            idle(10);
            Thread.sleep(300);
            assertEquals(n, count(code));
        }
    }

    @Test
    public void modePickerSwitchesPanelsAndLabels() throws Exception {
        connect();
        TextView label = (TextView) view(R.id.remoteselectTextView);
        view(R.id.remote_selectmode).performClick();
        assertEquals(View.VISIBLE, view(R.id.remote_selectmode_rl).getVisibility());
        view(R.id.remote_selectmode_touch_ll).performClick();
        // Read with the label asserts, keymode 2 is the touch pad, 3 the mouse pad and 1 the key
        // wheel.
        assertEquals(2, a.keymode);
        assertEquals(View.VISIBLE, view(R.id.remote_touchpannel_rl).getVisibility());
        assertEquals(View.GONE, view(R.id.remote_wheel_rl).getVisibility());
        assertEquals(app.getString(R.string.gesture_model), label.getText().toString());
        // choosing the mouse pad while the picker is closed also resets the TV's pointer
        view(R.id.remote_selectmode_mouse_ll).performClick();
        assertEquals(3, a.keymode);
        assertEquals(View.VISIBLE, view(R.id.remote_mousepannel_rl).getVisibility());
        assertEquals(app.getString(R.string.mouse_model), label.getText().toString());
        assertTrue(tv.waitFor("151>>0>>0", 3000));
        view(R.id.remote_selectmode_key_ll).performClick();
        assertEquals(1, a.keymode);
        assertEquals(View.VISIBLE, view(R.id.remote_wheel_rl).getVisibility());
        assertEquals(app.getString(R.string.mouth_model), label.getText().toString());
    }

    @Test
    public void touchPadAndMousePadSendPointerAndKeys() throws Exception {
        connect();
        view(R.id.remote_selectmode_touch_ll).performClick();
        idle(100);
        View pad = view(R.id.remote_touchpannel_view_ib);
        long t = SystemClock.uptimeMillis();
        touch(pad, MotionEvent.ACTION_DOWN, 20, 20, t, 0);
        // screenWidth2 is set by the time DOWN is handled; the pointer coordinates checked below
        // rely on it.
        assertTrue(a.screenWidth2 > 0);
        touch(pad, MotionEvent.ACTION_MOVE, 40, 50, t, 400);
        touch(pad, MotionEvent.ACTION_UP, 40, 50, t, 500);
        assertTrue(tv.waitFor("151>>", 3000));
        String[] xy = first("151>>", 0).substring(5).split(">>");
        // Only a plausible first pointer command is required: x between 0 and 1000 and a positive
        // y, not exact values.
        assertTrue(Integer.parseInt(xy[0]) > 0 && Integer.parseInt(xy[0]) < 1000 && Integer.parseInt(xy[1]) > 0);
        // a quick swipe to the left is the left key; a tap is a click (mouse-left key 39)
        t = SystemClock.uptimeMillis();
        // Moving 160 px left within 40 ms is a fast leftward swipe, expected to send 13, the left
        // key's number in the key test.
        touch(pad, MotionEvent.ACTION_DOWN, 200, 100, t, 0);
        touch(pad, MotionEvent.ACTION_MOVE, 120, 100, t, 20);
        touch(pad, MotionEvent.ACTION_UP, 40, 100, t, 40);
        assertTrue(tv.waitFor("149>>13", 3000));
        // The idle between gestures lets work posted by the previous gesture finish before the
        // next one starts.
        idle(500);
        t = SystemClock.uptimeMillis();
        touch(pad, MotionEvent.ACTION_DOWN, 60, 60, t, 0);
        touch(pad, MotionEvent.ACTION_UP, 60, 60, t, 30);
        assertTrue(tv.waitFor("149>>39", 3000));
        idle(500);

        view(R.id.remote_selectmode_mouse_ll).performClick();
        idle(200);
        Thread.sleep(300);
        View mouse = view(R.id.remote_mousepannel_view_ib);
        // Snapshot of the command count, so first() ignores pointer commands from the touch pad.
        int before = tv.commands().size();
        t = SystemClock.uptimeMillis();
        // a move right/down, then back left/up: the finger's own motion, scaled as the pad does
        touch(mouse, MotionEvent.ACTION_DOWN, 100, 100, t, 0);
        idle(50);
        touch(mouse, MotionEvent.ACTION_MOVE, 120, 110, t, 60);
        idle(50);
        touch(mouse, MotionEvent.ACTION_MOVE, 100, 100, t, 120);
        idle(50);
        touch(mouse, MotionEvent.ACTION_UP, 100, 100, t, 180);
        // p scales finger motion to the TV. For example, with width 1920 and screenWidth 480, p is
        // 2.0: the move of +20,+10 gives "151>>40>>20", and the return of -20,-10 gives
        // (int)(1.1*2*-20) = -44 and (int)(0.9*2*-10) = -18, that is "151>>-44>>-18".
        float p = (float) (0.5 * MainRemoteActivity.width / a.screenWidth);
        String right = "151>>" + (int) (p * 20) + ">>" + (int) (p * 10);
        String left = "151>>" + (int) (1.1 * p * -20) + ">>" + (int) (0.9 * p * -10);
        // Also guards that p*10 truncates to at least 1, so the expected rightward move is not
        // 0>>0.
        assertTrue(right, p > 0 && (int) (p * 10) > 0);
        // first("151>>-") finds the first command with a negative x, which is the return move.
        assertTrue(await(() -> first("151>>", before) != null && first("151>>-", before) != null, 3000));
        assertEquals(right, first("151>>", before));
        assertEquals(left, first("151>>-", before));
        idle(1000);
        // Counted after the idle, so the tap below is measured against a settled baseline; a
        // mouse-pad tap also sends 39.
        int clicks = count("149>>39");
        t = SystemClock.uptimeMillis();
        touch(mouse, MotionEvent.ACTION_DOWN, 100, 100, t, 0);
        touch(mouse, MotionEvent.ACTION_UP, 100, 100, t, 30);
        idle(400);
        assertTrue(await(() -> count("149>>39") > clicks, 3000));
    }

    /** A microphone giving 640-byte reads (20 ms of 16 kHz 16-bit mono) of samples of 1920 (level 1920 against 1800), then silence. */
    private static void microphone(int loudReads) {
        // A one-element array lets the anonymous source count reads, since a captured local must
        // be effectively final.
        final int[] reads = {0};
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                try {
                    // The 20 ms sleep paces reads like the microphone described above; an
                    // interrupt returns 0 bytes.
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    return 0;
                }
                // Only the first loudReads reads carry the pattern and every later read is zeros;
                // Integer.MAX_VALUE keeps every read loud.
                boolean loud = reads[0]++ < loudReads;
                // Parity comes from the absolute index i, giving 0x07 at odd and 0x80 at even
                // positions, the same pattern the speech test checks byte for byte.
                for (int i = offset; i < offset + size; i++) data[i] = (byte) (!loud ? 0 : i % 2 == 1 ? 0x07 : 0x80);
                return size;
            }
        });
    }

    @Test
    public void speechKeyRecordsAndSendsTheVoiceToTheTv() throws Exception {
        open(true);
        View speech = view(R.id.remote_speechsoundkey_ib);
        long t = SystemClock.uptimeMillis();
        // not connected: the alert, no recording
        touch(speech, MotionEvent.ACTION_DOWN, 5, 5, t, 0);
        // While not connected, DOWN shows the alert dialog instead of creating a recorder.
        assertTrue(ShadowDialog.getLatestDialog() instanceof alert);
        ShadowDialog.getLatestDialog().dismiss();
        touch(speech, MotionEvent.ACTION_UP, 5, 5, t, 10);
        idle(50);
        assertNull(a.m_recorder);

        // Looper time passes the screen's first scan; the device was found before the screen
        // opened, so connected() only waits for the channel.
        idle(1200);
        assertTrue(await(() -> sent("MANUAL_DEVICE_SEARCH_FINISH"), 10000));
        connected();
        microphone(Integer.MAX_VALUE);
        t = SystemClock.uptimeMillis();
        touch(speech, MotionEvent.ACTION_DOWN, 5, 5, t, 0);
        assertEquals(View.VISIBLE, view(R.id.remote_wave_circle).getVisibility());
        assertNotNull(a.m_recorder);
        assertTrue(tv.waitFor("157>>start", 3000));
        Thread.sleep(400);
        touch(speech, MotionEvent.ACTION_UP, 5, 5, t, 400);
        idle(50);
        assertEquals(View.GONE, view(R.id.remote_wave_circle).getVisibility());
        assertTrue(await(() -> tv.voiceRecordings().size() == 1, 3000));
        byte[] rec = tv.voiceRecordings().get(0);
        // Held about 400 ms at 20 ms a read, so at least 5 whole 640-byte reads must arrive, and
        // every byte must match the pattern.
        assertTrue(rec.length >= 640 * 5 && rec.length % 640 == 0);
        for (int i = 0; i < rec.length; i++) assertEquals((byte) (i % 2 == 1 ? 0x07 : 0x80), rec[i]);
        assertTrue(tv.waitFor("157>>stop", 3000));
        assertNull(a.m_recorder);
        // a press that ends in a cancel restores the screen and sends its recording as a release does
        t = SystemClock.uptimeMillis();
        touch(speech, MotionEvent.ACTION_DOWN, 5, 5, t, 0);
        Thread.sleep(200);
        // A cancel after 200 ms is handled like a release: the wave circle hides and a second
        // recording arrives.
        touch(speech, MotionEvent.ACTION_CANCEL, 5, 5, t, 200);
        idle(50);
        assertEquals(View.GONE, view(R.id.remote_wave_circle).getVisibility());
        assertTrue(await(() -> tv.voiceRecordings().size() == 2, 3000));
    }

    @Test
    public void aFailedVoiceConnectionStillReleasesTheRecorderAndFile() throws Exception {
        connect();
        microphone(Integer.MAX_VALUE);
        // nothing answers on the voice port at this address
        SearchDeviceService.SetDeviceIP("127.0.0.3");
        View speech = view(R.id.remote_speechsoundkey_ib);
        touch(speech, MotionEvent.ACTION_DOWN, 5, 5, SystemClock.uptimeMillis(), 0);
        assertNotNull(a.m_recorder);
        // Passes once the AudioRecord reference is dropped and the file at savePath is gone,
        // within 3 s.
        assertTrue(await(() -> a.audioRecord == null && !new java.io.File(a.savePath).exists(), 3000));
    }

    @Test
    public void silenceAfterSpeechEndsTheRecording() throws Exception {
        connect();
        // Ten loud reads, about 200 ms of sound, then silence.
        microphone(10);
        View speech = view(R.id.remote_speechsoundkey_ib);
        touch(speech, MotionEvent.ACTION_DOWN, 5, 5, SystemClock.uptimeMillis(), 0);
        // speech, then quiet: the end is set for 1.2 s of the looper's clock later
        long end = System.currentTimeMillis() + 3000;
        while (!a.voiceHandler.hasMessages(1) && System.currentTimeMillis() < end) Thread.sleep(20);
        assertTrue(a.voiceHandler.hasMessages(1));
        // After 1000 ms of looper time the delayed message is not yet due, so nothing was sent;
        // another 300 ms passes 1.2 s.
        idle(1000);
        assertTrue(tv.voiceRecordings().isEmpty());
        idle(300);
        assertNull(a.m_recorder);
        assertTrue(await(() -> tv.voiceRecordings().size() == 1, 3000));
        assertTrue(tv.waitFor("157>>stop", 3000));
    }

    @Test
    public void deviceMenuScansConnectsShowsStateAndDisconnects() throws Exception {
        open(true);
        TextView tip = (TextView) view(R.id.tcl_sliding_menu_right_top_iv_bottom_tv);
        View scan = view(R.id.tcl_sliding_menu_right_top_iv_scan_button);
        shadowOf(app).clearBroadcastIntents();
        // the user taps the TV before the screen's own scan (1.2 s after it opens) is done
        ListView list = (ListView) view(R.id.tcl_sliding_menu_right_bottom_lv);
        // The list holds the one device MainService found before the screen opened.
        assertEquals(1, list.getAdapter().getCount());
        // Tapping at once sets the device IP to the TV's address, before the scan finishes.
        list.performItemClick(null, 0, 0);
        assertEquals("127.0.0.1", SearchDeviceService.GetDeviceIP());
        // 1300 ms passes the screen's own scan at 1.2 s, which starts the radar and the scan
        // button animation.
        idle(1300);
        assertTrue(sent("START_MANUAL_SEARCH"));
        assertTrue(a.startRadar);
        assertNotNull(scan.getAnimation());
        idle(300);
        // 1.5 s after the tap, MainService is told to open the channel
        assertTrue(sent("ConnectToTVOutofSerivce") && sent("TCLDevConnect"));
        assertTrue(await(() -> sent("MANUAL_DEVICE_SEARCH_FINISH"), 10000));
        idle(100);
        // The scan's end clears the scan button's animation.
        assertNull(scan.getAnimation());
        connected();
        // the circle's sweep ends the radar; a second later the circle shows the state
        Canvas c = new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
        // Each draw advances the sweep; the cap of 400 draws makes a sweep that never ends fail
        // the assert instead of hanging.
        for (int i = 0; i < 400 && a.startRadar; i++) a.mCircleView.draw(c);
        assertFalse(a.startRadar);
        // 1100 ms passes the one-second delay before the circle shows the state.
        idle(1100);
        assertEquals(CircleView.RADAR_FINSH, a.mCircleView.stateflag);
        assertEquals(app.getString(R.string.connected), tip.getText().toString());
        assertEquals(R.drawable.connect, shadowOf(((ImageView) view(
                R.id.tcl_sliding_menu_right_top_iv_tv_connect_status)).getDrawable()).getCreatedFromResId());

        // the tap and the scan's end each ask for a link: the one kept is up before it is counted
        assertTrue(await(() -> MainService.socket != null && MainService.socket.isConnected, 3000));
        // Read only after the kept link is up, so the drop after disconnecting is measured from a
        // settled count.
        int links = tv.connections();
        // Tapping the status icon while connected disconnects.
        view(R.id.tcl_sliding_menu_right_top_iv_tv_connect_status).performClick();
        idle(50);
        assertFalse(SearchDeviceService.GetDeviceConnectState());
        assertEquals(app.getString(R.string.remote_content1_text), tip.getText().toString());
        assertTrue(await(() -> tv.connections() < links, 3000));
    }

    @Test
    public void refreshAsksForASearchAndStartsTheRadar() throws Exception {
        open(false);
        shadowOf(app).clearBroadcastIntents();
        view(R.id.sliding_menu_right_top_btn_refresh).performClick();
        // Exactly one search request per tap.
        assertEquals(1, broadcasts("START_MANUAL_SEARCH"));
        assertTrue(a.startRadar);
        assertEquals(CircleView.RADAR_REFRESH, a.mCircleView.stateflag);
        assertNotNull(view(R.id.tcl_sliding_menu_right_top_iv_scan_button).getAnimation());
        assertEquals(app.getString(R.string.remote_content2_text),
                ((TextView) view(R.id.tcl_sliding_menu_right_top_iv_bottom_tv)).getText().toString());
    }

    @Test
    public void floatingRemoteReopensTheScreenOnTap() throws Exception {
        open(false);
        // Destroying the screen shows the floating remote in its place.
        controller.pause().stop().destroy();
        // the screen lets go of its service binding
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
        assertTrue(FloatRemoteControlManager.isShowFloatView);
        // The floating view is found among the views the shadow window manager holds.
        ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        FloatView fv = null;
        for (View v : wm.getViews()) if (v instanceof FloatView) fv = (FloatView) v;
        assertNotNull(fv);
        long t = SystemClock.uptimeMillis();
        // a drag moves it, released on the right half it snaps whole to the right edge; a tap opens the remote
        fv.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Moving from (10,10) to (250,110) shifts the layout 100 px down, checked on params.y.
        fv.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 250, 110, 0));
        android.view.WindowManager.LayoutParams params = ((NScreenApplication) app).getMywmParams();
        assertEquals(100, params.y);
        fv.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 250, 110, 0));
        // On release, x is set so the view's right edge meets the screen's right edge.
        assertEquals(app.getResources().getDisplayMetrics().widthPixels - params.width, params.x);
        // A drag starts nothing.
        assertNull(shadowOf(app).getNextStartedActivity());
        fv.onTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_DOWN, 250, 110, 0));
        // A 2 px move between DOWN and UP counts as a tap: it starts the screen with
        // FLAG_ACTIVITY_NEW_TASK, which Android requires outside an activity, and removes the
        // float view.
        fv.onTouchEvent(MotionEvent.obtain(t, t + 250, MotionEvent.ACTION_UP, 252, 112, 0));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainRemoteActivity.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertFalse(FloatRemoteControlManager.isShowFloatView);
        assertFalse(wm.getViews().contains(fv));
    }

    @Test
    public void qrButtonScansAndHandsTheUrlOn() throws Exception {
        open(false);
        view(R.id.remote_qrcode_btn).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        // Request code 10 is the code the result below is delivered against.
        assertEquals(10, scan.requestCode);
        assertFalse(scan.intent.getBooleanExtra("ShowUserServiceButton", true));
        shadowOf(app).clearBroadcastIntents();
        // The result returns against the scan intent; the screen must broadcast result_url under
        // the url action with the extra url, then finish.
        shadowOf(a).receiveResult(scan.intent, Activity.RESULT_OK,
                new Intent().putExtra("result_url", "http://127.0.0.1/pay?id=7"));
        Intent url = null;
        for (Intent i : shadowOf(app).getBroadcastIntents()) if ("com.ralsadex.PhonenScreen.url".equals(i.getAction())) url = i;
        assertNotNull(url);
        assertEquals("http://127.0.0.1/pay?id=7", url.getStringExtra("url"));
        assertTrue(a.isFinishing());
    }
}
