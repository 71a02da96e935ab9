/*
 * Process-wide Application object holding state that screens share: the update-available flag,
 * current version string, upgrade info, phone name and IMEI, and one shared set of window layout
 * parameters. onCreate installs the app's CrashHandler, publishes itself as a static context and
 * starts Bugly crash reporting.
 */
package com.ralsadex.PhonenScreen.main;

import android.app.Application;
import android.content.Context;
import android.view.WindowManager;

import com.ralsadex.PhonenScreen.upgrade.UpdataInfo;
import com.tencent.bugly.crashreport.CrashReport;

public class NScreenApplication extends Application{
	
	private static String TAG = "APP";
	private String cur_ver = "";
	private UpdataInfo upgVer;
	/**
	 * Boxed Boolean starting false; passing null to setHasUpdate makes hasUpdate return null.
	 */
	private Boolean isShowNew = false;
	private String phone_name = "";
	private String phone_imei = "";

	/**
	 * One LayoutParams instance created with the app; getMywmParams returns this same object, so
	 * changes made by one caller are seen by all.
	 */
	private WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
	private static final String APPID = "YOUR_BUGLY_APP_ID";
	/**
	 * Null until onCreate runs.
	 */
	public static Context NScreenApplication_context = null;

	public Boolean hasUpdate(){
		return isShowNew;
	}

	public void setHasUpdate(Boolean is){
		isShowNew = is;
	}

	public WindowManager.LayoutParams getMywmParams() {
		return wmParams;
	}

	public String getcurVer(){
		return cur_ver;
	}

	public void setcurVer(String curVer){
		cur_ver = curVer;
	}

	public UpdataInfo getUpgVer() {
		return upgVer;
	}

	public void setUpgVer(UpdataInfo upgVer) {
		this.upgVer = upgVer;
	}

	public String getPhone_name() {
		return phone_name;
	}

	public void setPhone_name(String phone_name) {
		this.phone_name = phone_name;
	}

	public String getPhone_imei() {
		return phone_imei;
	}

	public void setPhone_imei(String phone_imei){ this.phone_imei = phone_imei; }

	@Override
	public void onCreate(){
		super.onCreate();
		CrashHandler crashHandler = CrashHandler.getInstance();
		crashHandler.init(this);
		NScreenApplication_context = this;
		CrashReport.initCrashReport(this, APPID, false);	         
	}

}
