/*
 * Serves the IService binder interface for MainService. Each call does one of three things: reads
 * or writes a field of the wrapped service instance, reads a static of MainService or
 * SearchDeviceService, or forwards to a MainService method that does the work. Setter and getter
 * pairs such as picture style, rotate times, auto play and TV volume share the service's fields. A
 * value set by one client is therefore what every later getter returns. Remote calls on a Stub run
 * on binder threads, so these fields are touched from more than one thread.
 */
package com.ralsadex.PhonenScreen.main;

import android.util.Log;

import com.ralsadex.PhonenScreen.MediaShare.PlayControl_Activity_online;
import com.ralsadex.PhonenScreen.Service.SearchDeviceService;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

abstract class MainService$1 extends IService.Stub {
	final MainService mainService;

	MainService$1(MainService mainService) {
		this.mainService = mainService;
	}

	@Override
	public int getPictureStyle() {
		return mainService.Picture_PlayStyle;
	}

	@Override
	public void SetPictureStyle(int style) {
		mainService.Picture_PlayStyle = style;
	}

	@Override
	public String getLink() {
		return MainService.link;
	}

	@Override
	public void sendKeyAction(int key) {
		// The client's key number is first translated by NumberMapToKeyCode, and only the
		// resulting key code is sent.
		mainService.SendKeyAction(mainService
				.NumberMapToKeyCode(key));
	}

	@Override
	public void sendTouchAction(int pointX, int pointY) {
		mainService.SendTouchAction(pointX, pointY);
	}

	@Override
	public void sendVoiceRecord(String url) {
		mainService.SendVoiceRecord(url);
	}

	@Override
	public void sendVideo2TV(String url, int position) {
		Log.v("fanhm", "videopath--->" + url + "  progress --->" + position);
		MainService.sendvideo2tv(url, position);
	}

	@Override
	public void sendStreamVideo2TV_online(String url, String name, List listurl,
			List listname) {
		try {
			Log.v("fanhm", "videopath = " + url);
			// The URL object is built only to check the string. A malformed address throws before
			// the playlists are stored or anything is sent.
			URL mURL = new URL(url);
			Log.v("fanhm", "mURL = " + mURL);
			// Both lists are assigned to the player's statics before playback starts, so the
			// player sees them. They are stored by reference.
			PlayControl_Activity_online.AllFile = listurl;
			PlayControl_Activity_online.AllName = listname;
			MainService.sendFile2TV.PlayStreamOnTV_online(mainService.context,
					null, url, name);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void InitDevice() {
		SearchDeviceService.InitDevice(mainService);
	}

	@Override
	public void searchDevices() {
		mainService.manualSearchDevices();
	}

	@Override
	public void SendCmd(int iCmd, String iData) {
		Log.v("MainService", "iSerivce>>>" + Thread.currentThread().toString());
		MainService.sendCommand(iCmd, iData);
	}

	@Override
	public boolean GetConnectState() {
		return SearchDeviceService.GetDeviceConnectState();
	}

	@Override
	public void SetRotateTimes(int times) {
		mainService.Rotate_Times = times;
	}

	@Override
	public int getRotateTimes() {
		return mainService.Rotate_Times;
	}

	@Override
	public boolean isConnected2Tv() {
		return mainService.IsConnected2Tv();
	}

	@Override
	public String getDeviceIp() {
		return SearchDeviceService.GetDeviceIP();
	}

	@Override
	public String getTvVersionInfo() {
		return SearchDeviceService.tvVersionInfo;
	}

	@Override
	public void SetPicturePlayerState(boolean flag) {
		mainService.picture_player_exit = flag;
	}

	@Override
	public boolean GetPicturePlayerState() {
		return mainService.picture_player_exit;
	}

	@Override
	public void SetPicturePlayExit_State(boolean flag) {
		mainService.picture_exit = flag;
	}

	@Override
	public boolean GetPicturePlayExit_State() {
		return mainService.picture_exit;
	}

	@Override
	public void SetAutoPlayValue(int value) {
		mainService.auto_play = value;
	}

	@Override
	public int GetAutoPlayValue() {
		return mainService.auto_play;
	}

	@Override
	public String GetClientType() {
		// When no device is connected, the stored client type is cleared to an empty string, so a
		// stale value does not outlive the connection.
		if (SearchDeviceService.GetDeviceConnectState()) {
			return MainService.clienttype;
		} else {
			MainService.clienttype = "";
			return MainService.clienttype;
		}
	}

	@Override
	public String getDeviceUUID() {
		return SearchDeviceService.GetDeviceUuidID();
	}

	@Override
	public int getConnectionType() {
		return mainService.GetConnectionType();
	}

	@Override
	public void SettvVolume(int value) {
		mainService.tvVolume = value;
	}

	@Override
	public int gettvVolume() {
		return mainService.tvVolume;
	}

}
