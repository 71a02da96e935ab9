/*
 * Sends one key code to the TV through TCast when a device is connected and the connection type is
 * 0. With any other connection type it only logs an error, and with no device connected it
 * broadcasts a "Disconnect" intent instead.
 */
package com.ralsadex.PhonenScreen.main;

import android.content.Intent;
import android.util.Log;

import com.ralsadex.PhonenScreen.Service.SearchDeviceService;
import com.ralsadex.multiscreen.util.Constant;

class MainService$11 implements Runnable {
	final MainService mainService;
	private final Constant.TRKEYCODE keyCode;

	MainService$11(MainService mainService, Constant.TRKEYCODE keyCode) {
		this.mainService = mainService;
		this.keyCode = keyCode;
	}

	@Override
	public void run() {
		if (SearchDeviceService.GetDeviceConnectState()) {
			if (mainService.GetConnectionType() == 0) {
				mainService.SendKeyActionByTCast(this.keyCode);
			}else {
				Log.e("MainService","Error： the connection is unkown,maybe the connection is unavailable");
			}
		} else {
			mainService.sendBroadcast(new Intent("Disconnect"));
		}
	}
}
