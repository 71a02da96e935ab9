/*
 * Turns gestures on the touch pad into remote commands. A fling of more than 60 pixels sends a
 * direction key action through iService, and a single tap sends a click through
 * SearchDeviceService and vibrates once. Every other callback does nothing and returns false.
 */
package com.ralsadex.PhonenScreen.Remote;

import android.os.RemoteException;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.ralsadex.PhonenScreen.Service.SearchDeviceService;

class MainRemoteActivity$30 implements GestureDetector.OnGestureListener {
    final MainRemoteActivity activity;

    MainRemoteActivity$30(final MainRemoteActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onDown(final MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onFling(final MotionEvent motionEvent, final MotionEvent motionEvent1,
                           final float velocityX, final float velocityY) {
        // The distance comes from the start and end positions; the velocity only has to be
        // nonzero.
        final int x = (int) motionEvent.getX();
        final int x2 = (int) motionEvent1.getX();
        final int y = (int) motionEvent.getY();
        final int y2 = (int) motionEvent1.getY();
        // The branches are tried in the order left, right, up, down, so at most one key is sent.
        // Example: a fling from (300,200) to (200,120) passes 60 on both axes but sends only 13,
        // from the left branch; a move of exactly 60 sends nothing.
        if (x - x2 > 60 && Math.abs(velocityX) > 0.0f) {
            Log.i("MainRemoteActivity", "---gestureDetector2-->\u5de6\u6ed1 ");
            try {
                if (MainRemoteActivity.iService != null) {
                    MainRemoteActivity.iService.sendKeyAction(13);
                }
            }
            catch (final RemoteException remoteException) {
                // A failed remote call is printed, and the fling still returns false.
                remoteException.printStackTrace();
            }
        }
        else if (x2 - x > 60 && Math.abs(velocityX) > 0.0f) {
            Log.i("MainRemoteActivity", "---gestureDetector2-->\u53f3\u6ed1 ");
            try {
                if (MainRemoteActivity.iService != null) {
                    MainRemoteActivity.iService.sendKeyAction(14);
                }
            }
            catch (final RemoteException remoteException2) {
                remoteException2.printStackTrace();
            }
        }
        else if (y - y2 > 60 && Math.abs(velocityY) > 0.0f) {
            Log.i("MainRemoteActivity", "---gestureDetector2-->\u4e0a\u6ed1 ");
            try {
                if (MainRemoteActivity.iService != null) {
                    MainRemoteActivity.iService.sendKeyAction(11);
                }
            }
            catch (final RemoteException remoteException3) {
                remoteException3.printStackTrace();
            }
        }
        else if (y2 - y > 60 && Math.abs(velocityY) > 0.0f) {
            Log.i("MainRemoteActivity", "---gestureDetector2-->\u4e0b\u6ed1 ");
            try {
                if (MainRemoteActivity.iService != null) {
                    MainRemoteActivity.iService.sendKeyAction(12);
                }
            }
            catch (final RemoteException remoteException4) {
                remoteException4.printStackTrace();
            }
        }
        // False is returned whether or not a key was sent.
        return false;
    }

    @Override
    public void onLongPress(final MotionEvent motionEvent) {
    }

    @Override
    public boolean onScroll(final MotionEvent motionEvent, final MotionEvent motionEvent1, final float distanceX,
                            final float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(final MotionEvent motionEvent) {
    }

    @Override
    public boolean onSingleTapUp(final MotionEvent motionEvent) {
        Log.i("MainRemoteActivity", "---gestureDetector2-->\u70b9\u51fbOK ");
        SearchDeviceService.sendClick();
        activity.myVibrator(1);
        return false;
    }
}
