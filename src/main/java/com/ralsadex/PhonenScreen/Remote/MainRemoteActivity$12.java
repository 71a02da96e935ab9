/*
 * Switches the remote to key mode 3 on click. It shows only the mouse panel with the mouse hint
 * and label.
 */
package com.ralsadex.PhonenScreen.Remote;

import com.ralsadex.tclmobile.R;

import android.os.RemoteException;
import android.view.View;

class MainRemoteActivity$12 implements View.OnClickListener {
	final MainRemoteActivity activity;

	MainRemoteActivity$12(MainRemoteActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.myVibrator(1);
		activity.remote_wheel_RL.setVisibility(View.GONE);
		activity.remote_touchpannel_RL
				.setVisibility(View.GONE);
		activity.remote_mousepannel_RL
				.setVisibility(View.VISIBLE);
		activity.activity_remoute_text1_TV
				.setVisibility(View.VISIBLE);
		activity.activity_remoute_text2_TV
				.setVisibility(View.VISIBLE);
		activity.activity_remoute_text1_TV
				.setText(R.string.recive_info_mouse);
		activity.remoteselectTextView
				.setText(R.string.mouse_model);
		// The push-to-talk release handler checks for 3 to restore this mouse-panel layout.
		activity.keymode = 3;
		// While the mode chooser is open, the click only closes it. Otherwise, with the service
		// bound, a touch action at (0, 0) is sent.
		if (activity.remoute_selectmodeRelativeLayout
				.isShown()) {
			activity.remoute_selectmodeRelativeLayout
					.setAnimation(activity.closeremoteselect);
			activity.closeremoteselect.start();
			activity.remoute_selectmodeRelativeLayout
					.setVisibility(View.GONE);
			activity.remoteselectImageView
					.setImageResource(R.drawable.top_xia);
		} else {
			// iService is static and set to null on disconnect, so it is checked before the call.
			// A RemoteException is only printed.
			if (MainRemoteActivity.iService != null) {
				try {
					MainRemoteActivity.iService.sendTouchAction(0, 0);
				} catch (RemoteException e) {
					e.printStackTrace();
				}

			}
		}
	}
}
