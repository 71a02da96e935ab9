/*
 * Drives the media screens and SendFile2TV through a running MainService and the TV from TvLink,
 * and checks what the TV receives from the list of command strings it records. A test notes
 * tv.commands().size() as a mark, acts, and then asserts with tvGets the commands that came after
 * the mark. The phone side is checked through views, toasts, dialogs and started intents. Static
 * fields on MainService, SendFile2TV and PlayControl_Activity_online carry state between screens,
 * so setUp resets them, and tearDown closes every opened screen before the TV link is stopped.
 */
package com.ralsadex.PhonenScreen.MediaShare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ralsadex.PhonenScreen.Service.SearchDeviceService;
import com.ralsadex.PhonenScreen.Util.alert;
import com.ralsadex.PhonenScreen.main.MainActivity;
import com.ralsadex.PhonenScreen.main.MainService;
import com.ralsadex.tclmobile.R;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

import tv.TvLink;
import tv.TvStandIn;

/** The media jobs run by Robolectric through MainService against the TV stand-in on 127.0.0.1 (phone: 127.0.0.2). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MediaShareTest {
    /**
     * Song URLs for the list tests; they reach the TV only as text inside commands, with s0, s1
     * and s2 as their titles.
     */
    private static final String U0 = "http://127.0.0.1:9/s0.mp3", U1 = "http://127.0.0.1:9/s1.mp3", U2 = "http://127.0.0.1:9/s2.mp3";
    private Application app;
    private TvStandIn tv;
    private TvLink link;
    private ServiceController<MainService> controller;
    /**
     * Every activity made by open is kept here so tearDown can pause, stop and destroy each one.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        MainActivity.ct = app;
        // These fields are static and outlive a test. Each test therefore starts with no device,
        // no socket, no play status, positions at 0 and music mode 1, the repeat-all mode the list
        // test steps through.
        MainService.mDeviceList.clear();
        MainService.socket = null;
        MainService.clienttype = "";
        MainService.music_play_mode = 1;
        MainService.play_status = "";
        MainService.isPlayerExit = false;
        PlayControl_Activity_online.TotalTime = 0;
        PlayControl_Activity_online.Curtime = 0;
        SendFile2TV.pos = 0;
        SearchDeviceService.InitDevice(app);
        // TvLink.start gives the TV and the controller of the MainService it talks to. choose has
        // to return true before any test casts.
        link = TvLink.start(app);
        tv = link.tv;
        controller = link.service;
        assertTrue(TvLink.choose(app));
    }

    @After
    public void tearDown() throws Exception {
        // Screens are destroyed before link.stop, so their pollers end while the link is still up.
        for (ActivityController<?> c : screens) c.pause().stop().destroy();
        Thread.sleep(screens.isEmpty() ? 0 : 1200); // the screens' pollers see start=false and end
        link.stop();
    }

    private fi.iki.elonen.NanoHTTPD server() {
        // Reads MainService's private httpServer field. It can be null, which is why the file test
        // waits until it is alive.
        return ReflectionHelpers.getField(controller.get(), "httpServer");
    }

    private void idle() {
        // Runs the main-looper tasks that fall due in the next 100 ms of looper time. It doesn't
        // wait for other threads, so checks on TV commands use tvGets or await instead.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private boolean await(BooleanSupplier cond, long realMillis) throws InterruptedException {
        return TvLink.await(cond, 100, realMillis);
    }

    /** Waits until the TV has received these commands, in this order, after the first mark ones. */
    private void tvGets(int mark, String... cmds) throws InterruptedException {
        // Matches cmds as an ordered subsequence of the commands after mark. Each scan starts just
        // past the previous match, so other commands may come in between, and one command can't
        // match twice. With [129>>, 141>>, 133>>Video] after the mark, 129>> then 133>>Video
        // matches, but 133>>Video then 129>> does not. The check is retried for up to 4000 ms.
        assertTrue(Arrays.toString(cmds) + " in " + tv.commands(), await(() -> {
            List<String> got = tv.commands();
            int i = mark;
            for (String c : cmds) {
                while (i < got.size() && !got.get(i).equals(c)) i++;
                if (i++ >= got.size()) return false;
            }
            return true;
        }, 4000));
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup takes the activity through create, start and resume.
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        screens.add(c);
        return c.get();
    }

    /** The control screen that the last cast started. */
    private PlayControl_Activity_online controlScreen(String mediaType) {
        // Takes the next activity start recorded on the application, so each cast's intent is read
        // once, and opens it as a live screen.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(PlayControl_Activity_online.class.getName(), started.getComponent().getClassName());
        assertEquals(mediaType, started.getStringExtra("media_type"));
        return open(PlayControl_Activity_online.class, started);
    }

    private static ArrayList<String> list(String... s) {
        return new ArrayList<>(Arrays.asList(s));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void castFromThePhonePlayerPlaysOnTheTvAndOpensTheControlScreen() throws Exception {
        String url = "http://127.0.0.1:9/film.mp4";
        VideoPlayActivity_online phone = open(VideoPlayActivity_online.class, new Intent(app, VideoPlayActivity_online.class)
                .putExtra("name", "Film").putExtra("path", url)
                .putStringArrayListExtra("alllist", list(url)).putStringArrayListExtra("allname", list("Film")));
        int mark = tv.commands().size();
        // A cast from the phone player sends 129 with no argument, then 133 with the media kind,
        // then 134 with the URL and title joined by ->.
        phone.findViewById(R.id.tcast).performClick();
        tvGets(mark, "129>>", "133>>Video", "134>>" + url + "->Film");
        // The phone player closes itself once the cast has gone out, and the control screen takes
        // over.
        assertTrue(phone.isFinishing());
        PlayControl_Activity_online pc = controlScreen("movie");
        assertTrue(await(() -> text(pc, R.id.sendto_TVText).equals(app.getString(R.string.movie) + app.getString(R.string.playontv)), 4000));
        assertEquals("Film", text(pc, R.id.title));
        tv.playStatus = "PLAYER_EXIT"; // the TV's player was closed: it says so, and so do its later answers to 138
        // The 144 PLAYER_EXIT from the TV closes the control screen.
        tv.sendToAll(144, "PLAYER_EXIT");
        assertTrue(await(pc::isFinishing, 3000));

        Activity screen = Robolectric.setupActivity(Activity.class);
        // With function code 00070, a tvplay link goes out as a 222 command carrying its vID, cID
        // and vTitle values, and the sent toast shows.
        SearchDeviceService.setFunctionCode("00070");
        MainService.sendFile2TV.PlayStreamOnTV_online(screen, null, "tvplay://open?a=1&vID=v9&cID=c3&vTitle=Title", "T");
        assertTrue(tv.waitFor("222>>TENCENT>>v9>>c3>>Title", 2000));
        assertEquals(app.getString(R.string.tvplay_sent), ShadowToast.getTextOfLatestToast());
        // With function code 0000 the link gets the not-supported toast, and the last check shows
        // that nothing with v8 was sent.
        SearchDeviceService.setFunctionCode("0000");
        MainService.sendFile2TV.PlayStreamOnTV_online(screen, null, "tvplay://open?vID=v8&cID=c3&vTitle=T2", "T");
        assertEquals(app.getString(R.string.tvplay_not_supported), ShadowToast.getTextOfLatestToast());
        // Once the state is set to not connected, even a plain URL only opens the alert dialog.
        SearchDeviceService.SetDeviceConnectState(false);
        MainService.sendFile2TV.PlayStreamOnTV_online(screen, null, url, "Film");
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof alert && d.isShowing());
        assertFalse(tv.commands().stream().anyMatch(c -> c.contains("v8")));
    }

    @Test
    public void aSingleVideoTakenBackToThePhoneCastsAgainAndStepsOn() throws Exception {
        String url = "http://127.0.0.1:9/one.mp4";
        MainService.sendFile2TV.PlayStreamOnTV_online(app, null, url, "One");
        PlayControl_Activity_online pc = controlScreen("movie");
        // Cast is tapped only after the control screen's progress dialog has closed.
        assertTrue(await(() -> !PlayControl_Activity_online.Progressshow.isShowing(), 4000));
        pc.findViewById(R.id.Cast).performClick();
        // Cast on the control screen hands the video back to the phone player.
        Intent back = shadowOf(app).getNextStartedActivity();
        assertEquals(VideoPlayActivity_online.class.getName(), back.getComponent().getClassName());
        VideoPlayActivity_online phone = open(VideoPlayActivity_online.class, back);
        int mark = tv.commands().size();
        phone.findViewById(R.id.tcast).performClick();
        // Casting from that phone player sends the same URL, now with online as its title.
        tvGets(mark, "134>>" + url + "->online");
        PlayControl_Activity_online again = controlScreen("movie");
        mark = tv.commands().size();
        // Next on a one-video list sends 133 and the same URL again.
        again.findViewById(R.id.controler_next).performClick();
        tvGets(mark, "133>>Video", "134>>" + url + "->online");
    }

    @Test
    public void onlineImageAndMusicPlayAndTheCastListStepsByMode() throws Exception {
        Activity screen = Robolectric.setupActivity(Activity.class);
        int mark = tv.commands().size();
        // An online picture sends 134 with the bare URL and no title, then starts the control
        // screen with media type picture.
        MainService.sendFile2TV.PlayStreamOnTVImage_online(screen, null, new URL("http://127.0.0.1:9/p.jpg"), "p.jpg");
        tvGets(mark, "129>>", "133>>Image", "134>>http://127.0.0.1:9/p.jpg");
        assertEquals("picture", shadowOf(screen).getNextStartedActivity().getStringExtra("media_type"));

        PlayControl_Activity_online.AllFile = list(U0, U1, U2);
        PlayControl_Activity_online.AllName = list("s0", "s1", "s2");
        // pos marks U2, index 2 of AllFile, as the song playing.
        SendFile2TV.pos = 2;
        mark = tv.commands().size();
        MainService.sendFile2TV.PlayStreamOnTVMusic_online(screen, null, new URL(U2), "s2");
        tvGets(mark, "129>>", "133>>Audio", "134>>" + U2 + "->s2");
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals("music", started.getStringExtra("media_type"));
        PlayControl_Activity_online pc = open(PlayControl_Activity_online.class, started);
        // Opening the music control screen sends 182 with the current mode, 1 here.
        tvGets(mark, "182>>1");

        // repeat all (1): wraps at both ends
        mark = tv.commands().size();
        // From index 2 of three songs, next wraps to index 0 and previous wraps back to 2.
        pc.findViewById(R.id.controler_next).performClick();
        tvGets(mark, "133>>Audio", "134>>" + U0 + "->s0");
        pc.findViewById(R.id.controler_prev).performClick();
        tvGets(mark, "134>>" + U2 + "->s2");
        // the TV's own next / previous keys (177 / 176)
        mark = tv.commands().size();
        tv.sendToAll(177, "");
        tvGets(mark, "134>>" + U0 + "->s0");
        tv.sendToAll(176, "");
        tvGets(mark, "134>>" + U2 + "->s2");
        // The four steps, +1, -1, +1, -1 from index 2, leave pos at 2.
        assertEquals(2, SendFile2TV.pos);
        // stop at the end (3): nothing past the last song
        MainService.music_play_mode = 3;
        mark = tv.commands().size();
        // Mode 3 at the last song refuses next and shows the nonextmusic toast.
        pc.playNext();
        idle();
        assertEquals(app.getString(R.string.nonextmusic), ShadowToast.getTextOfLatestToast());
        // Previous then sends U2 again, not U1.
        pc.playPrev();
        tvGets(mark, "134>>" + U2 + "->s2");
        SendFile2TV.pos = 0;
        pc.playPrev();
        idle();
        assertEquals(app.getString(R.string.noprevmusic), ShadowToast.getTextOfLatestToast());
        // At index 0, previous shows noprevmusic and leaves pos at -1.
        assertEquals(-1, SendFile2TV.pos);
        // repeat one (0): the same song again; shuffle (2): one from the list
        MainService.music_play_mode = 0;
        // Mode 0 sends the song at pos, U1, once more.
        SendFile2TV.pos = 1;
        mark = tv.commands().size();
        pc.playNext();
        tvGets(mark, "134>>" + U1 + "->s1");
        MainService.music_play_mode = 2;
        // In mode 2 each pick keeps pos inside the three-song list.
        for (int i = 0; i < 5; i++) {
            pc.playNext();
            assertTrue(SendFile2TV.pos >= 0 && SendFile2TV.pos < 3);
        }
        // shuffle reaches the entries past the 100th of a long list
        ArrayList<String> many = new ArrayList<>();
        for (int i = 0; i < 150; i++) many.add("http://127.0.0.1:9/m" + i + ".mp3");
        // AllFile and AllName share one 150-entry list, so each title equals its URL.
        PlayControl_Activity_online.AllFile = PlayControl_Activity_online.AllName = many;
        // Stops at the first pick at index 100 or more, after at most 60 tries.
        for (int i = 0; i < 60 && SendFile2TV.pos < 100; i++) pc.playNext();
        assertTrue(SendFile2TV.pos >= 100);
    }

    @Test
    public void aFolderTrackThatEndsStartsTheNextOnceWhileTheTvStaysStopped() throws Exception {
        SendFile2TV.context = app;
        SendFile2TV.playlist = new DoubleLinked();
        // The folder control screen steps through SendFile2TV's playlist and current; current
        // starts at a.mp3.
        for (String s : new String[] {"a", "b", "c"}) SendFile2TV.playlist.addLast(new Node("/sdcard/Music/" + s + ".mp3"));
        SendFile2TV.current = SendFile2TV.playlist.getHead();
        tv.playState = "PLAYING";
        int mark = tv.commands().size();
        open(PlayControl_Activity_online.class, new Intent(app, PlayControl_Activity_online.class).putExtra("name", "a.mp3")
                .putExtra("type", "folder").putExtra("path", "/sdcard/Music").putExtra("media_type", "music"));
        tvGets(mark, "141>>"); // the progress poller runs
        tv.onCommand(134, null); // the TV is slow to start the next track
        tv.playState = "STOPPED";
        mark = tv.commands().size();
        // The condition never holds, so this is a plain 4 s wait in real time.
        await(() -> false, 4000); // several polls see STOPPED
        List<String> got = tv.commands();
        // However many polls see STOPPED, only one 134 goes out, and current moves on by one
        // track, from a.mp3 to b.mp3.
        assertEquals(1, got.subList(mark, got.size()).stream().filter(c -> c.startsWith("134>>")).count());
        assertEquals("/sdcard/Music/b.mp3", SendFile2TV.current.value);
    }

    @Test
    public void controlScreenShowsTheTvsPlayStateAndDrivesIt() throws Exception {
        // 3725000 ms is 1 h 2 min 5 s, shown as 01:02:05.
        tv.duration = 3725000;
        MainService.sendFile2TV.PlayStreamOnTV_online(app, null, "http://127.0.0.1:9/long.mp4", "Long");
        PlayControl_Activity_online pc = controlScreen("movie");
        assertTrue(await(() -> text(pc, R.id.play_totaltime).equals("01:02:05"), 5000));
        assertEquals(3725000, PlayControl_Activity_online.TotalTime);
        assertTrue(await(() -> PlayControl_Activity_online.Curtime > 0, 3000));
        assertEquals("Long", text(pc, R.id.title));
        assertEquals("02:05", pc.timeFormat_m(3725000)); // music drops the hours
        // 3599999 ms truncates to 3599 s, that is 59 min 59 s; the part of a second is dropped,
        // not rounded.
        assertEquals("00:59:59", pc.timeFormat(3599999));

        int mark = tv.commands().size();
        // The play button alternates: after 135, the first tap sends 138 and the second sends 134.
        pc.findViewById(R.id.controler_play).performClick();
        tvGets(mark, "135>>", "138>>");
        pc.findViewById(R.id.controler_play).performClick();
        tvGets(mark, "135>>", "134>>");
        SeekBar bar = pc.findViewById(R.id.play_ctrl_sk_progress);
        // 40 on the bar is 40/100 of 3725000, so the 132 seek carries 1490000.
        bar.setProgress(40);
        // Called by hand because setProgress alone doesn't fire onStopTrackingTouch.
        pc.seekBarListener.onStopTrackingTouch(bar);
        idle();
        tvGets(mark, "132>>1490000");
        assertTrue(await(() -> tv.position() >= 1490000 && !PlayControl_Activity_online.Progressshow.isShowing(), 3000));
        // Volume down and up send 149 with 22 and then 21. The mode button moves music mode from 1
        // to 2 and sends 182 with 2.
        pc.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        pc.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        pc.findViewById(R.id.music_mode_btn).performClick();
        tvGets(mark, "149>>22", "149>>21", "182>>2");

        mark = tv.commands().size();
        // Back sends 129 and closes the screen.
        pc.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        tvGets(mark, "129>>");
        assertTrue(pc.isFinishing());
    }

    @Test
    public void phonePlayerPlaysTheListStepsSeeksAndShowsBuffering() throws Exception {
        String a = "http://127.0.0.1:9/a.mp4", b = "http://127.0.0.1:9/b.mp4", c = "http://127.0.0.1:9/c.mp4";
        VideoPlayActivity_online vp = open(VideoPlayActivity_online.class, new Intent(app, VideoPlayActivity_online.class)
                .putExtra("name", "A").putExtra("path", a)
                .putStringArrayListExtra("alllist", list(a, b, c)).putStringArrayListExtra("allname", list("A", "B", "C")));
        android.widget.VideoView vv = vp.findViewById(R.id.surface);
        ShadowVideoView sv = shadowOf(vv);
        // The URL of the first entry is loaded into the VideoView when the screen opens.
        assertEquals(a, sv.getVideoPath());
        idle();
        // The progress dialog shows from the start and stays through BUFFERING_START; only
        // BUFFERING_END hides it.
        assertTrue(vp.Progressshow.isShowing());
        MediaPlayer mp = new MediaPlayer();
        MediaPlayer.OnInfoListener info = ReflectionHelpers.getField(vv, "mOnInfoListener");
        info.onInfo(mp, MediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
        idle();
        assertTrue(vp.Progressshow.isShowing());
        info.onInfo(mp, MediaPlayer.MEDIA_INFO_BUFFERING_END, 0);
        idle();
        assertFalse(vp.Progressshow.isShowing());

        // A duration of 90000 ms gives 00:01:30 and a bar of 900 steps, each 100 ms.
        sv.setDuration(90000);
        sv.getOnPreparedListener().onPrepared(mp);
        assertTrue(vv.isPlaying());
        idle();
        assertEquals("00:01:30", text(vp, R.id.total_time));
        // Hours are not capped at two digits: 360000000 ms is 100 h.
        assertEquals("100:00:00", vp.GetFomartTime(360000000));
        SeekBar bar = vp.findViewById(R.id.now_total_time_progress);
        assertEquals(900, bar.getMax());
        SeekBar.OnSeekBarChangeListener seek = shadowOf(bar).getOnSeekBarChangeListener();
        // Step 450 times 100 ms seeks to 45000 ms, shown as 00:00:45.
        seek.onProgressChanged(bar, 450, true);
        seek.onStopTrackingTouch(bar);
        idle();
        assertEquals(45000, vv.getCurrentPosition());
        assertEquals("00:00:45", text(vp, R.id.current_time));

        // The play button toggles between pause and start.
        vp.findViewById(R.id.play_video).performClick();
        assertEquals(ShadowVideoView.PAUSE, sv.getCurrentVideoState());
        vp.findViewById(R.id.play_video).performClick();
        assertEquals(ShadowVideoView.START, sv.getCurrentVideoState());

        // Next and a finished video both step forward. Next at the last entry shows the alert and
        // keeps c.
        vp.findViewById(R.id.next_video).performClick();
        assertEquals(b, sv.getVideoPath());
        sv.getOnCompletionListener().onCompletion(mp);
        assertEquals(c, sv.getVideoPath());
        vp.findViewById(R.id.next_video).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof alert);
        assertEquals(c, sv.getVideoPath());
        vp.findViewById(R.id.prev_video).performClick();
        assertEquals(b, sv.getVideoPath());
        // a video that fails after "previous" is skipped that way once; the error counts as handled
        assertTrue(sv.getOnErrorListener().onError(mp, 1, 0));
        assertEquals(a, sv.getVideoPath());
        // without the service's binding a cast tap finds no TV connected
        ((ServiceConnection) ReflectionHelpers.getField(vp, "conn")).onServiceDisconnected(null);
        // With the service connection gone, the cast tap shows the noconnect message and the
        // player stays open.
        vp.findViewById(R.id.tcast).performClick();
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.alert_message);
        assertEquals(app.getString(R.string.noconnect_message), message.getText().toString());
        assertFalse(vp.isFinishing());
    }

    @Test
    public void localFilesGoAsPhoneServerUrlsAndBigPicturesAreShrunk() throws Exception {
        SendFile2TV.context = app;
        File dir = new File(Environment.getExternalStorageDirectory(), "My Music"); // the phone's file server shares its storage
        dir.mkdirs();
        // The name has a space, an ampersand and a non-ASCII letter, to exercise the URL encoding.
        File song = new File(dir, "a b&é.mp3");
        java.nio.file.Files.write(song.toPath(), "song".getBytes(StandardCharsets.UTF_8));
        // 614399 bytes, one under 600 KiB. big is exactly 614400 bytes, and only big is shrunk
        // before it is sent.
        File small = picture(new File(app.getFilesDir(), "small.jpg"), 600 * 1024 - 1);
        File big = picture(new File(app.getFilesDir(), "big.jpg"), 600 * 1024);
        SendFile2TV.playlist = new DoubleLinked();
        SendFile2TV.playlist.addLast(new Node(song.getAbsolutePath()));
        SendFile2TV.playlist.addLast(new Node(small.getAbsolutePath()));
        SendFile2TV.playlist.addLast(new Node(big.getAbsolutePath()));
        SendFile2TV.current = SendFile2TV.playlist.getHead();
        // Waits up to 3 s for MainService's file server to be alive before anything is sent.
        assertTrue(await(() -> server() != null && server().isAlive(), 3000));

        int mark = tv.commands().size();
        // current starts at the head, the song, and PlayNext returns 1 for it.
        assertEquals(1, SendFile2TV.PlayNext("music"));
        // The folder's segments are each encoded, followed by My+Music and a+b%26%C3%A9.mp3, with
        // the leading slash put back.
        String songPath = "/" + String.join("/", encode(dir.getParent().substring(1)), "My+Music", "a+b%26%C3%A9.mp3");
        String unknown = app.getString(R.string.unknown);
        tvGets(mark, "133>>Audio", "134>>http://127.0.0.2:7983" + songPath + "->" + unknown + "->" + unknown + "->a b&é.mp3");
        try (InputStream in = new URL("http://127.0.0.1:7983" + songPath).openStream()) {
            assertEquals("song", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }

        assertEquals(1, SendFile2TV.hasnext(1, "picture"));
        assertEquals(1, SendFile2TV.PlayNext("picture"));
        // The small picture goes out under its own path.
        tvGets(mark, "133>>Image", "134>>http://127.0.0.2:7983/" + encode(small.getAbsolutePath().substring(1)));
        assertEquals(1, SendFile2TV.hasnext(1, "picture"));
        assertEquals(1, SendFile2TV.PlayNext("picture"));
        // The big picture goes out as trans.jpg in the cache folder, smaller than the original,
        // while playingPath still names big.jpg.
        File trans = new File(app.getCacheDir(), "trans.jpg");
        tvGets(mark, "134>>http://127.0.0.2:7983/" + encode(trans.getAbsolutePath().substring(1)));
        assertTrue(trans.length() > 0 && trans.length() < big.length());
        assertEquals(big.getAbsolutePath(), SendFile2TV.playingPath);
        assertEquals(1, SendFile2TV.hasprev(1, "picture"));
        // Previous goes back to the small picture.
        assertEquals(1, SendFile2TV.PlayPrev("picture"));
        assertEquals(small.getAbsolutePath(), SendFile2TV.playingPath);
    }

    /**
     * Encodes each path segment form-style with URLEncoder and keeps the slashes. For example, My
     * Music/a b&é.mp3 gives My+Music/a+b%26%C3%A9.mp3.
     */
    private static String encode(String path) throws Exception {
        List<String> out = new ArrayList<>();
        for (String s : path.split("/")) out.add(URLEncoder.encode(s, "utf-8"));
        return String.join("/", out);
    }

    /** A real 2000x1000 JPEG padded after its end to exactly size bytes. */
    private static File picture(File f, long size) throws Exception {
        // ImageIO compresses a 2000x1000 image, and setLength then makes the file exactly size
        // bytes long.
        ImageIO.write(new BufferedImage(2000, 1000, BufferedImage.TYPE_INT_RGB), "jpg", f);
        try (RandomAccessFile r = new RandomAccessFile(f, "rw")) {
            r.setLength(size);
        }
        return f;
    }
}
