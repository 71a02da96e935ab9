package com.ralsadex.PhonenScreen.Service;

import android.content.Context;
import android.util.Log;

import com.ralsadex.PhonenScreen.main.MainActivity;
import com.ralsadex.PhonenScreen.main.MainService;
import com.ralsadex.PhonenScreen.main.MyDeviceInfo;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.ArrayList;

/**
 * Static holder for the discovered device lists and the currently selected device, shared across
 * the app.
 */
public final class SearchDeviceService {
    private final static String TAG = "SearchDeviceService";

    //存储所有DEVICE NAME
    private static String Renderer_list[] = null;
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

    private static int Num = 0;

    private static String WifiName = null;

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
     * Clears the shared IP file by writing an empty string and resets the selection and lists.
     * DeviceIp, deviceType, WifiName and Renderer_type keep their values.
     */
    public static void InitDevice(Context contex) {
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
     * Null or empty addresses are ignored. Otherwise the address is stored, written to the shared
     * file, and the TV version is fetched on a separate thread.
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
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							// This runs asynchronously. tvVersionInfo stays at its previous value
							// until the TV answers, and is left unchanged if the connection or
							// read throws.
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
        // Examples: ("Living Room", 6) gives "Living...". An index of 0 or one at or past the
        // length returns the name unchanged. A null name or negative index gives a single space.
        if (name == null || index < 0) {
            name = " ";
        } else if (!(index == 0 || index >= name.length())) {
            name = name.substring(0, index);
            name = name + "...";
        }
        return name;
    }
    
    /**
     * Rebuilds four parallel arrays from MainService's list, so index i in each array describes
     * the same device. It is synchronized so concurrent calls don't interleave the rebuild. If
     * mDeviceList is null, the previous arrays are kept.
     */
    public static synchronized void searchDevice() {
    	if (MainService.mDeviceList != null) {
    		ArrayList deviceList = MainService.getDeviceList();    		
    		Num = deviceList.size();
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
     * Type 0 also sends command 159 to the device, off the calling thread.
     */
    public static void setDeviceType(int deviceType) {
		SearchDeviceService.deviceType = deviceType;
		// 设备类型为0时向设备发送命令159
		if (SearchDeviceService.deviceType == 0) {
            new Thread(new Runnable() {
                public void run() {
                    MainService.sendCommand(159, "");
                }
            }).start();
		}
		
	}
    
    public static void setFunctionCode(String code) {
    	Log.i("fanfan", "set current device functioncode = " + code);
		functionCode = code;
	}
}
