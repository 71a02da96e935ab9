package com.ralsadex.PhonenScreen.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.ralsadex.PhonenScreen.Service.SearchDeviceService;
import com.ralsadex.PhonenScreen.connectsetup.ConnectInfo;
import com.ralsadex.PhonenScreen.privateProtocol.SimpleWebServer;

import java.io.File;
import java.io.IOException;

class MainService$netBroadcastReceiver extends BroadcastReceiver {

		final MainService mainService;

		MainService$netBroadcastReceiver(MainService mainService) {
			this.mainService = mainService;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				NetworkInfo netInfo = (NetworkInfo) intent
						.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
				if (netInfo.isConnected()) {
					Log.v("MainService", "Network connected,restart the NanoHttpServer");
					if(mainService.httpServer != null){

						try {
							mainService.httpServer.stop();
							mainService.httpServer = null;
							mainService.delaySeconds(0.5);
							mainService.httpServer = new SimpleWebServer(null, 7983, new File("/").getAbsoluteFile(), false);
							mainService.httpServer.start();

						}
						catch (IOException e)
						{
							e.printStackTrace();
						}
					}
					MainService.link = "http://" + mainService.getLocalIpAddress() + ":7983";
					Log.v("MainService", "Network reconnected ==>link is :" + MainService.link);
				} else {
					Log.v("zwh", "Network disconnected");
					SearchDeviceService.InitDevice(context);
					mainService.mHandler.sendEmptyMessage(3);
					ConnectInfo Connectifyinfo = new ConnectInfo(mainService);
					Connectifyinfo.SaveConnectDeviceNameToFile("");
					Log.v("zwh","Main_service_Connectifyinfo:"+Connectifyinfo.getConnectDeviceNameFromFile());
					MainService.mDeviceList.clear();
				}
			}
		}
	}
