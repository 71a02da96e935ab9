/*
 * Remote-control screen for music or a movie that the TV streams from the network: the phone plays
 * nothing itself, it sends commands through MainService.sendCommand and shows status values that
 * MainService and SendFile2TV keep in static fields. onCreate reads the intent extras, shows a
 * preparing dialog and starts a GetPlayStateThread that waits for the TV to report PLAYING; that
 * thread then starts MainControlThread, which polls once a second and posts UI updates to
 * myMessageHandler. Worker threads never touch views directly but post to hdtt, myMessageHandler,
 * myhandler or runOnUiThread, all bound to the main thread. Next and previous walk the parallel
 * lists AllFile and AllName through the static index SendFile2TV.pos, and a listener thread
 * started in onCreate turns static request flags set elsewhere into those calls. The boolean start
 * is the shared stop signal for the polling loops; onDestroy clears it too, so finishing the
 * screen by any path stops them at their next check.
 */
package com.ralsadex.PhonenScreen.MediaShare;

import com.ralsadex.tclmobile.R;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.Vibrator;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ralsadex.PhonenScreen.Service.SearchDeviceService;
import com.ralsadex.PhonenScreen.privateProtocol.IpMessageConst;
import com.ralsadex.PhonenScreen.Util.ToastUtil;
import com.ralsadex.PhonenScreen.Util.alert;
import com.ralsadex.PhonenScreen.main.MainService;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Most instance fields below are read and written by the UI thread and by several worker threads
 * without locking; only exit_flag is guarded, by exitFlagLock.
 */
public class PlayControl_Activity_online extends Activity
{
    PowerManager.WakeLock wakeLock;
    Vibrator vt;
    /**
     * Holds the screen wake lock: acquired in onResume and released in onPause, so the two calls
     * stay paired with the activity's visible lifetime.
     */
    MyPowerManager myPowerManager;
    /**
     * Set by the play/pause button; MainControlThread clears it on the next poll that sees a
     * mismatch between the TV's status and ispause, and skips that one icon update.
     */
    boolean ispauseStatusChanged = false;
    /**
     * Parallel lists: AllFile holds stream URL strings and AllName the matching titles, both
     * indexed by SendFile2TV.pos, so they must have the same length and order.
     */
    public static List AllFile;
    public static List AllName;
    private ImageView back_imageview;
    ImageView musicmode_imageview;
    private ImageView musiclist_imageview;
    private ImageView tcast_imageview;
    private ImageView next_imageview;
    private ImageView prev_imageview;
    ImageView play_imageview;
    SeekBar seekTimebar;
    /**
     * Set to this activity in onCreate; static so worker threads and the static-free helpers can
     * show toasts through it.
     */
    static Context context = null;
    /**
     * Message codes handled by hdtt; each case in hdtt.handleMessage is keyed on one of these, so
     * the values must stay distinct from each other and from 5, 6 and 7 below.
     */
    private static final int nextplay = 1;
    private static final int prevplay = 2;
    private static final int closeplay = 4;
    private static final int changeTitle = 8;
    private static final int showMessage = 10;
    private static final int NoprevMusic = 12;
    private static final int NoprevMovie = 13;
    private static final int NonextMusic = 15;
    private static final int NonextMovie = 16;
    private static final int Play_Mode = 17;
    private static final int SET_PLAYING_FILENAME = 18;

    private static final int NextMusicPreparing_showplay = 5;
    private static final int NextMoviePreparing_showplay = 6;
    private static final int DataPreparing_showplay = 7;

    /**
     * Message codes handled by myMessageHandler, together with TV_STOP_NOTIFIER; they only need to
     * be distinct within that handler.
     */
    protected static final int NET_ERROR = 0x107;
    protected static final int GUI_STOP_NOTIFIER = 0x108;
    protected static final int GUI_THREADING_NOTIFIER = 0x109;
    /**
     * TotalTime and Curtime are in milliseconds, judging by how timeFormat divides them. The TV's
     * replies 146/147 to 141/142 set them (MainService$CheckTVIsAlive); they are static, so they
     * carry over between instances unless reset here to 0 on track change or cast.
     */
    public static long TotalTime = 0;
    public static long Curtime = 0;
    public static boolean sPlayerExit = false;
    /**
     * True until the first GetPlayStateThread sees PLAYING and starts MainControlThread, so only
     * one control loop is started per screen.
     */
    boolean isFirst = true;
    TextView titleview;
    private ImageView albumImage;
    private ImageView blurImage;
    private TextView songer_textView;
    TextView songNameTv;
    /**
     * Title of the entry now on the TV; playNext, playPrev and the changeTitle message replace it,
     * and the periodic UI update writes it to titleview.
     */
    String title = "";
    /**
     * Comes from the intent extra "type"; "folder" makes a finished track advance to the next one,
     * anything else ends the screen when playback stops.
     */
    String type = null;
    String path = null;
    /**
     * Comes from the intent extra "media_type"; most checks test for the substrings "music",
     * "movie", "picture" and "share", while playNext and playPrev also compare it exactly with
     * "online_movie", "music" and "movie".
     */
    String media_type = null;
    String renderer_uuid;
    TextView playedtime;
    TextView totaltime;
    /**
     * The phone's own view of pause state, which decides both the icon and whether the play button
     * sends pause or play.
     */
    boolean ispause = false;
    /**
     * Progress in percent, 0 to 100, matching the seek bar's max of 100 set in onCreate.
     */
    public int playedPercent = 0;
    /**
     * Keeps autoPlayImageThread advancing; Release_res and the player-exit path clear it.
     */
    boolean isPlayingImg = false;
    private boolean exit_flag = false;
    /**
     * Exit signal for the listener thread from onCreate; it is reset to false there so a new
     * screen's listener runs.
     */
    boolean listenerExitFlag = false;
    private static byte[] exitFlagLock = new byte[0];
    public static String laystatus = "";
    /**
     * True while the user drags the seek bar, so the periodic update does not move the thumb under
     * the finger; dismissDialog clears it after a seek.
     */
    boolean isseeking = false;
    //自动播放
    boolean isShouldPlayNext = false;
    boolean prevOrNext = false;
    long CurPlayPosition;
    protected static final int TV_STOP_NOTIFIER = 0x120;
    /**
     * Seek target in milliseconds, computed from the bar position and TotalTime when a drag ends,
     * and read by seekRun.
     */
    long seekto = 0;
    ImageButton tvVolumeId;
    TextView sendto_TVText;

    public static PlayControl_Activity_online activity = null;
    public static int lay_style = 0;
    /**
     * Shared stop flag: MainControlThread loops while it is true and GetPlayStateThread returns
     * once it is false.
     */
    boolean start = true;

    /**
     * Toast helper callable from worker threads, since it goes through the static context and not
     * this instance's views.
     */
    final void ShowMessage(String message)
    {
        ToastUtil.showMessage(context, message, 1000);
    }

    /**
     * Blocks the calling thread for TimeCounter milliseconds while a WaitTimeThread shows a dialog
     * with str, then tells that thread's handler to dismiss it; the wait thread must have assigned
     * interruptHandle before the sleep ends.
     */
    private void SleepTime(int TimeCounter, String str)
    {
        new WaitTimeThread(str).start();
        try
        {
            Thread.sleep(TimeCounter);
        }catch (InterruptedException e)
        {
            e.printStackTrace();
        }
        interruptHandle.sendEmptyMessage(0);
    }
    /**
     * Assigned inside WaitTimeThread.run, so it is bound to that thread's Looper and the dismiss
     * runs on the wait thread.
     */
    Handler interruptHandle;

    /**
     * Advances SendFile2TV.pos according to MainService.music_play_mode and asks the TV to play
     * that entry. Mode 1 wraps from the last entry to 0. Mode 2 picks a pseudo-random index. Mode
     * 3 stops at the end of the list. Mode 0 and other values leave pos unchanged, so the current
     * entry is sent again. AllFile and AllName must be set and the same length. An empty list
     * only shows the "no next" toast.
     */
    final void playNext()
    {
        // Clearing this makes the next SET_PLAYING_FILENAME pass copy the new
        // SendFile2TV.PlayingTitle into it.
        MainService.playing_filename = "";
        // For "online_movie" nothing is sent: only a toast is shown and pos stays as it was.
        if (media_type.equals("online_movie"))
        {
            ToastUtil.showMessage(context, getString(R.string.nonextmovie), 1000);
            return;
        }
        // Dropping pending runnables first means quick repeated presses leave at most one queued
        // progress dialog.
        myhandler.removeCallbacks(prev_runnable);
        myhandler.removeCallbacks(next_runnable);

        SendFile2TV sender = new SendFile2TV();

        Log.e("PlayControl_Activity_online", "MainService.music_play_mode " + MainService.music_play_mode);
        switch (MainService.music_play_mode)
        {
            case 1:
                // Example with five entries: pos 4 becomes 5, which is not below 5, so it wraps to
                // 0.
                ++SendFile2TV.pos ;
                if(SendFile2TV.pos >= AllFile.size())
                    SendFile2TV.pos = 0;
                break;
            case 2:
                // Any index of the list, each equally likely.
                SendFile2TV.pos = (int)(Math.random()*AllFile.size());
                break;
            case 3:
                // At the last entry pos goes to AllFile.size(), this case posts the "no next"
                // message, and the range check below fails and posts it again; on the main thread
                // the first copy is still queued then, so removeMessages leaves a single toast.
                ++SendFile2TV.pos ;
                if(SendFile2TV.pos >= AllFile.size() && SendFile2TV.pos > -1)
                {
                    if(media_type.equals("music"))
                    {
                        hdtt.removeMessages(NonextMusic);
                        Message msg = Message.obtain(hdtt, NonextMusic);
                        hdtt.sendMessage(msg);
                    }else if (media_type.equals("movie"))
                    {
                        hdtt.removeMessages(NonextMovie);
                        Message msg = Message.obtain(hdtt, NonextMovie);
                        hdtt.sendMessage(msg);
                    }
                }
                break;
            default:
                break;
        }
        // The range check guards both get() calls; an empty list fails it in every mode and only
        // shows the toast.
        if(SendFile2TV.pos < AllFile.size() && SendFile2TV.pos > -1)
        {
            // myhandler runs on the main thread, so even with delay 0 the dialog appears after
            // this method returns, and this works when playNext is called from the listener
            // thread.
            myhandler.postDelayed(next_runnable, 0);
            // These statics are read by the changeTitle and SET_PLAYING_FILENAME handlers and by
            // SendFile2TV, so they must be set before the command is sent.
            SendFile2TV.playingPath = (String) AllFile.get(SendFile2TV.pos);
            SendFile2TV.PlayingTitle = (String) AllName.get(SendFile2TV.pos);
            title = SendFile2TV.PlayingTitle;
            // A malformed path is only logged; url then stays null and that null is passed on to
            // SendFile2TV.
            URL url = null;
            try
            {
                url = new URL(SendFile2TV.playingPath);
            }catch (MalformedURLException e)
            {
                e.printStackTrace();
            }
            sender.PlayStreamOnTVPreAndNext_online(context, null, url, title, media_type);
            // With time 20, GetPlayStateThread polls about once a second, closes the dialog at i =
            // 17 if PLAYING has not arrived, and stops the TV and finishes at i = 19.
            showWarning(1, 20);
        }else
        {
            if(media_type.equals("music"))
            {
                hdtt.removeMessages(NonextMusic);
                Message msg = Message.obtain(hdtt, NonextMusic);
                hdtt.sendMessage(msg);
            }else if (media_type.equals("movie"))
            {
                hdtt.removeMessages(NonextMovie);
                Message msg = Message.obtain(hdtt, NonextMovie);
                hdtt.sendMessage(msg);
            }
        }
    }

    /**
     * Mirror of playNext that steps backwards through the same pos and lists, with the same early
     * return for "online_movie" and the same wait for PLAYING afterwards.
     */
    final void playPrev()
    {
        Log.e("PlayControl_Activity_online", "playPrev SendFile2TV.pos " + SendFile2TV.pos);
        MainService.playing_filename = "";
        if (media_type.equals("online_movie"))
        {
            ToastUtil.showMessage(context, getString(R.string.nonextmovie), 1000);
            return;
        }
        myhandler.removeCallbacks(prev_runnable);
        myhandler.removeCallbacks(next_runnable);

        SendFile2TV sender = new SendFile2TV();

        Log.e("PlayControl_Activity_online", "MainService.music_play_mode " + MainService.music_play_mode);
        switch (MainService.music_play_mode)
        {
            case 1:
                // Example with five entries: pos 0 becomes -1, which is below 0, so it wraps to 4.
                --SendFile2TV.pos ;
                if(SendFile2TV.pos < 0)
                    SendFile2TV.pos = AllFile.size() - 1 ;
                break;
            case 2:
                SendFile2TV.pos = (int)(Math.random()*AllFile.size());
                break;
            case 3:
                // At the first entry pos becomes -1; this case posts the "no next" message and the
                // range check below then posts "no previous", and pos stays at -1 until the next
                // step.
                --SendFile2TV.pos ;
                if(SendFile2TV.pos < 0)
                {
                    if(media_type.equals("music"))
                    {
                        hdtt.removeMessages(NonextMusic);
                        Message msg = Message.obtain(hdtt, NonextMusic);
                        hdtt.sendMessage(msg);
                    }else if (media_type.equals("movie"))
                    {
                        hdtt.removeMessages(NonextMovie);
                        Message msg = Message.obtain(hdtt, NonextMovie);
                        hdtt.sendMessage(msg);
                    }
                }
                break;
            default:
                break;
        }
        // Same guard as in playNext: an empty list or an out-of-range pos only shows the "no
        // previous" toast.
        if(SendFile2TV.pos > -1 && SendFile2TV.pos < AllFile.size())
        {
            myhandler.postDelayed(prev_runnable, 0);
            SendFile2TV.playingPath = (String) AllFile.get(SendFile2TV.pos);
            SendFile2TV.PlayingTitle = (String) AllName.get(SendFile2TV.pos);
            title = SendFile2TV.PlayingTitle;
            URL url = null;
            try
            {
                url = new URL(SendFile2TV.playingPath);
            }catch (MalformedURLException e)
            {
                e.printStackTrace();
            }
            sender.PlayStreamOnTVPreAndNext_online(context, null, url, title, media_type);
            showWarning(1, 20);
        }else
        {
            if(media_type.equals("music"))
            {
                hdtt.removeMessages(NoprevMusic);
                Message msg = Message.obtain(hdtt, NoprevMusic);
                hdtt.sendMessage(msg);
            }else if (media_type.equals("movie"))
            {
                hdtt.removeMessages(NoprevMovie);
                Message msg = Message.obtain(hdtt, NoprevMovie);
                hdtt.sendMessage(msg);
            }
        }
    }
    /**
     * Receives the choice from the alert in setKeyActionDown, which is given 1 and 2; both release
     * the TV and close the screen.
     */
    Handler alertHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    new Release_res().start();
                    finish();
                    break;
                case 2:
                    new Release_res().start();
                    finish();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Created during field initialisation on the main thread, so it is bound to the main Looper
     * and any worker thread can post view changes here.
     */
    Handler hdtt = new Handler()
    {
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                // Codes 5, 6 and 7 only change the shared dialog's message and show it; closeplay
                // is what hides it again.
                case NextMusicPreparing_showplay:
                    Progressshow.setMessage(getString(R.string.nextmusic));
                    Progressshow.show();
                    break;
                case NextMoviePreparing_showplay:
                    Progressshow.setMessage(getString(R.string.nextmovie));
                    Progressshow.show();
                    break;
                case DataPreparing_showplay:
                    Progressshow.setMessage(getString(R.string.preparing_dlg));
                    Progressshow.show();
                    break;
                // A null PlayingTitle is replaced with "" first, so both text views and later
                // equals() calls see a string.
                case changeTitle:
                    if(SendFile2TV.PlayingTitle == null)
                        SendFile2TV.PlayingTitle = "";
                    title = SendFile2TV.PlayingTitle;
                    titleview.setText(title);
                    songNameTv.setText(title);
                    Log.e("zwh", "test 1 " + title);
                    break;
                // Besides hiding the dialog, it swaps the sendtotv label set in onCreate for the
                // playontv one, which is how the screen shows that the TV has taken over.
                case closeplay:
                    if (Progressshow.isShowing())
                        Progressshow.dismiss();
                    if (media_type.contains("music")) {
                        sendto_TVText.setText(getString(R.string.music) + getString(R.string.playontv));
                    } else if (media_type.contains("movie")) {
                        sendto_TVText.setText(getString(R.string.movie) + getString(R.string.playontv));
                    }
                    break;
                case NoprevMusic:
                    ToastUtil.showMessage(context, context.getString(R.string.noprevmusic), 1000);
                    break;
                case NoprevMovie:
                    ToastUtil.showMessage(context, context.getString(R.string.noprevmovie), 1000);
                    break;
                case NonextMusic:
                    ToastUtil.showMessage(context, context.getString(R.string.nonextmusic), 1000);
                    break;
                case NonextMovie:
                    ToastUtil.showMessage(context, context.getString(R.string.nonextmovie), 1000);
                    break;
                case showMessage:
                    ToastUtil.showMessage(context, context.getString(R.string.msg), 1000);
                    break;
                // arg1 0 to 3 set the shared play mode, icon and toast; any other value changes
                // nothing.
                case Play_Mode:
                    if(msg.arg1 == 0 )
                    {
                        MainService.music_play_mode = 0;
                        musicmode_imageview.setImageResource(R.drawable.music_mode_order_selector);
                        ToastUtil.showMessage(context, getString(R.string.play_mode_order), 1000);
                    }
                    else if (msg.arg1 == 1)
                    {
                        MainService.music_play_mode = 1;
                        musicmode_imageview.setImageResource(R.drawable.music_mode_sequence_selector);
                        ToastUtil.showMessage(context, getString(R.string.play_mode_sequence), 1000);
                    }
                    else if (msg.arg1 == 2)
                    {
                        MainService.music_play_mode = 2;
                        musicmode_imageview.setImageResource(R.drawable.music_mode_shuffle_selector);
                        ToastUtil.showMessage(context, getString(R.string.play_mode_shuffle), 1000);
                    }
                    else if (msg.arg1 == 3)
                    {
                        MainService.music_play_mode = 3;
                        musicmode_imageview.setImageResource(R.drawable.music_mode_loop_selector);
                        ToastUtil.showMessage(context, getString(R.string.play_mode_loop), 1000);
                    }
                    break;
                // Sent every 800 ms by the listener thread. An empty or "null" playing_filename is
                // filled from PlayingTitle; in every branch titleview ends up showing
                // SendFile2TV.PlayingTitle.
                case SET_PLAYING_FILENAME:
                    Log.e("zwh", "SET_PLAYING_FILENAME >>" + MainService.playing_filename);
                    if (MainService.playing_filename.equals("") || MainService.playing_filename.equals("null"))
                    {
                        MainService.playing_filename = SendFile2TV.PlayingTitle;
                        titleview.setText(SendFile2TV.PlayingTitle);
                    } else
                    {
                        if (!SendFile2TV.PlayingTitle.equals(MainService.playing_filename))
                        {
                            titleview.setText(SendFile2TV.PlayingTitle);
                        } else
                        {
                            titleview.setText(SendFile2TV.PlayingTitle);
                        }
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Formats milliseconds as hh:mm:ss; the cast applies to time before the divisions, so time
     * must fit in an int. Example: 3725000 gives hour 1, min 2, second 5, so "01:02:05".
     */
    final String timeFormat(long time)
    {
        String timezz = null;
        int hour = 0;
        int min = 0;
        int second = 0;
        hour = (int) time / 1000 / 60 / 60;
        min = (int) time / 1000 / 60 % 60;
        second = (int) time / 1000 % 60;
        String h = null;
        String m = null;
        String s = null;
        if (hour < 10)
            h = "0" + hour;
        else
            h = String.valueOf(hour);
        if (min < 10)
            m = "0" + min;
        else
            m = String.valueOf(min);

        if (second < 10)
            s = "0" + second;
        else
            s = String.valueOf(second);

        timezz = h + ":" + m + ":" + s;
        return timezz;
    }

    /**
     * Formats milliseconds as mm:ss and drops whole hours through the % 60: 3725000 gives "02:05".
     * Music uses this form, movies use timeFormat.
     */
    final String timeFormat_m(long time)
    {
        String timezz = null;
        int min = 0;
        int second = 0;
        min = (int) time / 1000 / 60 % 60;
        second = (int) time / 1000 % 60;
        String m = null;
        String s = null;
        if (min < 10)
            m = "0" + min;
        else
            m = String.valueOf(min);

        if (second < 10)
            s = "0" + second;
        else
            s = String.valueOf(second);

        timezz = m + ":" + s;
        return timezz;
    }

    /**
     * Asks SendFile2TV to go back one entry. A result of 1 resets the time and percent fields and
     * waits again for PLAYING, -1 closes the dialog and shows a message, and -2 closes it and
     * shows a TV playback error.
     */
    final class PrevPlayThread extends Thread
    {
        public void run()
        {
            int should = SendFile2TV.PlayPrev(media_type);
            if(1 == should)
            {
                isShouldPlayNext = true;
                prevOrNext = false;
                if(media_type.contains("picture"))
                {
                    hdtt.removeMessages(closeplay);
                    Message msg = Message.obtain(hdtt, closeplay);
                    hdtt.sendMessage(msg);
                    showWarning(1, 25);
                }
                if(media_type.contains("music"))
                {
                    // TotalTime and Curtime are static, so they are zeroed here so the old track's
                    // time and percent are not shown for the new one.
                    playedPercent = 0;
                    TotalTime = 0;
                    Curtime = 0;
                    showWarning(1, 25);
                }

                if(media_type.contains("movie"))
                {
                    playedPercent = 0;
                    TotalTime = 0;
                    Curtime = 0;
                    showWarning(1, 25);
                }

            }
            // -1 means no track could be chosen; the dialog is closed and the generic message
            // toast follows.
            if(-1 == should)
            {
                hdtt.removeMessages(closeplay);
                Message msg = Message.obtain(hdtt, closeplay);
                hdtt.sendMessage(msg);
                hdtt.removeMessages(showMessage);
                Message msg2 = Message.obtain(hdtt, showMessage);
                hdtt.sendMessage(msg2);
            }
            if(-2 == should)
            {
                hdtt.removeMessages(closeplay);
                Message msg = Message.obtain(hdtt, closeplay);
                hdtt.sendMessage(msg);
                // ToastUtil shows the toast on the main thread. The Looper is quit before
                // Looper.loop(), so loop() returns at once and this thread ends.
                Looper.prepare();
                ToastUtil.showMessage(PlayControl_Activity_online.context, getApplicationContext().getString(R.string.tv_play_error), 1000);
                Looper.myLooper().quitSafely();
                Looper.loop();
            }
        }
    }

    /**
     * Same result handling as PrevPlayThread but calls SendFile2TV.PlayNext; myMessageHandler
     * starts it when a folder track stops and hasnext reports more entries.
     */
    final class NextPlayThread extends Thread
    {
        public void run()
        {
            int should = SendFile2TV.PlayNext(media_type);
            if(1 == should)
            {
                isShouldPlayNext = true;
                prevOrNext = false;
                if(media_type.contains("picture"))
                {
                    hdtt.removeMessages(closeplay);
                    Message msg = Message.obtain(hdtt, closeplay);
                    hdtt.sendMessage(msg);
                    showWarning(1, 25);
                }
                if(media_type.contains("music"))
                {
                    playedPercent = 0;
                    TotalTime = 0;
                    Curtime = 0;
                    showWarning(1, 25);
                }

                if(media_type.contains("movie"))
                {
                    playedPercent = 0;
                    TotalTime = 0;
                    Curtime = 0;
                    showWarning(1, 25);
                }

            }
            if(-1 == should)
            {
                hdtt.removeMessages(closeplay);
                Message msg = Message.obtain(hdtt, closeplay);
                hdtt.sendMessage(msg);
                hdtt.removeMessages(showMessage);
                Message msg2 = Message.obtain(hdtt, showMessage);
                hdtt.sendMessage(msg2);
            }
            if(-2 == should)
            {
                hdtt.removeMessages(closeplay);
                Message msg = Message.obtain(hdtt, closeplay);
                hdtt.sendMessage(msg);
                // Same short-lived Looper around the toast as in PrevPlayThread.
                Looper.prepare();
                ToastUtil.showMessage(PlayControl_Activity_online.context, getApplicationContext().getString(R.string.tv_play_error), 1000);
                Looper.myLooper().quitSafely();
                Looper.loop();
            }
        }
    }

    /**
     * Teardown run off the UI thread. It tells the TV to stop (command 129) and ends the share
     * screen for shared media. The interrupt calls all resolve to Thread.currentThread(), a static
     * method, so they only interrupt this Release_res thread itself; clearing start is what ends
     * the pollers (MainControlThread and GetPlayStateThread).
     */
    class Release_res extends Thread
    {
        public void run()
        {
            Log.v("zwh", "Exit by Release_res thread");
            // type is set to "file" before the share check below, so that check depends on
            // media_type alone.
            type = "file";
            isPlayingImg = false;
            if (Progressshow.isShowing())
                Progressshow.dismiss();
            MainService.sendCommand(IpMessageConst.MEDIA_stop, "");
            // Clearing start here, on a worker thread, is what ends MainControlThread's loop and
            // makes a running GetPlayStateThread return.
            start = false;
            Thread.currentThread().interrupt();
            setThreadExitflag(false);
            autoPlayImageThread.currentThread().interrupt();
            GetPlayStateThread.currentThread().interrupt();
            WaitTimeThread.currentThread().interrupt();
            MainControlThread.currentThread().interrupt();
            if (type.contains("share") || media_type.contains("share"))
            {
                shareActivity.share.finish();
            }
        }
    }

    /**
     * Writes exit_flag under exitFlagLock, so a write from any worker thread is seen by readers
     * that take the same lock.
     */
    final void setThreadExitflag(boolean b)
    {
        synchronized (exitFlagLock)
        {
            exit_flag = b;
        }
    }

    /**
     * Each call starts a new polling thread; earlier ones keep running until they return, so
     * several can poll at once after quick track changes.
     */
    final void showWarning(int flag, int time)
    {
        new GetPlayStateThread(flag, time).start();
    }

    /**
     * Shows the shared dialog only when it is not already up, so repeated posts do not restart it
     * or queue several nextplay messages.
     */
    private Runnable next_runnable = new Runnable()
    {
        public void run()
        {
            if (!Progressshow.isShowing())
            {
                Progressshow.setMessage(getString(R.string.nextMessage));
                Progressshow.show();
                hdtt.removeMessages(nextplay);
                Message msg = Message.obtain(hdtt, nextplay);
                hdtt.sendMessage(msg);

            }
        }
    };
    private Runnable prev_runnable = new Runnable()
    {
        public void run()
        {
            if (!Progressshow.isShowing())
            {
                Progressshow.setMessage(getString(R.string.nextMessage));
                Progressshow.show();
                hdtt.removeMessages(prevplay);
                Message msg = Message.obtain(hdtt, prevplay);
                hdtt.sendMessage(msg);
            }
        }
    };

    /**
     * Sends a remote key code to the TV (command 149). If the device reports no connection, it
     * re-initialises discovery and shows an alert whose buttons close this screen through alertHandler.
     */
    private void setKeyActionDown(String keycode)
    {
        SearchDeviceService.GetDeviceUuidID();
        boolean connectState = SearchDeviceService.GetDeviceConnectState();
        if (!connectState)
        {
            SearchDeviceService.InitDevice(PlayControl_Activity_online.this);
            new alert(PlayControl_Activity_online.this, alertHandler,
                    getString(R.string.not_connect),
                    getString(R.string.failtotv), 1, 2).show();
        } else
        {
            MainService.sendCommand(IpMessageConst.KEY, keycode);
        }
    }

    /**
     * Polling thread started by showWarning. State 0 is a timed dialog close. State 1 waits for
     * the TV to report PLAYING, exits if the player quits or the screen is released, and gives up
     * near the time limit.
     */
    final class GetPlayStateThread extends Thread
    {
        /**
         * state picks the behaviour (0 or 1) and time is the limit in one-second steps.
         */
        int state;
        int time;

        public GetPlayStateThread(int sta, int t)
        {
            state = sta;
            time = t;
        }

        public void run()
        {
            Looper.prepare();
            if (state == 0)
            {
                // Each InterruptedException is only logged and the loop continues, so an interrupt
                // shortens one sleep, not the whole wait of about time seconds.
                for (int j = 0; j < time; j++)
                {
                    try
                    {
                        Thread.sleep(1000);
                    } catch (InterruptedException e)
                    {
                        e.printStackTrace();
                    }
                }
                hdtt.removeMessages(closeplay);
                Message msg = Message.obtain(hdtt, closeplay);
                hdtt.sendMessage(msg);
                return;
            } else if (state == 1)
            {
                // Reset before polling so a player-exit flag left from an earlier track does not
                // end this wait at once.
                MainService.isPlayerExit = false;
                for (int i = 0; i <= time; i++)
                {
                    // Both status requests are sent on every pass; the replies update
                    // MainService.play_status, which is checked after the one-second sleep.
                    MainService.sendCommand(IpMessageConst.MEDIA_getPlayState, "");
                    MainService.sendCommand(IpMessageConst.MEDIA_getPlayStatus, "");
                    try
                    {
                        Thread.sleep(1000);
                    } catch (InterruptedException e)
                    {
                        e.printStackTrace();
                    }
                    Log.w("zwh", "IpMessageConst.MEDIA_getPlayState>>>>>>" + MainService.play_status);
                    // The screen was released or closed meanwhile: nothing more to wait for.
                    if (!start)
                        return;

                    if (MainService.isPlayerExit)
                    {
                        Log.v("zwh", "isPlayerExit");
                        start = false;
                        if (Progressshow.isShowing())
                        {
                            Progressshow.dismiss();
                        }
                        Thread.currentThread().interrupt();
                        currentThread().interrupt();
                        WaitTimeThread.currentThread().interrupt();
                        MainControlThread.currentThread().interrupt();
                        if (type.contains("share") || media_type.contains("share"))
                        {
                            shareActivity.share.finish();
                        }
                        finish();
                        return;
                    }
                    // On PLAYING the dialog is closed and this thread returns; nothing else here
                    // reads later status.
                    if (MainService.play_status.equals("PLAYING"))
                    {
                        hdtt.removeMessages(closeplay);
                        Message msg = Message.obtain(hdtt, closeplay);
                        hdtt.sendMessage(msg);
                        Log.v("zwh", "close loading dialog");
                        // currentThread() is a static call that returns this polling thread, which
                        // is alive, so the right-hand test is false and only isFirst decides.
                        if (isFirst || !MainControlThread.currentThread().isAlive())
                        {
                            new MainControlThread().start();
                            isFirst = false;
                        }
                        return;
                    } else if (i == time - 3)
                    {
                        hdtt.removeMessages(closeplay);
                        Message msg = Message.obtain(hdtt, closeplay);
                        hdtt.sendMessage(msg);
                    }

                    // The timeout stops playback on the TV, shows the overtime toast and closes
                    // this screen, plus the share screen for shared media.
                    if (i == time - 1)
                    {
                        MainService.sendCommand(IpMessageConst.MEDIA_stop, "");
                        ShowMessage(PlayControl_Activity_online.this.getApplicationContext().getString(R.string.Overtime));
                        Log.v("zwh", "time out,stop");
                        if (type.contains("share") || media_type.contains("share"))
                        {
                            shareActivity.share.finish();
                        }
                        finish();
                        return;
                    }
                }
            }
            // Reached only when state is neither 0 nor 1, or when time is below 1 so no pass hits
            // the return; the thread then stays in loop().
            Looper.loop();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Only the first press of Back is handled, so a held key does not start several
        // Release_res threads.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
        {
            Log.v("zwh", "Back Button is clicked");
            stopAndFinish();
            return true;
        } else if ((type.equals("file") || type.equals("folder")) && (media_type.contains("music") || media_type.contains("movie")))
        {
            if (!Progressshow.isShowing())
            {
                if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)
                {
                    Log.v("zwh", "======KEYCODE_VOLUME_Down======>>>");
                    setKeyActionDown(String.valueOf(22));
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP)
                {
                    Log.v("zwh", "======KEYCODE_VOLUME_UP======>>>");
                    setKeyActionDown(String.valueOf(21));
                    return true;
                }
            }
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Public entry for closing: starts the release work on its own thread and finishes right away,
     * without waiting for it.
     */
    public void stopAndFinish()
    {
        new Release_res().start();
        finish();
    }

    /**
     * Main polling loop, started once the TV first reports PLAYING: each pass, about a second
     * apart, requests volume, state, position and, while playing, duration and name, then posts UI
     * updates.
     */
    final class MainControlThread extends Thread
    {
        String CurrentTransportActions = null;
        boolean stopPosted = false;

        public void run()
        {
            while (start)
            {
                MainService.sendCommand(IpMessageConst.MEDIA_getVolume, "");

                // A status that disagrees with ispause updates the icon on the UI thread, except
                // right after a tap, when one disagreement is ignored so a reply read before the
                // TV applied the command does not undo the tap; if no disagreement follows, the
                // flag stays set and the next real change is skipped instead.
                if (MainService.play_status.equals("PAUSED_PLAYBACK") && !ispause)
                {
                    if (ispauseStatusChanged)
                    {
                        ispauseStatusChanged = !ispauseStatusChanged;
                    } else
                    {
                        ispause = true;
                        runOnUiThread(new Runnable()
                        {
                            public void run()
                            {
                                play_imageview.setImageResource(R.drawable.play_control_pause);
                            }
                        });
                    }
                }
                if (MainService.play_status.equals("PLAYING") && ispause)
                {
                    if (ispauseStatusChanged)
                    {
                        ispauseStatusChanged = !ispauseStatusChanged;
                    } else
                    {
                        ispause = false;
                        runOnUiThread(new Runnable()
                        {
                            public void run()
                            {
                                play_imageview.setImageResource(R.drawable.play_control_play);
                            }
                        });
                    }
                }

                try
                {
                    // Duration and name are requested only while PLAYING, and never for pictures,
                    // which have no timeline.
                    if (!media_type.contains("picture"))
                    {
                        if (MainService.play_status.equals("PLAYING"))
                        {
                            MainService.sendCommand(IpMessageConst.MEDIA_getMediaDuration, "");
                            MainService.sendCommand(IpMessageConst.GET_PLAYING_NAME, "");
                            Log.v("zwh", "send>>IpMessageConst.GET_PLAYING_NAME");
                        }
                    }
                    if (!media_type.contains("picture"))
                    {
                        MainService.sendCommand(IpMessageConst.MEDIA_getCurPlayPosition, "");
                        // Percent uses the latest replies; example: Curtime 30000 and TotalTime
                        // 120000 give 3000000 / 120000 = 25. Both must be positive, so an unknown
                        // duration never divides by zero.
                        if (TotalTime > 0 && Curtime > 0)
                        {
                            playedPercent = (int) ((Curtime * 100) / TotalTime);
                        }
                        if (Curtime == 0)
                        {
                            Log.v("zwh", "curTime==0");
                        }
                    }

                    MainService.sendCommand(IpMessageConst.MEDIA_getPlayState, "");
                    MainService.sendCommand(IpMessageConst.MEDIA_getPlayStatus, "");

                    if (CurrentTransportActions != null)
                    {
                        if (CurrentTransportActions.equals("STOP"))
                        {
                            Message msg = new Message();
                            setThreadExitflag(false);
                            msg.what = TV_STOP_NOTIFIER;
                            Log.v("zwh", "CURTRANSACTION_STOP");
                            myMessageHandler.sendMessage(msg);
                            break;
                        }
                    }

                    // When the player has quit, start is cleared, so this pass finishes and the
                    // loop ends; finish() closes the screen meanwhile.
                    if (MainService.isPlayerExit)
                    {
                        Log.v("zwh", "isPlayerExit");
                        start = false;
                        type = "file";
                        isPlayingImg = false;
                        if (Progressshow.isShowing())
                        {
                            Progressshow.dismiss();
                        }
                        Thread.currentThread().interrupt();
                        setThreadExitflag(false);
                        autoPlayImageThread.currentThread().interrupt();
                        GetPlayStateThread.currentThread().interrupt();
                        WaitTimeThread.currentThread().interrupt();
                        currentThread().interrupt();
                        if (type.contains("share") || media_type.contains("share"))
                        {
                            shareActivity.share.finish();
                        }
                        finish();
                    }

                    // A STOPPED status is posted once, on the first pass that sees it; it is posted
                    // again only after the TV has left STOPPED.
                    boolean stopped = MainService.play_status.equals("STOPPED");
                    if (stopped && !stopPosted)
                    {
                        setThreadExitflag(false);
                        Log.v("zwh", "OPERATION_STATE_STOPPED");
                        Message msg = new Message();
                        msg.what = GUI_STOP_NOTIFIER;
                        myMessageHandler.sendMessage(msg);
                    }
                    stopPosted = stopped;

                    // Time and title updates are posted each pass except on ERROR_OCCURRED and for
                    // pictures.
                    if (MainService.play_status.equals("ERROR_OCCURRED") || media_type.contains("picture"))
                    {
                        ;
                    } else
                    {
                        Message msg = new Message();
                        msg.what = GUI_THREADING_NOTIFIER;
                        myMessageHandler.sendMessage(msg);
                    }

                    try
                    {
                        Thread.sleep(1000);
                    } catch (InterruptedException e)
                    {
                        e.printStackTrace();
                    }
                } catch (Exception e)
                {
                    e.printStackTrace();
                }

                // On disconnect, show the error, release and close. The Looper is quit before
                // Looper.loop(), so loop() returns at once and, with start cleared, the thread ends.
                if (!SearchDeviceService.GetDeviceConnectState())
                {
                    Looper.prepare();
                    Log.v("zwh", "upnp or net error!");
                    ShowMessage(getString(R.string.net_error));
                    new Release_res().start();
                    finish();
                    start = false;
                    Looper.myLooper().quitSafely();
                    Looper.loop();
                }
            }
        }
    }

    /**
     * Main-thread handler for MainControlThread: it ends the screen on network error or TV stop,
     * moves to the next folder entry when a track stops, and refreshes time, title and progress.
     */
    Handler myMessageHandler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case NET_ERROR:
                    if (Progressshow.isShowing())
                    {
                        Progressshow.dismiss();
                    }
                    Thread.currentThread().interrupt();
                    GetPlayStateThread.currentThread().interrupt();
                    WaitTimeThread.currentThread().interrupt();
                    start = false;
                    MainControlThread.currentThread().interrupt();
                    SearchDeviceService.InitDevice(PlayControl_Activity_online.this);
                    finish();
                    break;
                // A STOPPED status means the track ended: a folder goes on to the next entry
                // unless hasnext returns 0, and a single file stops the TV and closes.
                case GUI_STOP_NOTIFIER:
                    seekTimebar.setProgress(0);
                    if (type.equals("folder"))
                    {
                        if (SendFile2TV.hasnext(MainService.music_play_mode, media_type) == 0)
                        {
                            Log.v("zwh", "all media played,exit!!!");
                            if (Progressshow.isShowing())
                            {
                                Progressshow.dismiss();
                            }
                            Thread.currentThread().interrupt();
                            GetPlayStateThread.currentThread().interrupt();
                            WaitTimeThread.currentThread().interrupt();
                            start = false;
                            MainControlThread.currentThread().interrupt();
                            MainService.sendCommand(IpMessageConst.MEDIA_stop, null);
                            finish();
                            break;
                        } else
                        {
                            // The dialog and title change are posted before NextPlayThread starts,
                            // so the user sees progress while the next entry is chosen.
                            Progressshow.setMessage(getString(R.string.nextMessage));
                            Progressshow.show();
                            hdtt.removeMessages(changeTitle);
                            Message msg1 = Message.obtain(hdtt, changeTitle);
                            hdtt.sendMessage(msg1);
                            new NextPlayThread().start();

                        }
                    } else
                    {
                        Log.v("zwh", "Single File finished");
                        if (Progressshow.isShowing())
                        {
                            Progressshow.dismiss();
                        }
                        Thread.currentThread().interrupt();
                        GetPlayStateThread.currentThread().interrupt();
                        WaitTimeThread.currentThread().interrupt();
                        start = false;
                        MainControlThread.currentThread().interrupt();
                        MainService.sendCommand(IpMessageConst.MEDIA_stop, null);
                        finish();
                    }
                    break;
                case GUI_THREADING_NOTIFIER:
                    Log.e("zwh", "test 3");
                    if (media_type.contains("music"))
                    {
                        // Music shows mm:ss and movies hh:mm:ss, matching the "00:00" and
                        // "00:00:00" defaults set in onCreate.
                        if (TotalTime > 0)
                        {
                            totaltime.setText(timeFormat_m(TotalTime));
                        }
                        if (type.equals("file"))
                        {
                            if (MainService.playing_filename.equals("") || MainService.playing_filename.equals("null"))
                            {
                                titleview.setText(title);
                                Log.e("zwh", "title>>" + title);
                            } else
                            {
                                titleview.setText(title);
                            }
                        }
                        // While dragging, neither the bar nor the elapsed time is updated, so the
                        // thumb stays where the user holds it.
                        if (!isseeking)
                        {
                            seekTimebar.setProgress(playedPercent);
                            // Curtime 0 is treated as not yet reported, so the last shown time is
                            // kept instead of flashing zero.
                            if (Curtime > 0)
                            {
                                playedtime.setText(timeFormat_m(Curtime));
                            }
                        }
                    } else
                    {
                        if (TotalTime > 0)
                        {
                            totaltime.setText(timeFormat(TotalTime));
                        }
                        if (type.equals("file"))
                        {
                            if (MainService.playing_filename.equals("") || MainService.playing_filename == null)
                            {
                                titleview.setText(title);
                            } else
                            {
                                titleview.setText(title);
                            }
                        }
                        if (!isseeking)
                        {
                            seekTimebar.setProgress(playedPercent);
                            if (Curtime > 0)
                            {
                                playedtime.setText(timeFormat(Curtime));
                            }
                        }
                    }
                    break;
                // Posted when CurrentTransportActions reads "STOP"; the TV is released and the
                // screen closed.
                case TV_STOP_NOTIFIER:
                    Log.v("zwh", "TV_STOP_NOTIFIER");
                    new Release_res().start();
                    finish();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };


    /**
     * For picture media, advances through the list with playNext every 4 seconds while
     * isPlayingImg is true.
     */
    final class autoPlayImageThread extends Thread
    {
        public void run()
        {
            if (media_type.contains("picture"))
            {
                while (isPlayingImg)
                {
                    try
                    {
                        Thread.sleep(4 * 1000);
                    } catch (InterruptedException e)
                    {
                        e.printStackTrace();
                    }
                    // isPlayingImg is checked again after the sleep, so clearing it during the
                    // wait prevents one more advance.
                    if (isPlayingImg)
                    {
                        playNext();
                    }
                }
            }
            super.run();
        }
    }

    /**
     * Runs its own Looper so its dialog and interruptHandle live on this thread; the dialog closes
     * only when SleepTime sends to interruptHandle.
     */
    final class WaitTimeThread extends Thread
    {
        String text;

        public WaitTimeThread(String str)
        {
            super();
            text = str;
        }

        public void run()
        {
            Looper.prepare();
            final ProgressDialog waitDialog = new ProgressDialog(PlayControl_Activity_online.this);
            waitDialog.setMessage(text);
            waitDialog.show();
            interruptHandle = new Handler()
            {
                @Override
                public void handleMessage(Message msg)
                {
                    waitDialog.dismiss();
                }
            };
            Looper.loop();
        }
    }

    /**
     * Clearing start ends MainControlThread's loop, and listenerExitFlag ends the listener thread
     * started in onCreate. Threads parked in Looper.loop() are not stopped by either.
     */
    @Override
    protected void onDestroy()
    {
        // Progressshow is static, so this dismisses the dialog of whichever screen set it last.
        if (Progressshow != null)
        {
            Progressshow.dismiss();
        }
        // vt comes from getSystemService in onCreate; cancel() stops any vibration it started.
        vt.cancel();
        start = false;
        listenerExitFlag = true;
        super.onDestroy();
    }

    @Override
    protected void onResume()
    {
        // Acquired on each resume and released on each pause, so the screen stays on only while
        // this activity is in front.
        myPowerManager.acquireWakeLock();
        super.onResume();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        myPowerManager.releaseWakeLock();
    }

    /**
     * Static dialog shared by all handlers and threads; onCreate replaces it with one owned by the
     * new activity.
     */
    static ProgressDialog Progressshow;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Log.e("PlayControl_Activity_online", "onCreate");
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.playingcontrol_layout_online);
        // Publishes this instance through the statics activity and context before any thread that
        // reads them starts.
        activity = this;
        MainService.playing_filename = "";
        listenerExitFlag = false;
        context = this;
        // Clears any prev or next request left from earlier, so the listener thread below does not
        // act on it at once.
        MainService.Play_style = 0;
        back_imageview = (ImageView) findViewById(R.id.back_image);
        musicmode_imageview = (ImageView) findViewById(R.id.music_mode_btn);
        // The mode and list buttons are hidden from the start and stay hidden for both music and
        // movies.
        musicmode_imageview.setVisibility(View.GONE);
        musiclist_imageview = (ImageView) findViewById(R.id.music_list_btn);
        musiclist_imageview.setVisibility(View.GONE);
        tcast_imageview = (ImageView) findViewById(R.id.Cast);
        prev_imageview = (ImageView) findViewById(R.id.controler_prev);
        play_imageview = (ImageView) findViewById(R.id.controler_play);
        next_imageview = (ImageView) findViewById(R.id.controler_next);
        titleview = (TextView) findViewById(R.id.title);
        songer_textView = (TextView) findViewById(R.id.songer_textView);
        blurImage = (ImageView) findViewById(R.id.bg_img);
        albumImage = (ImageView) findViewById(R.id.album_img);
        songNameTv = (TextView) findViewById(R.id.song_title_name);
        sendto_TVText = (TextView) findViewById(R.id.sendto_TVText);
        totaltime = (TextView) findViewById(R.id.play_totaltime);
        totaltime.setText("00:00");

        playedtime = (TextView) findViewById(R.id.play_curtime);
        playedtime.setText("00:00");

        seekTimebar = (SeekBar) findViewById(R.id.play_ctrl_sk_progress);
        seekTimebar.setProgress(0);

        Progressshow = new ProgressDialog(this);
        Progressshow.setCanceledOnTouchOutside(false);

        // The extras uuid, name, type, path and media_type are required; media_type and type are
        // used in string checks throughout.
        Bundle bundle = this.getIntent().getExtras();
        renderer_uuid = bundle.getString("uuid");
        title = bundle.getString("name");
        type = bundle.getString("type");
        path = bundle.getString("path");
        media_type = bundle.getString("media_type");
        // Example: path "/a" and name "b" give PicPath "/a/b".
        SendFile2TV.PicPath = path + "/" + title;
        SendFile2TV.PlayingTitle = title;

        if (media_type.contains("music"))
        {
            albumImage.setVisibility(View.VISIBLE);
            musicmode_imageview.setVisibility(View.GONE);
            musiclist_imageview.setVisibility(View.GONE);
            totaltime.setText("00:00");
            playedtime.setText("00:00");
            songer_textView.setText(R.string.music);
            sendto_TVText.setText(getString(R.string.music) + getString(R.string.sendtotv));
            blurImage.setVisibility(View.INVISIBLE);
        } else if (media_type.contains("movie"))
        {
            Log.e("PlayControl_Activity_online", "media_type.contains(movie)");
            blurImage.setVisibility(View.VISIBLE);
            albumImage.setVisibility(View.GONE);
            songNameTv.setVisibility(View.GONE);
            musicmode_imageview.setVisibility(View.GONE);
            musiclist_imageview.setVisibility(View.GONE);
            totaltime.setText("00:00:00");
            playedtime.setText("00:00:00");
            songer_textView.setText(R.string.movie);
            sendto_TVText.setText(getString(R.string.movie) + getString(R.string.sendtotv));
        }

        // Sends the current shared mode to the TV so both sides agree; any value other than 0, 1
        // or 2 is treated and sent as 3.
        if (MainService.music_play_mode == 0)
        {
            musicmode_imageview.setImageResource(R.drawable.music_mode_order_selector);
            MainService.sendCommand(IpMessageConst.MEDIA_SET_MUSIC_PLAY_MODE, "0");
        } else if (MainService.music_play_mode == 1)
        {
            musicmode_imageview.setImageResource(R.drawable.music_mode_sequence_selector);
            MainService.sendCommand(IpMessageConst.MEDIA_SET_MUSIC_PLAY_MODE, "1");
        } else if (MainService.music_play_mode == 2)
        {
            musicmode_imageview.setImageResource(R.drawable.music_mode_shuffle_selector);
            MainService.sendCommand(IpMessageConst.MEDIA_SET_MUSIC_PLAY_MODE, "2");
        } else
        {
            musicmode_imageview.setImageResource(R.drawable.music_mode_loop_selector);
            MainService.sendCommand(IpMessageConst.MEDIA_SET_MUSIC_PLAY_MODE, "3");
        }
        // The preparing dialog is queued on hdtt, then GetPlayStateThread waits with time 30: the
        // dialog closes by i = 27 and the screen times out at i = 29 unless PLAYING arrives.
        Message msg = Message.obtain(hdtt, DataPreparing_showplay);
        hdtt.sendMessage(msg);
        showWarning(1, 30);
        seekTimebar.setIndeterminate(false);
        seekTimebar.setVisibility(View.VISIBLE);
        // Max 100 matches playedPercent, so the percent can be set as progress directly.
        seekTimebar.setMax(100);
        seekTimebar.setProgress(0);
        vt = (Vibrator) getApplication().getSystemService(VIBRATOR_SERVICE);
        myPowerManager = new MyPowerManager(PlayControl_Activity_online.this);
        // init needs the views found above and the extras read above, since it sets the icon and
        // title and wires the button listeners.
        init();
        // Listener thread that polls static flags set elsewhere every 800 ms. Play_style 1 or 2
        // triggers prev or next, and Music_Play_Style 0..3 sets the play mode. Each flag is reset
        // after use (0 and -1) so one request is acted on once. It ends when onDestroy sets
        // listenerExitFlag.
        new Thread(new Runnable()
        {

            public void run()
            {
                Looper.prepare();
                while (!listenerExitFlag)
                {
                    if (MainService.Play_style == 1) //按钮切换到上一曲
                    {
                        playPrev();
                        MainService.Play_style = 0;
                    } else if (MainService.Play_style == 2)//按钮切换到下一曲
                    {
                        playNext();
                        MainService.Play_style = 0;
                    }
                    if (MainService.Music_Play_Style == 0)
                    {
                        Message PlayMode = hdtt.obtainMessage();
                        PlayMode.arg1 = 0;
                        PlayMode.what = Play_Mode;
                        hdtt.sendMessage(PlayMode);
                        MainService.music_play_mode = 0;
                        MainService.Music_Play_Style = -1;
                    } else if (MainService.Music_Play_Style == 1)  //Loop 播放
                    {
                        Message PlayMode = hdtt.obtainMessage();
                        PlayMode.arg1 = 1;
                        PlayMode.what = Play_Mode;
                        hdtt.sendMessage(PlayMode);
                        MainService.Music_Play_Style = -1;
                        MainService.music_play_mode = 1;
                    } else if (MainService.Music_Play_Style == 2)  //随机播放
                    {
                        Message PlayMode = hdtt.obtainMessage();
                        PlayMode.arg1 = 2;
                        PlayMode.what = Play_Mode;
                        hdtt.sendMessage(PlayMode);
                        MainService.Music_Play_Style = -1;
                        MainService.music_play_mode = 2;
                    } else if (MainService.Music_Play_Style == 3)
                    {
                        Message PlayMode = hdtt.obtainMessage();
                        PlayMode.arg1 = 3;
                        PlayMode.what = Play_Mode;
                        hdtt.sendMessage(PlayMode);
                        MainService.Music_Play_Style = -1;
                        MainService.music_play_mode = 3;
                    }
                    try
                    {
                        Thread.sleep(800);
                        // The SET_PLAYING_FILENAME message is sent only after a full 800 ms sleep;
                        // an interrupted sleep skips it for that pass.
                        Message msg = hdtt.obtainMessage();
                        msg.what = SET_PLAYING_FILENAME;
                        hdtt.sendMessage(msg);
                        Log.v("zwh1", "listen thread is alive");
                    } catch (InterruptedException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
        ;
    }

    /**
     * Sets the play icon from ispause and registers the click and seek listeners; it must run
     * after the views are found in onCreate.
     */
    public void init()
    {
        if (!ispause)
        {
            play_imageview.setImageResource(R.drawable.play_control_play);
        } else
        {
            play_imageview.setImageResource(R.drawable.play_control_pause);
        }
        Log.e("zwh", "test 2");
        titleview.setText(title);
        back_imageview
                .setOnClickListener(new View.OnClickListener()
                {
                    public void onClick(View v)
                    {
                        new Release_res().start();
                        finish();
                    }
                });
        // Ignored while the dialog is up. Music just releases the TV and closes, while a movie is
        // handed to VideoPlayActivity_online to play on the phone.
        tcast_imageview
                .setOnClickListener(new View.OnClickListener()
                {
                    public void onClick(View v)
                    {
                        if (!Progressshow.isShowing())
                        {
                            if (media_type.contains("music"))
                            {
                                new Release_res().start();
                                finish();
                                Curtime = 0;
                            } else if (media_type.contains("movie"))
                            {
                                Log.v("fanhm", "playcontrol-online- call videoplayactivity-online start");
                                Intent intent = new Intent();
                                intent.setClass(PlayControl_Activity_online.this, VideoPlayActivity_online.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                String tmp = path;
                                ArrayList<String> list = new ArrayList<String>();
                                ArrayList<String> listNameLinkList = new ArrayList<String>();
                                // path may hold several URLs joined by "#END#": "u1#END#u2" gives
                                // list [u1, u2], and "u1#END#" gives [u1] since split drops
                                // trailing empty strings. Each entry is named "online".
                                if (tmp.contains("#END#"))
                                {
                                    String[] arr = tmp.split("#END#");
                                    for (int i = 0; i < arr.length; i++)
                                    {
                                        list.add(arr[i]);
                                        listNameLinkList.add("online");
                                    }
                                } else
                                {
                                    list.add(tmp);
                                    listNameLinkList.add("online");
                                }
                                intent.putExtra("name", "online");
                                intent.putStringArrayListExtra("alllist", list);
                                intent.putStringArrayListExtra("allname", listNameLinkList);
                                intent.putExtra("path", list.get(0));
                                // The handed-over movie starts from time 0, not from the TV's
                                // position.
                                intent.putExtra("currenttime", 0L);
                                intent.putExtra("fromPlayControl", false);
                                intent.putExtra("isSendState", false);
                                startActivity(intent);
                                Log.v("fanhm", "playcontrol-online- call videoplayactivity-online-end");
                                new Release_res().start();
                                finish();
                                // Curtime is static, so it is zeroed to keep the next screen from
                                // showing this track's position.
                                Curtime = 0;
                            }
                        }
                    }
                });
        prev_imageview
                .setOnClickListener(new View.OnClickListener()
                {
                    public void onClick(View v)
                    {
                        playPrev();
                    }
                });
        next_imageview
                .setOnClickListener(new View.OnClickListener()
                {
                    public void onClick(View v)
                    {
                        playNext();
                    }
                });

        // Toggles pause and play on the TV and sets the icon at once, without waiting for a reply.
        play_imageview
                .setOnClickListener(new View.OnClickListener()
                {
                    public void onClick(View v)
                    {
                        if (!ispause)
                        {
                            MainService.sendCommand(IpMessageConst.MEDIA_pause, "");
                            play_imageview.setImageResource(R.drawable.play_control_pause);
                            ispause = true;

                        } else
                        {
                            MainService.sendCommand(IpMessageConst.MEDIA_play, "");
                            play_imageview.setImageResource(R.drawable.play_control_play);
                            ispause = false;
                        }
                        // Makes MainControlThread ignore one status mismatch, so the icon just set
                        // is not flipped back by a reply read before the TV applied the command.
                        ispauseStatusChanged = true;
                        MainService.sendCommand(IpMessageConst.MEDIA_getPlayStatus, "");
                    }
                });
        // Only plays a transition; no list screen is opened.
        musiclist_imageview
                .setOnClickListener(new View.OnClickListener()
                {

                    @Override
                    public void onClick(View arg0)
                    {
                        overridePendingTransition(R.anim.mini_in, 0);
                    }
                });

        musicmode_imageview
                .setOnClickListener(new View.OnClickListener()
                {
                    public void onClick(View v)
                    {
                        // Cycles 0, 1, 2, 3 and back to 0: mode 3 becomes 4, and 4 % 4 is 0.
                        MainService.music_play_mode += 1;
                        MainService.music_play_mode %= 4;
                        if (MainService.music_play_mode == 0)
                        {
                            musicmode_imageview.setImageResource(R.drawable.music_mode_order_selector);
                            ToastUtil.showMessage(context, getString(R.string.play_mode_order), 1000);
                            MainService.sendCommand(IpMessageConst.MEDIA_SET_MUSIC_PLAY_MODE, "0");
                        } else if (MainService.music_play_mode == 1)
                        {
                            musicmode_imageview.setImageResource(R.drawable.music_mode_sequence_selector);
                            ToastUtil.showMessage(context, getString(R.string.play_mode_sequence), 1000);
                            MainService.sendCommand(IpMessageConst.MEDIA_SET_MUSIC_PLAY_MODE, "1");
                        } else if (MainService.music_play_mode == 2)
                        {
                            musicmode_imageview.setImageResource(R.drawable.music_mode_shuffle_selector);
                            ToastUtil.showMessage(context, getString(R.string.play_mode_shuffle), 1000);
                            MainService.sendCommand(IpMessageConst.MEDIA_SET_MUSIC_PLAY_MODE, "2");
                        } else
                        {
                            musicmode_imageview.setImageResource(R.drawable.music_mode_loop_selector);
                            ToastUtil.showMessage(context, getString(R.string.play_mode_loop), 1000);
                            MainService.sendCommand(IpMessageConst.MEDIA_SET_MUSIC_PLAY_MODE, "3");
                        }
                    }
                });
        // Dragging only raises isseeking; the seek itself is sent once the user lets go.
        seekBarListener = new SeekBar.OnSeekBarChangeListener() {  //進度條拖動事件
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }
            public void onStartTrackingTouch(SeekBar arg0) {
                isseeking = true;
            }
            public void onStopTrackingTouch(SeekBar arg0) {
                Progressshow.setMessage(getString(R.string.Seekto));
                Progressshow.show();
                int progress = seekTimebar.getProgress();
                // Example: TotalTime 200000 ms and progress 40 give seekto 80000. With TotalTime 0
                // the target is 0.
                seekto = TotalTime * progress / 100;
                // At 100 the target is exactly TotalTime and the dialog is dismissed before
                // seeking.
                if (progress >= 100) {
                    seekto = TotalTime;
                    Progressshow.dismiss();
                    myhandler.post(seekRun);
                } else {
                    myhandler.post(seekRun);
                }
            }
        };

        seekTimebar.setOnSeekBarChangeListener(seekBarListener);
    }

    SeekBar.OnSeekBarChangeListener seekBarListener;
    /**
     * Created on the main thread during field initialisation, so runnables posted here run on the
     * UI thread.
     */
    Handler myhandler = new Handler();
    /**
     * Sends the seek target in milliseconds, then waits 1.5 s before letting the periodic update
     * move the bar again.
     */
    Runnable seekRun = new Runnable() {
        public void run() {
            MainService.sendCommand(IpMessageConst.MEDIA_seek, String.valueOf(seekto));
            myhandler.postDelayed(dismissDialog, 1500);
        }
    };
    /**
     * Ends a seek: clears isseeking so progress updates resume, and posts closeplay to hide the
     * dialog and set the playontv label.
     */
    Runnable dismissDialog = new Runnable() {
        public void run() {
            isseeking = false;
            hdtt.removeMessages(closeplay);
            Message msg = Message.obtain(hdtt, closeplay);
            hdtt.sendMessage(msg);
        }
    };
}
