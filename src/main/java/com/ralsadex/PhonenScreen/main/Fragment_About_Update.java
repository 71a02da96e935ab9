/*
 * Displays the pending upgrade held by NScreenApplication: the new and current versions, publish
 * time, size and release notes. The text is refilled from app.getUpgVer() on every resume, so that
 * object must be non-null whenever this screen is shown. The back icon sends the tab-switch
 * message with arg1 5. The update button copies the version, URL and notes into static fields and
 * starts UpgradeActivity with them as extras.
 */
package com.ralsadex.PhonenScreen.main;

import com.ralsadex.tclmobile.R;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsadex.PhonenScreen.upgrade.UpgradeActivity;
import com.umeng.analytics.MobclickAgent;

public class Fragment_About_Update extends TCLFragment
{
	private static final String TAG = "Fragment_About_Update";
	
	View aboutview = null;

	private ImageView ImageViewBack;
	private Button updatebutton;
	private TextView newVersionText;
	private TextView softSize;
	private TextView curVersionText;
	private TextView versionPublishTime;
	private TextView updateTitle;
	private TextView updateDetail;
	/**
	 * Static, so the last values chosen stay set across instances; they are refilled on each
	 * update tap.
	 */
	static String mUpTips = "";
	static String mNewVer = "";
	static String mApkURL = "";
	private final static int SWITCHTAB = 0x11;
	
	 NScreenApplication app;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Fetched here because onResume, which runs after onCreate, reads it.
		app = (NScreenApplication) (getActivity().getApplicationContext());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{

		aboutview = inflater.inflate(R.layout.ddm_fragment_about_update, null);

		ImageViewBack = (ImageView) aboutview.findViewById(R.id.about_fragment_update_back);
		updatebutton = (Button) aboutview.findViewById(R.id.about_fragment_update_button);
		newVersionText = (TextView) aboutview.findViewById(R.id.about_fragment_update_new_version);
		curVersionText = (TextView) aboutview.findViewById(R.id.about_fragment_update_current_version);
		versionPublishTime = (TextView) aboutview.findViewById(R.id.about_fragment_update_publish_time);
		softSize = (TextView) aboutview.findViewById(R.id.about_fragment_update_softsize);
		updateTitle = (TextView) aboutview.findViewById(R.id.about_fragment_update_detail_title);
		updateDetail = (TextView) aboutview.findViewById(R.id.about_fragment_update_detail);
		
		
		return aboutview;
	}

	@Override
	public void onPause()
	{
		MobclickAgent.onPageEnd("About_Update");
		super.onPause();
	}

	@Override
	public void onResume()
	{
		// Each resource string is a format pattern that takes one argument from the upgrade info.
		newVersionText.setText(String.format(getString(R.string.about_update_new_vesion), app.getUpgVer().getVersion()));
		curVersionText.setText(String.format(getString(R.string.about_update_current_vesion), app.getcurVer()));
		versionPublishTime.setText(String.format(getString(R.string.about_upgrade_publish),
				app.getUpgVer().getTime()));
		softSize.setText(String.format(getString(R.string.about_upgrade_softsize), app.getUpgVer().getSize()));
		updateTitle.setText(String.format(getString(R.string.about_update_detail), app.getUpgVer().getVersion()));
		updateDetail.setText(app.getUpgVer().getDescription());
		
		ImageViewBack.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Message msg = Message.obtain();
				msg.what = SWITCHTAB;
				msg.arg1 = 5;
				MainActivity.PopupSlidingmenuHandler.sendMessage(msg);
			}
		});

		updatebutton.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Copied into the static fields that the Runnable below reads.
				mUpTips = new String(app.getUpgVer().getDescription());
				mNewVer = new String(app.getUpgVer().getVersion());
				mApkURL = new String(app.getUpgVer().getUrl());
				
				Log.d(TAG, "mUpTips = " + mUpTips);
				Log.d(TAG, "mNewVer = " + mNewVer);
				Log.d(TAG, "mApkURL = " + mApkURL);

				// run() is called directly, so the activity is started synchronously on the UI
				// thread, not on another thread.
				new Runnable()
				{
					public void run()
					{
						 Intent intent = new Intent();
				         intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				         intent.setClass(MainActivity.ct, UpgradeActivity.class);
				         // The extras carry the copied version, URL and notes under newver, apkurl
				         // and uptips, with isfirstload set to false.
				         Bundle bundle = new Bundle();
				         bundle.putString("newver", mNewVer);
				         bundle.putString("apkurl", mApkURL);
				         bundle.putString("uptips", mUpTips);
				         bundle.putBoolean("isfirstload", false);
				         intent.putExtras(bundle);
				         startActivity(intent);
					}
				}.run();
			}
		});

		MobclickAgent.onPageStart("About_Update");

		super.onResume();
	}

}
