/*
 * Runs once on a background thread to reopen the socket to the last connected TV and keep
 * phone-side state in step with it. When the device search service still reports a connection, it
 * builds a new NetSocket for the stored IP into the static MainService.socket and checks it with
 * QueryConnect. If the check passes, it registers a listener, then sends the phone model and a
 * client-type request. The listener writes TV replies into MainService fields and turns errors and
 * disconnects into handler messages. isThreadExit is false while the thread works and true once it
 * ends.
 */
package com.ralsadex.PhonenScreen.main;

import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.ralsadex.PhonenScreen.Service.SearchDeviceService;
import com.ralsadex.PhonenScreen.privateProtocol.IpMessageConst;
import com.ralsadex.PhonenScreen.privateProtocol.NetSocket;

class MainService$CheckTVIsAlive extends Thread {
	//socket 心跳（检测上次已连接状态下设备是否关闭）

	final MainService mainService;

	MainService$CheckTVIsAlive(MainService mainService) {
		this.mainService = mainService;
	}

	@Override
	public void run() {
		// Cleared first so the service sees the thread as active while setup runs; it is set back
		// to true after both branches.
		mainService.isThreadExit = false;
		if(SearchDeviceService.GetDeviceConnectState()){

			// Replaces the shared static socket, so other code using MainService.socket talks to
			// this new connection from here on.
			MainService.socket = new NetSocket(SearchDeviceService.GetDeviceIP());

			if(MainService.socket.QueryConnect()){
				// A successful query restarts the disconnect count, so earlier failures do not
				// count toward the three-strike limit in OnDeviceDisconnected.
				MainService.onErrorCount = 0;
				while(MainService.socket == null)
				{
					mainService.delaySeconds(0.1);
					continue;
				}
				if(MainService.socket == null)
				{
					return;
				}
				// Each callback only updates MainService fields or posts a message to mHandler;
				// this thread does not wait for any of them and finishes once the two commands
				// below are sent.
				MainService.socket.registerOnMSGReceiveListener(new NetSocket.OnMSGReceiveListener() {
					@Override
					public void OnError(int errorCode) {
						Log.e("MainService", "OnError===>NetSocket Error");
						// 0: device disconnected
						mainService.mHandler.sendEmptyMessage(0);
					}

					@Override
					public void OnMSGReceive(int msgType, String app_result) {
						// msgType selects which field the text payload app_result updates; unknown
						// types fall to default and are ignored.
						switch(msgType)
						{
						case IpMessageConst.MEDIA_setVolume:
							Log.v("RC_Main", "tvVolume>>>>>>>>>" + mainService.tvVolume);
							break;
						case IpMessageConst.SEND_PLYAING_NAME:
							// name of the file playing on the TV
							if (app_result != null)
								MainService.playing_filename = app_result;

							Log.v("MainService", "PLAYING_FILENAME>>>>"
									+ MainService.playing_filename);
							break;
						case IpMessageConst.SET_SYSTEM_VOLUME:
							// TV volume
							mainService.tvVolume = Integer.valueOf(app_result);
							Log.v("RC_Main", "tvVolume>>>>>>>>>" + mainService.tvVolume);
							break;
						case IpMessageConst.GET_CLIENTTYPE:
							// client type of the TV
							MainService.clienttype = app_result;
							Log.v("zwh", MainService.clienttype);
							// The client type is saved before the different_clienttype broadcast
							// goes out, so receivers find the new value already stored.
							mainService.saveCurrentConnectClientType(MainService.clienttype);
							mainService.sendBroadcast(new Intent("different_clienttype"));
							break;
						case IpMessageConst.MEDIA_setPlayState:
							MainService.play_status = app_result;
							Log.v("zwh",
									"IpMessageConst.MEDIA_setPlayState>>>>"
											+ app_result);
							if (app_result.equals("STOPPED"))
								Log.v("zwh", "picture_player_exit2>>>>"
												+ mainService.picture_player_exit);
							break;
						case IpMessageConst.MEDIA_SET_MUSIC_PLAY_MODE:
							MainService.Music_Play_Style = Integer.valueOf(app_result);
							Log.v("zwh",
									"IpMessageConst.MEDIA_SET_MUSIC_PLAY_MODE>>>"
											+ MainService.Music_Play_Style);
							break;
						case IpMessageConst.MEDIA_PLAY_PREVIOUS:
							// Previous is recorded as style 1 and next as style 2, in both the
							// static Play_style and the instance Picture_PlayStyle.
							MainService.Play_style = 1;
							mainService.Picture_PlayStyle = 1;
							Log.v("zwh",
									"IpMessageConst.MEDIA_PLAY_PREVIOUS>>>"
											+ mainService.Picture_PlayStyle);
							break;
						case IpMessageConst.MEDIA_PLAY_NEXT:
							mainService.Picture_PlayStyle = 2;
							MainService.Play_style = 2;
							Log.v("zwh", "IpMessageConst.MEDIA_PLAY_NEXT>>>"
									+ mainService.Picture_PlayStyle);
							break;
						case IpMessageConst.MEDIA_setPlayStatus:
							Log.v("zwh", "IpMessageConst.MEDIA_setPlayStatus>>"
									+ app_result);
							// PLAYER_EXIT sets both exit flags and OK clears both; any other
							// status clears only picture_exit and leaves isPlayerExit unchanged.
							if (app_result.equals("PLAYER_EXIT")) {
								MainService.isPlayerExit = true;
								mainService.picture_exit = true;
								Log.v("zwh", "picture_player_exit0>>>>"
												+ mainService.picture_player_exit);
							}
							else if(app_result.equals("OK"))
							{
								MainService.isPlayerExit = false;
								mainService.picture_exit = false;
								Log.v("zwh", "picture_player_exit1>>>>"
										+ mainService.picture_player_exit);
							}else
							{
								mainService.picture_exit = false;
							}
							break;
						case IpMessageConst.MEDIA_setMediaDuration:
							// Duration and position go straight into static fields of
							// PlayControl_Activity_online, parsed as long.
							com.ralsadex.PhonenScreen.MediaShare.PlayControl_Activity_online.TotalTime = Long.valueOf(app_result);
							break;
						case IpMessageConst.MEDIA_setCurPlayPosition:
							com.ralsadex.PhonenScreen.MediaShare.PlayControl_Activity_online.Curtime = Long.valueOf(app_result);
							break;
						case IpMessageConst.MEDIA_PICTURE_ROTATE:
							mainService.Rotate_Times = Integer.valueOf(app_result);
							Log.v("zwh", "IpMessageConst.MEDIA_PICTURE_ROTATE>>>"
									+ mainService.Rotate_Times);
							break;
						case IpMessageConst.MEDIA_SET_PICTURE_SLIDE_SHOW:
							mainService.auto_play = Integer.valueOf(app_result);
							Log.v("zwh", "IpMessageConst.MEDIA_PICTURE_ROTATE>>>"
									+ mainService.auto_play);
							break;
						case IpMessageConst.PICTURE_PLAYER_EXIT:
							mainService.picture_player_exit = true;
							Log.v("zwh", "picture_player_exit3>>>>"
									+ mainService.picture_player_exit);
							break;
						default:
							break;
						}
					}

					@Override
					public void OnDeviceDisconnected() {
						// Each disconnect waits one second, then counts. With the count starting
						// at 0, the first and second calls send message 2 to reconnect. The third
						// raises it to 3, which is above 2, so the count resets to 0 and message 0
						// reports the device gone.
						mainService.delaySeconds(1.0);
						MainService.onErrorCount ++;
						if(MainService.onErrorCount > 2){
							MainService.onErrorCount = 0 ;
							// 0: device disconnected
							mainService.mHandler.sendEmptyMessage(0);
							Log.v("MainService", "DEVICE_DISCONNECT " + "  onErrorCount = >" + MainService.onErrorCount);
						}else
						{
							Log.v("MainService", "RECONNECTED " + "  onErrorCount = >" + MainService.onErrorCount);
							// 2: reconnect
							mainService.mHandler.sendEmptyMessage(2);
						}

					}
				});
				// sent once the listener is in place, so the TV's answer to 159 is not missed
				MainService.sendCommand(IpMessageConst.SEND_PHONE_NAME, Build.MODEL);
				MainService.sendCommand(IpMessageConst.GET_CLIENTTYPE, "");
			}else{
				// On a failed query no listener is registered and nothing is sent, but the new
				// socket stays in MainService.socket.
				Log.e("MainService", "query-connect to TV >>failed!");
			}
		}

		mainService.isThreadExit = true;
		Log.e("MainService", "CheckTVIsAlive>>>>>>>>>>>>>>>>>>>>>>>>>>Socket is interrupt");

		// Thread.run does nothing here because this thread was built without a Runnable.
		super.run();
	}
}
