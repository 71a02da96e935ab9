package com.ralsadex.PhonenScreen.Remote;

import android.os.RemoteException;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.util.Timer;

/**
 * Volume down: one key action 22 on press, then repeats while held.
 */
class MainRemoteActivity$17 implements View.OnTouchListener {
	final MainRemoteActivity activity;

	MainRemoteActivity$17(MainRemoteActivity activity) {
		this.activity = activity;
	}

	public boolean onTouch(View v, MotionEvent event) {
		Log.i("MainRemoteActivity", "--remote_volumedownkey_IB.action--> "
				+ event.getAction());
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			activity.myVibrator(1);
			try {
				if (MainRemoteActivity.iService != null) {
					MainRemoteActivity.iService.sendKeyAction(22);
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}

			// repeat volume down while the key is held
			activity.volumTimer = new Timer();
			activity.volumTimeTask = new MainRemoteActivity$17$1(this);
			// First repeat after 300 ms, then every 200 ms, until the up or cancel event cancels the
			// timer.
			activity.volumTimer.schedule(
					activity.volumTimeTask, 300, 200);
		} else if (event.getAction() == MotionEvent.ACTION_UP
				|| event.getAction() == MotionEvent.ACTION_CANCEL) {
			// Relies on a preceding down having created volumTimer.
			activity.volumTimer.cancel();
		}
		return false;
	}
}
