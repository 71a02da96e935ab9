/*
 * Opens the system Wi-Fi settings screen for a message whose what is 3; every other code only
 * reaches the base Handler.
 */
package com.ralsadex.PhonenScreen.Remote;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

class MainRemoteActivity$6 extends Handler {
    final MainRemoteActivity mainActivity;

    MainRemoteActivity$6(MainRemoteActivity activity) {
        this.mainActivity = activity;
    }

    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 3:
                this.mainActivity.startActivity(new Intent("android.settings.WIFI_SETTINGS"));
                break;
        }
        super.handleMessage(msg);
    }
}
