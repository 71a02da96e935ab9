package com.ralsadex.PhonenScreen.main;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsadex.tclmobile.R;

/**
 * Apps page (not one of the tabs; MainActivity updates its icon when it exists): a title bar whose TV icon shows the connection state and opens the device menu.
 */
public class Fragment_App extends TCLFragment {
	private static final int SHOWMENU = 0x10;
	public static Fragment_App instance = null;
	public ImageView connect_tv_status_view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View mainView = inflater.inflate(R.layout.appui_fragment_tab, container, false);
		((TextView) mainView.findViewById(R.id.tab_title)).setText(R.string.tab_app);
		connect_tv_status_view = (ImageView) mainView.findViewById(R.id.connect_tv_status_view);
		connect_tv_status_view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Message message = Message.obtain();
				message.what = SHOWMENU;
				MainActivity.PopupSlidingmenuHandler.sendMessage(message);
			}
		});
		instance = this;
		return mainView;
	}

	@Override
	public void onResume() {
		super.onResume();
		MainActivity.UpdateConnectStatus();
	}

	@Override
	public void onDestroyView() {
		instance = null;
		super.onDestroyView();
	}
}
