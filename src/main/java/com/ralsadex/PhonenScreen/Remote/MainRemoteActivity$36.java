/*
 * On click, broadcasts the manual search action and sets the circle to state 1 right away, without
 * waiting for the search to start.
 */
package com.ralsadex.PhonenScreen.Remote;

import android.content.Intent;
import android.view.View;

class MainRemoteActivity$36 implements View.OnClickListener {
    final MainRemoteActivity activity;

    MainRemoteActivity$36(final MainRemoteActivity activity) {
        this.activity = activity;
    }

    public void onClick(final View view) {
        activity.sendBroadcast(new Intent("START_MANUAL_SEARCH"));
        activity.renderCircleState(1);
    }
}
