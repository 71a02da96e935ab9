/*
 * Shows the app's version and lets the user check for updates through the Umeng update SDK. When
 * the activity is created, it installs an update listener with the SDK popup turned off and starts
 * a check; the listener only writes the tip text and, when there is no update, shows a toast. The
 * back icon and the back key both send a tab-switch message to MainActivity's handler. Tapping the
 * update entry goes to another tab when the application already knows of an update, and otherwise
 * forces an SDK check with its popup on. onDestroy clears the listener.
 */
package com.ralsadex.PhonenScreen.main;

import com.ralsadex.tclmobile.R;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.umeng.update.UpdateStatus;

public class Fragment_About extends TCLFragment
{
	View aboutview = null;

	private ImageView ImageViewBack;
	private RelativeLayout EntryUpdateView;
	private TextView softversion;
	/**
	 * what code sent with every tab-switch request; arg1 carries the target tab.
	 */
	private final static int SWITCHTAB = 0x11;

	public static Toast mToast = null;
	TextView tipsshow;
	
	/**
	 * Builds the Soft_version label, a space and the package's versionName; if the package lookup
	 * fails, the label alone is returned.
	 */
	private String getVersionName()
	{
        String softV = null;

        try
        {
            PackageInfo packageInfo = getActivity().getPackageManager()
                    .getPackageInfo(getActivity().getPackageName(), 0);
            softV = this.getString(R.string.Soft_version) + " " + packageInfo.versionName;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
            softV = this.getString(R.string.Soft_version);
        }
        
        return softV;
	}

	private boolean isUpdateAvailable()
	{
		return ((NScreenApplication) (getActivity().getApplicationContext())).hasUpdate();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// Keeps this automatic check silent, so its result reaches only the listener below.
		UmengUpdateAgent.setUpdateAutoPopup(false);
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener()
		{

			@Override
			public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo)
			{
				switch (updateStatus)
				{
					case UpdateStatus.Yes: // has update
				    	tipsshow.setText(R.string.version_last);
						break;
					case UpdateStatus.No: // has no update
				    	tipsshow.setText(R.string.version_islast);
						// The toast needs getActivity(), which is null once the fragment is
						// detached.
						if (isAdded())
				    		showToast(getActivity().getString(R.string.version_islast));
						break;
					case UpdateStatus.Timeout: // time out
						break;
				}
			}
		});
		UmengUpdateAgent.update(MainActivity.ct);		
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy()
	{
		// The SDK keeps its listener in a static field; a destroyed screen must not stay in it.
		UmengUpdateAgent.setUpdateListener(null);
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{

		aboutview = inflater.inflate(R.layout.ddm_fragment_about, null);

		ImageViewBack = (ImageView) aboutview.findViewById(R.id.about_fragment_back);
		EntryUpdateView = (RelativeLayout) aboutview.findViewById(R.id.about_fragment_entryupdate);
		softversion = (TextView) aboutview.findViewById(R.id.about_fragment_sotfwareversion);
		softversion.setText(getVersionName());
		tipsshow = (TextView) aboutview.findViewById(R.id.about_fragment_updatetips);

		return aboutview;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back reuses the icon's click handler, which onResume installs, and the key is consumed.
		if(keyCode==KeyEvent.KEYCODE_BACK)
		{
			ImageViewBack.performClick();
			return true;
		}
		return false;
	}

	@Override
	public void onPause()
	{
		MobclickAgent.onPageEnd("About");
		super.onPause();
	}

	@Override
	public void onResume()
	{
		ImageViewBack.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Message msg = Message.obtain();
				msg.what = SWITCHTAB;
				msg.arg1 = 4;
				MainActivity.PopupSlidingmenuHandler.sendMessage(msg);
			}
		});

		EntryUpdateView.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// An update found by the app's own check is shown in the About_Update tab (6).
				if (isUpdateAvailable())
				{
					Message msg = Message.obtain();
					msg.what = SWITCHTAB;
					msg.arg1 = 6;
					MainActivity.PopupSlidingmenuHandler.sendMessage(msg);
					return;
				}
				// The popup flag stays true after this until onActivityCreated runs again.
				UmengUpdateAgent.setUpdateAutoPopup(true);
				UmengUpdateAgent.forceUpdate(MainActivity.ct);
				
			}
		});

		MobclickAgent.onPageStart("About");

		super.onResume();
	}

	public void showToast(String tips)
	{
		// One static toast is reused, so quick repeat calls replace its text instead of queueing
		// new toasts.
		if (mToast == null)
			mToast = Toast.makeText(MainActivity.ct, tips, Toast.LENGTH_SHORT);
		else
		{
			mToast.setText(tips);
			mToast.setDuration(Toast.LENGTH_SHORT);
		}
		mToast.show();
	}

}
