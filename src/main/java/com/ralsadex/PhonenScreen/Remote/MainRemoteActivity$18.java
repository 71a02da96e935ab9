/*
 * Handler that turns repeat messages into key sends. Code 1 sends key 21 and code 2 sends key 22
 * through the bound service. Nothing is sent while unbound.
 */
package com.ralsadex.PhonenScreen.Remote;

import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;

class MainRemoteActivity$18 extends Handler {
	/**
	 * Keeps no reference to the activity; it uses only the static iService.
	 */
	MainRemoteActivity$18(MainRemoteActivity activity) {
	}

	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:

			try {
				if (MainRemoteActivity.iService != null) {
					MainRemoteActivity.iService.sendKeyAction(21);
				}

			} catch (RemoteException e) {
				e.printStackTrace();
			}
			break;
		case 2:
			try {
				if (MainRemoteActivity.iService != null) {
					MainRemoteActivity.iService.sendKeyAction(22);
				}

			} catch (RemoteException e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
		super.handleMessage(msg);
	}
}
