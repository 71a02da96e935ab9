/*
 * On click, vibrates and sends key code 14 through the bound service. The call is skipped while
 * unbound, and a RemoteException is only printed.
 */
package com.ralsadex.PhonenScreen.Remote;

import android.os.RemoteException;
import android.view.View;

class MainRemoteActivity$25 implements View.OnClickListener {
	final MainRemoteActivity activity;

	MainRemoteActivity$25(MainRemoteActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.myVibrator(1);
		try {
			if (MainRemoteActivity.iService != null) {
				MainRemoteActivity.iService.sendKeyAction(14);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
}
