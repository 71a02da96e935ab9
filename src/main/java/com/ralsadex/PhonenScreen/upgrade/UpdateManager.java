/*
 * Runs an in-app upgrade. It can show an optional notice dialog, then a download dialog with a
 * progress bar. A background thread fetches an APK over HTTP into the app's private files
 * directory and then launches the package installer. Progress goes from the download thread to the
 * UI through a broadcast with action ACTION_UPDATEUI, caught by broadcastUpdateprogress, which the
 * hosting activity registers. A failed connection or a thrown error comes back as a DOWN_ERR
 * message to mHandler. The static interceptFlag is shared by the dialogs and the thread: false
 * while a download runs, true when idle or when a cancel is requested.
 */
package com.ralsadex.PhonenScreen.upgrade;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsadex.tclmobile.R;
import com.ralsadex.PhonenScreen.Util.UpgradeInfoDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateManager {

	/**
	 * DOWN_UPDATE travels in the progress broadcast's "msgwhat" extra; DOWN_ERR is sent as an
	 * mHandler message.
	 */
	private static final int DOWN_UPDATE = 1;
	private static final int DOWN_OVER = 2;
	private static final int DOWN_ERR = 3;

	/**
	 * Milliseconds, applied as the connection's connect timeout.
	 */
	private static int mHttpTimeOut = 5000;
	private static final String saveFileName = "UpdateRelease.apk";

	Context mContext;
	private String updateMsg = "";

	String apkUrl = "";



	/**
	 * Whole-number percent written by the download thread and by the receiver; static, so it is
	 * shared by every instance.
	 */
	static int progress = 0;
	private Thread downLoadThread;

	private Dialog noticeDialog;

	public static final String ACTION_UPDATEUI = "action.updateUI";
	Dialog downloadDialog;
	TextView progress_value;

	ProgressBar mProgress;

	private String mNewVer = "";
	String savePath = null;

	/**
	 * The loop in getApkFromServer keeps reading only while this is false, so setting it true from
	 * any thread stops the download after the current chunk.
	 */
	static boolean interceptFlag = true;

	/**
	 * Updates the bar only once showDownloadDialog has inflated mProgress; progress_value is bound
	 * in the same place, so it is set whenever mProgress is. Any other msgwhat value is ignored.
	 */
	public BroadcastReceiver broadcastUpdateprogress = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			switch (intent.getExtras().getInt("msgwhat")) {
			case DOWN_UPDATE:
				progress = intent.getExtras().getInt("progress");
				if (mProgress != null) {
					mProgress.setProgress(progress);
					Log.v("Update.....", "---progress--> " + progress);
					progress_value
							.setText(Integer.toString(progress) + "%");
				}
				break;
			}
		}
	};

	public UpdateManager(Context context, String upTips, String newVer,
			String updateUrl) {
		mContext = context;
		apkUrl = updateUrl;
		updateMsg = upTips;
		mNewVer = newVer;
		// Same directory that openFileOutput writes to, so the File built at the end of
		// getApkFromServer names the downloaded file.
		savePath = context.getFilesDir().getPath();
	}

	/**
	 * Sets the width to 87.5% of the shorter screen side, so a 1080x1920 portrait screen and a
	 * 1920x1080 landscape one both give 945 px. mContext must be an Activity for the cast.
	 */
	private Dialog SetDialogWidth(Dialog dialog) {
		DisplayMetrics dm = new DisplayMetrics();

		((Activity) mContext).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);

		int screenWidth = dm.widthPixels;

		int screenHeight = dm.heightPixels;

		android.view.WindowManager.LayoutParams p = dialog.getWindow()
				.getAttributes();

		if (screenWidth > screenHeight) {
			p.width = (int) (screenHeight * 0.875);
		} else {
			p.width = (int) (screenWidth * 0.875);
		}

		dialog.getWindow().setAttributes(p);

		return dialog;
	}

	private void downloadApk() {
		start_update_thread(apkUrl, savePath);
	}


	/**
	 * Returns null when the connection or its input stream cannot be opened, and the caller turns
	 * that into DOWN_ERR; otherwise returns the saved File once the loop ends.
	 */
	final File getApkFromServer(String url, String savePath) throws IOException {
		URL u = new URL(url);
		File f = null;
		HttpURLConnection con;
		int fileLength;
		try {
			con = (HttpURLConnection) u.openConnection();
			// getContentLength gives -1 when the server sends no length.
			fileLength = con.getContentLength();
			Log.d("zwh", "the apk filelength = " + fileLength);
		} catch (Exception err) {
			return f;
		}
		con.setConnectTimeout(mHttpTimeOut);
		InputStream is;
		try {
			is = con.getInputStream();
		} catch (Exception err) {
			return f;
		}
		FileOutputStream fos = mContext.openFileOutput(saveFileName, Context.MODE_WORLD_READABLE);
		byte[] bs = new byte[1024];
		int total = 0;
		int preProgress = 0;

		// runs until the stream ends (then installs) or the download is cancelled
		do {
			int len = is.read(bs);
			if (len > 0) total += len;
			// Computed in double so total*100 cannot overflow int, then truncated. For example,
			// 512000 of 2048000 bytes gives 25.
			progress = (Double.valueOf((total * 1.0 / fileLength * 100))
					.intValue());

			// Broadcasts only when the integer percent changes, so about 101 broadcasts in all
			// rather than one per 1 KB read.
			if (preProgress != progress) {
				preProgress = progress;
				Intent updateProgress = new Intent();
				updateProgress.setAction(ACTION_UPDATEUI);
				updateProgress.putExtra("msgwhat", DOWN_UPDATE);
				updateProgress.putExtra("progress", progress);
				mContext.sendBroadcast(updateProgress);
			}
			// read returns -1 at end of stream, after the progress step above has already run.
			// This branch marks the manager idle, closes the dialog and the activity, and launches
			// the installer.
			if (len <= 0) {
				interceptFlag = true;
				downloadDialog.dismiss();
				if(UpgradeActivity.current != null){
					UpgradeActivity.current.finish();
				}
				installApk();
				break;
			}
			// If Cancel sets interceptFlag, the loop ends after this write and the method closes
			// the streams and returns the File without installing.
			fos.write(bs, 0, len);
		} while (!interceptFlag);
		fos.flush();
		is.close();
		fos.close();
		f = new File(savePath, saveFileName);

		return f;
	}

	/**
	 * Rebuilds the path openFileOutput wrote to and returns quietly if no file is there.
	 */
	private void installApk() {
		String filePath = mContext.getFilesDir() + "/"
				+ saveFileName;
		File apkfile = new File(filePath);
		if (!apkfile.exists()) {
			return;
		}
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(
				Uri.parse("file://" + apkfile.toString()),
				"application/vnd.android.package-archive");
		mContext.startActivity(i);  
	}

	/**
	 * Binds mProgress and progress_value for the receiver. Cancel sets interceptFlag to stop the
	 * loop. "Install later" and Back only close the dialog and the activity, leaving the thread
	 * running so it can still install when done.
	 */
	final void showDownloadDialog() {

		UpgradeInfoDialog.Builder builder = new UpgradeInfoDialog.Builder(mContext);
		builder.setTitle(mContext.getString(R.string.updating));

		final LayoutInflater inflater = LayoutInflater.from(mContext);
		View v = inflater.inflate(R.layout.downloadinfoshow, null);
		mProgress = (ProgressBar) v.findViewById(R.id.progress);
		progress_value = (TextView) v.findViewById(R.id.progress_value);
		builder.setContentView(v);

		builder.setNegativeButton(mContext.getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						dialog.dismiss();
						interceptFlag = true;
						UpgradeActivity.current.finish();
					}
				});

		builder.setPositiveButton(mContext.getString(R.string.install_wait),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						dialog.dismiss();
						UpgradeActivity.current.finish();
					}
				});

		downloadDialog = builder.create();
		downloadDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				
				if(keyCode == KeyEvent.KEYCODE_BACK) {					
					dialog.dismiss();
					UpgradeActivity.current.finish();
					return true;
				}
				return false;
			}
		});
		downloadDialog.setCanceledOnTouchOutside(false);
		downloadDialog = SetDialogWidth(downloadDialog);
		downloadDialog.show();

		// A running download leaves the flag false, so reopening this dialog reuses that thread
		// instead of starting a second one.
		if (interceptFlag) {
			interceptFlag = false;
			downloadApk();
		}

	}

	/**
	 * The update button leads on to showDownloadDialog; declining or pressing Back closes the
	 * activity without downloading.
	 */
	private void showNoticeDialog() {
		UpgradeInfoDialog.Builder builder = new UpgradeInfoDialog.Builder(mContext);
		builder.setTitle(mContext.getString(R.string.soft_update_title));
		builder.setMessage(updateMsg);
		builder.setPositiveButton(mContext.getString(R.string.updatebtn),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						showDownloadDialog();
					}
				});
		builder.setNegativeButton(mContext.getString(R.string.update_cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						UpgradeActivity.current.finish();
					}
				});
		noticeDialog = builder.create();
		noticeDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				
				if(keyCode == KeyEvent.KEYCODE_BACK) {					
					dialog.dismiss();
					UpgradeActivity.current.finish();
					return true;
				}
				return false;
			}
		});
		noticeDialog.setCanceledOnTouchOutside(false);
		noticeDialog = SetDialogWidth(noticeDialog);
		noticeDialog.show();
	}

	/**
	 * Created while UpdateManager is built in onCreate, so it handles messages on the UI thread
	 * and may touch the dialogs. Resetting the flag on DOWN_ERR lets a later showDownloadDialog
	 * start afresh.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case DOWN_ERR:
				interceptFlag = true;
				downloadDialog.dismiss();
				Toast.makeText(mContext, mContext.getString(R.string.soft_update_neterr), Toast.LENGTH_LONG).show();
				UpgradeActivity.current.finish();
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Keeps network and file work off the UI thread; a null result and an exception are both
	 * reported as DOWN_ERR.
	 */
	private void start_update_thread(final String url, final String savePath) {
		new Thread() {
			public void run() {
				try {
					File f = getApkFromServer(apkUrl, savePath);
					if (f == null) {
						Log.d("zwh", "download faild:create file err");
						mHandler.sendEmptyMessage(DOWN_ERR);
					}

				} catch (Exception e) {
					e.printStackTrace();
					Log.d("zwh", "download faild:download err");
					mHandler.sendEmptyMessage(DOWN_ERR);
				}
			}
		}.start();
	}

	/**
	 * Starts the download straight away, skipping the notice dialog.
	 */
	public void checkUpdateInfo() {
		showDownloadDialog();
	}

	public void firstCheckUpdate() {
		showNoticeDialog();
	}

	/**
	 * Returns the external storage root when it is mounted, otherwise the parent of the files
	 * directory.
	 */
	public String getSDPath() {
		File sdDir = null;
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
		if (sdCardExist) {
			sdDir = Environment.getExternalStorageDirectory();

			return sdDir.toString();
		} else {
			return mContext.getFilesDir().getParent().toString();
		}

	}
}
