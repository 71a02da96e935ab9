/*
 * Timer task that posts a VOLUMUP message to volumeHandler on each tick, so the repeat is handled
 * on that handler's thread.
 */
package com.ralsadex.PhonenScreen.Remote;

import android.os.Message;

import java.util.TimerTask;

class MainRemoteActivity$16$1 extends TimerTask {
	final MainRemoteActivity$16 listener;

	MainRemoteActivity$16$1(MainRemoteActivity$16 listener) {
		this.listener = listener;
	}

	public void run() {
		Message message = new Message();
		message.what = MainRemoteActivity.VOLUMUP;
		listener.activity.volumeHandler.sendMessage(message);
	}
}
