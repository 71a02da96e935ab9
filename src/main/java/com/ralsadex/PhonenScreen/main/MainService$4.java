/*
 * Stores the bound NetThreadHelper service in MainService.mIpMsgService and sets mIsBound,
 * clearing both on disconnect. The search loop in MainService$5 only inspects devices while
 * mIsBound is true.
 */
package com.ralsadex.PhonenScreen.main;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.ralsadex.PhonenScreen.privateProtocol.NetThreadHelper;

class MainService$4 implements ServiceConnection {
	final MainService mainService;

	MainService$4(MainService mainService) {
		this.mainService = mainService;
	}

	@Override
	public void onServiceConnected(ComponentName className, IBinder service) {
		// The cast succeeds only when the binder is a NetThreadHelper.LocalBinder.
		MainService.mIpMsgService = ((NetThreadHelper.LocalBinder) service)
				.getService();
		mainService.mIsBound = true;
		Log.v("zwh", "OnBind Service");
	}

	@Override
	public void onServiceDisconnected(ComponentName arg0) {
		MainService.mIpMsgService = null;
		mainService.mIsBound = false;
		Log.v("zwh", "OnUnBind Service");
	}
}
