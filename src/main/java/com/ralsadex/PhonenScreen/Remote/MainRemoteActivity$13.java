/*
 * On click, vibrates and sends key code 20 through the bound service. Nothing is sent while the
 * service is unbound, and a RemoteException is only printed.
 */
package com.ralsadex.PhonenScreen.Remote;

import android.os.RemoteException;
import android.util.Log;
import android.view.View;

class MainRemoteActivity$13 implements View.OnClickListener {
	final MainRemoteActivity activity;

	MainRemoteActivity$13(MainRemoteActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.myVibrator(1);
		Log.v("MainRemoteActivity", "powerkey has been clicked~");
		try {
			if (MainRemoteActivity.iService != null) {
				MainRemoteActivity.iService.sendKeyAction(20);
			}

		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
}
