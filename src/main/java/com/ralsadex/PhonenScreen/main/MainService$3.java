/*
 * Tracks whether the screen is on by setting the service's isScreenOn flag from screen-on and
 * screen-off broadcasts. The device search loop in MainService$5 skips its work while this flag is
 * false.
 */
package com.ralsadex.PhonenScreen.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

class MainService$3 extends BroadcastReceiver {
	final MainService mainService;

	MainService$3(MainService mainService) {
		this.mainService = mainService;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (Intent.ACTION_SCREEN_ON.equals(action)) {
			// 在此处获取到亮屏事件
			mainService.isScreenOn = true;
			Log.d("MainService", "Screen On");
		} else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
			// 在此处获取到锁屏事件
			mainService.isScreenOn = false;
			Log.d("MainService", "Screen Off");
		}
	}
}
