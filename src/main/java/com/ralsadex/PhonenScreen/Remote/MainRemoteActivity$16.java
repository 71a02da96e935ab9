/*
 * Touch handler for a hold-to-repeat key. On press it vibrates, sends key code 21 once, and starts
 * a timer whose task posts VOLUMUP to volumeHandler. Release or cancel stops the timer.
 */
package com.ralsadex.PhonenScreen.Remote;

import android.os.RemoteException;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.util.Timer;

class MainRemoteActivity$16 implements View.OnTouchListener {
	final MainRemoteActivity activity;

	MainRemoteActivity$16(MainRemoteActivity activity) {
		this.activity = activity;
	}

	public boolean onTouch(View v, MotionEvent event) {
		Log.i("MainRemoteActivity", "--remote_volumeupkey_IB.action--> "
				+ event.getAction());

		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			activity.myVibrator(1);
			try {
				if (MainRemoteActivity.iService != null) {
					MainRemoteActivity.iService.sendKeyAction(21);
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}

			// repeat volume up while the key is held
			activity.volumTimer = new Timer();
			activity.volumTimeTask = new MainRemoteActivity$16$1(this);
			// The first repeat comes after 300 ms, then one every 200 ms. For example, a 1 s hold
			// ticks at 300, 500, 700 and 900 ms.
			activity.volumTimer.schedule(
					activity.volumTimeTask, 300, 200);
		} else if (event.getAction() == MotionEvent.ACTION_UP
				|| event.getAction() == MotionEvent.ACTION_CANCEL) {
			activity.volumTimer.cancel();

		}

		// Returning false leaves the event unconsumed, so the view's own touch handling still
		// runs.
		return false;
	}
}
