package com.ralsadex.PhonenScreen.Remote;

import com.ralsadex.tclmobile.R;

import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.ralsadex.PhonenScreen.Util.alert;

/**
 * Push-to-talk: pressing shows the wave view and starts recording, releasing restores the mode
 * panel and posts a delayed message to voiceHandler.
 */
class MainRemoteActivity$19 implements View.OnTouchListener {
	final MainRemoteActivity activity;

	MainRemoteActivity$19(MainRemoteActivity activity) {
		this.activity = activity;
	}

	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			activity.remote_top_keygroup_RL
					.setVisibility(View.GONE);
			activity.remote_wheel_RL.setVisibility(View.GONE);

			activity.myVibrator(1);

			activity.mWaveView.setVisibility(View.VISIBLE);
			activity.mWaveView.updateAmplitude(0.9F);
			activity.activity_remoute_text1_TV
					.setVisibility(View.GONE);
			activity.activity_remoute_text2_TV
					.setVisibility(View.GONE);

			activity.mWaveViewtips.setVisibility(View.VISIBLE);
			activity.isPressed = true;
			activity.isCanceled = false;
			try {
				// With no bound service the press is consumed here and recording is not started,
				// though the wave view is already shown.
				if (MainRemoteActivity.iService == null)
					return true;
				if (MainRemoteActivity.iService.GetConnectState()) {
					// The start command is sent on its own thread before the local recorder
					// starts.
					new Thread(new MainRemoteActivity$19$1(this)).start();

					// a second press while recording stops the recorder instead
					if (!activity.isstartRec) {
						// A recorder is created only if findAudioRecord succeeds; otherwise a
						// toast reports the init error and isstartRec stays unchanged.
						if (activity.findAudioRecord()) {
							activity.m_recorder = new MainRemoteActivity$Saudioclient(
									activity);
							activity.m_recorder.start();
							Log.v("fq",
									"MotionEvent.ACTION_DOWN====begin to Recorde");
						} else {
							Toast.makeText(activity.getApplicationContext(),
									activity
											.getString(R.string.init_err), Toast.LENGTH_LONG)
									.show();
						}
					} else {
						// Pending RECORD_END messages on voiceHandler are dropped before the recorder is
						// freed, so none run against a released recorder.
						activity.voiceHandler.removeMessages(MainRemoteActivity.RECORD_END);

						activity.isstartRec = false;
						activity.m_recorder.free();
						activity.m_recorder = null;

						Log.v("zwh",
								"MotionEvent.ACTION_DOWN====EndRecorde");
					}
					Log.v("zwh", "MotionEvent.ACTION_DOWN");
				} else {
					// When not connected, an alert is shown with voiceHandler and the codes BTN_OK and
					// BTN_CANCAL for its two outcomes.
					new alert(activity,
							activity.voiceHandler,
							activity
									.getString(R.string.disconn), activity.getString(R.string.try_again),
							MainRemoteActivity.BTN_OK, MainRemoteActivity.BTN_CANCAL).show();

				}

			} catch (RemoteException e) {
				e.printStackTrace();
			}


		} else {

			// An up or cancel event restores the screen; move events change nothing.
			if (event.getAction() == MotionEvent.ACTION_UP
					|| event.getAction() == MotionEvent.ACTION_CANCEL) {
				activity.remote_top_keygroup_RL.setVisibility(View.VISIBLE);
				activity.mWaveView.setVisibility(View.GONE);
				activity.mWaveView.updateAmplitude(0.0F);
				
				activity.mWaveViewtips.setVisibility(View.GONE);
				Log.v("MainRemoteActivity", "MotionEvent.ACTION_UP");
				// restore the panel of the current key mode
				if (activity.keymode == 2) {
					activity.remote_wheel_RL.setVisibility(View.GONE);
					activity.remote_touchpannel_RL.setVisibility(View.VISIBLE);
					activity.remote_mousepannel_RL.setVisibility(View.GONE);
					activity.activity_remoute_text1_TV.setVisibility(View.VISIBLE);
					activity.activity_remoute_text2_TV.setVisibility(View.VISIBLE);
					activity.activity_remoute_text1_TV.setText(R.string.recive_info_gesture);
					activity.remoteselectTextView.setText(R.string.gesture_model);

				} else if (activity.keymode == 3) {
					activity.remote_wheel_RL.setVisibility(View.GONE);
					activity.remote_touchpannel_RL.setVisibility(View.GONE);
					activity.remote_mousepannel_RL.setVisibility(View.VISIBLE);
					activity.activity_remoute_text1_TV.setVisibility(View.VISIBLE);
					activity.activity_remoute_text2_TV.setVisibility(View.VISIBLE);
					activity.activity_remoute_text1_TV.setText(R.string.recive_info_mouse);
					activity.remoteselectTextView.setText(
							R.string.mouse_model);
				} else {
					activity.remote_wheel_RL.setVisibility(View.VISIBLE);
					activity.remote_touchpannel_RL.setVisibility(View.GONE);
					activity.remote_mousepannel_RL.setVisibility(View.GONE);
					activity.activity_remoute_text1_TV.setVisibility(View.GONE);
					activity.activity_remoute_text2_TV.setVisibility(View.GONE);
					activity.remoteselectTextView.setText(
							R.string.mouth_model);
				}
				// Recording flags are cleared here, before the stop message is posted.
				activity.isPressed = false;
				activity.isstartRec = false;
				activity.mWaveView.updateAmplitude(0.0F);
					
					// A 10 ms delay; any earlier pending RECORD_END is removed first so only one is
					// queued.
					activity.voiceHandler.removeMessages(MainRemoteActivity.RECORD_END);
					Message message = Message.obtain(activity.voiceHandler, MainRemoteActivity.RECORD_END);
					activity.voiceHandler.sendMessageDelayed(message, 10);

					Log.v("zwh", "MotionEvent.ACTION_UP");
			}
		}

		// Returns false so the button still receives the events.
		return false;
	}
}
