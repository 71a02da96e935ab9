/*
 * Switches the remote to key mode 2 on click. It vibrates, shows only the touch panel, shows both
 * hint texts with the gesture hint and sets the gesture mode label.
 */
package com.ralsadex.PhonenScreen.Remote;

import com.ralsadex.tclmobile.R;

import android.view.View;

class MainRemoteActivity$11 implements View.OnClickListener {
	final MainRemoteActivity activity;

	MainRemoteActivity$11(MainRemoteActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.myVibrator(1);
		activity.remote_wheel_RL.setVisibility(View.GONE);
		activity.remote_touchpannel_RL
				.setVisibility(View.VISIBLE);
		activity.remote_mousepannel_RL
				.setVisibility(View.GONE);
		activity.activity_remoute_text1_TV
				.setVisibility(View.VISIBLE);
		activity.activity_remoute_text2_TV
				.setVisibility(View.VISIBLE);
		activity.activity_remoute_text1_TV
				.setText(R.string.recive_info_gesture);
		activity.remoteselectTextView
				.setText(R.string.gesture_model);
		// The push-to-talk release handler checks for 2 to bring this touch-panel layout back
		// after recording.
		activity.keymode = 2;
		// An open mode chooser is closed with its animation and its arrow icon is reset.
		if (activity.remoute_selectmodeRelativeLayout
				.isShown()) {
			activity.remoute_selectmodeRelativeLayout
					.setAnimation(activity.closeremoteselect);
			activity.closeremoteselect.start();
			activity.remoute_selectmodeRelativeLayout
					.setVisibility(View.GONE);
			activity.remoteselectImageView
					.setImageResource(R.drawable.top_xia);
		}
	}
}
