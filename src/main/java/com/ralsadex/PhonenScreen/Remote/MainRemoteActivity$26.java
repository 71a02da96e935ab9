/*
 * Copies the mouse panel view's width and height into screenWidth and screenHeight. Both read 0
 * until the view is laid out.
 */
package com.ralsadex.PhonenScreen.Remote;

class MainRemoteActivity$26 implements Runnable {
	final MainRemoteActivity activity;

	MainRemoteActivity$26(MainRemoteActivity activity) {
		this.activity = activity;
	}

	public void run() {
		activity.screenWidth = activity.remote_mousepannel_view_IB
				.getWidth();
		activity.screenHeight = activity.remote_mousepannel_view_IB
				.getHeight();
	}
}
