/*
 * Holds one instance that init installs as the process-wide default uncaught-exception handler.
 * The instance logs each exception with the thread name and package name, then passes it to
 * whatever default handler existed before init.
 */
package com.ralsadex.PhonenScreen.main;

import android.content.Context;
import android.util.Log;

/**
 * Catches exceptions that no thread handles, logs them, then hands them on to the handler that was
 * there before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static final String TAG = "CrashHandler";
	private static final CrashHandler INSTANCE = new CrashHandler();
	private Thread.UncaughtExceptionHandler mDefaultHandler;
	/**
	 * Used only for the package name in the log, so init must run before any exception reaches
	 * uncaughtException.
	 */
	private Context mContext;

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return INSTANCE;
	}

	public void init(Context context) {
		mContext = context;
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// If init is called again, this check stops the handler from saving itself as the previous
		// one and passing exceptions to itself in a loop.
		if (current != this) {
			mDefaultHandler = current;
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e(TAG, "uncaught exception in " + thread.getName() + " of " + mContext.getPackageName(), ex);
		// With no previous handler, the exception is only logged.
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}
}
