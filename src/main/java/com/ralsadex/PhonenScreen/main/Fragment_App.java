package com.ralsadex.PhonenScreen.main;

import android.widget.ImageView;

/**
 * Apps page. It is not one of the tabs and nothing shows it; MainActivity updates its TV icon only
 * when an instance exists.
 */
public class Fragment_App extends TCLFragment {
	/**
	 * Never set in this class, so it stays null unless assigned elsewhere.
	 */
	public static Fragment_App instance = null;
	public ImageView connect_tv_status_view;
}
