package com.ralsadex.PhonenScreen.main;

import android.util.Log;

import fi.iki.elonen.SimpleWebServer;

import java.io.File;
import java.io.IOException;

/**
 * Starts the HTTP server on port 7983 serving wwwroot; if start fails, the error is logged and
 * httpServer stays assigned but not running.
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
			mainService.httpServer = new SimpleWebServer(
					null, 7983, this.wwwroot, false);
			mainService.httpServer.start();
			Log.v("MainService", "httpServer");
		} catch (IOException localIOException) {
			localIOException.printStackTrace();
		}
	}
}
