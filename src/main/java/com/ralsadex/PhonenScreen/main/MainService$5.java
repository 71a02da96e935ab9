/*
 * Runs the device search loop. Every 5 seconds, while no device is connected and no force stop is
 * requested, it reads MainService.mDeviceList and picks a device. With no devices it resets the
 * connection and broadcasts a disconnect; with one device it connects to it; with several it
 * connects only to the IP saved from an earlier connection. Each connection writes the device
 * details into SearchDeviceService and saves them through saveConnectInfoToFile. It also sets
 * isConnect to end the loop, starts the TV check thread and sends message 1 to mHandler.
 */
package com.ralsadex.PhonenScreen.main;

import android.content.Intent;
import android.util.Log;

import com.ralsadex.PhonenScreen.Service.SearchDeviceService;

import java.util.ArrayList;

class MainService$5 implements Runnable {
	final MainService mainService;
	/**
	 * Stops a second call of run on the same instance from starting its own loop; a call made
	 * while one is looping returns at once.
	 */
	private boolean isRunning;

	MainService$5(MainService mainService) {
		this.mainService = mainService;
		this.isRunning = false;
	}

	@Override
	public void run() {
		if ((this.isRunning) || (mainService.isForceStop)) {
			return;
		}
		this.isRunning = true;
		// isConnect is cleared first, so the loop runs at least one pass unless isForceStop is
		// set.
		MainService.isConnect = false;
		// Poll the discovered devices until one is connected or the search is stopped
		while ((!MainService.isConnect) && (!mainService.isForceStop)) {
			Log.v("MainService", "SearchTCLTVThread Thread start");
			int deviceNum;
			// A pass with the helper service unbound or the screen off does nothing, but still
			// waits the 5 seconds below.
			if ((mainService.mIsBound) && (mainService.isScreenOn)) {
				ArrayList mList = MainService.mDeviceList;
				deviceNum = mList.size();
				Log.v("MainService", "deviceNum>>>>>" + deviceNum);
				if (deviceNum == 0) {
					SearchDeviceService.SetDeviceConnectState(false);
					SearchDeviceService.InitDevice(mainService);
					mainService.sendBroadcastDelayed(
							new Intent("TCLDevDisconnect"), 1500L);
					Log.d("MainService", "没有搜索到设备");
				} else if (deviceNum == 1) {
					MyDeviceInfo localMyDeviceInfo = (MyDeviceInfo) mList
							.get(0);
					String str1 = localMyDeviceInfo.getName();
					String str2;
					// A name starting with "Phone_" loses that 6-character prefix, so "Phone_Den"
					// becomes "Den". Any other name is replaced by what changeIpToDeviceName
					// returns for the device's IP.
					if (str1.startsWith("Phone_")) {
						str2 = str1.substring(6);
					} else {
						str2 = mainService
								.changeIpToDeviceName(localMyDeviceInfo
										.getIp());
					}
					Log.v("MainService",
							"device>>>>>>>>>>>>>>>"
									+ localMyDeviceInfo.getVersion());
					if (!SearchDeviceService.GetDeviceConnectState()) {
						// A device is connected here only when its getVersion is false and a name
						// could be obtained.
						if ((!localMyDeviceInfo.getVersion()) && (str2 != null)) {
							SearchDeviceService.SetDeviceName(str2);
							SearchDeviceService.SetDeviceIP(localMyDeviceInfo
									.getIp());
							SearchDeviceService
									.setDeviceType(localMyDeviceInfo
											.getDeviceType());
							SearchDeviceService
									.setFunctionCode(localMyDeviceInfo
											.getFunctionCode());
							SearchDeviceService.SetDeviceConnectState(true);
							mainService.saveConnectInfoToFile(str2,
									localMyDeviceInfo.getIp(),
									localMyDeviceInfo.getDeviceType());

							MainService.isConnect = true;
							mainService.startCheckTvThread();
							Log.v("MainService", "只有一个设备且当前未连接，连接====>" + str2);
							mainService.mHandler.sendEmptyMessage(1);
						}
					} else if (localMyDeviceInfo != null) {
						// When already connected, the search result is ignored if it has the same
						// IP and device type; otherwise the connection switches to it.
						if ((SearchDeviceService.GetDeviceIP()
								.equals(localMyDeviceInfo.getIp()))
								&& (localMyDeviceInfo.getDeviceType() == SearchDeviceService
										.getDeviceType())) {
							Log.v("MainService",
									"只有一个设备且搜索到的设备与连接的设备相同，不做处理");
						} else {
							if (str2 != null) {
								SearchDeviceService.SetDeviceName(str2);
								SearchDeviceService
										.SetDeviceIP(localMyDeviceInfo.getIp());
								SearchDeviceService
										.setDeviceType(localMyDeviceInfo
												.getDeviceType());
								SearchDeviceService
										.setFunctionCode(localMyDeviceInfo
												.getFunctionCode());
								SearchDeviceService
										.SetDeviceConnectState(true);
								mainService.saveConnectInfoToFile(str2,
										localMyDeviceInfo.getIp(),
										localMyDeviceInfo.getDeviceType());

								MainService.isConnect = true;
								mainService.startCheckTvThread();
								Log.v("MainService", "只有一个设备且搜索到的设备与连接的设备不相同，连接"
										+ "====>" + str2 + " 并保存");
								mainService.mHandler
										.sendEmptyMessage(1);
							}
						}
					}
				} else if (SearchDeviceService.GetDeviceConnectState()) {
					// With several devices and a connection in place, this loop only logs when the
					// connected device is still listed. isConnect stays false, so polling
					// continues.
					for (int j = 0; j < mList.size(); j++) {
						MyDeviceInfo localDeviceInfo = (MyDeviceInfo) mList
								.get(j);
						if ((mainService.findFirstPrivateDevice(mList) == null)
								&& (j == 0)) {
						}
						if ((localDeviceInfo != null)
								&& (SearchDeviceService.GetDeviceIP()
										.equals(localDeviceInfo.getIp()))
								&& (localDeviceInfo.getDeviceType() == SearchDeviceService
										.getDeviceType())) {
							Log.v("MainService", "当前为连接状态，且连接到的设备仍然存在，不做处理");
							break;
						}
					}
				} else {
					// When not connected and several devices are listed, only the IP stored from
					// the last connection is used. When no IP is stored, nothing connects.
					String connectDevIp = mainService.connectInfo
							.getConnectDeviceIpFromFile();
					mainService.findFirstPrivateDevice(mList);
					if (connectDevIp != null) {
						boolean isFind = false;
						for (int j = 0; j < mList.size(); j++) {
							if (connectDevIp
									.equals(((MyDeviceInfo) mList.get(j))
											.getIp())) {
								isFind = true;
							}
						}
						if (isFind) {
							// The first pass connects a type 1 device at the saved IP whose
							// getVersion is false. The second pass then connects a type 0 device
							// at the same IP, so when both exist the type 0 device ends up as the
							// stored connection.
							for (int j = 0; j < mList.size(); j++) {
								MyDeviceInfo dev = (MyDeviceInfo) mList.get(j);
								String name = dev.getName();
								String deviceName;
								if (name.startsWith("Phone_")) {
									deviceName = name.substring(6);
								} else {
									deviceName = mainService
											.changeIpToDeviceName(dev.getIp());
								}
								if ((connectDevIp.equals(dev.getIp()))
										&& (dev.getDeviceType() == 1)
										&& (!dev.getVersion())) {
									SearchDeviceService
											.SetDeviceName(deviceName);
									SearchDeviceService.SetDeviceIP(dev.getIp());
									SearchDeviceService.setFunctionCode(dev
											.getFunctionCode());
									SearchDeviceService.setDeviceType(dev
											.getDeviceType());
									SearchDeviceService.SetDeviceConnectState(true);
									mainService.saveConnectInfoToFile(
											deviceName, dev.getIp(),
											dev.getDeviceType());

									MainService.isConnect = true;
									mainService.startCheckTvThread();
									mainService.mHandler
											.sendEmptyMessage(1);
								}
							}
							for (int j = 0; j < mList.size(); j++) {

								MyDeviceInfo dev = (MyDeviceInfo) mList.get(j);
								String name = dev.getName();
								String deviceName;
								if (name.startsWith("Phone_")) {
									deviceName = name.substring(6);
								} else {
									deviceName = mainService
											.changeIpToDeviceName(dev.getIp());
								}
								if ((connectDevIp.equals(dev.getIp()))
										&& (dev.getDeviceType() == 0)) {
									SearchDeviceService
											.SetDeviceName(deviceName);
									SearchDeviceService.SetDeviceIP(dev.getIp());
									SearchDeviceService
											.setDeviceType(dev.getDeviceType());
									SearchDeviceService.setFunctionCode(dev
											.getFunctionCode());
									SearchDeviceService
											.SetDeviceConnectState(true);
									mainService.saveConnectInfoToFile(
											deviceName, dev.getIp(),
											dev.getDeviceType());

									MainService.isConnect = true;
									mainService.startCheckTvThread();
									mainService.mHandler.sendEmptyMessage(1);
								}
							}
						}
					}
				}
			}
			Log.w("MainService", "SearchTCLTVThread >>>");
			mainService.delaySeconds(5.0);
		}
		this.isRunning = false;

	}
}
