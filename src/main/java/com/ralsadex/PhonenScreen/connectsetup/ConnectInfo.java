/*
 * Stores the last connected device's IP, name and type in the private SharedPreferences file
 * connectInfo, plus a folder path used for sending. Each save commits synchronously and returns
 * true whatever commit reports. Getters return null for a missing string and -1 for a missing
 * type. The name is stored and read under the key DeveName.
 */
package com.ralsadex.PhonenScreen.connectsetup;

import android.content.Context;

import java.io.File;

public class ConnectInfo
{
	private static String FileName = "connectInfo";

	Context ct = null;

	public ConnectInfo(Context context)
	{
		ct = context;
	}

	public boolean SaveConnectDeviceIpToFile(String str)
	{
		ct.getSharedPreferences(FileName, Context.MODE_PRIVATE).edit().putString("DeviceIp", str).commit();
		return true;
	}

	public boolean SaveConnectDeviceNameToFile(String str)
	{
		ct.getSharedPreferences(FileName, Context.MODE_PRIVATE).edit().putString("DeveName", str).commit();
		return true;
	}

	public boolean SaveConnectDeviceTypeToFile(int type)
	{
		ct.getSharedPreferences(FileName, Context.MODE_PRIVATE).edit().putInt("DeviceType", type).commit();
		return true;
	}

	public String getConnectDeviceIpFromFile()
	{
		return ct.getSharedPreferences(FileName, Context.MODE_PRIVATE).getString("DeviceIp", null);
	}

	public String getConnectDeviceNameFromFile()
	{
		return ct.getSharedPreferences(FileName, Context.MODE_PRIVATE).getString("DeveName", null);
	}

	public int getConnectDeviceTypeFromFile()
	{
		return ct.getSharedPreferences(FileName, Context.MODE_PRIVATE).getInt("DeviceType", -1);
	}

	/**
	 * Keeps the folder shared with the TV, setting it to dir only while none is saved yet.
	 */
	public void initSendFolderDefaultPath(Context context, File dir)
	{
		// Uses the context argument, not the stored ct; an existing path is left as it is, even if
		// dir differs from it.
		if (context.getSharedPreferences(FileName, Context.MODE_PRIVATE).getString("SendFolderPath", null) == null)
			context.getSharedPreferences(FileName, Context.MODE_PRIVATE).edit().putString("SendFolderPath", dir.getAbsolutePath()).commit();
	}
}
