/*
 * Service connection that stores the bound service in the static MainRemoteActivity.iService on
 * connect and clears it on disconnect. The listeners' senders check that field for null before
 * calling.
 */
package com.ralsadex.PhonenScreen.Remote;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.ralsadex.PhonenScreen.main.IService;

class MainRemoteActivity$2 implements ServiceConnection {
	MainRemoteActivity$2(MainRemoteActivity activity) {
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		MainRemoteActivity.iService = IService.Stub.asInterface(service);
		Log.v("MainRemoteActivity", "Service bind ok");
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		MainRemoteActivity.iService = null;
		Log.v("MainRemoteActivity", "Service unbind ok");
	}
}
