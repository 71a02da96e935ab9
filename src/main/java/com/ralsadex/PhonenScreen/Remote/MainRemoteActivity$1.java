/*
 * Handles messages for the activity on the handler's looper thread. Each message code maps to one
 * UI change: opening the Wi-Fi settings screen, hiding or showing the connection tip, or redrawing
 * the circle view.
 */
package com.ralsadex.PhonenScreen.Remote;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

class MainRemoteActivity$1 extends Handler {
	final MainRemoteActivity activity;

	MainRemoteActivity$1(MainRemoteActivity activity) {
		this.activity = activity;
	}

	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 3:
			activity.startActivity(new Intent(
					"android.settings.WIFI_SETTINGS"));
			break;
		case MainRemoteActivity.TIP_INVISIBLE:
			activity.connectTips.setVisibility(View.INVISIBLE);
			break;
		case MainRemoteActivity.TIP_VISIBLE:
			activity.connectTips.setVisibility(View.VISIBLE);
			break;
		case MainRemoteActivity.REFRESH:
			activity.mCircleView.invalidate();
			break;
		// Unknown codes are ignored before being passed to the base handler.
		default:
			break;
		}
		super.handleMessage(msg);
	}
}
