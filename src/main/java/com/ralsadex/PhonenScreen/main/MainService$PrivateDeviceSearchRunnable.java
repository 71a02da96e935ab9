package com.ralsadex.PhonenScreen.main;

import android.util.Log;

import com.ralsadex.PhonenScreen.privateProtocol.Device;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

class MainService$PrivateDeviceSearchRunnable implements Runnable {

	final MainService mainService;

	MainService$PrivateDeviceSearchRunnable(MainService mainService) {
		this.mainService = mainService;
	}

	@Override
	public void run() {

		Map<String, Device> mIpMsgUsers = new HashMap<String, Device>();
		ArrayList<MyDeviceInfo> mTmpList = new ArrayList<MyDeviceInfo>();
		Log.d("MainService", "run PrivateDeviceSearchRunnable");
		while(MainService.mIpMsgService == null){
			Log.d("MainService", "privateDeviceSearchThread start");
			mainService.delaySeconds(0.05);
		}
		MainService.mIpMsgService.refreshUsers();
		mainService.delaySeconds(1.0);
        mIpMsgUsers.clear();
		mIpMsgUsers.putAll(MainService.mIpMsgService.getUsers());
        if(mIpMsgUsers != null && mIpMsgUsers.size() > 0){
        	Iterator<String> it = mIpMsgUsers.keySet().iterator();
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
        	mainService.addPrivateDeviceList(mTmpList);
        	Log.v("zwh","add 0 private device!");
        }
	}
}
