/*
 * Sends the captured intent as a broadcast from the service each time the runnable is run.
 */
package com.ralsadex.PhonenScreen.main;

import android.content.Intent;

class MainService$12 implements Runnable {
	final MainService mainService;
	private final Intent intent;

	MainService$12(MainService mainService, Intent intent) {
		this.mainService = mainService;
		this.intent = intent;
	}

	@Override
	public void run() {
		mainService.sendBroadcast(this.intent);
	}
}
