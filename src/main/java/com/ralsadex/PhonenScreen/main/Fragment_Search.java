/*
 * Builds the search tab from the shared plain-tab layout with the search title. Like the movie
 * tab, it exposes itself through the static instance while its view exists, so MainActivity can
 * update connect_tv_status_view. The icon is refreshed whenever the tab resumes.
 */
package com.ralsadex.PhonenScreen.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralsadex.tclmobile.R;

/**
 * Search tab: a title bar whose TV icon shows the connection state and opens the device menu.
 */
public class Fragment_Search extends TCLFragment {
	public static Fragment_Search instance = null;
	public ImageView connect_tv_status_view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View mainView = inflatePlainTab(inflater, container, R.string.tab_search);
		connect_tv_status_view = (ImageView) mainView.findViewById(R.id.connect_tv_status_view);
		// Published only after the icon lookup, so a non-null instance always has its icon field
		// filled.
		instance = this;
		return mainView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refreshes the icon on resume because the connection state may have changed while the tab
		// was hidden.
		MainActivity.UpdateConnectStatus();
	}

	@Override
	public void onDestroyView() {
		// Cleared before the view goes away so MainActivity does not update a detached icon.
		instance = null;
		super.onDestroyView();
	}
}
