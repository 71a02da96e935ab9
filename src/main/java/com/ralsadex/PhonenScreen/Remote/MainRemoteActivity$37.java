/*
 * On click, broadcasts the manual search action and sets the circle to state 1 right away, without
 * waiting for the search to start.
 */
package com.ralsadex.PhonenScreen.Remote;

import android.content.Intent;
import android.view.View;

class MainRemoteActivity$37 implements View.OnClickListener {
    final MainRemoteActivity activity;

    MainRemoteActivity$37(final MainRemoteActivity activity) {
        this.activity = activity;
    }

    public void onClick(final View view) {
        activity.sendBroadcast(new Intent("START_MANUAL_SEARCH"));
        activity.renderCircleState(1);
    }
}
