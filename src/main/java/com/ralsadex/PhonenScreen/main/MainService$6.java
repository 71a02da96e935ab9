/*
 * Reacts to two broadcasts. "ConnectToTVOutofSerivce" clears the play status, stops any open
 * socket, sends message 1 to mHandler and starts the TV check thread. "START_MANUAL_SEARCH" starts
 * a manual device search, and other actions are ignored.
 */
package com.ralsadex.PhonenScreen.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

class MainService$6 extends BroadcastReceiver {
	final MainService mainService;

	MainService$6(MainService mainService) {
		this.mainService = mainService;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals("ConnectToTVOutofSerivce")) {
			MainService.playstatus = "";
			if (!MainService.isPlayerExit) {
				mainService.picture_exit = false;
			}
			if (MainService.socket != null) {
				MainService.socket.stop();
			}
			// Message 1 is handled as DEVICE_CONNECT by the handler in MainService$2.
			mainService.mHandler.sendEmptyMessage(1);
			Log.v("zwh", "ConnectToTVOutofSerivce>>Broadcast");
			mainService.startCheckTvThread();
		} else if (action.equals("START_MANUAL_SEARCH")) {
			mainService.manualSearchDevices();
		}
	}
}
