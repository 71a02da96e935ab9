/*
 * Sends the "start" voice-record command through the bound service on its own thread, away from
 * the touch handler.
 */
package com.ralsadex.PhonenScreen.Remote;

import android.os.RemoteException;

class MainRemoteActivity$19$1 implements Runnable {
	MainRemoteActivity$19$1(MainRemoteActivity$19 listener) {
	}

	public void run() {
		try {
			if (MainRemoteActivity.iService != null) {
				MainRemoteActivity.iService.sendVoiceRecord("start");
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
}
