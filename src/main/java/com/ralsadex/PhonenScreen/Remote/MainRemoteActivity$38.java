/*
 * Passes device-count changes from the list adapter to the activity's handler: found devices post
 * TIP_INVISIBLE and no devices post TIP_VISIBLE.
 */
package com.ralsadex.PhonenScreen.Remote;

import android.os.Message;

import com.ralsadex.PhonenScreen.main.DeviceListAdapter;

class MainRemoteActivity$38 implements DeviceListAdapter.DeviceCountCallBack {
    final MainRemoteActivity activity;

    MainRemoteActivity$38(final MainRemoteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDeviceFound() {
        // The tip is changed later by mHandler on its own thread, not inside this callback;
        // obtainMessage reuses a pooled Message.
        final Message obtainMessage = activity.mHandler.obtainMessage();
        obtainMessage.what = MainRemoteActivity.TIP_INVISIBLE;
        activity.mHandler.sendMessage(obtainMessage);
    }

    @Override
    public void onDeviceNotFound() {
        final Message obtainMessage = activity.mHandler.obtainMessage();
        obtainMessage.what = MainRemoteActivity.TIP_VISIBLE;
        activity.mHandler.sendMessage(obtainMessage);
    }
}
