package com.ralsadex.PhonenScreen.main;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsadex.tclmobile.R;

/**
 * Base of the tabs MainActivity shows: it asks the shown tab about keys first, and the web tabs use
 * the network check and the page-load timeout.
 */
public class TCLFragment extends Fragment {
	/** A page that has not finished loading after this long gets a toast. */
	static final long LOAD_TIMEOUT = 30 * 1000;
	/**
	 * Bound to the main looper, so the toast always runs on the UI thread, whichever thread starts
	 * or stops the timer.
	 */
	private final Handler timeoutHandler = new Handler(Looper.getMainLooper());
	private final Runnable timeoutToast = new Runnable() {
		public void run() {
			// The tab may already be detached when the delay ends, and getActivity would then give
			// no context for the toast.
			if (isAdded()) {
				Toast.makeText(getActivity(), R.string.load_timeout, Toast.LENGTH_SHORT).show();
			}
		}
	};

	/** Returns true when the tab used the key; MainActivity then does nothing more with it. */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// By default a tab uses no key, and MainActivity handles every key itself.
		return false;
	}

	public boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, getActiveNetworkInfo gives null, so the method reports false.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** Starts the page-load timer (page started). */
	public void TimeOut_Toast() {
		// Removing the pending toast first means a restart leaves only one toast pending, due
		// LOAD_TIMEOUT after the last start.
		timeoutHandler.removeCallbacks(timeoutToast);
		timeoutHandler.postDelayed(timeoutToast, LOAD_TIMEOUT);
	}

	/** Stops the page-load timer (page finished). */
	public void TimeOut_Cancle() {
		timeoutHandler.removeCallbacks(timeoutToast);
	}

	/**
	 * The view of a plain tab: a title bar whose TV icon (id connect_tv_status_view) shows the
	 * connection state and opens the device menu.
	 */
	View inflatePlainTab(LayoutInflater inflater, ViewGroup container, int titleId) {
		// attachToRoot is false because the fragment adds the returned view itself.
		View mainView = inflater.inflate(R.layout.appui_fragment_tab, container, false);
		((TextView) mainView.findViewById(R.id.tab_title)).setText(titleId);
		mainView.findViewById(R.id.connect_tv_status_view).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Message message = Message.obtain();
				message.what = 0x10; // SHOWMENU
				MainActivity.PopupSlidingmenuHandler.sendMessage(message);
			}
		});
		return mainView;
	}
}
