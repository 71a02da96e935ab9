/*
 * Drives the mouse pad: a press places the arrow image near the finger, each move shifts the arrow
 * by the finger's travel and sends that travel to the remote service, and any other action hides
 * the arrow. The last touch point is kept in the activity's initx and inity, so each move reports
 * an increment, not a running total. Every event is also passed to gestureDetector, and its result
 * is what this listener returns.
 */
package com.ralsadex.PhonenScreen.Remote;

import android.os.RemoteException;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

class MainRemoteActivity$27 implements View.OnTouchListener {
    final MainRemoteActivity activity;

    MainRemoteActivity$27(final MainRemoteActivity activity) {
        this.activity = activity;
    }

    public boolean onTouch(final View view, final MotionEvent motionEvent) {
        // Action 0 is ACTION_DOWN; the pad size is read again on every press and is the bound for
        // the clamping below.
        if (motionEvent.getAction() == 0) {
            activity.screenWidth = activity.remote_mousepannel_view_IB.getWidth();
            activity.screenHeight = activity.remote_mousepannel_view_IB.getHeight();
            // The 60 and 90 offsets are also subtracted in the move branch, so they cancel out of
            // the deltas that are sent.
            activity.initx = (int) motionEvent.getX() - 60;
            activity.inity = (int) motionEvent.getY() - 90;
            Log.i("MainRemoteActivity", "-- \u521d\u59cb\u5750\u6807-->" + activity.initx + "," + activity.inity);
            Log.i("MainRemoteActivity", "-- \u89e6\u5c4f\u5927\u5c0f-->" + activity.screenWidth + "," + activity.screenHeight);
            activity.remote_mousepannel_arrow_IV.getLeft();
            activity.remote_mousepannel_arrow_IV.getRight();
            activity.remote_mousepannel_arrow_IV.getTop();
            activity.remote_mousepannel_arrow_IV.getBottom();
            int letf = activity.initx;
            int right = activity.initx + activity.remote_mousepannel_arrow_IV.getWidth();
            int top = activity.inity;
            int down = activity.inity + activity.remote_mousepannel_arrow_IV.getHeight();
            // Keep the arrow inside the pad bounds
            if (letf < 0) {
                letf = 0;
                right = 0 + activity.remote_mousepannel_arrow_IV.getWidth();
            }
            // This runs after the left check, so the right edge wins when both apply. Example: pad
            // 500 wide, arrow 40 wide and touch x 530 give letf 470 and right 510, which are
            // clamped to 460 and 500.
            if (right > activity.screenWidth) {
                right = activity.screenWidth;
                letf = right - activity.remote_mousepannel_arrow_IV.getWidth();
            }
            if (top < 0) {
                top = 0;
                down = 0 + activity.remote_mousepannel_arrow_IV.getHeight();
            }
            if (down > activity.screenHeight) {
                down = activity.screenHeight;
                top = down - activity.remote_mousepannel_arrow_IV.getHeight();
            }
            Log.i("MainRemoteActivity", "--(letf,right,top,down)---> " + letf + "," + right + "," + top + "," + down);
            activity.remote_mousepannel_arrow_IV.setVisibility(View.VISIBLE);
            // -2 is WRAP_CONTENT; the margins hold the clamped spot so a later layout pass keeps
            // the arrow there.
            RelativeLayout.LayoutParams tempParams = new RelativeLayout.LayoutParams(-2, -2);
            tempParams.setMargins(letf, top, 0, 0);
            activity.remote_mousepannel_arrow_IV.setLayoutParams(tempParams);
            activity.remote_mousepannel_arrow_IV.layout(letf, top, right, down);
        } else if (motionEvent.getAction() == 2) {
            // Action 2 is ACTION_MOVE. Example: initx 100 with the finger now at 112 gives sendx
            // 12, so the arrow and the service both move 12 pixels right.
            activity.nowx = (int) motionEvent.getX() - 60;
            activity.nowy = (int) motionEvent.getY() - 90;
            activity.sendx =activity.nowx - activity.initx;
            activity.sendy =activity.nowy - activity.inity;
            Log.i("MainRemoteActivity", "----sendx,sendy---> " + activity.sendx + "," + activity.sendy);
            int letf2 = activity.remote_mousepannel_arrow_IV.getLeft() + (activity.nowx - activity.initx);
            int top2 = activity.remote_mousepannel_arrow_IV.getTop() + (activity.nowy - activity.inity);
            int right2 = activity.remote_mousepannel_arrow_IV.getRight() + (activity.nowx - activity.initx);
            int down2 = activity.remote_mousepannel_arrow_IV.getBottom() + (activity.nowy - activity.inity);
            activity.remote_mousepannel_arrow_IV.setVisibility(View.VISIBLE);
            activity.remote_mousepannel_arrow_IV.layout(letf2, top2, right2, down2);
            if (MainRemoteActivity.iService != null) {
                try {
                    MainRemoteActivity.iService.sendTouchAction(activity.sendx, activity.sendy);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            // Moving the start point on every event makes the next delta relative to this event.
            activity.initx = activity.nowx;
            activity.inity = activity.nowy;
        } else {
            // Up, cancel and every other action hide the arrow and collapse its bounds.
            activity.remote_mousepannel_arrow_IV.setVisibility(View.GONE);
            activity.remote_mousepannel_arrow_IV.layout(0, 0, 0, 0);
        }
        return activity.gestureDetector.onTouchEvent(motionEvent);
    }
}
