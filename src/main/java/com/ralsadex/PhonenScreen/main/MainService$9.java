package com.ralsadex.PhonenScreen.main;

import android.util.Log;

import java.io.File;
import java.io.IOException;

/**
 * Starts the HTTP server on port 7983 serving the shared files under wwwroot; if start fails, the
 * error is logged and httpServer stays assigned but not running.
 */
class MainService$9 implements Runnable {
	final MainService mainService;
	private final File wwwroot;

	MainService$9(MainService mainService, File wwwroot) {
		this.mainService = mainService;
		this.wwwroot = wwwroot;
	}

	@Override
	public void run() {
		try {
			mainService.httpServer = new MainService.SharedFileServer(
					this.wwwroot, mainService.getCacheDir());
			mainService.httpServer.start();
			Log.v("MainService", "httpServer");
		} catch (IOException localIOException) {
			localIOException.printStackTrace();
		}
	}
}
