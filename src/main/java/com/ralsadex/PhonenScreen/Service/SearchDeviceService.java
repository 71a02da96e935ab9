/*
 * Static holder for the scanned device list and the currently chosen device. searchDevice copies
 * MainService's device list into parallel name, id, IP and type arrays that share one index, while
 * the setters record the chosen device's IP, name, type and connection state for other screens to
 * read. Choosing an IP also writes it to a shared file through ShareIpToOtherApk and fetches the
 * TV's version on a background thread. Remote-control helpers turn key names and pointer moves
 * into commands that one sender thread passes to MainService.sendCommand in order.
 */
package com.ralsadex.PhonenScreen.Service;

import android.content.Context;
import android.util.Log;

import com.ralsadex.PhonenScreen.main.MainActivity;
import com.ralsadex.PhonenScreen.main.MainService;
import com.ralsadex.PhonenScreen.main.MyDeviceInfo;
import com.ralsadex.PhonenScreen.privateProtocol.IpMessageConst;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.ArrayList;

public final class SearchDeviceService {
    private final static String TAG = "SearchDeviceService";

    //存储所有DEVICE NAME
    private static String Renderer_list[] = null;
    /**
     * Filled alongside the other arrays by searchDevice, but InitDevice does not reset it, so it
     * keeps the last scan's types.
     */
    private static int Renderer_type[] = null;
    //存储所有DEVICE ID
    private static String RendererId_list[] = null;
    //存储所有DEVICE的IP
    private static String DeviceIp_list[] = null;
    //当前选择DEVICEUUID
    private static String RendererId = null;
    //当前选择DEVICE的IP
    private static String DeviceIp = null;
    //当前选择DEVICETYPE
    private static int deviceType = -1;
    private static boolean isPCTV = false;
    //当前选择DEVICE NAME
    private static String RendererName = null;
    //设备连接状态
    private static boolean ConnectState = false;

    /**
     * searchDevice sets this to the list size, and SetDeviceCount can overwrite it, so after a
     * manual set it need not match the arrays' length.
     */
    private static int Num = 0;

    private static String WifiName = null;

	 /**
	  * One shared instance: InitDevice and SetDeviceIP use it to write the IP file, and
	  * SetDeviceIP uses it to fetch the TV version.
	  */
	 static ShareIpToOtherApk shareIp = new ShareIpToOtherApk();
	private static String functionCode = null;
	
	// 电视版本信息
    public static String tvVersionInfo="";

    public static boolean GetDeviceConnectState(){
    	return ConnectState;
    }
    
    static int GetDeviceCount(){
    	return Num;
    }

    public static String GetDeviceIP() {
        return DeviceIp;
    }

    /**
     * Returns the array itself, not a copy; a later searchDevice swaps in a new array, so an array
     * obtained earlier keeps the old scan.
     */
    static String[] GetDeviceIpAddr() {
        return DeviceIp_list;
    }

    public static String GetDeviceName() {
        return RendererName;
    }

    public static String GetDeviceUuidID(){
    	return RendererId;
    	
    }
    
    public static String [] GetDeviceUuidListID(){
    	return RendererId_list;
    	
    }
    
    public static String[] GetDeviceUuidListName(){
    	return Renderer_list;
    	
    }
    
    public static boolean GetPCTVFlag(){
    	return isPCTV;
    }
    
    public static String GetWifiName(){
    	return WifiName;
    }

    /**
     * Empties the shared IP file and clears the list and selection fields; DeviceIp, deviceType,
     * Renderer_type, WifiName and functionCode keep their current values.
     */
    public static void InitDevice(Context contex) {
    	// openFileOutput without append replaces the file, so writing "" leaves it empty for other
    	// readers.
    	shareIp.WriteSettings(contex, "");
        tvVersionInfo = "";
    	Renderer_list =  null;
        RendererId_list =  null;
        DeviceIp_list =  null;
        RendererId =  null;
        RendererName =  null;
        ConnectState = false;
        Num = 0;
        isPCTV = false;
    }
    
    public static void SetDeviceConnectState(boolean state){
    	ConnectState = state;
    }
    
    public static void SetDeviceCount(int Count){
    	Num = Count;
    }
    
    /**
     * A null or empty ip is ignored, so the previous IP and the shared file stay unchanged.
     * Otherwise the file write runs on the caller's thread using MainActivity.ct, and two threads
     * are then started: one calls WriteKARAVersion and one asks the TV for its version.
     */
    public static void SetDeviceIP(final String ip) {
        if (ip != null && !ip.equals("")) {
            DeviceIp = ip;
			 shareIp.WriteSettings(MainActivity.ct, DeviceIp);
	         Log.v("shareIP", "SetDeviceIP");
	 		new Thread() {
				public void run() {
					shareIp.WriteKARAVersion(MainActivity.ct, "Version 1");
				};
			}.start();
				// getTVVersion blocks on connect and read, so it runs here off the caller's
				// thread. tvVersionInfo keeps its old value until the reply arrives, and it stays
				// unchanged on failure because the exception is only printed.
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							tvVersionInfo = shareIp.getTVVersion(MainActivity.ct, ip);
			            	Log.v("shareIP", "tvVersionInfo:"+tvVersionInfo);
						} catch (UnknownHostException e) {
							e.printStackTrace();
					    
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}).start();

            Log.v("zxs", "set IP");
        }
    }
    
    public static void SetDeviceIpAddr(String [] ip_list){
    	DeviceIp_list = ip_list;
    }

    public static void SetDeviceName(String name) {
        Log.v(TAG, "SetDeviceName==>" + name);
        RendererName = name;
    }

    public static void SetDeviceUuidListID(String [] UuidID){
    	RendererId_list = UuidID;
    }
    
    public static void SetDeviceUuidListName(String [] Name){
    	 Renderer_list = Name;
    }
    
    public static void SetWifiName(String name){
    	WifiName = name;
    }
    
    public static int getDeviceType() {
        return deviceType;
    }
    
    public static int[] getDeviceUuidListType(){
    	return Renderer_type;
    }
    
    public static String getFunctionCode() {
		return functionCode;
	}

	/**
     * 根据参数截取字符.
     */
    private static String getSubName(String name, int index) {
        // Example: "LivingRoomTV" with index 6 gives "Living..."; index 0 or 20 returns it
        // unchanged; a null name or a negative index gives a single space.
        if (name == null || index < 0) {
            name = " ";
        } else if (!(index == 0 || index >= name.length())) {
            name = name.substring(0, index);
            name = name + "...";
        }
        return name;
    }
    
    /**
     * When mDeviceList is null, nothing changes and the previous arrays stay. Entry i of every
     * array describes the same device, so a two-device list yields four arrays of length 2.
     */
    public static synchronized void searchDevice() {
    	if (MainService.mDeviceList != null) {
    		ArrayList deviceList = MainService.getDeviceList();    		
    		Num = deviceList.size();
    		// Fresh arrays are built on every scan rather than refilling the old ones.
    		Renderer_list = new String[Num];
    		RendererId_list = new String[Num];
    		DeviceIp_list = new String[Num];
    		Renderer_type = new int[Num];

    		for (int i = 0; i < deviceList.size(); i++) {
    			Renderer_list[i] = ((MyDeviceInfo) deviceList.get(i)).getName();
    			RendererId_list[i] = ((MyDeviceInfo) deviceList.get(i)).getUuid();
    			DeviceIp_list[i] = ((MyDeviceInfo) deviceList.get(i)).getIp();
    			Renderer_type[i] = ((MyDeviceInfo) deviceList.get(i)).getDeviceType();
    		}
    	}
    }
    	
    /**
     * Any type other than 0 is only stored. For type 0 the request runs on its own thread so the
     * caller does not wait on sendCommand.
     */
    public static void setDeviceType(int deviceType) {
		SearchDeviceService.deviceType = deviceType;
		// 设备类型为0时向设备发送命令159
		if (SearchDeviceService.deviceType == 0) {
            new Thread(new Runnable() {
                public void run() {
                    MainService.sendCommand(IpMessageConst.GET_CLIENTTYPE, "");
                }
            }).start();
		}
		
	}
    
    public static void setFunctionCode(String code) {
    	Log.i("fanfan", "set current device functioncode = " + code);
		functionCode = code;
	}

    // 搜索类型：私有协议搜索；网络断开时为无效
    public static final int SEARCHTYPE_INVALID = -1;
    public static final int SEARCHTYPE_PRIVATE = 0;
    /**
     * Starts as SEARCHTYPE_INVALID, so searchDevices does nothing until
     * setSearchType(SEARCHTYPE_PRIVATE) is called.
     */
    private static int searchType = SEARCHTYPE_INVALID;

    public static void setSearchType(int type) {
        searchType = type;
    }

    /**
     * The private search asks the bound NetThreadHelper; MainService collects its answers.
     */
    public static void searchDevices(Context context) {
        // Returns at once. Devices that answer reach the arrays here only after a later
        // searchDevice call copies MainService's list.
        if (searchType == SEARCHTYPE_PRIVATE && MainService.mIpMsgService != null) {
            MainService.mIpMsgService.refreshUsers();
        }
    }

    /**
     * Closes the command channel to the current device and marks it disconnected.
     */
    public static void disconnectDevice() {
        // The field is cleared after stop so later checks see no open channel. ConnectState
        // becomes false even if no socket was open.
        if (MainService.socket != null) {
            MainService.socket.stop();
            MainService.socket = null;
        }
        ConnectState = false;
    }
    // ---- remote screen (MainRemoteActivity): key names, pointer moves and clicks go out on
    // MainService's command path (149 key number, 151 "x>>y"), off the calling thread, as
    // MainService.SendKeyAction does.

    /**
     * Key names as the remote's buttons give them, turned into the key numbers of MainService's
     * key table; an unknown name sends nothing.
     */
    public static void sendKeyCommand(String keyName) {
        // The names match exactly and case-sensitively. A null keyName matches none, because
        // equals is called on the literal, so key stays -1 and the key > 0 test drops it.
        int key = -1;
        if ("KEYCODE_DPAD_UP".equals(keyName)) key = IpMessageConst.TR_KEY_UP;
        else if ("KEYCODE_DPAD_DOWN".equals(keyName)) key = IpMessageConst.TR_KEY_DOWN;
        else if ("KEYCODE_DPAD_LEFT".equals(keyName)) key = IpMessageConst.TR_KEY_LEFT;
        else if ("KEYCODE_DPAD_RIGHT".equals(keyName)) key = IpMessageConst.TR_KEY_RIGHT;
        else if ("KEYCODE_DPAD_CENTER".equals(keyName)) key = IpMessageConst.TR_KEY_OK;
        else if ("KEYCODE_BACK".equals(keyName)) key = IpMessageConst.TR_KEY_BACK;
        else if ("KEYCODE_MENU".equals(keyName)) key = IpMessageConst.TR_KEY_SUBMENU;
        else if ("KEYCODE_HOME".equals(keyName)) key = IpMessageConst.TR_KEY_MAINMENU;
        else if ("KEYCODE_POWER".equals(keyName)) key = IpMessageConst.TR_KEY_POWER;
        else if ("KEYCODE_VOLUME_UP".equals(keyName)) key = IpMessageConst.TR_KEY_VOL_UP;
        else if ("KEYCODE_VOLUME_DOWN".equals(keyName)) key = IpMessageConst.TR_KEY_VOL_DOWN;
        if (key > 0) {
            sendRemoteCommand(IpMessageConst.KEY, String.valueOf(key));
        }
    }

    /** Mouse pad move: the pointer delta as command 151 "x>>y". */
    public static void fingerSlidingForMouse(int x, boolean atEdge, int y) {
        // Example: x = 5, y = -3 sends the content "5>>-3".
        sendRemoteCommand(IpMessageConst.MOUSE, x + ">>" + y);
    }

    /** Touch pad move: the pointer delta as command 151 "x>>y". */
    public static void tuoluoyiOperate(int x, int y) {
        sendRemoteCommand(IpMessageConst.MOUSE, x + ">>" + y);
    }

    /** A click is the mouse-left key (39). */
    public static void sendClick() {
        sendRemoteCommand(IpMessageConst.KEY, String.valueOf(IpMessageConst.TR_KEY_MOUSELEFT));
    }

    /** A double click is OK (15). */
    public static void sendDoubleClick() {
        sendRemoteCommand(IpMessageConst.KEY, String.valueOf(IpMessageConst.TR_KEY_OK));
    }

    /** Drops the link to the TV: the service's socket is closed, off the calling thread. */
    public static void canReDisconnect() {
        // Unlike disconnectDevice, this leaves MainService.socket and ConnectState as they were.
        // It stops the socket on a new thread rather than the remoteSender queue, so it is not
        // ordered with queued commands.
        new Thread(new Runnable() {
            public void run() {
                if (MainService.socket != null) {
                    MainService.socket.stop();
                }
            }
        }).start();
    }

    // -1: no failed connect to tell of on the remote's scan result
    private static int failToConnectText = -1;

    /**
     * Returns -1 after DisablePaintText.
     */
    public static int NeedDisplayFailToConnectText() {
        return failToConnectText;
    }

    public static void DisablePaintText() {
        failToConnectText = -1;
    }

    // one sender thread keeps the remote's commands in the order they were made
    private static final java.util.concurrent.ExecutorService remoteSender =
            java.util.concurrent.Executors.newSingleThreadExecutor();

    /**
     * execute returns at once. The single thread runs the commands one by one in submission order,
     * so a key queued before a move is sent first.
     */
    private static void sendRemoteCommand(final int command, final String content) {
        remoteSender.execute(new Runnable() {
            public void run() {
                MainService.sendCommand(command, content);
            }
        });
    }
}
