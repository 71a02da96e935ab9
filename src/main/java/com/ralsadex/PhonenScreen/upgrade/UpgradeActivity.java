/*
 * Hosts the upgrade flow. It reads the "uptips", "newver", "apkurl" and "isfirstload" extras,
 * builds an UpdateManager, and shows either the notice dialog or the download dialog. It publishes
 * itself in the static current so UpdateManager can finish it. The progress receiver is registered
 * only between onResume and onPause.
 */
package com.ralsadex.PhonenScreen.upgrade;

import android.app.Activity;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

public class UpgradeActivity extends Activity
{

	private static String TAG = "UpgradeActivity";

	protected static final int GET_DOWNLOAD_POSITION = 0;

	protected static final int GET_BTNOK_CLICK = 1;

	private UpdateManager mUpdateManager;

	private static String mUpTips = "";

	private static String mNewVer = "";

	private static String mApkURL = "";

	private static boolean isFirstLoad = false;

	/**
	 * Cleared in onDestroy, so code that reads it after the activity is gone sees null.
	 */
	static Activity current = null;
	
	@Override
	public void onConfigurationChanged(Configuration config)
	{
		super.onConfigurationChanged(config);
		if (config.orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			Log.v("psm", "Land");
		}
		else
		{
			Log.v("psm", "Port");
		}
	}

	public void onCreate(Bundle savedInstanceState)
    {
		super.onCreate(savedInstanceState);
		Bundle b = getIntent().getExtras();
		
		current = this;
		if (b != null)
		{
			mUpTips = b.getString("uptips");
			
			mNewVer = b.getString("newver");
			mApkURL = b.getString("apkurl");
			// getBoolean gives false when the extra is absent, so the download then starts without
			// the notice.
			isFirstLoad = b.getBoolean("isfirstload");
			Log.d(TAG, "mUpTips = "+mUpTips);
			Log.d(TAG, "mNewVer = "+mNewVer);
			Log.d(TAG, "mApkURL = "+mApkURL);
			
			
			mUpdateManager = new UpdateManager(UpgradeActivity.this, mUpTips, mNewVer, mApkURL);
			if(isFirstLoad)
				mUpdateManager.firstCheckUpdate();
			else
				mUpdateManager.checkUpdateInfo();
		}
	}

	protected void onDestroy()
	{
		super.onDestroy();
		current = null;
	}

	protected void onPause()
	{
		super.onPause();
		if (mUpdateManager != null) // none without the upgrade's extras
			unregisterReceiver(mUpdateManager.broadcastUpdateprogress);
	}

	/**
	 * Progress broadcasts sent while paused are not received, and the bar catches up at the next
	 * percent change.
	 */
	protected void onResume()
	{
		super.onResume();
		if (mUpdateManager == null)
			return;
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(UpdateManager.ACTION_UPDATEUI);
		registerReceiver(mUpdateManager.broadcastUpdateprogress, intentFilter);
	}
}
