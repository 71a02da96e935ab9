/*
 * Drives the touch pad's point image: a press shows the background and places the point near the
 * finger, each move drags the point by the finger's travel, and any other action hides both
 * images. It mirrors the mouse pad handler but keeps its own state in the activity fields ending
 * in 2, swaps the offsets to 90 and 60, and sends nothing to the service itself. Every event is
 * then passed to gestureDetector2, and its result is returned.
 */
package com.ralsadex.PhonenScreen.Remote;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

class MainRemoteActivity$29 implements View.OnTouchListener {
    final MainRemoteActivity activity;

    MainRemoteActivity$29(final MainRemoteActivity activity) {
        this.activity = activity;
    }

    public boolean onTouch(final View view, final MotionEvent motionEvent) {
        if (motionEvent.getAction() == 0) {
            // The pad size is read again on each press (action 0, ACTION_DOWN) and is the clamping
            // bound below.
            activity.screenWidth2 = activity.remote_touchpannel_view_IB.getWidth();
            activity.screenHeight2 = activity.remote_touchpannel_view_IB.getHeight();
            activity.initx2 = (int) motionEvent.getX() - 90;
            activity.inity2 = (int) motionEvent.getY() - 60;
            Log.i("MainRemoteActivity",
                  "-- \u521d\u59cb\u5750\u6807-->" + activity.initx2 + "," + activity.inity2);
            Log.i("MainRemoteActivity", "-- \u89e6\u5c4f\u5927\u5c0f-->" + activity.screenWidth2 + ","
                  + activity.screenHeight2);
            activity.remote_touchpannel_point_IV.getLeft();
            activity.remote_touchpannel_point_IV.getRight();
            activity.remote_touchpannel_point_IV.getTop();
            activity.remote_touchpannel_point_IV.getBottom();
            int letf = activity.initx2;
            int right = activity.initx2 + activity.remote_touchpannel_point_IV.getWidth();
            int top = activity.inity2;
            int down = activity.inity2 + activity.remote_touchpannel_point_IV.getHeight();
            // Keep the point inside the pad bounds
            if (letf < 0) {
                letf = 0;
                right = 0 + activity.remote_touchpannel_point_IV.getWidth();
            }
            // This follows the left check, so the right edge wins when both apply. Example: pad
            // 400 wide, point 50 wide and touch x 460 give letf 370 and right 420, which are
            // clamped to 350 and 400.
            if (right > activity.screenWidth2) {
                right = activity.screenWidth2;
                letf = right - activity.remote_touchpannel_point_IV.getWidth();
            }
            if (top < 0) {
                top = 0;
                down = 0 + activity.remote_touchpannel_point_IV.getHeight();
            }
            if (down > activity.screenHeight2) {
                down = activity.screenHeight2;
                top = down - activity.remote_touchpannel_point_IV.getHeight();
            }
            Log.i("MainRemoteActivity", "--(letf,right,top,down)---> " + letf + "," + right + ","
                  + top + "," + down);
            activity.remote_touchpannel_bg_IV.setVisibility(View.VISIBLE);
            activity.remote_touchpannel_point_IV.setVisibility(View.VISIBLE);
            // -2 is WRAP_CONTENT; the margins record the clamped position so the next layout pass
            // keeps the point there.
            final RelativeLayout.LayoutParams tempParams = new RelativeLayout.LayoutParams(-2, -2);
            tempParams.setMargins(letf, top, 0, 0);
            activity.remote_touchpannel_point_IV.setLayoutParams(tempParams);
            activity.remote_touchpannel_point_IV.layout(letf, top, right, down);
        } else if (motionEvent.getAction() == 2) {
            // Action 2 is ACTION_MOVE. Example: initx2 200 with the finger now at 190 moves the
            // point 10 pixels left; the bounds are not clamped in this branch.
            activity.nowx2 = (int) motionEvent.getX() - 90;
            activity.nowy2 = (int) motionEvent.getY() - 60;
            final int letf2 = activity.remote_touchpannel_point_IV.getLeft()
                              + (activity.nowx2 - activity.initx2);
            final int top2 = activity.remote_touchpannel_point_IV.getTop()
                             + (activity.nowy2 - activity.inity2);
            final int right2 = activity.remote_touchpannel_point_IV.getRight()
                               + (activity.nowx2 - activity.initx2);
            final int down2 = activity.remote_touchpannel_point_IV.getBottom()
                              + (activity.nowy2 - activity.inity2);
            activity.remote_touchpannel_point_IV.setVisibility(View.VISIBLE);
            activity.remote_touchpannel_point_IV.layout(letf2, top2, right2, down2);
            // Storing this point makes the next move relative to this event.
            activity.initx2 = activity.nowx2;
            activity.inity2 = activity.nowy2;
        } else {
            // Unlike the mouse pad, the point keeps its bounds when it is hidden.
            activity.remote_touchpannel_bg_IV.setVisibility(View.GONE);
            activity.remote_touchpannel_point_IV.setVisibility(View.GONE);
        }
        return activity.gestureDetector2.onTouchEvent(motionEvent);
    }
}
