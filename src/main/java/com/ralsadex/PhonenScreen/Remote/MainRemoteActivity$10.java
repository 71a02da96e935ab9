/*
 * Switches the remote to key mode 1 on click. It vibrates, shows only the wheel panel, hides both
 * hint texts and sets the mode label.
 */
package com.ralsadex.PhonenScreen.Remote;

import com.ralsadex.tclmobile.R;

import android.view.View;

class MainRemoteActivity$10 implements View.OnClickListener {
	final MainRemoteActivity activity;

	MainRemoteActivity$10(MainRemoteActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.myVibrator(1);
		activity.remote_wheel_RL.setVisibility(View.VISIBLE);
		activity.remote_touchpannel_RL
				.setVisibility(View.GONE);
		activity.remote_mousepannel_RL
				.setVisibility(View.GONE);
		activity.activity_remoute_text1_TV
				.setVisibility(View.GONE);
		activity.activity_remoute_text2_TV
				.setVisibility(View.GONE);
		activity.remoteselectTextView
				.setText(R.string.mouth_model);
		// The voice button's release handler reads keymode to decide which panel layout to
		// restore.
		activity.keymode = 1;
		// If the mode chooser is open, picking a mode also closes it with the close animation and
		// resets the arrow icon.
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
