/*
 * Periodic timer job that writes "nop" over a ControlConnection's socket when the connection is
 * alive and nothing has been written for longer than mHeartBeatIntervalTime, then restamps the
 * last write time; a failed write reports the connection as lost.
 */
package com.ralsadex.multiscreen.controller;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.SocketException;
import java.util.TimerTask;

class HeartBeatTask extends TimerTask {
	private static final String HEART_BEAT = "nop";
	final ControlConnection controlConnection;	
	HeartBeatTask(ControlConnection controlConnection) {
		this.controlConnection = controlConnection;
	}
	public  void run() {
		if(System.currentTimeMillis() -controlConnection.mLastHeartBeatTime > controlConnection.mHeartBeatIntervalTime && controlConnection.mIsAlive){
			try {
				System.out.println("Send heart beat packet");
				if (controlConnection.mSocketOutputStream !=null) {
					controlConnection.mSocketOutputStream.write(HEART_BEAT.getBytes());
					controlConnection.mSocketOutputStream.flush();
				}else
					return;
				controlConnection.mLastHeartBeatTime = System.currentTimeMillis();
				return;
			} catch (InterruptedIOException e) {
				System.out.println("HeartBeatTask throw InterruptedIOException "+e.getLocalizedMessage());
			} catch (SocketException e) {
				e.printStackTrace();
				System.out.println("HeartBeatTask throw SocketException "+e.getLocalizedMessage());
			} catch (IOException e) {
				e.printStackTrace();
				System.out.println("HeartBeatTimerTask throw IOException"+e.getLocalizedMessage());
			}
			// Reached only after a caught exception; clearing mIsAlive makes later ticks skip
			// sending.
			controlConnection.notifyDeviceDisconnected();
		}

	}
}
