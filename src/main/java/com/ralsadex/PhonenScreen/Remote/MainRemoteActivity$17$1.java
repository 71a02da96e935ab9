/*
 * Timer task that posts a VOLUMDOWN message to volumeHandler on each tick, so the repeat is
 * handled on that handler's thread.
 */
package com.ralsadex.PhonenScreen.Remote;

import android.os.Message;

import java.util.TimerTask;

class MainRemoteActivity$17$1 extends TimerTask {
	final MainRemoteActivity$17 listener;

	MainRemoteActivity$17$1(MainRemoteActivity$17 listener) {
		this.listener = listener;
	}

	public void run() {
		Message message = new Message();
		message.what = MainRemoteActivity.VOLUMDOWN;
		listener.activity.volumeHandler.sendMessage(message);
	}
}
