/*
 * Keeps the screen in step with broadcasts. Connect and disconnect actions refresh the device
 * list, the status icon and, outside a radar run, the circle state. When a manual search ends it
 * also signals scanFinishHandler and shows a connection toast while the activity is not stopped.
 * Wi-Fi changes refresh the network name.
 */
package com.ralsadex.PhonenScreen.Remote;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ralsadex.tclmobile.R;
import com.ralsadex.PhonenScreen.Service.SearchDeviceService;

class MainRemoteActivity$4 extends BroadcastReceiver {
    final MainRemoteActivity activity;

    MainRemoteActivity$4(final MainRemoteActivity activity) {
        this.activity = activity;
    }

    public void onReceive(final Context context, final Intent intent) {
        final String action = intent.getAction();
        Log.i("MainRemoteActivity", "receive broadcast action=" + action);
        if (action.equals("TCLDevDisconnect")) {
            activity.menuConnectStatusImage.setImageResource(R.drawable.wifi_icon_state_green_level_unconnect);
            // While startRadar is set, the circle is left to the radar run, which sets its own
            // state when it finishes.
            if (!activity.startRadar) {
                activity.renderCircleState(0);
            }
            // The connected address is read again before the list refresh, and -1 clears the
            // selection.
            activity.connectInfo.getConnectDeviceIpFromFile();
            activity.updateDeviceList();
            activity.mDeviceListAdapter.setSelectedItem(-1);
            Log.v("zwh", "TCLDevDisconnect");
        }
        else if (action.equals("TCLDevConnect")) {
            Log.v("zwh", "TCLDevCconnect");
            activity.updateDeviceList();
            // The real state comes from the service, so a connect broadcast with no connection
            // leaves the icon as it is and sets state 0.
            if (SearchDeviceService.GetDeviceConnectState()) {
                activity.menuConnectStatusImage.setImageResource(R.drawable.wifi_icon_state_green_level_connect);
                if (!activity.startRadar) {
                    activity.renderCircleState(2);
                }
            }
            else if (!activity.startRadar) {
                activity.renderCircleState(0);
            }
        }
        else if (action.equals("MANUAL_DEVICE_SEARCH_FINISH")) {
            activity.updateDeviceList();
            activity.scanFinishHandler.sendEmptyMessage(0);
            if (!activity.isStoped) {
                activity.showConnectInfoToast();
            }
        }
        else if (!action.equals("different_clienttype")) {
            // Reached only for actions not matched above, other than the client-type action, which
            // is ignored.
            if (action.equals("android.net.wifi.STATE_CHANGE") || action.equals("android.net.wifi.WIFI_STATE_CHANGED")) {
                activity.rightMenuWifiNameTv.setText(activity.getCurrentLanName());
            }
        }
    }
}
