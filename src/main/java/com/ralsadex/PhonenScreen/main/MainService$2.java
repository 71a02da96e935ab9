/*
 * Handles the service's connection events on the handler's thread, keyed by the private what codes
 * at the end of the class. Disconnect messages clear the connected flags, broadcast
 * "TCLDevDisconnect" after 1500 ms, reset the device through InitDevice, and start
 * searchTCLTVRunnable on a new thread to look for a device again. DEVICE_CONNECT clears the play
 * status, broadcasts "TCLDevConnect" and begins the private connection.
 */
package com.ralsadex.PhonenScreen.main;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.ralsadex.PhonenScreen.Service.SearchDeviceService;

class MainService$2 extends Handler {
	final MainService mainService;

	MainService$2(MainService mainService) {
		this.mainService = mainService;
	}

	@Override
	public void handleMessage(Message paramMessage) {
		switch (paramMessage.what) {
		case PRIVATE_DEVICE_DISCONNECT:
			MainService.isPrivateConnected = false;
			MainService.isConnect = false;
			mainService.sendBroadcastDelayed(new Intent("TCLDevDisconnect"),1500);
			// A private disconnect also drops the socket and clears type 0 devices; the DLNA case
			// leaves both in place.
			MainService.socket = null;
			mainService.clearDeviceByDeviceType(0);
			SearchDeviceService.InitDevice(mainService);
			Log.v("MainService", "PRIVATE_DEVICE_DISCONNECT");
			new Thread(mainService.searchTCLTVRunnable).start();
			break;
		case DLNA_DEVICE_DISCONNECT:
			mainService.sendBroadcastDelayed(new Intent("TCLDevDisconnect"),1500);
			MainService.isConnect = false;
			SearchDeviceService.InitDevice(mainService);
			Log.v("MainService", "DLNA_DEVICE_DISCONNECT");
			new Thread(mainService.searchTCLTVRunnable).start();
			break;
		case DEVICE_CONNECT:
			MainService.playstatus = "";
			MainService.play_status = "";
			MainService.isConnect = true;
			mainService.sendBroadcastDelayed(new Intent("TCLDevConnect"),1500);
			mainService.StartConnectToPrivateDevice();
			break;
		case CONNECTTOTV:
			mainService.startCheckTvThread();
			break;
		case MANUAL_DEVICE_SEARCH_FINISHED:
			mainService.sendBroadcastDelayed(new Intent("MANUAL_DEVICE_SEARCH_FINISH"),1500);
			break;

		case FLOAT_BUTTON_VISIABLE:
			// The floating button is shown only on the home screen while a device is connected
			if (mainService.isHome() && SearchDeviceService.GetDeviceConnectState()) {
				// The isAdded flag keeps the view from being added twice or removed when it is not
				// attached, both of which WindowManager rejects with an exception.
				if (!mainService.isAdded) {
					MainService.wm.addView(mainService.btn_floatView, MainService.params);
					mainService.isAdded = true;
				}
			} else {
				if (mainService.isAdded) {
					MainService.wm.removeView(mainService.btn_floatView);
					mainService.isAdded = false;
				}
			}
			break;
		default:
			break;
		}
	}
	private static final int PRIVATE_DEVICE_DISCONNECT = 0;
	private static final int DEVICE_CONNECT = 1;
	private static final int CONNECTTOTV = 2;
	private static final int DLNA_DEVICE_DISCONNECT = 3;
	private static final int MANUAL_DEVICE_SEARCH_FINISHED = 10;
	private static final int FLOAT_BUTTON_VISIABLE = 200;
}
