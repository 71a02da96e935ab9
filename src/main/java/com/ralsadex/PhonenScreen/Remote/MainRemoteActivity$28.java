/*
 * Turns taps on the pad into key actions sent through the activity's static iService. A confirmed
 * single tap sends 39 and a double tap sends 15, and each is skipped while the service is null.
 * All three callbacks return true, and onDoubleTapEvent only logs.
 */
package com.ralsadex.PhonenScreen.Remote;

import android.os.RemoteException;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

class MainRemoteActivity$28 implements GestureDetector.OnDoubleTapListener {
	final MainRemoteActivity activity;

	MainRemoteActivity$28(final MainRemoteActivity activity) {
		this.activity = activity;
	}

    @Override
	public boolean onDoubleTap(final MotionEvent motionEvent) {
		Log.v("MainRemoteActivity", "onDoubleTap");
		try {
            if (MainRemoteActivity.iService != null) {
                MainRemoteActivity.iService.sendKeyAction(15);
            }
		} catch (final RemoteException remoteException) {
			remoteException.printStackTrace();
		}
		return true;
	}

    @Override
	public boolean onDoubleTapEvent(final MotionEvent motionEvent) {
		Log.v("MainRemoteActivity", "onDoubleTapEvent");
		return true;
	}

    @Override
	public boolean onSingleTapConfirmed(final MotionEvent motionEvent) {
		Log.v("MainRemoteActivity", "onSingleTapConfirmed");
		try {
            if (MainRemoteActivity.iService != null) {
                MainRemoteActivity.iService.sendKeyAction(39);
            }
		} catch (final RemoteException remoteException) {
			remoteException.printStackTrace();
		}
		return true;
	}
}
