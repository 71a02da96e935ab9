/*
 * Callback through which ControlConnection reports a lost connection.
 */
package com.ralsadex.multiscreen.controller;

public abstract interface ConnectionListener {
	/**
	 * 连接断开时通知监听者
	 * 
	 * @return void
	 */
	public abstract void onDeviceDisconnected();
}
