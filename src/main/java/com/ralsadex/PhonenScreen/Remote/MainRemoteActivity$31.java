/*
 * Sends key action 15 through iService on a double tap and skips it while the service is null; the
 * other two callbacks ignore their events.
 */
package com.ralsadex.PhonenScreen.Remote;

import android.os.RemoteException;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

class MainRemoteActivity$31 implements GestureDetector.OnDoubleTapListener {
    final MainRemoteActivity activity;

    MainRemoteActivity$31(final MainRemoteActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onDoubleTap(final MotionEvent motionEvent) {
        Log.i("MainRemoteActivity", "-- touch onDoubleTap---");
        try {
            if (MainRemoteActivity.iService != null) {
                MainRemoteActivity.iService.sendKeyAction(15);
            }
        }
        catch (final RemoteException remoteException) {
            remoteException.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean onDoubleTapEvent(final MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onSingleTapConfirmed(final MotionEvent motionEvent) {
        return false;
    }
}
