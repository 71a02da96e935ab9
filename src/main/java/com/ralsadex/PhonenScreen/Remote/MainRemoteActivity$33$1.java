/*
 * Sets the circle's resting state after a radar run ends: 2 when mDeviceList has any entries and 0
 * when it is empty.
 */
package com.ralsadex.PhonenScreen.Remote;

class MainRemoteActivity$33$1 implements Runnable {
    final MainRemoteActivity$33 outer;

    MainRemoteActivity$33$1(final MainRemoteActivity$33 outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        if (outer.activity.mDeviceList.size() > 0) {
            outer.activity.renderCircleState(2);
        }
        else {
            outer.activity.renderCircleState(0);
        }
    }
}
