/*
 * Waits, checking every 0.05 seconds, until the service's isThreadExit flag is set. It then marks
 * the private connection as up and starts a CheckTVIsAlive thread.
 */
package com.ralsadex.PhonenScreen.main;

import android.util.Log;

class MainService$10 implements Runnable {
	final MainService mainService;

	MainService$10(MainService mainService) {
		this.mainService = mainService;
	}

	@Override
	public void run() {
		while (!mainService.isThreadExit) {
			mainService.delaySeconds(0.05D);
		}
		MainService.isPrivateConnected = true;
		new MainService$CheckTVIsAlive(mainService).start();
		Log.v("MainService", "CheckTVIsAlive start");
	}
}
