/*
 * Completes a connection to the device at index: it broadcasts two connection actions, selects
 * that row, sets the row progress index to -1, and shows a success toast with the device name.
 */
package com.ralsadex.PhonenScreen.Remote;

import android.content.Intent;
import android.widget.Toast;

import com.ralsadex.tclmobile.R;

class MainRemoteActivity$41 implements Runnable {
    final MainRemoteActivity activity;
    private final int index;

    MainRemoteActivity$41(final MainRemoteActivity activity, final int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void run() {
        activity.sendBroadcast(new Intent("ConnectToTVOutofSerivce"));
        activity.sendBroadcast(new Intent("TCLDevConnect"));
        activity.mDeviceListAdapter.setSelectedItem(index);
        activity.mDeviceListAdapter.setProgressShowIndex(-1);
        // The toast needs index to be below mDeviceList's size; for example, index 3 with three
        // devices skips it, but the broadcasts and the selection still happen.
        if (index < activity.mDeviceList.size()) {
            Toast.makeText(activity, activity.deviceNameList.get(index) + activity.getString(R.string.connect_success), Toast.LENGTH_SHORT).show();
        }
    }
}
