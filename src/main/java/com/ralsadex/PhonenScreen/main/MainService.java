/*
 * Runs, as an Android service, the phone side of a phone-to-TV link: it binds the NetThreadHelper
 * network service, runs a private-protocol device search every 10 seconds and on demand, and
 * merges private (type 0) and DLNA (type 1) results into the static mDeviceList, dropping the
 * phone's own address, devices outside its subnet and duplicate IPs. Key, touch and voice commands
 * go out through the static NetSocket, with key enums turned into the numeric strings sent on the
 * wire. A file server rooted at "/" but limited to storage and cache folders serves pushed media,
 * and is restarted when Wi-Fi comes back. Connectivity and screen broadcast receivers, plus the
 * binder stub handed to clients, drive connection checks, disconnect handling and the floating
 * button. onCreate registers the receivers and binds the helper before starting searches, and each
 * search run waits until mIpMsgService has been set.
 */
package com.ralsadex.PhonenScreen.main;

import android.app.ActivityManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo.State;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Button;

import com.ralsadex.PhonenScreen.MediaShare.SendFile2TV;
import com.ralsadex.PhonenScreen.Service.SearchDeviceService;
import com.ralsadex.PhonenScreen.connectsetup.ConnectInfo;
import com.ralsadex.PhonenScreen.privateProtocol.IpMessageConst;
import com.ralsadex.PhonenScreen.privateProtocol.NetSocket;
import com.ralsadex.PhonenScreen.privateProtocol.NetThreadHelper;
import com.ralsadex.multiscreen.controller.RemoteController;
import com.ralsadex.multiscreen.util.Constant.TRKEYCODE;
import com.ralsadex.PhonenScreen.privateProtocol.Device;

import fi.iki.elonen.SimpleWebServer;

import java.io.File;
import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Most state is static so that other components can read the device list, link, socket and
 * playback flags without a reference to the service instance.
 */
public class MainService extends Service {
    private static final String TAG = "MainService";
    /**
     * Key and values for a show/hide request; OPERATION_SHOW and OPERATION_HIDE are the values
     * setService in the binder stub switches on.
     */
    public static final String OPERATION = "operation";
    public static final int OPERATION_SHOW = 100;
    public static final int OPERATION_HIDE = 101;
    /**
     * Message codes posted to mHandler; DLNA_DEVICE_DISCONNECT is sent on Wi-Fi loss, on removal
     * of the connected DLNA device and when a private device shares the DLNA device's IP, and
     * MANUAL_DEVICE_SEARCH_FINISHED ends a manual scan.
     */
    private static final int PRIVATE_DEVICE_DISCONNECT = 0;
    private static final int DEVICE_CONNECT = 1;
    private static final int CONNECTTOTV = 2;
    private static final int DLNA_DEVICE_DISCONNECT = 3;
    private static final int MANUAL_DEVICE_SEARCH_FINISHED = 10;
    /**
     * setService attaches btn_floatView through wm using params, so both must be set before an
     * OPERATION_SHOW request arrives.
     */
    static WindowManager.LayoutParams params;
    static WindowManager wm;
    /**
     * Set while the NetThreadHelper binding is live and cleared by stopCustomService;
     * PrivateDeviceSearchRunnable polls until it is non-null before reading its users.
     */
    public static NetThreadHelper mIpMsgService;
    /**
     * stopCustomService unbinds only while this is true, so an unbind is never issued twice.
     */
    boolean mIsBound;
    static int onErrorCount = 0;
    static final boolean g_bDbgDlnaOnly = false;
    public static ArrayList m_alldevice = new ArrayList();
    public static ArrayList<MyDeviceInfo> mServerDeviceList = new ArrayList<MyDeviceInfo>();
    public static int Play_style = 0;
    public static int music_play_mode = 1;
    public static int Music_Play_Style = -1;
    public static String clienttype = "";
    public static String playing_filename = "";
    public static String playstatus = "";
    public static String play_status = "";
    /**
     * Command channel to the TV; sendCommand drops every command while this is null.
     */
    public static NetSocket socket;
    public static String link;
    /**
     * ConnectToPrivateThread keeps looping only while this is true; Wi-Fi loss and the
     * disconnected branch of startCheckTvThread clear it.
     */
    static boolean isConnect = false;


    // ----------
    public static SendFile2TV sendFile2TV;
    /**
     * Merged device list shared by the private search, DLNA updates and getDeviceList; entries are
     * MyDeviceInfo with type 0 for private devices and 1 for DLNA devices.
     */
    public static ArrayList mDeviceList = new ArrayList();
    /**
     * Restarted by the connectivity receiver only when already non-null, and stopped in onDestroy.
     */
    SimpleWebServer httpServer;
    static boolean isPrivateConnected = false;

    // ----------

    public static boolean isPlayerExit = false;

    Button btn_floatView;


    public static ArrayList server_List = new ArrayList();

    private static Handler hdle = new Handler();

    private List homeList;// 保存系统桌面包名的集合

    private ActivityManager mActivityManager;

    /**
     * Tracks whether the floating button is attached, so setService never adds or removes it
     * twice.
     */
    boolean isAdded = false;

    boolean isScreenOn = true;

    /**
     * Persists the connected device's name, IP and type; see saveConnectInfoToFile.
     */
    ConnectInfo connectInfo = new ConnectInfo(this);
    private netBroadcastReceiver mBR = new netBroadcastReceiver();
    Context context = this;
    private ConnectToPrivateThread mConnectToPrivateThread = null;
    boolean picture_player_exit = false;

    int Picture_PlayStyle = -1;// 图片播放类型
    int Rotate_Times = -1;// 幻灯片播放，旋转次数
    int auto_play = -1;// 自动播放 次数

    boolean picture_exit = false;

    boolean isThreadExit = true;
    int tvVolume = 0;
    /**
     * The scheduled pool runs the periodic private search; the fixed pool runs manual searches so
     * they do not wait behind the schedule.
     */
    private ScheduledExecutorService scheduleThreadPool = Executors.newScheduledThreadPool(3);
    private ExecutorService fixedThreadPool = Executors.newFixedThreadPool(2);

    private ScheduledFuture privateSearchThreadFuture;
    private ScheduledFuture dlnaSearchThreadFuture;
    private ScheduledFuture SOSearchThreadFuture;
    boolean isForceStop = false;

    private final static int FLOAT_BUTTON_VISIABLE = 200;

    // 设备列表更新类型
    enum updateState {
        /**
         * DlnaDeviceDel makes updateDeviceList remove the first passed device instead of filtering
         * and merging the list.
         */
        PrivateDeivceUpdate, DlnaDeviceAdd, DlnaDeviceDel
    }

    // 远程服务器代理对象
    private IService.Stub binder = new MainService$1(this) {
        public void setService(int operation) {
            Log.v("fanhm", "setService");
            switch (operation) {
            case MainService.OPERATION_SHOW:
                // isAdded is set after the check, so repeated SHOW requests add the view only
                // once.
                if (!isAdded) {
                    wm.addView(btn_floatView, params);
                }
                isAdded = true;
                break;

            case MainService.OPERATION_HIDE:
                // Only an attached view is removed, since WindowManager rejects removing a view it
                // does not hold.
                if (isAdded) {
                    wm.removeView(btn_floatView);
                    isAdded = false;
                }
                break;
            default:
                break;
            }
        }

        public void ConnectToTv() throws RemoteException {
            Log.v("fanhm", "ConnectToTv");
            // Clears the player-exit flag before the connection watcher starts.
            isPlayerExit = false;
            StartConnectToPrivateDevice();
        }

        public void DisConnectFromTv() throws RemoteException {
            Log.v("fanhm", "DisConnectFromTv");
            SearchDeviceService.disconnectDevice();
        }
    };

    /**
     * Returns the connected device's type (0 private, 1 DLNA as logged in updateDeviceList) or -1
     * when nothing is connected; SendTouchAction acts only on 0.
     */
    final int GetConnectionType() {
        if (SearchDeviceService.GetDeviceConnectState()) {
            return SearchDeviceService.getDeviceType();
        } else {
            return -1;
        }
    }

    final boolean IsConnected2Tv() {
        return SearchDeviceService.GetDeviceConnectState();
    }

    /**
     * Maps wire numbers 1 to 41 and 75 to key enums and returns null for any other number; it is
     * the inverse of translateKeyCode, so 10 gives TR_KEY_0 and translateKeyCode(TR_KEY_0) gives
     * "10".
     */
    final TRKEYCODE NumberMapToKeyCode(int vk) {
        TRKEYCODE keyCode = null;
        Log.v(TAG, "NumberMapToKeyCode>>>>" + vk);
        switch (vk) {
        case 1:
            keyCode = TRKEYCODE.TR_KEY_1;
            break;
        case 2:
            keyCode = TRKEYCODE.TR_KEY_2;
            break;
        case 3:
            keyCode = TRKEYCODE.TR_KEY_3;
            break;
        case 4:
            keyCode = TRKEYCODE.TR_KEY_4;
            break;
        case 5:
            keyCode = TRKEYCODE.TR_KEY_5;
            break;
        case 6:
            keyCode = TRKEYCODE.TR_KEY_6;
            break;
        case 7:
            keyCode = TRKEYCODE.TR_KEY_7;
            break;
        case 8:
            keyCode = TRKEYCODE.TR_KEY_8;
            break;
        case 9:
            keyCode = TRKEYCODE.TR_KEY_9;
            break;
        case 10:
            keyCode = TRKEYCODE.TR_KEY_0;
            break;
        case 11:
            keyCode = TRKEYCODE.TR_KEY_UP;
            break;
        case 12:
            keyCode = TRKEYCODE.TR_KEY_DOWN;
            break;
        case 13:
            keyCode = TRKEYCODE.TR_KEY_LEFT;
            break;
        case 14:
            keyCode = TRKEYCODE.TR_KEY_RIGHT;
            break;
        case 15:
            keyCode = TRKEYCODE.TR_KEY_OK;
            break;
        case 16:
            keyCode = TRKEYCODE.TR_KEY_BACK;
            break;
        case 17:
            keyCode = TRKEYCODE.TR_KEY_3D;
            break;
        case 18:
            keyCode = TRKEYCODE.TR_KEY_SUBMENU;
            break;
        case 19:
            keyCode = TRKEYCODE.TR_KEY_MAINMENU;
            break;
        case 20:
            keyCode = TRKEYCODE.TR_KEY_POWER;
            break;
        case 21:
            keyCode = TRKEYCODE.TR_KEY_VOL_UP;
            break;
        case 22:
            keyCode = TRKEYCODE.TR_KEY_VOL_DOWN;
            break;
        case 23:
            keyCode = TRKEYCODE.TR_KEY_MUTE;
            break;
        case 24:
            keyCode = TRKEYCODE.TR_KEY_EPG;
            break;
        case 25:
            keyCode = TRKEYCODE.TR_KEY_DISPLAY;
            break;
        case 26:
            keyCode = TRKEYCODE.TR_KEY_PLAYBACK;
            break;
        case 27:
            keyCode = TRKEYCODE.TR_KEY_CH_UP;
            break;
        case 28:
            keyCode = TRKEYCODE.TR_KEY_CH_DOWN;
            break;
        case 29:
            keyCode = TRKEYCODE.TR_KEY_SOURCE;
            break;
        case 30:
            keyCode = TRKEYCODE.TR_KEY_SCALE;
            break;
        case 31:
            keyCode = TRKEYCODE.TR_KEY_PICTURE;
            break;
        case 32:
            keyCode = TRKEYCODE.TR_KEY_FAVORITE;
            break;
        case 33:
            keyCode = TRKEYCODE.TR_KEY_SEARCH;
            break;
        case 34:
            keyCode = TRKEYCODE.TR_KEY_RED;
            break;
        case 35:
            keyCode = TRKEYCODE.TR_KEY_GREEN;
            break;
        case 36:
            keyCode = TRKEYCODE.TR_KEY_YELLOW;
            break;
        case 37:
            keyCode = TRKEYCODE.TR_KEY_BLUE;
            break;
        case 38:
            keyCode = TRKEYCODE.TR_KEY_BACKSPACE;
            break;
        case 39:
            keyCode = TRKEYCODE.TR_KEY_MOUSELEFT;
            break;
        case 40:
            keyCode = TRKEYCODE.TR_KEY_MOUSERIGHT;
            break;
        case 41:
            keyCode = TRKEYCODE.TR_KEY_INFOWINDOW;
            break;
        case 75:
            keyCode = TRKEYCODE.TR_KEY_DOT;
            Log.v(TAG, "NumberMapToKeyCode>>>>" + keyCode);
            break;
        default:
            break;
        }
        return keyCode;
    }

    final String changeIpToDeviceName(String ip) {
        String DeviceName = "TV-" + ip.substring(ip.lastIndexOf(".") + 1, ip.length());
        Log.v("zwh", "ChangeIpToDeviceName>>>" + DeviceName);
        return DeviceName;
    }

    /**
     * Registered in onCreate for SCREEN_ON and SCREEN_OFF and unregistered in onDestroy.
     */
    private final BroadcastReceiver mBatInfoReceiver = new MainService$3(this);// 屏幕开锁关锁广播接收器

    /**
     * The same connection object must be passed to bindService and unbindService for the unbind to
     * match.
     */
    private ServiceConnection mConnection = new MainService$4(this);

    private void startCustomService() {
        // BIND_AUTO_CREATE creates NetThreadHelper if it is not running; called from onCreate and
        // again when Wi-Fi connects while mIpMsgService is null.
        bindService(new Intent(MainService.this, NetThreadHelper.class), mConnection, Context.BIND_AUTO_CREATE);
        Log.v("zwh", "begin_Bind Service");
    }

    private void stopCustomService() {
        // Clearing mIpMsgService here is what lets the connectivity receiver rebind once Wi-Fi
        // returns.
        if (mIsBound) {
            unbindService(mConnection);
            mIsBound = false;
            mIpMsgService = null;
            Log.v("MainService", "UnBind Service");
        }
    }

    // 滑动时发送坐标消息
    final void SendTouchAction(int x, int y) {
        // Touches are sent only on a type 0 connection, as "x>>y", so (120, 45) goes out as
        // "120>>45"; any other state is only logged.
        int conType = GetConnectionType();
        if (conType == 0) {
            sendCommand(IpMessageConst.MOUSE, x + ">>" + y);
            Log.v(TAG, "touch in T-cast mode:" + x + "," + y);

        } else {
            Log.e(TAG, "Error in sendTouchAction：" + " the connection is unkown,maybe the connection is unavailable");
        }

    }

    // 按键时发送消息
    final void SendKeyActionByTCast(TRKEYCODE keyCode) {
        // keyCode must not be null, because switching on a null enum throws NullPointerException;
        // no connection check is made, and sendCommand drops the key when no socket exists.
        String keyCodeString = translateKeyCode(keyCode);
        sendCommand(IpMessageConst.KEY, keyCodeString);
        Log.v(TAG, "sendKeyActionByTCast>>>>" + keyCodeString);
    }

    /**
     * With no recorded thread a fresh watcher starts; a recorded thread that is still alive is
     * interrupted and replaced; a recorded thread that has already ended leaves nothing started.
     */
    final void StartConnectToPrivateDevice() {
        if (mConnectToPrivateThread == null) {
            new ConnectToPrivateThread().start();
        } else if (mConnectToPrivateThread.isAlive() || mConnectToPrivateThread.isInterrupted()) {
            // 工作线程仍在运行，中断后重新创建
            mConnectToPrivateThread.interrupt();
            mConnectToPrivateThread = new ConnectToPrivateThread();
            mConnectToPrivateThread.start();
        }
    }

    // 定时启动设备搜索功能线程，每10秒搜索一次
    class PrivateDeviceSearchRunnable implements Runnable {
	final MainService mainService = MainService.this;
	boolean manual; // the user's Scan asks the LAN also while connected

	@Override
	public void run() {

		// Local map and list are made per run, so overlapping runs from the two pools do not share
		// them.
		Map<String, Device> mIpMsgUsers = new HashMap<String, Device>();
		ArrayList<MyDeviceInfo> mTmpList = new ArrayList<MyDeviceInfo>();
		Log.d("MainService", "run PrivateDeviceSearchRunnable");
		// Busy-waits in 50 ms steps until the helper binding completes, since getUsers below needs
		// the bound service.
		while(MainService.mIpMsgService == null){
			Log.d("MainService", "privateDeviceSearchThread start");
			mainService.delaySeconds(0.05);
		}
            // The periodic pass searches only while nothing is connected; a manual pass searches
            // even during a connection.
            if (manual || !IsConnected2Tv()) {
                SearchDeviceService.setSearchType(SearchDeviceService.SEARCHTYPE_PRIVATE);
                SearchDeviceService.searchDevices(MainService.this);
            }
		// Gives devices one second to reply before the user table is read.
		mainService.delaySeconds(1.0);
        mIpMsgUsers.clear();
		// Copies the helper's user table so later changes to it do not affect this pass.
		mIpMsgUsers.putAll(MainService.mIpMsgService.getUsers());
        if(mIpMsgUsers != null && mIpMsgUsers.size() > 0){
        	Iterator<String> it = mIpMsgUsers.keySet().iterator();
        	// Each found device becomes a type 0 MyDeviceInfo with no UUID and is merged on its
        	// own; addPrivateDeviceList already clears mTmpList, so the clear after it finds it
        	// empty.
        	for(int i = 0; i< mIpMsgUsers.size(); i++){
        		if(it.hasNext()){
        			Device tmpDevice = mIpMsgUsers.get(it.next());
        			MyDeviceInfo mInfo = new MyDeviceInfo();
        			mInfo.setName(tmpDevice.getUserName());
        			mInfo.setDeviceType(0);
        			mInfo.setFunctionCode(tmpDevice.getFuncode());
        			mInfo.setName(tmpDevice.getUserName());
        			mInfo.setIp(tmpDevice.getIp());
        			mInfo.setUuid(null);
        			Log.v("zyd3", "====> " + mInfo.getName() + " - " + mInfo.getIp() + " - " + mInfo.getFunctionCode());
        			mTmpList.add(mInfo);
        			mainService.addPrivateDeviceList(mTmpList);
        			mTmpList.clear();
        		}
        	}
        }else{
        	// An empty result is still passed on; updateDeviceList then adds nothing and only logs
        	// the current list, so private devices found earlier stay listed.
        	mainService.addPrivateDeviceList(mTmpList);
        	Log.v("zwh","add 0 private device!");
        }
	}
    }

    // 手动搜索设备线程
    final void manualSearchDevices() {
        // manual makes the pass search even while a TV is connected.
        PrivateDeviceSearchRunnable search = new PrivateDeviceSearchRunnable();
        search.manual = true;
        // submit(task, true) yields a Future whose get returns true once the run ends, or throws
        // ExecutionException if it failed.
        Future future = fixedThreadPool.submit(search, true);
        // A separate thread blocks on the future so the caller is not held up.
        new Thread() {
            @Override
            public void run() {
                try {
                    future.get();
                } catch (InterruptedException | ExecutionException e) {
                    e.printStackTrace();
                }
                // Posted whether the search completed or failed, since both exceptions are caught
                // above.
                mHandler.sendEmptyMessage(MANUAL_DEVICE_SEARCH_FINISHED);
            }
        }.start();

    }

    final void delaySeconds(double seconds) {
        try {
            // 0.05 gives 50 ms and 1.0 gives 1000 ms; an interrupt only ends the current sleep
            // early, because the caught exception clears the interrupt flag and is not rethrown.
            Thread.sleep((long) (1000.0 * seconds));
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the first type 0 entry in list order; null for a null or empty list or when no
     * private device is present.
     */
    final MyDeviceInfo findFirstPrivateDevice(ArrayList<MyDeviceInfo> list) {
        if (list == null || list.size() == 0) {
            return null;
        }
        for (int i = 0; i < list.size(); i++) {
            MyDeviceInfo mds = list.get(i);
            if (mds.getDeviceType() == 0) {
                return mds;
            }
        }
        return null;
    }

    private synchronized void addDlnaDeviceList(ArrayList<MyDeviceInfo> devicelist, updateState which) {
        // Short-circuit order matters: devicelist.get(0) is read only for a deletion while a DLNA
        // device is connected, and must then be non-empty; a name match with the connected device
        // posts the disconnect before the entry is removed.
        if (SearchDeviceService.GetDeviceConnectState() && SearchDeviceService.getDeviceType() == 1 && which == updateState.DlnaDeviceDel
                && (devicelist.get(0).getName().equals(SearchDeviceService.GetDeviceName())))
            mHandler.sendEmptyMessage(DLNA_DEVICE_DISCONNECT);
        updateDeviceList(devicelist, 1, which);
        Log.v(TAG, "addDlnaDeviceList");
    }

    /**
     * The caller's list is cleared after merging, so callers can reuse one list between calls.
     */
    final synchronized void addPrivateDeviceList(ArrayList<MyDeviceInfo> devicelist) {
        updateDeviceList(devicelist, 0, updateState.PrivateDeivceUpdate);
        devicelist.clear();
        Log.v(TAG, "addPrivateDeviceList");
    }

    final synchronized void clearDeviceByDeviceType(int type) {
        ArrayList<MyDeviceInfo> tmpList = new ArrayList<MyDeviceInfo>();
        // Matches are collected first and removed afterwards, because removing while a for-each
        // walks the same list throws ConcurrentModificationException.
        for (MyDeviceInfo mdi : (ArrayList<MyDeviceInfo>) mDeviceList) {
            if (mdi.getDeviceType() == type) {
                tmpList.add(mdi);
            }
        }
        for (MyDeviceInfo mdi : tmpList) {
            mDeviceList.remove(mdi);
        }
        tmpList.clear();
    }

    private synchronized void clearSomeDlnaDevice(String str) {
        if (mDeviceList != null && mDeviceList.size() > 0) {
            // Only the first DLNA entry with the given IP is removed; the break also keeps the
            // index loop from skipping the element that shifts into the removed slot.
            for (int i = 0; i < mDeviceList.size(); i++) {
                MyDeviceInfo mdi = (MyDeviceInfo) mDeviceList.get(i);
                if (mdi.getDeviceType() == 1 && mdi.getIp().equals(str)) {
                    mDeviceList.remove(mdi);
                    break;
                }
            }
        }
    }

    /**
     * Runs in two phases for additions: filter the incoming list, then resolve an IP clash against
     * mDeviceList before appending. For DlnaDeviceDel it removes the first passed device by
     * equals.
     */
    private synchronized void updateDeviceList(ArrayList<MyDeviceInfo> deviceList, int deviceType, updateState which) {
        MyDeviceInfo tmp = null;
        boolean res = false;
        int location = -1;
        if (which != updateState.DlnaDeviceDel) {
            ArrayList<MyDeviceInfo> dstdeviceList = new ArrayList<MyDeviceInfo>();
            // Each device IP must have at least three dot-separated parts for the octet checks
            // below; a null localIP counts as empty in TextUtils.isEmpty.
            String localIP = getLocalIpAddress();

            Log.i("fanhm", "localIP ------------>" + localIP);

            for (MyDeviceInfo m : new ArrayList<MyDeviceInfo>(deviceList)) {
                Log.i("fanhm", "m.getIP = " + m.getIp());
                boolean isSameLocalNetwork = true;
                if (!TextUtils.isEmpty(localIP)) {
                    String[] Myip = localIP.split("\\.");
                    String[] DvIp = m.getIp().split("\\.");
                    Log.i("fanhm", "Myip[1] = " + Myip[1] + "DvIp[1] = " + DvIp[1]);
                    Log.i("fanhm", "Myip[2] = " + Myip[2] + "DvIp[2] = " + DvIp[2]);
                    if (!(Myip[1].equals(DvIp[1])) || !(Myip[2].equals(DvIp[2]))) {
                        isSameLocalNetwork = false;
                        Log.i("fanhm", "IP is not in the same localnetwork!");

                    }
                }
                // Every device that matches this test is removed (the loop walks a copy of the
                // list); if the local IP is empty, every entry is dropped.
                if (m.getIp().equals(localIP) || (TextUtils.isEmpty(localIP)) || !isSameLocalNetwork) {
                    Log.e("fanhm", "deviceList.remove(m)");
                    deviceList.remove(m);// 防止自己手机中含有Dlna服务也被添加
                }
            }
            // If a listed entry shares an IP with an incoming device, a DLNA entry is taken out of
            // mDeviceList and replaced, otherwise the incoming device is dropped; tmp and location
            // are overwritten on each match, so only the last pair found is acted on.
            for (MyDeviceInfo m : deviceList) {
                for (MyDeviceInfo n : (ArrayList<MyDeviceInfo>) mDeviceList) {
                    if (n.getIp().equals(m.getIp())) {
                        if (n.getDeviceType() == 1) {
                            res = true;
                            tmp = n;
                            location = 1;
                        } else {
                            tmp = m;
                            res = true;
                            location = 0;
                        }
                    }
                }
            }

            if (res) {
                if (location == 1) {
                    mDeviceList.remove(tmp);
                } else if (location == 0) {
                    deviceList.remove(tmp);
                }
            }

            dstdeviceList.clear();
            // Whatever survived filtering and the clash check is appended to the shared list.
            mDeviceList.addAll(deviceList);
        } else {
            // The null check does not cover an empty list, where get(0) throws.
            if (mDeviceList != null && deviceList != null)
                mDeviceList.remove(deviceList.get(0));
        }
        int number = 0;
        // Numbers entries from 1 in the log, so three devices log as Device 1 to Device 3.
        for (MyDeviceInfo mds : (ArrayList<MyDeviceInfo>) mDeviceList) {
            number++;
            Log.v(TAG, "Device " + number + ":" + mds.getName() + ";" + ((mds.getDeviceType() == 1) ? "DLNA_DEVICE" : "PRIVATE_DEVICE"));
        }
        Log.v(TAG, "updateDeviceList");
    }

    // 获取设备列表
    public static ArrayList getDeviceList() {
        // Returns a copy built while holding the list's monitor, so callers can iterate it without
        // seeing later changes.
        ArrayList mDeviceList_local = new ArrayList();
        synchronized (mDeviceList) {
            for (MyDeviceInfo mdi : (ArrayList<MyDeviceInfo>) mDeviceList) {
                mDeviceList_local.add(mdi);
            }
            return mDeviceList_local;
        }
    }

    static private HashMap getExtraInfo(String extraInfo, String extraInfo2) {

        HashMap extraInfos = new HashMap();
        // The second argument is the file path; the first argument is not read.
        final String filePath = extraInfo2;
        String model = Build.MODEL;// 设备型号
        // Keeps the text after the last "/", so "/sdcard/a/b.mp4" gives "b.mp4"; a path with no
        // slash is kept whole.
        String filename = filePath.substring(filePath.lastIndexOf("/") + 1);

        extraInfos.clear();
        // Falls back to "Unknown Device" when Build.MODEL is null.
        extraInfos.put("tcl_extrainfo_remotedevicename", model == null ? "Unknown Device" : model);
        extraInfos.put("tcl_extrainfo_remotefilename", filename);// Name
        return extraInfos;
    }

    /**
     * 检查TV连接状态：已连接时启动检测线程，未连接时重新搜索TV
     */
    final void startCheckTvThread() {

        Log.v("zyd5", "startCheckTvThread >>>>>>>>>>>>>");

        // When a private connection is live, a thread opens the command channel to the TV
        // (CheckTVIsAlive); its heartbeat reports a loss to the handler, which searches again.
        if (SearchDeviceService.GetDeviceConnectState()) {
            // A DLNA connection gets no alive check here; only the private-connection flag is
            // cleared.
            if (SearchDeviceService.getDeviceType() == 1) {// dlna通道不处理
                isPrivateConnected = false;
            } else {
                Log.v(TAG, "isThreadExit>>>>>>>>>>>>>" + isThreadExit);
                new Thread(new MainService$10(this)).start();
            }
        } else {// 连接断开
            // Not connected: the disconnect broadcast waits 1.5 s through mHandler, the device
            // state is reset and a fresh search thread starts.
            isConnect = false;
            sendBroadcastDelayed(new Intent("TCLDevDisconnect"), 1500L);
            SearchDeviceService.InitDevice(MainService.this);
            new Thread(searchTCLTVRunnable).start();
            Log.v(TAG, "SearchDeviceService.GetDeviceConnectState()>>>" + SearchDeviceService.GetDeviceConnectState());
        }
        Log.v(TAG, "startCheckTvThread");
    }

    /**
     * Started once in onCreate and again each time startCheckTvThread finds no connection.
     */
    Runnable searchTCLTVRunnable = new MainService$5(this);

    /**
     * Registered by registerWiFiStateReceiver and unregistered in onDestroy; it reacts only to the
     * connectivity action and logs any other action.
     */
    class netBroadcastReceiver extends BroadcastReceiver {
		final MainService mainService = MainService.this;

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                Log.v(TAG, "Network is Change");
                // 获得网络连接服务
                ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                State wifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState(); // 获取网络连接状态
                Log.v(TAG, "wifi:" + wifi.toString());
                // CONNECTING is treated like CONNECTED, so the helper rebinds and the file server
                // restarts as soon as Wi-Fi starts coming up.
                if (wifi == State.CONNECTED || wifi == State.CONNECTING) {
                    Log.v(TAG, "net Connected");
                    if (null == mIpMsgService) {
                        Log.v(TAG, "restart NetService");
                        startCustomService();
                    }
					Log.v("MainService", "Network connected,restart the NanoHttpServer");
					// Only a server that already exists is restarted, so it comes back bound to
					// the new network, with a half-second pause between stop and the new start on
					// the same port.
					if(mainService.httpServer != null){

						try {
							mainService.httpServer.stop();
							mainService.httpServer = null;
							mainService.delaySeconds(0.5);
							mainService.httpServer = new SharedFileServer(new File("/").getAbsoluteFile(), mainService.getCacheDir());
							mainService.httpServer.start();

						}
						catch (IOException e)
						{
							e.printStackTrace();
						}
					}
					// Rebuilt even when no server was restarted, so link always follows the
					// current address.
					MainService.link = "http://" + mainService.getLocalIpAddress() + ":7983";
					Log.v("MainService", "Network reconnected ==>link is :" + MainService.link);

                } else {
                    Log.v(TAG, ">>>>>>net Connect fail");
                    // Network loss resets everything that depends on it: helper binding, connected
                    // flag, search mode, saved device name and the device list.
                    stopCustomService();// 网络中断，停止服务等待网络恢复
                    isConnect = false;
                    SearchDeviceService.setSearchType(SearchDeviceService.SEARCHTYPE_INVALID);// 当网络中断时设置无效的搜索模式
                    // Sent at once here, unlike the 1.5 s delayed broadcast in startCheckTvThread.
                    sendBroadcast(new Intent("TCLDevDisconnect"));
                    SearchDeviceService.InitDevice(MainService.this);
					mainService.mHandler.sendEmptyMessage(DLNA_DEVICE_DISCONNECT);
					ConnectInfo savedConnectInfo = new ConnectInfo(mainService);
					// Saves an empty device name so no device counts as the last connected one
					// after the network drops.
					savedConnectInfo.SaveConnectDeviceNameToFile("");
					Log.v("zwh","Main_service_Connectifyinfo:"+savedConnectInfo.getConnectDeviceNameFromFile());
					MainService.mDeviceList.clear();
                }
            } else {
                Log.v(TAG, "Unknown cmd>>>" + action);
            }

        }
    }

    /**
     * The file server the TV fetches pushed media from. A URL's path is the file's absolute path, so
     * the root stays "/", but only the phone's storage and the scaled pictures in the cache are
     * served; the app's own data and the system's files are refused.
     */
    static class SharedFileServer extends SimpleWebServer {
        /**
         * Folders whose contents may be served: external storage, "/storage" and the app's cache
         * directory.
         */
        private final File[] shared;

        SharedFileServer(File wwwroot, File cacheDir) {
            // A null host makes NanoHTTPD listen on every interface; wwwroot "/" lets a request
            // path be a file's absolute path.
            super(null, IpMessageConst.HTTPSERVER_PORT, wwwroot, false);
            shared = new File[] {Environment.getExternalStorageDirectory(), new File("/storage"), cacheDir};
        }

        @Override
        public Response serve(IHTTPSession session) {
            try {
                // Canonical paths resolve ".." and symbolic links before the check, so
                // "/sdcard/../data/x" becomes "/data/x" and is refused.
                String path = new File(rootDirs.get(0), session.getUri()).getCanonicalPath();
                for (File dir : shared) {
                    String folder = dir.getCanonicalPath();
                    // Appending the separator keeps "/storage2" from matching the "/storage"
                    // prefix, while the folder itself still matches exactly.
                    if (path.equals(folder) || path.startsWith(folder + File.separator)) {
                        return super.serve(session);
                    }
                }
            } catch (IOException e) {
                // A path that cannot be resolved falls through to the forbidden response.
                e.printStackTrace();
            }
            return getForbiddenResponse("Won't serve this file.");
        }
    }

    // ----------------Handler
    Handler mHandler = new MainService$2(this);

    /**
     * 运行于子线程中,建立tcp通道
     */
    class ConnectToPrivateThread extends Thread{

		/**
		 * Watches rather than connects: while isConnect holds it checks once a second whether a
		 * DLNA connection shares its IP with a listed private device, and on a match posts
		 * DLNA_DEVICE_DISCONNECT and clears isConnect so the loop ends after the next sleep.
		 */
		final MainService mainService = MainService.this;

		@Override
		public void run() {
			
			// If isConnect is already false when the thread starts, run returns at once.
			while (MainService.isConnect ){
				if(MainService.mDeviceList != null){
					if(SearchDeviceService.GetDeviceConnectState()){
						if(SearchDeviceService.getDeviceType() == 1){
							if(MainService.mDeviceList.size() > 0){
								// Iterates getDeviceList's copy, so other threads may change
								// mDeviceList meanwhile.
								for(MyDeviceInfo mInfo: (ArrayList<MyDeviceInfo>) MainService.getDeviceList()){
									if(mInfo.getDeviceType() == 0){
										if(mInfo.getIp().equals(SearchDeviceService.GetDeviceIP())){
											mainService.mHandler.sendEmptyMessage(DLNA_DEVICE_DISCONNECT);
											MainService.isConnect = false;
											Log.v("MainService", "Current Device is DLNA ,Connect To PrivateDevice");
											break;
										}
									}
								}
							}
						}
					}
				}
				mainService.delaySeconds(1.0);
				Log.v("MainService", "ConnectToPrivateThread is alive");
			}
			
			// Thread.run with no Runnable target does nothing.
			super.run();
		}
	}

    void DisconnectFromTv(RemoteController RemoteContrl) {

        // Disconnects only a controller that reports a connection; a null controller is just
        // logged.
        if (RemoteContrl != null) {
            if (RemoteContrl.isDeviceConnected()) {
                RemoteContrl.disconnectRemoteServer();
            }
        } else {
            Log.v(TAG, "disconnectRemoteServer RemoteContrl is null pointer");
        }
    }

    /**
     * Returns true if the controller was already connected or is connected after
     * enterRemoteServerByIP; a null controller or IP returns false.
     */
    boolean ConnectToTv(RemoteController RemoteContrl, String TvIp) {
        boolean isSucceed = false;

        if (RemoteContrl != null && TvIp != null) {
            if (!RemoteContrl.isDeviceConnected()) {
                try {
                    // IllegalStateException is caught so the connection state below is still
                    // checked and decides the result.
                    RemoteContrl.enterRemoteServerByIP(TvIp);
                } catch (IllegalStateException e) {
                    Log.v(TAG, "enterRemoteServer error!");
                    e.printStackTrace();
                }
                Log.v(TAG, "RemoteContrl is disconnected-->" + TvIp);
                if (RemoteContrl.isDeviceConnected())
                    isSucceed = true;
            } else {
                isSucceed = true;
            }
        } else {
            Log.v(TAG, "enterRemoteServer RemoteContrl is null pointer");
        }

        return isSucceed;
    }

    public void SendKeyAction(final TRKEYCODE keyCode) {
        Log.v(TAG, "sendKeyAction>>>>" + keyCode);
        // Each key press starts its own thread, so the caller never blocks on the send.
        new Thread(new MainService$11(this, keyCode)).start();
    }

    /**
     * Returns false when no socket exists or the socket reports a failed send; the command is not
     * queued or retried.
     */
    public static boolean sendCommand(int command, String content) {
        Log.v("zyd5", "sendCommand " + command + " " + content);
        if (null == socket) {
            Log.v("zyd5", "sendCommand socket is null, Droped!");
            return false;
        }
        if (!socket.sendCommand(command, content)) {
            Log.v("zyd5", "socket.sendCommand fail !");
            return false;
        }
        return true;
    }

    public static void sendvideo2tv(String file_name, final int send_status) {

        if (sendFile2TV != null)
            Log.v("fanhm", "st != null");

    }

    private String timeFormat_m(long time) {
        // The long is cast to int before dividing, so values past Integer.MAX_VALUE ms wrap;
        // 3,725,000 ms gives 62 minutes mod 60 = 2 and 5 seconds, "02:05".
        int timei = (int) time / 1000 / 60 % 60;
        int second = (int) time / 1000 % 60;
        String tmp1 = "";
        String tmp2 = "";
        if (timei < 10)
            tmp1 = "0" + timei;
        else
            tmp1 += timei;
        if (second < 10)
            tmp2 = "0" + second;
        else
            tmp2 += second;
        return tmp1 + ":" + tmp2;
    }

    private void registerWiFiStateReceiver() {
        IntentFilter filter = new IntentFilter();
        // The literal equals ConnectivityManager.CONNECTIVITY_ACTION, which is the action the
        // receiver checks for.
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        registerReceiver(mBR, filter);
        Log.v(TAG, "registerWiFiStateReceiver");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.v(TAG, "onCreate>>>" + Thread.currentThread().toString());
        Log.v(TAG, "MainService onCreate()");
        // Order in onCreate: receivers first, then the helper binding, then searches, so early
        // broadcasts and the first search pass find their listeners and binding under way.
        IntentFilter screenfilter = new IntentFilter();
        screenfilter.addAction(Intent.ACTION_SCREEN_OFF);
        screenfilter.addAction(Intent.ACTION_SCREEN_ON);
        registerReceiver(mBatInfoReceiver, screenfilter);
        picture_player_exit = false;
        isPlayerExit = false;
        picture_exit = false;
        playstatus = "";
        sendFile2TV = new SendFile2TV();
        IntentFilter connectFilter = new IntentFilter();
        connectFilter.addAction("ConnectToTVOutofSerivce");
        connectFilter.addAction("START_MANUAL_SEARCH");
        // br handles the connect request and START_MANUAL_SEARCH actions and is unregistered in
        // onDestroy.
        registerReceiver(br, connectFilter);
        // 注册网络连接监听器；
        registerWiFiStateReceiver();
        music_play_mode = 1;
        Play_style = 0;
        homeList = this.getHomes(); // 获得桌面应用程序包名列表
        // Startup private Service
        startCustomService();
        // One immediate search run at startup, besides the periodic private search below.
        new Thread(searchTCLTVRunnable).start();
        // 通知DLNA启动
        new Thread(new Runnable() {
            public void run() {
                Log.v(TAG, "DLNA循环发送通知.......");
                Intent startTouchIntent = new Intent("StartWinDLNA");// 通告DLNA开始入库
                MainService.this.sendBroadcast(startTouchIntent);
            }
        }).start();

        // TCast周期性开启搜索
        privateSearchThreadFuture = scheduleThreadPool.scheduleAtFixedRate(new PrivateDeviceSearchRunnable(), 0, 10,
                TimeUnit.SECONDS);

        // 获取部分目录用于文件共享
        File dir = new File("/").getAbsoluteFile();
        // ----------
        new Thread(new Runnable() {
            public void run() {
                connectInfo.initSendFolderDefaultPath(MainService.this, dir);
                new MainService$9(MainService.this, dir).run();
            }
        }).start();
        // getLocalIpAddress returns an empty string when Wi-Fi is down and null when no IPv4
        // address was picked; only null skips setting link.
        String localIP = getLocalIpAddress();
        if (localIP != null) {
            link = "http://" + localIP + ":7983";
            Log.v(TAG, "onCreate==>link is :" + link);
            Log.v(TAG, "MainService onCreate()  end");
        }

    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        Log.v(TAG, "MainService onStart()");
    }

    /**
     * If the process is killed after this returns, Android recreates the service and delivers the
     * last start intent again.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Always asks for START_REDELIVER_INTENT.
        super.onStartCommand(intent, flags, startId);
        return Service.START_REDELIVER_INTENT;
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.d("fanhm", "onBind()");
        // Return the interface
        return binder;
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "MainService onDestroy");
        // Shutting the scheduler stops the periodic private search from running again.
        scheduleThreadPool.shutdown();
        // Set before the receivers are removed and the helper unbound.
        isForceStop = true;
        if (httpServer != null)
            httpServer.stop();
        if (mBR != null)
            unregisterReceiver(mBR);
        if (br != null)
            unregisterReceiver(br);
        // Screen receiver and helper binding were both set up unconditionally in onCreate, so both
        // are released without checks.
        unregisterReceiver(mBatInfoReceiver);
        stopCustomService();
        super.onDestroy();

    }

    final void sendBroadcastDelayed(final Intent broadcastIntent, long milSecond) {
        // Posts onto mHandler, so the broadcast goes out on the handler's thread after milSecond;
        // 1500 gives a 1.5 second delay.
        mHandler.postDelayed(new MainService$12(this, broadcastIntent), milSecond);
    }

    void SendVoiceRecord(String type) {
        // "start" is tested first, so a type containing both words sends start; either command is
        // sent only while a device is connected.
        if (type.contains("start")) {
            if (SearchDeviceService.GetDeviceConnectState()) {
                MainService.sendCommand(IpMessageConst.VOICE_INPUT, "start");
            }
        } else if (type.contains("stop")) {
            if (SearchDeviceService.GetDeviceConnectState()) {
                MainService.sendCommand(IpMessageConst.VOICE_INPUT, "stop");
            }
        }
    }

    // ----------连接断开及手动搜索广播接收器
    BroadcastReceiver br = new MainService$6(this);

    /**
     * 获得属于桌面的应用的应用包名称 return 返回包含所有包名的字符串列表
     */
    private List getHomes() {
        List<String> names = new ArrayList<String>();
        PackageManager packageManager = this.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        // MATCH_DEFAULT_ONLY limits the result to home activities that also accept
        // CATEGORY_DEFAULT.
        List<ResolveInfo> resolveInfo = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo ri : resolveInfo) {
            names.add(ri.activityInfo.packageName);
        }
        return names;
    }

    // 判断当前界面是否是桌面
    public boolean isHome() {
        // The ActivityManager is fetched once and reused.
        if (mActivityManager == null) {
            mActivityManager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
        }
        // Compares the top activity of the most recent task with the home packages from onCreate;
        // an empty task list makes get(0) throw.
        List<ActivityManager.RunningTaskInfo> rti = mActivityManager.getRunningTasks(1);
        return homeList.contains(rti.get(0).topActivity.getPackageName());
    }

    public void saveCurrentConnectClientType(String ctype) {
        // commit writes synchronously and returns only after the value is stored.
        SharedPreferences sp = getSharedPreferences("clienttype", Context.MODE_PRIVATE);
        Editor edt = sp.edit();
        edt.putString("clienttype", ctype);
        edt.commit();
    }

    public void saveConnectInfoToFile(String name, String ip, int dm_state) {
        // Stores name, IP and connection type through connectInfo, one value per call.
        connectInfo.SaveConnectDeviceNameToFile(name);
        connectInfo.SaveConnectDeviceIpToFile(ip);
        connectInfo.SaveConnectDeviceTypeToFile(dm_state);
    }

    /**
     * 获取本机WiFi的IP地址，WiFi未连接时返回空串
     */
    final String getLocalIpAddress() {
        String localPhoneWIFIIP = "";
        WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean isWIFI = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected();
        if (isWIFI) { // 无线网已连接
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();

            Enumeration<NetworkInterface> networkInterfaces;
            try {
                networkInterfaces = NetworkInterface.getNetworkInterfaces();
                while (networkInterfaces.hasMoreElements()) {
                    NetworkInterface networkInterface = networkInterfaces.nextElement();
                    Enumeration<InetAddress> inetAddresses = networkInterface.getInetAddresses();
                    while (inetAddresses.hasMoreElements()) {
                        InetAddress inetAddress = inetAddresses.nextElement();
                        if (!inetAddress.isLoopbackAddress()) {
                            if (inetAddress instanceof Inet4Address) {
                                String obj1 = "";
                                int ipAddress = wifiInfo.getIpAddress();
                                if (ipAddress != 0) {
                                    obj1 += (ipAddress & 0xff) + "." + ((ipAddress >> 8) & 0xff) + "." + ((ipAddress >> 16) & 0xff) + "." + (ipAddress >> 24 & 0xff);
                                }
                                Log.v("zwh", "obj2>>" + obj1);
                                // The WifiInfo address wins whenever it differs from the interface
                                // address, including the empty string when WifiInfo reported 0;
                                // only a match returns the interface address.
                                if (!inetAddress.getHostAddress().toString().equals(obj1)) {
                                    return obj1;
                                }
                                localPhoneWIFIIP = inetAddress.getHostAddress().toString();
                                return localPhoneWIFIIP;
                            }
                        }
                    }

                }

            } catch (SocketException e) {
                e.printStackTrace();
            }
        } else {
            return localPhoneWIFIIP;
        }
        return null;
    }

    /**
     * Gives the decimal string sent as a KEY command; every enum handled here has its number in
     * NumberMapToKeyCode, a null keyCode throws in the switch, and an unhandled one returns null.
     */
    private String translateKeyCode(TRKEYCODE keyCode) {
        String str = null;
        Log.v(TAG, "keyCode>>>" +keyCode);
        switch (keyCode) {
            case TR_KEY_0:
                str = String.valueOf(10);
                Log.v(TAG, "keyCode>>>TR_KEY_0keyCodeString>>"+str);
                break;
            case TR_KEY_1:
                str = String.valueOf(1);
                break;
            case TR_KEY_2:
                str = String.valueOf(2);
                break;
            case TR_KEY_3:
                str = String.valueOf(3);
                break;
            case TR_KEY_4:
                str = String.valueOf(4);
                break;
            case TR_KEY_5:
                str = String.valueOf(5);
                break;
            case TR_KEY_6:
                str = String.valueOf(6);
                break;
            case TR_KEY_7:
                str = String.valueOf(7);
                break;
            case TR_KEY_8:
                str = String.valueOf(8);
                break;
            case TR_KEY_9:
                str = String.valueOf(9);
                break;

            case TR_KEY_UP:
                str = String.valueOf(11);
                break;
            case TR_KEY_DOWN:
                str = String.valueOf(12);
                break;
            case TR_KEY_LEFT:
                str = String.valueOf(13);
                break;
            case TR_KEY_RIGHT:
                str = String.valueOf(14);
                break;
            case TR_KEY_OK:
                str = String.valueOf(15);
                break;

            case TR_KEY_BACK:
                str = String.valueOf(16);
                break;
            case TR_KEY_MAINMENU:
                str = String.valueOf(19);
                break;
            case TR_KEY_SUBMENU:
                str = String.valueOf(18);
                break;
            case TR_KEY_POWER:
                str = String.valueOf(20);
                break;
            case TR_KEY_VOL_UP:
                str = String.valueOf(21);
                break;
            case TR_KEY_VOL_DOWN:
                str = String.valueOf(22);
                break;
            case TR_KEY_MUTE:
                str = String.valueOf(23);
                break;
            case TR_KEY_EPG:
                str = String.valueOf(24);
                break;
            case TR_KEY_DISPLAY:
                str = String.valueOf(25);
                break;
            case TR_KEY_PLAYBACK:
                str = String.valueOf(26);
                break;
            case TR_KEY_CH_DOWN:
                str = String.valueOf(28);
                break;
            case TR_KEY_CH_UP:
                str = String.valueOf(27);
                break;
            case TR_KEY_3D:
                str = String.valueOf(17);
                break;
            case TR_KEY_SCALE:
                str = String.valueOf(30);
                break;
            case TR_KEY_PICTURE:
                str = String.valueOf(31);
                break;
            case TR_KEY_FAVORITE:
                str = String.valueOf(32);
                break;
            case TR_KEY_SEARCH:
                str = String.valueOf(33);
                break;
            case TR_KEY_RED:
                str = String.valueOf(34);
                break;
            case TR_KEY_GREEN:
                str = String.valueOf(35);
                break;
            case TR_KEY_YELLOW:
                str = String.valueOf(36);
                break;
            case TR_KEY_BLUE:
                str = String.valueOf(37);
                break;
            case TR_KEY_SOURCE:
                str = String.valueOf(29);
                break;
            case TR_KEY_MOUSELEFT:
                str = String.valueOf(39);
                break;
            case TR_KEY_MOUSERIGHT:
                str = String.valueOf(40);
                break;
            case TR_KEY_DOT:
                // keyCodeString is always null here, so the log line prints "null" before "75" is
                // chosen.
                String keyCodeString = null;
                Log.v(TAG, "keyCode>>>TR_KEY_DOTkeyCodeString>>" +keyCodeString);
                str = String.valueOf(75);
                break;
            case TR_KEY_BACKSPACE:
                str = String.valueOf(38);
                break;
            case TR_KEY_INFOWINDOW:
                str = String.valueOf(41);
                break;

            default:
                break;
        }
        return str;
    }
}
