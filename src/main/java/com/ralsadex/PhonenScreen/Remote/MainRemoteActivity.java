/*
 * Turns this screen into a remote control for a networked device. Key, touchpad and mouse modes
 * convert presses and drags into commands sent through static SearchDeviceService calls, and a
 * sliding side menu lists the devices that MainService finds. onCreate sets up the pieces in a
 * fixed order: binding the service and registering a receiver, wiring the views, building the menu
 * (which creates connectTip and scanButton), and then drawing the circle, which needs those two
 * views. mDeviceList and deviceNameList are parallel lists indexed by menu row. The connection
 * flag lives in SearchDeviceService, and the last device's name, IP and type are kept through
 * ConnectInfo. The startRadar flag keeps a ReFreshThread redrawing the circle.
 */
package com.ralsadex.PhonenScreen.Remote;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Canvas;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.GestureDetector.OnDoubleTapListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.slidingmenu.lib.SlidingMenu;
import com.slidingmenu.lib.SlidingMenu.CanvasTransformer;
import com.ralsadex.tclmobile.R;
import com.ralsadex.PhonenScreen.Scanner.CaptureActivity;
import com.ralsadex.PhonenScreen.Service.SearchDeviceService;
import com.ralsadex.PhonenScreen.connectsetup.ConnectInfo;
import com.ralsadex.PhonenScreen.main.DeviceListAdapter;
import com.ralsadex.PhonenScreen.main.HomeWatcherReceiver;
import com.ralsadex.PhonenScreen.main.IService;
import com.ralsadex.PhonenScreen.main.MainService;
import com.ralsadex.PhonenScreen.main.MyDeviceInfo;
import com.ralsadex.PhonenScreen.main.NScreenApplication;
import com.ralsadex.PhonenScreen.view.CircleView;
import com.ralsadex.PhonenScreen.view.SiriWaveView;
import com.umeng.analytics.MobclickAgent;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Implements OnClickListener only for the views that register this activity itself: the connection
 * status image in the menu and the QR code button. Every other control gets its own listener
 * inside findViewById.
 */
public class MainRemoteActivity extends FragmentActivity implements
        OnClickListener {

    public final static String TAG = "MainRemoteActivity";
    ImageView QRCodeBtn;
    /**
     * Each of these buttons sends one fixed key-code string through
     * SearchDeviceService.sendKeyCommand. The volume and speech buttons are the exception, because
     * they react to touch events rather than clicks.
     */
    private ImageButton remote_powerkey_IB, remote_homekey_IB,
            remote_menukey_IB, remote_volumeupkey_IB, remote_volumedownkey_IB,
            remote_speechsoundkey_IB, remote_returnkey_IB, remote_okkey_IB,
            remote_upkey_IB, remote_downkey_IB, remote_leftkey_IB,
            remote_rightkey_IB;
    private LinearLayout remoteselectLinearLayout, remote_selectmode_key_LL,
            remote_selectmode_touch_LL, remote_selectmode_mouse_LL;
    /**
     * Only one of the wheel, touchpad and mouse panels is meant to be visible at a time. At
     * startup the wheel, which is key mode, is visible and the other two are GONE.
     */
    RelativeLayout remoute_selectmodeRelativeLayout,
            remote_wheel_RL, remote_touchpannel_RL,
            remote_mousepannel_RL, remote_top_keygroup_RL;
    ImageButton remote_touchpannel_view_IB, remote_mousepannel_view_IB;
    TextView activity_remoute_text1_TV, activity_remoute_text2_TV;
    GestureDetector gestureDetector, gestureDetector2;
    ImageView remoteselectImageView;
    TextView remoteselectTextView;
    // 音量键
    static final int VOLUMUP = 1;
    static final int VOLUMDOWN = 2;
    // 语音录入
    static final int RECORD_END = 1;
    static final int DB = 2;
    static final int IP_ERR = 3;
    static final int BTN_CANCAL = 4;
    static final int BTN_OK = 5;
    static final int BTN_CANCAL_IP_ERR = 6;
    static final int SOCKET_ERR = 7;
    static final int UPDATE_AMPTITUTE = 8;

    TextView mWaveViewtips;
    SiriWaveView mWaveView;
    static final int TIP_VISIBLE = 5;
    static final int TIP_INVISIBLE = 4;
    View connectTips;

    /**
     * Display size in pixels, set in onCreate. Mouse and touchpad motion are scaled by width, and
     * the menu width is derived from it. Both stay 0 until onCreate has run.
     */
    public static int width = 0;
    public static int height = 0;
    /**
     * volatile applies only to the array reference, so writes to individual elements carry no
     * visibility guarantee.
     */
    static volatile byte[] BufferForUI = new byte[640];
    static volatile int bytesRead = 0;
    static int retryCount = 0;
    /**
     * Sample rates in the order findAudioRecord tries them, starting with 16000 Hz and ending with
     * 8000 Hz.
     */
    private static int[] mSampleRates = new int[] { 16000, 44100, 22050, 11025,
            8000 };
    static final int AMPLITUDE_BASE = 1800;

    SlidingMenu menu;
    private String scanState = "";
    private String toastContent = "";
    private Vibrator vibrator = null;
    /**
     * Patterns for vibrate(pattern, -1): wait 10 ms, then vibrate for 100 ms (short) or 200 ms
     * (long), with no repeat.
     */
    long[] shortPattern = { 10, 100 };
    long[] longPattern = { 10, 200 };

    Handler volumeHandler = null;
    Timer volumTimer = null;
    TimerTask volumTimeTask = null;
    // 1.按键模式 2.触摸板模式 3.鼠标模式
    int keymode = 1;

    /**
     * Previous touch position on the mouse panel. Each move event sends the change from this point
     * and then overwrites it, so deltas are measured per event, not from the first press.
     */
    int initx = 0;
    int nowx = 0;

    int inity = 0;
    int nowy = 0;
    /**
     * The touchpad's equivalents of initx and inity, kept separate so the two panels never share a
     * reference point.
     */
    int initx2 = 0;
    int nowx2 = 0;

    int inity2 = 0;
    int nowy2 = 0;

    /**
     * Size of the mouse panel layout, read again on every press. screenWidth2 and screenHeight2
     * hold the size of the touchpad button.
     */
    int screenWidth;
    int screenHeight;
    int screenWidth2;
    int screenHeight2;
    int sendx;
    int sendy;

    /**
     * Minimum buffer size from the last attempt made by findAudioRecord. It is only meaningful
     * once that method has returned true.
     */
    private int bufferSizeInBytes = 0;

    // 计数器
    int tempIndex = 0;
    // 是否开始录入
    volatile boolean isstartRec = false;
    boolean exitflag = true;

    // UI手机麦克音量改变index
    int dB = 0;
    /**
     * Runs updateWaveRunnable one job at a time, in submission order. onDestroy shuts the executor
     * down and sets this field to null, so updateWave must not be called after that point.
     */
    private ExecutorService sigleThreadExecutor = Executors
            .newSingleThreadExecutor();

    ImageView remote_mousepannel_arrow_IV,
            remote_touchpannel_bg_IV,
            remote_touchpannel_point_IV;

    /**
     * Voice recorder thread. onPause quits and interrupts it and closes fis and fos.
     */
    protected MainRemoteActivity$Saudioclient m_recorder;
    AudioRecord audioRecord;
    /**
     * Static binder proxy for MainService. It is set by conn once binding completes and cleared on
     * disconnect, so it is null before binding finishes.
     */
    public static IService iService;

    private TextView rightMenuDeviceNameTv;
    TextView rightMenuWifiNameTv;// 菜单栏上显示的当前WIFI名称
    private TextView scanButton;// 菜单栏上的扫描按钮
    ImageView menuConnectStatusImage;
    private ImageView refreshTv = null;

    // 右边滑出上显示设备列表的适配器
    DeviceListAdapter mDeviceListAdapter = null;
    // 类型：MyDeviceInfo
    ArrayList mDeviceList = null;
    // 存放设备名字
    ArrayList deviceNameList = new ArrayList();
    private ListView rightMenuDeviceListLv;
    // 存放连接后的固定信息
    ConnectInfo connectInfo = new ConnectInfo(this);
    private ProgressBar refreshPb = null;
    int lastVolume = 0;
    int currentVolume = 0;
    int lastVolumeLevel = 0;
    int currentVolumeLevel = 0;
    /**
     * Eight factors, one for each level from 0 to 7 that getVolumeLevel can return.
     */
    float[] amplituteLevels = { 0.6f, 0.8f, 0.9f, 1.2f, 1.4f, 1.6f, 1.8f, 2.0f };

    CircleView mCircleView = null;
    private TextView connectTip;// 在圆圈正中间显示的文字

    /**
     * The action of the most recent broadcast received by br.
     */
    private String action = null;
    /**
     * While true, ReFreshThread keeps looping. It also stops initCircle and onResume from
     * overriding the searching animation with a fixed state. It is set by renderCircleState(1) and
     * by the delayed scan in initSlidingMenu.
     */
    boolean startRadar = false;
    ReFreshThread refreshThread = null;
    /**
     * Gates updateWave: wave updates are only queued while this flag is true.
     */
    boolean isPressed = false;

    /**
     * Path of the temporary recording file under external storage, set in onCreate.
     */
    String savePath = null;
    FileInputStream fis = null;
    FileOutputStream fos = null;
    boolean isStoped = false;
    boolean isCanceled = false;// 录音取消标识

    /**
     * Main-thread handler. It receives REFRESH from renderCircleState and ReFreshThread, and it
     * runs the Runnables posted by the receiver, the click handler and connectToDevice.
     */
    Handler mHandler = new MainRemoteActivity$1(this);
    Animation openremoteselect;
    Animation closeremoteselect;
    private static final int IMAGE_VISIBLE = 11;
    private static final int IMAGE_INVISIBLE = 12;
    /**
     * REFRESH (13) stays clear of the values 1 to 8 used by the volume and voice codes.
     */
    static final int REFRESH = 13;

    /**
     * Application context, set in onCreate. The service is bound through it, so onDestroy must
     * unbind through it as well.
     */
    private Context context;

    /**
     * service连接
     */
    private ServiceConnection conn = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.v("zwh", "onServiceDisconnected");
            iService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.v("zwh", "onServiceConnected");
            // asInterface wraps the raw binder in the IService interface so calls can be made on
            // it.
            iService = IService.Stub.asInterface(service);
        }
    };

    /**
     * 设置列表监听
     */
    private OnItemClickListener deviceListItemClickListener = new OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            // The bounds check uses MainService's current list size, but the row is read from
            // mDeviceList. The two sizes must agree for the index to be valid.
            if (position < MainService.getDeviceList().size()) {
                Log.v("zwh", "ItemClick position=" + position);
                boolean isConnectAs = true;
                if (SearchDeviceService.GetDeviceConnectState() == true) {
                    MyDeviceInfo connectDevice = (MyDeviceInfo) mDeviceList
                            .get(position);
                    String connectDeviceName = connectInfo
                            .getConnectDeviceNameFromFile();
                    // Only an exact name match counts as the same device. A null saved name always
                    // leads to a new connection.
                    if (connectDeviceName != null
                            && connectDevice.getName()
                            .equals(connectDeviceName) == true) {
                        isConnectAs = false;
                        menu.showContent();
                    }
                }
                if (isConnectAs) {
                    Log.v("zwh",
                            ">>>>>>>>>>>>>>>DLNA连接 ：" + connectInfo.getConnectDeviceNameFromFile()
                                    + " position : " + position);
                    // isConnectAs is always true at this point, so connectToDevice also sends the
                    // active-connection command.
                    connectToDevice(position, isConnectAs);
                }
            }
        }
    };

    private Button rightMenuReconnectBtn;

    /**
     * Reacts to connect, disconnect and Wi-Fi changes by updating the status icon and circle
     * state, or by starting a new device scan.
     */
    private BroadcastReceiver br = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            action = intent.getAction();
            Log.e("fq", "action=" + action);
            // A fresh MainRemoteActivity$4 is handed each intent first. The checks below then
            // handle the same action.
            new MainRemoteActivity$4(MainRemoteActivity.this).onReceive(context, intent);

            if ("TCLDevConnect".equals(action)) {
                // A connect broadcast is re-sent as ConnectToDevice before the icon switches and
                // the circle is drawn in state 2 (connected).
                sendBroadcast(new Intent("ConnectToDevice"));
                menuConnectStatusImage.setImageResource(R.drawable.connect);
                renderCircleState(2);
            } else if ("TCLDevDisconnect".equals(action)) {
                menuConnectStatusImage
                        .setImageResource(R.drawable.disconnect);
                // State 0 shows the default unconnected text and stops any progress display.
                renderCircleState(0);
            } else if ("android.net.wifi.STATE_CHANGE".equals(action)
                    || "android.net.wifi.WIFI_STATE_CHANGED".equals(action)) {

                // getCurrentLanName never returns null, so trim is safe on every path. Android
                // reports "<unknown ssid>" when no network is associated.
                String containedWifiName = getCurrentLanName().trim();

                if (containedWifiName.equals("<unknown ssid>")
                        || containedWifiName.contains("unknown")) {// 此时的wifi不可用
                    Toast.makeText(context, R.string.no_wifi_prompt_msg,
                            Toast.LENGTH_SHORT).show();
                    rightMenuWifiNameTv.setText(R.string.no_wifi_msg);
                    // The menu is closed and then opened again. The posted click only runs after
                    // this onReceive returns, so the scan starts once showMenu has been requested.
                    menu.showContent();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            scanButton.performClick();
                        }
                    });
                    menu.showMenu();
                } else {// 已有新的Wifi接入
                    // When a real SSID is present, a scan starts at once to find devices on the
                    // new network.
                    scanButton.performClick();
                }
            }
        }
    };

    public MainRemoteActivity() {

    }

    Handler voiceHandler = new MainRemoteActivity$5(this);

    /**
     * 扫描结束后刷新设备列表
     */
    Handler scanFinishHandler = new Handler() {
        public void handleMessage(Message msg) {
            scanButton.setVisibility(TextView.VISIBLE);
            updateDeviceList();

            // With devices found, margin swipes open the menu again and the list area appears. The
            // menu opens by itself only while the tip still shows the unconnected text set by
            // renderCircleState(0).
            if (mDeviceList.size() != 0) {
                menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
                findViewById(R.id.tcl_sliding_menu_right_bottom_rl)
                        .setVisibility(View.VISIBLE);
                if (connectTip.getText().equals(
                        getString(R.string.remote_content1_text))) {
                    menu.showMenu();
                }
                mCircleView.setStateflag(CircleView.RADAR_DEFAULT);
                scanButton.clearAnimation();
                // A list with no connection shows the orange failure text. A connected state keeps
                // its current text.
                if (!SearchDeviceService.GetDeviceConnectState()) {
                    connectTip.setText(getString(R.string.connect_failed2));
                    connectTip.setTextColor(context.getResources().getColor(
                            R.color.orange));
                }
            } else {
                connectTip.setTextColor(context.getResources().getColor(
                        R.color.white));

                // With no devices, the remaining steps only run when a device name was saved by an
                // earlier connection.
                String savedDeviceName = connectInfo.getConnectDeviceNameFromFile();
                if (savedDeviceName != null
                        && savedDeviceName.equals("") != true) {
                    // When the service says the failure text should be shown, it is shown once,
                    // and DisablePaintText is then called so it is not repeated.
                    if (!SearchDeviceService.GetDeviceConnectState()
                            && SearchDeviceService.NeedDisplayFailToConnectText() != -1) {
                        connectTip
                                .setText(R.string.remote_content7_text_for_failure_to_connect);
                        SearchDeviceService.DisablePaintText();
                    } else if (!SearchDeviceService
                            .GetDeviceConnectState()) {
                        mCircleView.setStateflag(CircleView.RADAR_STOP);
                        connectTip
                                .setText(R.string.remote_content7_text_for_not_connect2);
                        scanButton.clearAnimation();
                        menu.showMenu();
                    } else {
                        mCircleView.setStateflag(CircleView.RADAR_FINSH);
                        scanButton.clearAnimation();
                    }
                }
            }
        }
    };

    /**
     * 设备列表变化时刷新
     */
    Handler deviceListHandler = new Handler() {
        public void handleMessage(Message msg) {
            updateDeviceList();
        }
    };

    /**
     * 连接到设备列表所选定的设备
     *
     * @param id
     */
    final void connectToDevice(final int id, boolean isActive) {
        SearchDeviceService.SetWifiName(getCurrentLanName());
        String devicceName = (String) deviceNameList.get(id);
        SearchDeviceService.SetDeviceName(devicceName);
        SearchDeviceService.SetDeviceIP(((MyDeviceInfo)mDeviceList.get(id)).getIp());
        int devicceType = ((MyDeviceInfo) mDeviceList.get(id)).getDeviceType();

        SearchDeviceService.setFunctionCode(((MyDeviceInfo) mDeviceList.get(id))
                .getFunctionCode());
        SearchDeviceService.setDeviceType(devicceType);

        SearchDeviceService.SetDeviceConnectState(true);
        // The version info is cleared so nothing from a previous device is shown for the new one.
        SearchDeviceService.tvVersionInfo = "";

        saveConnectInfoToFile(devicceName,
                ((MyDeviceInfo) mDeviceList.get(id)).getIp(), devicceType);

        mDeviceListAdapter.setProgressShowIndex(id);
        mHandler.postDelayed(new MainRemoteActivity$41(this, id), 1500);

        // With isActive set, command 160 is sent with the phone IMEI and phone name joined by
        // ">>".
        if (isActive) {
            Log.i("fanhm", "send personaltv_active_con msg!");
            NScreenApplication myAppUtil = (NScreenApplication) getApplicationContext();
            MainService.sendCommand(
                    160, myAppUtil
                            .getPhone_imei()
                            + ">>" + myAppUtil.getPhone_name());
        }

        Log.v("zwh", "Connectyinfo:"
                + connectInfo.getConnectDeviceNameFromFile() + "DeviceType:"
                + devicceType);
    }

    /**
     * A no-argument overload that looks up and wires every control of the three modes. It must run
     * after setContentView, and before initSlidingMenu and initCircle.
     */
    private void findViewById() {
        // 扫描二维码
        QRCodeBtn = (ImageView) findViewById(R.id.remote_qrcode_btn);
        QRCodeBtn.setOnClickListener(this);
        remoteselectLinearLayout = (LinearLayout) findViewById(R.id.remote_selectmode);
        remoteselectImageView = (ImageView) findViewById(R.id.remoteselectImageView);
        remoteselectTextView = (TextView) findViewById(R.id.remoteselectTextView);
        openremoteselect = AnimationUtils.loadAnimation(context,
                R.anim.remoteselectopen);
        closeremoteselect = AnimationUtils.loadAnimation(context,
                R.anim.remoteselectclose);

        // The mode selector is hidden at startup, and key mode is shown by default, matching
        // keymode 1.
        remoteselectLinearLayout.setOnClickListener(new MainRemoteActivity$9(this));

        // 选择界面初始化
        remoute_selectmodeRelativeLayout = (RelativeLayout) findViewById(R.id.remote_selectmode_rl);
        remote_selectmode_key_LL = (LinearLayout) findViewById(R.id.remote_selectmode_key_ll);
        remote_selectmode_touch_LL = (LinearLayout) findViewById(R.id.remote_selectmode_touch_ll);
        remote_selectmode_mouse_LL = (LinearLayout) findViewById(R.id.remote_selectmode_mouse_ll);
        remoute_selectmodeRelativeLayout.setVisibility(View.GONE);
        // 按键模式
        remote_selectmode_key_LL.setOnClickListener(new MainRemoteActivity$10(this));

        // 触摸板模式
        remote_selectmode_touch_LL.setOnClickListener(new MainRemoteActivity$11(this));

        // 鼠标模式
        remote_selectmode_mouse_LL.setOnClickListener(new MainRemoteActivity$12(this));

        // 按键模式外部元素初始化
        remote_wheel_RL = (RelativeLayout) findViewById(R.id.remote_wheel_rl);
        remote_touchpannel_RL = (RelativeLayout) findViewById(R.id.remote_touchpannel_rl);
        remote_mousepannel_RL = (RelativeLayout) findViewById(R.id.remote_mousepannel_rl);
        activity_remoute_text1_TV = (TextView) findViewById(R.id.activity_remoute_text1);
        activity_remoute_text2_TV = (TextView) findViewById(R.id.activity_remoute_text2);
        remote_wheel_RL.setVisibility(View.VISIBLE);
        remote_touchpannel_RL.setVisibility(View.GONE);
        remote_mousepannel_RL.setVisibility(View.GONE);
        activity_remoute_text1_TV.setVisibility(View.GONE);
        activity_remoute_text2_TV.setVisibility(View.GONE);
        // 上方按键
        remote_top_keygroup_RL = (RelativeLayout) findViewById(R.id.remote_top_keygroup_rl);
        remote_powerkey_IB = (ImageButton) findViewById(R.id.remote_powerkey_ib);
        remote_homekey_IB = (ImageButton) findViewById(R.id.remote_homekey_ib);
        remote_menukey_IB = (ImageButton) findViewById(R.id.remote_menukey_ib);
        // 点击
        remote_powerkey_IB.setOnClickListener(new OnClickListener() {
            public void onClick(View arg0) {
                myVibrator(1);
                SearchDeviceService.sendKeyCommand("KEYCODE_POWER");
                ((Vibrator) getSystemService(Service.VIBRATOR_SERVICE))
                        .vibrate(30);
            }
        });
        remote_homekey_IB.setOnClickListener(new OnClickListener() {
            public void onClick(View arg0) {
                myVibrator(1);
                SearchDeviceService.sendKeyCommand("KEYCODE_HOME");
                ((Vibrator) getSystemService(Service.VIBRATOR_SERVICE))
                        .vibrate(30);
            }
        });
        remote_menukey_IB.setOnClickListener(new OnClickListener() {
            public void onClick(View arg0) {
                SearchDeviceService.sendKeyCommand("KEYCODE_MENU");
            }
        });
        // 上方按键初始化完毕

        // 左侧四个按钮
        remote_volumeupkey_IB = (ImageButton) findViewById(R.id.remote_volumeupkey_ib);
        remote_volumedownkey_IB = (ImageButton) findViewById(R.id.remote_volumedownkey_ib);
        remote_speechsoundkey_IB = (ImageButton) findViewById(R.id.remote_speechsoundkey_ib);
        remote_returnkey_IB = (ImageButton) findViewById(R.id.remote_returnkey_ib);
        mWaveView = (SiriWaveView) findViewById(R.id.remote_wave_circle);
        // 音量+点击
        remote_volumeupkey_IB.setOnTouchListener(new MainRemoteActivity$16(this));
        // 音量-点击
        remote_volumedownkey_IB.setOnTouchListener(new MainRemoteActivity$17(this));
        // The Handler is created on the thread running onCreate, which is the main thread, so its
        // messages are handled there. Codes other than the two volume codes are ignored.
        volumeHandler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case VOLUMUP:
                        SearchDeviceService
                                .sendKeyCommand("KEYCODE_VOLUME_UP");
                        break;
                    case VOLUMDOWN:
                        SearchDeviceService
                                .sendKeyCommand("KEYCODE_VOLUME_DOWN");
                        break;
                }
            }
        };
        // 语音按钮的样式 ,个人助手提示
        mWaveViewtips = (TextView) findViewById(R.id.remote_speech_tips);
        // 语音点击
        remote_speechsoundkey_IB.setOnTouchListener(new MainRemoteActivity$19(this));
        remote_returnkey_IB.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                myVibrator(1);
                SearchDeviceService.sendKeyCommand("KEYCODE_BACK");
                ((Vibrator) getSystemService(Service.VIBRATOR_SERVICE))
                        .vibrate(30);
            }
        });
        // 确定 上 下 左 右 按键
        remote_okkey_IB = (ImageButton) findViewById(R.id.remote_okkey_ib);
        remote_upkey_IB = (ImageButton) findViewById(R.id.remote_upkey_ib);
        remote_downkey_IB = (ImageButton) findViewById(R.id.remote_downkey_ib);
        remote_leftkey_IB = (ImageButton) findViewById(R.id.remote_leftkey_ib);
        remote_rightkey_IB = (ImageButton) findViewById(R.id.remote_rightkey_ib);
        // 点击
        remote_okkey_IB.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                myVibrator(1);
                SearchDeviceService.sendKeyCommand("KEYCODE_DPAD_CENTER");

            }
        });
        remote_upkey_IB.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                myVibrator(1);
                SearchDeviceService.sendKeyCommand("KEYCODE_DPAD_UP");

            }
        });
        remote_downkey_IB.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                myVibrator(1);
                SearchDeviceService.sendKeyCommand("KEYCODE_DPAD_DOWN");
            }
        });
        remote_leftkey_IB.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                myVibrator(1);
                SearchDeviceService.sendKeyCommand("KEYCODE_DPAD_LEFT");
            }
        });
        remote_rightkey_IB.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                myVibrator(1);
                SearchDeviceService.sendKeyCommand("KEYCODE_DPAD_RIGHT");
            }
        });
        // 按键模式外部元素初始化完毕

        // 鼠标模式
        remote_mousepannel_arrow_IV = (ImageView) findViewById(R.id.remote_mousepannel_arrow_iv);
        remote_mousepannel_RL = (RelativeLayout) findViewById(R.id.remote_mousepannel_rl);
        remote_mousepannel_view_IB = (ImageButton) findViewById(R.id.remote_mousepannel_view_ib);

        // The panel has no size until layout has run, so this waits 100 ms before reading the
        // width and height; a hidden panel has none even then, so each press centres the arrow
        // again. The arrow is 53 px wide. Its vertical size is taken as 53 * 1.5.
        remote_mousepannel_view_IB.postDelayed(new Runnable() {
            public void run() {
                screenWidth = remote_mousepannel_RL.getWidth();
                screenHeight = remote_mousepannel_RL.getHeight();
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                layoutParams
                        .setMargins((screenWidth - 53) / 2,
                                (int) ((screenHeight - (53 * 1.5)) / 2), 0, 0);
                remote_mousepannel_arrow_IV.setLayoutParams(layoutParams);
                remote_mousepannel_arrow_IV.setVisibility(View.INVISIBLE);
            }
        }, 100);
        // Until the delayed runnable runs, the arrow sits at the panel's top-left corner.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, 0, 0);
        remote_mousepannel_arrow_IV.setLayoutParams(layoutParams);
        // Moves the arrow with the finger and sends mouse motion. A press centres the arrow, a
        // release hides it, and each move sends either an edge position or a scaled delta.
        remote_mousepannel_view_IB.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                switch (arg1.getAction()) {
                    // The panel size is read on every press, because the panel may have been
                    // hidden when the delayed centring first ran.
                    case MotionEvent.ACTION_DOWN:
                        screenWidth = remote_mousepannel_RL.getWidth();
                        screenHeight = remote_mousepannel_RL.getHeight();
                        initx = (int) arg1.getX();
                        inity = (int) arg1.getY();
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.WRAP_CONTENT,
                                RelativeLayout.LayoutParams.WRAP_CONTENT);
                        layoutParams.setMargins((screenWidth - 53) / 2,
                                (int) ((screenHeight - (53 * 1.5)) / 2), 0, 0);
                        remote_mousepannel_arrow_IV
                                .setLayoutParams(layoutParams);
                        remote_mousepannel_arrow_IV.setVisibility(ImageView.VISIBLE);
                        myVibrator(1);
                        break;
                    case MotionEvent.ACTION_UP:
                        remote_mousepannel_arrow_IV.setVisibility(ImageView.INVISIBLE);
                        break;
                    // The new arrow position is its current left and top plus this event's delta.
                    // That position is applied first and then checked against the panel's edges.
                    case MotionEvent.ACTION_MOVE:
                        nowx = (int) arg1.getX();
                        nowy = (int) arg1.getY();
                        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.WRAP_CONTENT,
                                RelativeLayout.LayoutParams.WRAP_CONTENT);
                        layoutParams2.setMargins(
                                (remote_mousepannel_arrow_IV.getLeft() + nowx - initx),
                                (remote_mousepannel_arrow_IV.getTop() + nowy - inity),
                                0, 0);
                        remote_mousepannel_arrow_IV
                                .setLayoutParams(layoutParams2);
                        // When the vertical position leaves 0 to screenHeight - 79.5, the new left
                        // value is sent with the edge flag and a y of 0. The horizontal edges,
                        // with a range of 0 to screenWidth - 53, are only checked when the
                        // vertical position is inside its range.
                        if ((remote_mousepannel_arrow_IV.getTop() + nowy - inity) < 0
                                || (remote_mousepannel_arrow_IV.getTop() + nowy - inity) - (screenHeight - 53 * 1.5) > 0) {
                            SearchDeviceService.fingerSlidingForMouse(
                                    (remote_mousepannel_arrow_IV.getLeft()
                                            + nowx - initx), true, 0);
                        } else if ((remote_mousepannel_arrow_IV.getLeft() + nowx
                                - initx) < 0
                                || (remote_mousepannel_arrow_IV.getLeft() + nowx
                                - initx) - (screenWidth - 53) > 0) {
                            SearchDeviceService.fingerSlidingForMouse(0, true,
                                    (remote_mousepannel_arrow_IV.getTop()
                                            + nowy - inity));
                        } else {
                            // Motion is scaled by half the display width over the panel width. For
                            // example, with a 1080 px display and a 900 px panel, percent is 0.6:
                            // +10 px sends 6, -10 px in x sends (int)(-6.6) = -6, and -10 px in y
                            // sends (int)(-5.4) = -5. Leftward moves are therefore scaled up by
                            // 1.1 and upward moves down by 0.9.
                            float percent = (float) (0.5 * width / screenWidth);
                            int percentx = (int) (nowx - initx > 0 ? percent
                                    * (nowx - initx)
                                    : 1.1 * percent * (nowx - initx));
                            int percenty = (int) (nowy - inity > 0 ? percent
                                    * (nowy - inity)
                                    : 0.9 * percent * (nowy - inity));
                            SearchDeviceService.fingerSlidingForMouse(percentx,
                                    false, percenty);

                        }
                        initx = nowx;
                        inity = nowy;
                        break;
                }
                ((Vibrator) getSystemService(Service.VIBRATOR_SERVICE))
                        .vibrate(30);
                // Every event is passed on to the detector, so it can recognise taps and double
                // taps on the same panel.
                return gestureDetector.onTouchEvent(arg1);
            }
        });
        // The field is set after the listener that reads it is attached, but within the same
        // onCreate call, so it exists before any touch is delivered.
        gestureDetector = new GestureDetector(context,
                new GestureDetector.SimpleOnGestureListener());
        gestureDetector.setOnDoubleTapListener(new OnDoubleTapListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // On the mouse panel, a single tap that is confirmed not to be a double tap sends
                // a click, and a double tap sends a double click.
                SearchDeviceService.sendClick();
                myVibrator(1);
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {

                SearchDeviceService.sendDoubleClick();
                myVibrator(1);
                return false;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                return false;
            }

        });
        // 触摸板模式
        remote_touchpannel_bg_IV = (ImageView) findViewById(R.id.remote_touchpannel_bg_iv);
        remote_touchpannel_point_IV = (ImageView) findViewById(R.id.remote_touchpannel_point_iv);
        remote_touchpannel_view_IB = (ImageButton) findViewById(R.id.remote_touchpannel_view_ib);
        remote_touchpannel_bg_IV.setVisibility(View.GONE);
        remote_touchpannel_point_IV.setVisibility(View.GONE);
        remote_touchpannel_view_IB.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                switch (arg1.getAction()) {
                    // The size of the touchpad button is stored on press, because later moves
                    // place the point relative to it.
                    case MotionEvent.ACTION_DOWN:
                        screenWidth2 = remote_touchpannel_view_IB.getWidth();
                        screenHeight2 = remote_touchpannel_view_IB.getHeight();
                        initx2 = (int) arg1.getX();
                        inity2 = (int) arg1.getY();
                        remote_touchpannel_view_IB
                                .setImageResource(R.drawable.remoter_touchpannel_bg);
                        remote_touchpannel_point_IV.setVisibility(View.VISIBLE);
                        mCircleView.setStateflag(CircleView.RADAR_TOUCHPREASS);
                        break;

                    // On release, the 76 px point is put back in the centre of the button, with
                    // equal margins on opposite sides, and hidden.
                    case MotionEvent.ACTION_UP:
                        remote_touchpannel_view_IB
                                .setImageResource(R.drawable.remoter_touchpannel_unpreass);
                        remote_touchpannel_point_IV.setVisibility(View.GONE);
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                                76, 76);
                        layoutParams.setMargins((screenWidth2 - 76) / 2, (screenHeight2 - 76) / 2, (screenWidth2 - 76) / 2, (screenHeight2 - 76) / 2);
                        remote_touchpannel_point_IV.setLayoutParams(layoutParams);
                        remote_touchpannel_point_IV.getLayoutParams().height = 76;
                        remote_touchpannel_point_IV.getLayoutParams().width = 76;
                        mCircleView.setStateflag(CircleView.RADAR_TOUCHSTOP);
                        break;
                    // The margins move the point in the drag direction. A positive x delta grows
                    // the left margin, and a negative one grows the right margin by its size. For
                    // a 600 px square button this gives left = top = (600-152-76)/2 = 186 and
                    // right = bottom = (600-76)/2 = 262 before the delta is added.
                    case MotionEvent.ACTION_MOVE:
                        nowx2 = (int) arg1.getX();
                        nowy2 = (int) arg1.getY();
                        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(
                                76, 76);
                        int leftMargin = ((screenWidth2 - 152 - 76) / 2);
                        int topMargin = ((screenHeight2 - 152 - 76) / 2);
                        int bottomMargin = ((screenWidth2 - 76) / 2);
                        int rightMargin = ((screenHeight2 - 76) / 2);
                        layoutParams2
                                .setMargins(
                                        (leftMargin + (nowx2 - initx2 > 0 ? (nowx2 - initx2)
                                                : 0)),
                                        (topMargin + (nowy2 - inity2 > 0 ? (nowy2 - inity2)
                                                : 0)),
                                        (rightMargin + (nowx2 - initx2 > 0 ? 0
                                                : -(nowx2 - initx2))),
                                        (bottomMargin + (nowy2 - inity2 > 0 ? 0
                                                : -(nowy2 - inity2))));
                        remote_touchpannel_point_IV
                                .setLayoutParams(layoutParams2);
                        // Both axes are divided by the button width. For example, with a 1080 px
                        // display and a 600 px button, a +20 px move gives 0.5*1080*20/600 = 18.
                        int percentx = (int) (0.5 * width * ((nowx2 - initx2))
                                / screenWidth2);
                        int percenty = (int) (0.5 * width * ((nowy2 - inity2))
                                / screenWidth2);
                        // Negative values are clamped to 0 before sending, so only rightward and
                        // downward motion produces a non-zero value.
                        SearchDeviceService.tuoluoyiOperate(((percentx < 0 ? 0
                                : percentx)), ((percenty < 0 ? 0 : percenty)));
                        initx2 = nowx2;
                        inity2 = nowy2;
                        break;
                }
                ((Vibrator) getSystemService(Service.VIBRATOR_SERVICE))
                        .vibrate(30);
                return gestureDetector2.onTouchEvent(arg1);
            }
        });
        // On the touchpad, single taps send nothing and only double taps send a double click.
        gestureDetector2 = new GestureDetector(context, new MainRemoteActivity$30(this));
        gestureDetector2.setOnDoubleTapListener(new OnDoubleTapListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                SearchDeviceService.sendDoubleClick();
                myVibrator(1);
                return false;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                return false;
            }

        });

    }

    // 获得当前连接的WIFI名称，无则返回"无WIFI"
    final String getCurrentLanName() {
        String result = getString(R.string.no_wifi_msg);

        WifiManager wm = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        WifiInfo wi = wm.getConnectionInfo();

        if (wi != null) {
            if (!wm.isWifiEnabled()) {// 此时的wifi不可用
                return result;
            }
            result = wi.getSSID();
            if (result != null) {
                if (result.contains("\"")) {
                    result = result.substring(1, result.length() - 1);
                }
            } else {
                result = getString(R.string.no_wifi_msg);
            }

        }

        return result;
    }

    // 根据振幅返回音量等级
    final int getVolumeLevel(int amp) {
        int level = 0;
        if (amp >= 1000) {
            if (amp < 2000) {
                level = 1;
            } else if (amp < 3000) {
                level = 2;
            } else if (amp < 3500) {
                level = 3;
            } else if (amp < 4000) {
                level = 4;
            } else if (amp < 4500) {
                level = 5;
            } else if (amp < 5000) {
                level = 6;
            } else if (amp >= 5000) {
                level = 7;
            }
        }
        return level;
    }

    /**
     * Must run after initSlidingMenu, because renderCircleState writes to connectTip and
     * scanButton, which are created there. startRadar is still false at this point, since the scan
     * from initSlidingMenu is delayed by 1200 ms, so the circle starts in state 0.
     */
    private void initCircle() {
        mCircleView = (CircleView) findViewById(R.id.ring);
        mCircleView.setAfterDrawListener(new MainRemoteActivity$32(this));

        mCircleView.setOnProgressFinishListener(new MainRemoteActivity$33(this));
        if (!startRadar) {
            renderCircleState(0);
        }
    }

    /**
     * Builds the left sliding menu, its canvas effects and its controls. A scan is started 1200 ms
     * later if no device is connected.
     */
    private void initSlidingMenu() {
        menu = new SlidingMenu(this);
        menu.setMode(SlidingMenu.LEFT);
        menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
        menu.setTouchModeBehind(SlidingMenu.TOUCHMODE_MARGIN);
        // Six sevenths of the display width, for example 1080*6/7 = 925. SlidingMenu stores the
        // width as an offset, so the later setBehindOffsetRes call overrides this value.
        menu.setBehindWidth((width * 6 / 7));
        menu.setFadeDegree(0.35f);
        menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
        menu.setMenu(R.layout.sliding_menu_right);
        menu.setBackgroundImage(R.drawable.menu_bg);
        menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        menu.setFadeEnabled(true);
        menu.setBehindScrollScale(0.25f);
        // The fade degree and background are each set twice, and the last call wins: 0.25 fade.
        menu.setFadeDegree(0.25f);
        menu.setBackgroundImage(R.drawable.menu_bg);
        // Scales the menu horizontally by percentOpen from the left edge, so it grows from zero
        // width to full width as it opens.
        menu.setBehindCanvasTransformer(new CanvasTransformer() {
            public void transformCanvas(Canvas canvas, float percentOpen) {
                canvas.translate(-width, 0);
                canvas.scale(percentOpen, 1, 0, 0);
            }
        });

        menu.setAboveCanvasTransformer(new CanvasTransformer() {
            @Override
            public void transformCanvas(Canvas canvas, float percentOpen) {
                // Scale runs from 0.75 at percentOpen 0 to 1.0 at 1, so at 0.5 it is 0.875. The
                // scale is applied about the canvas centre.
                float scale = (float) (percentOpen * 0.25 + 0.75);
                canvas.scale(scale, scale, canvas.getWidth() / 2,
                        canvas.getHeight() / 2);
            }
        });

        // The status image uses the activity's onClick, where tapping it while connected
        // disconnects.
        menuConnectStatusImage = (ImageView) findViewById(R.id.tcl_sliding_menu_right_top_iv_tv_connect_status);
        menuConnectStatusImage.setOnClickListener(this);

        connectTip = (TextView) findViewById(R.id.tcl_sliding_menu_right_top_iv_bottom_tv);
        connectTips = findViewById(R.id.tcl_sliding_menu_right_top_iv_bottom_ll);

        rightMenuWifiNameTv = (TextView) findViewById(R.id.tcl_sliding_menu_right_top_tv_wifi_name);

        // Every scan starts here, whether from a tap, the refresh icon, Wi-Fi broadcasts or the
        // delayed startup scan.
        scanButton = (TextView) findViewById(R.id.tcl_sliding_menu_right_top_iv_scan_button);
        scanButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                RotateAnimation rotateAnimation = new RotateAnimation(0f, 360f,
                        Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
                LinearInterpolator interpolator = new LinearInterpolator();
                rotateAnimation.setRepeatCount(Animation.INFINITE);
                // One full turn every 500 ms, repeated until clearAnimation is called in
                // scanFinishHandler.
                rotateAnimation.setDuration(500);
                rotateAnimation.setInterpolator(interpolator);

                mCircleView.setStateflag(CircleView.RADAR_REFRESH);
                scanButton.startAnimation(rotateAnimation);
                mCircleView.startProgress();

                // MainService runs the search; its MANUAL_DEVICE_SEARCH_FINISH has
                // scanFinishHandler restore the list and circle.
                new MainRemoteActivity$36(MainRemoteActivity.this).onClick(arg0);

            }
        });

        rightMenuDeviceListLv = (ListView) findViewById(R.id.tcl_sliding_menu_right_bottom_lv);
        // The adapter and the name list are filled from this same list, which keeps their indexes
        // aligned.
        mDeviceList = MainService.getDeviceList();

        DeviceListAdapter.DeviceCountCallBack onDeviceList = new MainRemoteActivity$38(this);
        mDeviceListAdapter = new DeviceListAdapter(this, mDeviceList,
                onDeviceList);
        // Names starting with "Phone_" lose their first 6 characters, so "Phone_ABC" becomes
        // "ABC". Any other device is named "TV-" plus the text after the last dot of its IP, so an
        // IP ending in .23 gives "TV-23".
        for (MyDeviceInfo myDeviceInfo : (ArrayList<MyDeviceInfo>) mDeviceList) {
            String deviceName = myDeviceInfo.getName();

            String result = "";
            Log.e("fq", "deviceName=" + deviceName);
            if (deviceName.startsWith("Phone_")) {
                result = deviceName.substring(6);
            } else {
                result = changeIpToDeviceName(myDeviceInfo.getIp());
            }
            deviceNameList.add(result);

        }
        rightMenuDeviceListLv.setAdapter(mDeviceListAdapter);
        rightMenuDeviceListLv.setOnItemClickListener(deviceListItemClickListener);

        View noDeviceTv = findViewById(R.id.tcl_sliding_menu_right_bottom_nodevice_tv);

        // When the list has no rows, the "no device" view is shown instead.
        rightMenuDeviceListLv.setEmptyView(noDeviceTv);

        refreshTv = (ImageView) findViewById(R.id.sliding_menu_right_top_btn_refresh);
        refreshTv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                scanButton.performClick();

            }
        });
        String connectedName = connectInfo.getConnectDeviceNameFromFile();

        if (connectedName == null || connectedName.equals("")) {
            connectedName = getString(R.string.remote_content3_text);
        }

        rightMenuWifiNameTv.setText(getCurrentLanName());
        // When no device is connected, a search starts automatically after 1200 ms: startRadar is
        // set, the scan button is clicked, and the circle switches to state 1 (searching).
        if (!SearchDeviceService.GetDeviceConnectState()) {
            mHandler.postDelayed(new Runnable() {
                public void run() {
                    startRadar = true;
                    scanButton.performClick();
                    renderCircleState(1);
                }
            }, 1200);
        }
    }

    /**
     * 初始化service
     */
    private void initservice() {
        Intent it = new Intent(context, MainService.class);
        context.bindService(it, conn, Context.BIND_AUTO_CREATE);
        IntentFilter intentFilter = new IntentFilter();

        intentFilter.addAction("TCLDevDisconnect");
        intentFilter.addAction("TCLDevConnect");
        intentFilter.addAction("different_clienttype");
        intentFilter.addAction("MANUAL_DEVICE_SEARCH_FINISH");
        intentFilter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
        intentFilter.addAction("android.net.wifi.STATE_CHANGE");
        this.registerReceiver(br, intentFilter);
    }

    /**
     * The disconnect work is posted to mHandler, so it runs after the current click has been
     * handled.
     */
    @Override
    public void onClick(View arg0) {

        switch (arg0.getId()) {
            case R.id.tcl_sliding_menu_right_top_iv_tv_connect_status:
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Log.v("fanhm", "Connect Status is Clicked");
                        // Disconnecting happens while the tip shows the connected text and the
                        // service still reports a connection.
                        if (connectTip.getText().equals(
                                getString(R.string.connected))) {
                            if (SearchDeviceService.GetDeviceConnectState()) {
                                SearchDeviceService.canReDisconnect();
                                menuConnectStatusImage
                                        .setImageResource(R.drawable.disconnect);
                                renderCircleState(0);
                                SearchDeviceService.SetDeviceConnectState(false);
                            }
                        }
                    }
                });
                break;

            case R.id.remote_qrcode_btn:
                RunRcScan();
                break;

        }
    }

    /**
     * Opens the QR scanner with request code 10 and the user-service button turned off. The result
     * is handled in onActivityResult.
     */
    private void RunRcScan() {
        Log.i("fanhm", "runrcscan");
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putBoolean("ShowUserServiceButton", false);
        intent.putExtras(bundle);
        intent.setClass(MainRemoteActivity.this, CaptureActivity.class);
        startActivityForResult(intent, 10);
    }

    /**
     * Raw display width selects the layout: 600 px or more uses the full layout, anything narrower
     * uses the small one. requestWindowFeature must come before setContentView, otherwise Android
     * throws.
     */
    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this.getApplicationContext();
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (this.getWindowManager().getDefaultDisplay().getWidth() >= 600) {
            setContentView(R.layout.activity_remote);
        } else {
            setContentView(R.layout.activity_remote_small);
        }
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        width = dm.widthPixels;
        height = dm.heightPixels;

        vibrator = (Vibrator) context.getSystemService(Service.VIBRATOR_SERVICE);

        // initservice, findViewById, initSlidingMenu, initCircle: each step needs fields set by
        // the steps before it, so this order must be kept.
        initservice();
        findViewById();
        initSlidingMenu();
        initCircle();
        savePath = Environment.getExternalStorageDirectory() + "/"
                + "tclNScreen" + "/" + "record.tmp";
    }

    /**
     * Unregisters and unbinds what initservice set up. It creates the floating remote view unless
     * it is already shown, then stops the wave executor.
     */
    @Override
    protected void onDestroy() {

        super.onDestroy();

        unregisterReceiver(br);
        context.unbindService(conn);
        // The floating view is created with the application context, so it can outlive this
        // activity.
        if (!FloatRemoteControlManager.isShowFloatView) {
            final FloatRemoteControlManager floatRemoteControlManager = FloatRemoteControlManager
                    .getInstance();
            floatRemoteControlManager.createView(getApplicationContext());
        }

        sigleThreadExecutor.shutdown();
        sigleThreadExecutor = null;
    }

    /**
     * Stops the home-key receiver and the analytics session. On a background thread it then runs
     * MainRemoteActivity$8 and stops any recorder, closing its streams, without blocking the UI
     * thread.
     */
    @Override
    protected void onPause() {
        super.onPause();
        HomeWatcherReceiver.unregisterHomeKeyReceiver(this);
        MobclickAgent.onPause(this);

        new Thread(new Runnable() {
            public void run() {
                new MainRemoteActivity$8(MainRemoteActivity.this).run();
                if (null != m_recorder) {
                    m_recorder.quit();
                    m_recorder.interrupt();
                    try {
                        if (null != fis) {
                            fis.close();
                        }
                        if (null != fos) {
                            fos.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * Brings the status icon and circle in line with the service's connection flag. The circle is
     * left untouched while a search animation is running (startRadar).
     */
    @Override
    protected void onResume() {
        super.onResume();

        HomeWatcherReceiver.registerHomeKeyReceiver(this);
        MobclickAgent.onResume(this);
        if (SearchDeviceService.GetDeviceConnectState()) {
            menuConnectStatusImage.setImageResource(R.drawable.connect);
            if (!startRadar) {
                renderCircleState(2);
            }
            updateConnectedUI();
        } else {
            menuConnectStatusImage
                    .setImageResource(R.drawable.disconnect);
            if (!startRadar) {
                renderCircleState(0);
            }
        }
    }

    /**
     * A flag of 1 gives the short pattern, and any other value the long one. An index of -1 means
     * the pattern plays once.
     */
    final void myVibrator(int flag) {
        if (flag == 1)
            vibrator.vibrate(shortPattern, -1);
        else
            vibrator.vibrate(longPattern, -1);
    }

    /**
     * Drives the circle animation from a background thread by posting REFRESH messages to
     * mHandler.
     */
    class ReFreshThread extends Thread {
        @Override
        public void run() {
            // Runs until startRadar is cleared: redraws the circle about every 20 ms.
            while (startRadar) {
                // Sends REFRESH about every 20 ms while startRadar is true. After an interrupt the flag
                // is set again, so the loop keeps spinning without sending until startRadar turns false.
                if (!Thread.currentThread().isInterrupted()) {
                    mHandler.sendEmptyMessage(REFRESH);
                    try {
                        Thread.sleep(20);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                }
                // While the circle is stopped, the thread waits 800 ms while holding the circle's
                // lock. If progress has not started by then, it is started on a separate thread.
                synchronized (mCircleView.lock) {
                    if (mCircleView.stateflag == mCircleView.RADAR_STOP) {

                        try {
                            sleep(800);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        if (!mCircleView.startFlag) {
                            new Thread(new Runnable() {

                                @Override
                                public void run() {
                                    mCircleView.startProgress();
                                }
                            }).start();

                        }
                    }
                }
            }
        }
    }

    /**
     * render circle according to the currente state
     */
    final void renderCircleState(int state) {
        switch (state) {
            case 0:
                connectTip.setText(R.string.remote_content1_text);
                scanButton.setText(R.string.refresh);
                mCircleView.startProgress();
                mCircleView.setStateflag(CircleView.RADAR_DEFAULT);
                mHandler.sendEmptyMessage(REFRESH);
                break;

            case 1:
                connectTip.setText(R.string.remote_content2_text);
                scanButton.setText(R.string.cancel_refresh);
                mCircleView.startProgress();
                mCircleView.setStateflag(CircleView.RADAR_REFRESH);
                startRadar = true;
                // One ReFreshThread at a time; it runs while startRadar is true.
                if (refreshThread == null || !refreshThread.isAlive()) {
                    refreshThread = new ReFreshThread();
                    refreshThread.start();
                }
                break;

            case 2:
                connectTip.setText(R.string.connected);

                scanButton.setText(R.string.refresh);
                mCircleView.startProgress();
                mCircleView.setStateflag(CircleView.RADAR_FINSH);

                mHandler.sendEmptyMessage(REFRESH);
                break;

            default:
                break;
        }
    }

    /**
     * Connected: shows the saved name with the connected text. No devices: shows not found. More
     * than one: shows the count. With exactly one device and no connection, toastContent is not
     * reassigned, so the previous message (initially empty) is shown.
     */
    final void showConnectInfoToast() {
        if (SearchDeviceService.GetDeviceConnectState()) {
            sendBroadcast(new Intent("ConnectToTVOutofSerivce"));
            String connectedName = connectInfo.getConnectDeviceNameFromFile();
            mDeviceListAdapter.setProgressShowIndex(-1);
            toastContent = connectedName + getString(R.string.connected);
        } else if (mDeviceList.size() == 0) {
            toastContent = getString(R.string.prompt_msg_not_found2);
        } else if (mDeviceList.size() > 1) {
            toastContent = String.format(
                    getString(R.string.scan_success_msg_found_prompt),

                    String.valueOf(mDeviceList.size()));
        }
        Toast.makeText(this, toastContent, Toast.LENGTH_SHORT).show();
    }

    /**
     * Highlights the row of the connected device. The IP comes from the service or, if that
     * returns null, from the saved file. With one row, row 0 is selected without comparing IPs.
     * With several rows, the first matching IP is selected. If nothing matches, or the list is
     * empty, the selection is unchanged.
     */
    private void updateConnectedUI() {
        String connectedIP = SearchDeviceService.GetDeviceIP();
        if (connectedIP == null) {
            connectedIP = connectInfo.getConnectDeviceIpFromFile();
        }
        if (mDeviceList.size() != 1) {

            for (int index = 0; index < mDeviceList.size(); index++) {
                if (((MyDeviceInfo) mDeviceList.get(index)).getIp().equals(
                        connectedIP)) {
                    mDeviceListAdapter.setSelectedItem(index);
                    break;
                }
            }
        } else {
            mDeviceListAdapter.setSelectedItem(0);
        }
    }

    // 更新设备列表控件
    final void updateDeviceList() {
        ArrayList newList = MainService.getDeviceList();

        mDeviceList.clear();
        mDeviceList.addAll(newList);
        mDeviceListAdapter.setProgressShowIndex(-1);
        mDeviceListAdapter.notifyDataSetChanged();
        deviceNameList.clear();
        for (Iterator iterator = mDeviceList.iterator(); iterator.hasNext(); ) {
            MyDeviceInfo d = (MyDeviceInfo) iterator.next();
            String deviceName = d.getName();

            String result = "";

            if (deviceName.startsWith("Phone_")) {
                result = deviceName.substring(6);
            } else {
                result = changeIpToDeviceName(d.getIp());
            }
            deviceNameList.add(result);

        }
        updateConnectedUI();
    }

    /**
     * Takes the text after the last dot. An IP ending in .23 gives "TV-23". With no dot,
     * lastIndexOf returns -1 and the whole string is used, so "abc" gives "TV-abc".
     */
    private String changeIpToDeviceName(String ip) {
        String result = "";
        int index = ip.lastIndexOf(".");
        result = "TV-" + ip.substring(index + 1, ip.length());
        Log.v("zwh", "ChangeIpToDeviceName>>>" + result);
        return result;
    }

    /**
     * The amp argument is not used. While the speech button is pressed, the wave runnable is
     * queued on the executor, which reads its own state.
     */
    final void updateWave(int amp) {
        if (isPressed) {
            sigleThreadExecutor.execute(updateWaveRunnable);
        }
    }

    /**
     * Runs on the single-thread executor and steps the wave from the last to the current level.
     */
    private Runnable updateWaveRunnable = new MainRemoteActivity$7(this);

    /**
     * Tries 20 combinations, in nested order: 5 rates, then 16-bit before 8-bit, then mono before
     * stereo. It keeps the first recorder that reports STATE_INITIALIZED in audioRecord and
     * returns true. Exceptions are logged and the next combination is tried. It returns false if
     * none work.
     */
    public boolean findAudioRecord() {
        for (int rate : mSampleRates) {
            for (short audioFormat : new short[] { AudioFormat.ENCODING_PCM_16BIT,
                    AudioFormat.ENCODING_PCM_8BIT }) {
                for (short channelConfig : new short[] {
                        AudioFormat.CHANNEL_IN_MONO,
                        AudioFormat.CHANNEL_IN_STEREO }) {
                    try {
                        Log.v("zwh", "Attempting rate " + rate + "Hz, bits: "
                                + audioFormat + ", channel: " + channelConfig);
                        bufferSizeInBytes = AudioRecord.getMinBufferSize(rate,
                                channelConfig, audioFormat);

                        // Only ERROR_BAD_VALUE is skipped here. Any other size is passed to the
                        // constructor, and the state check then decides.
                        if (bufferSizeInBytes != AudioRecord.ERROR_BAD_VALUE) {
                            audioRecord = new AudioRecord(
                                    MediaRecorder.AudioSource.DEFAULT, rate,
                                    channelConfig, audioFormat,
                                    bufferSizeInBytes);
                            Log.e("fq", "audioFormat=" + audioFormat
                                    + " channelConfig=" + channelConfig);
                            if (audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
                                return true;
                            }
                        }
                    } catch (Exception e) {
                        Log.e("zwh", rate + "Exception, keep trying.", e);
                    }
                }
            }
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        Log.v("fanhm1", "get resultCode is " + resultCode + "requestCode is "
                + requestCode + " data is " + data);
        super.onActivityResult(requestCode, resultCode, data);

        // The request code is not checked, so any successful result is handled. A non-empty
        // result_url is broadcast for another component to open, and the activity finishes on
        // every successful result, even without a URL.
        if (resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            // 显示扫描到的内容
            String qrcodeResult = bundle.getString("result_url");
            Log.v("fanhm1", "get url is " + qrcodeResult);
            if (qrcodeResult != null && qrcodeResult.length() != 0) {
                Intent intent = new Intent("com.ralsadex.PhonenScreen.url");
                intent.putExtra("url", qrcodeResult);
                sendBroadcast(intent);
            }
            this.finish();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Persists the name, IP and type one after another through ConnectInfo. The saved name is what
     * later checks compare against, such as the same-device check on a row tap and the failure
     * text after a scan.
     */
    public void saveConnectInfoToFile(String deviceName, String deviceIP,
                                      int deviceType) {
        connectInfo.SaveConnectDeviceNameToFile(deviceName);
        connectInfo.SaveConnectDeviceIpToFile(deviceIP);
        connectInfo.SaveConnectDeviceTypeToFile(deviceType);
    }

}
