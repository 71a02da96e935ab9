/*
 * Ends a radar run when the circle's progress finishes and, one second later, sets the circle
 * state from the device list.
 */
package com.ralsadex.PhonenScreen.Remote;

import com.ralsadex.PhonenScreen.view.CircleView;

class MainRemoteActivity$33 implements CircleView.ProgressFinishListener {
    final MainRemoteActivity activity;

    MainRemoteActivity$33(final MainRemoteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressFinish() {
        // Clearing startRadar lets the broadcast receiver redraw the circle state again.
        activity.startRadar = false;
        activity.mCircleView.stopProgress();
        activity.mHandler.postDelayed(new MainRemoteActivity$33$1(this), 1000L);
    }
}
