/*
 * A draw listener for the circle view; its afterDraw callback ignores the value it receives and
 * does nothing.
 */
package com.ralsadex.PhonenScreen.Remote;

import com.ralsadex.PhonenScreen.view.CircleView;

class MainRemoteActivity$32 implements CircleView.Listener {
    final MainRemoteActivity activity;

    MainRemoteActivity$32(final MainRemoteActivity activity) {
        this.activity = activity;
    }

    public void afterDraw(final float n) {
    }
}
