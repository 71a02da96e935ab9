package com.ralsadex.PhonenScreen.Service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

/**
 * Started by MainActivity beside MainService; it binds nothing and stays until stopped.
 */
public class ConnectInfoService extends Service {
	private static final String TAG = "ConnectInfoService";

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i(TAG, "started");
		// START_STICKY: if the process is killed, the system restarts the service with a null
		// intent.
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported.
		return null;
	}
}
