package com.ralsadex.PhonenScreen.main;

import android.util.Log;

import com.ralsadex.PhonenScreen.Service.SearchDeviceService;

class MainService$ConnectToPrivateThread extends Thread{

		final MainService mainService;

		MainService$ConnectToPrivateThread(MainService mainService) {
			this.mainService = mainService;
		}

		@Override
		public void run() {
			
			while (MainService.isConnect ){
				if(MainService.mDeviceList != null){
					if(SearchDeviceService.GetDeviceConnectState()){
						if(SearchDeviceService.getDeviceType() == 1){
							if(MainService.mDeviceList.size() > 0){
								for(MyDeviceInfo mInfo: MainService.mDeviceList){
									if(mInfo.getDeviceType() == 0){
										if(mInfo.getIp().equals(SearchDeviceService.GetDeviceIP())){
											mainService.mHandler.sendEmptyMessage(3);
											MainService.isConnect = false;
											Log.v("MainService", "Current Device is DLNA ,Connect To PrivateDevice");
											break;
										}
									}
								}
							}
						}
					}
				}
				mainService.delaySeconds(1.0);
				Log.v("MainService", "ConnectToPrivateThread is alive");
			}
			
			super.run();
		}
	}
