/*
 * Shares the chosen device's IP with other apps through a file in app storage, and queries a TV
 * over TCP for version strings. WriteSettings replaces the file's text, and ReadSettings returns
 * it, or null when it cannot be read. getTVVersion and getKARAVersion each open a socket to a
 * fixed port, read one reply of at most 32 bytes with a 3-second read timeout, and close the
 * socket. Their calls block, so SearchDeviceService runs getTVVersion on a background thread.
 */
package com.ralsadex.PhonenScreen.Service;

import android.content.Context;
import android.util.Log;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.Socket;

public class ShareIpToOtherApk {
	// 定义文件名
	private static final String IP_SETTINGS_INFO = "shared_ip_info.dat";
	public static final int GET_TVVERSION_PORT = 6550;
	public static final int SENDVERSIONPORT = 6844;

	/**
	 * Reads the file in one read sized by available(). Any error is logged and null returned, so
	 * null means missing or unreadable, while an empty file gives "".
	 */
	public String ReadSettings(Context context) {
		FileInputStream in = null;
		InputStreamReader inR = null;
		try {
			in = context.openFileInput(IP_SETTINGS_INFO);
			inR = new InputStreamReader(in);
			char[] inputBuffer = new char[in.available()];
			inR.read(inputBuffer);
			String result = new String(inputBuffer);
			Log.v("shareIP", "Settings read from multiScreen" + result);
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("shareIP", "Settings not read from multiScreen");
		} finally {
			try {
				if (inR != null) {
					inR.close();
				}
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * A null context writes nothing. I/O errors are logged and swallowed, so callers get no sign
	 * that the write failed.
	 */
	public void WriteSettings(Context context, String result) {
		// 验证是否为可用的context
		OutputStreamWriter out = null;
		FileOutputStream os= null;
		if (context != null) {
			try {
				// Without MODE_APPEND the old content is replaced rather than extended.
				os= context.openFileOutput(IP_SETTINGS_INFO,
						Context.MODE_WORLD_READABLE);
				out = new OutputStreamWriter(os);
				out.write(result);
				out.flush();
				Log.v("shareIP", "Settings saved from multiScreen" + result);
			} catch (FileNotFoundException e) {
				Log.e("shareIP", "FileNotFoundException");
			}catch (Exception e) {
				e.printStackTrace();
				Log.e("shareIP", "Settings not saved from multiScreen");
			} finally {
				try {
					if (out != null) {
						out.close();
					}
					if (os != null) {
						os.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/*
	 * 获取电视版本信息
	 */
	public String getTVVersion(Context context,String ip)
			throws IOException {
		InputStream inputStream = null;
		Socket socket = null;
		Log.v("zwh", "loadAppInfomation");
		// The socket is created before the try, so a connect failure goes straight to the caller
		// with nothing to close; the timeout set below does not bound the connect.
		socket = new Socket(ip, GET_TVVERSION_PORT);
		String getResult="";
		try {
			// If the TV stays silent, read throws SocketTimeoutException after 3 s; with no catch
			// here it reaches the caller after the finally block closes the socket.
			socket.setSoTimeout(3000);

			inputStream = socket.getInputStream();
			byte[] getData = new byte[32];
			// A single read of at most 32 bytes; longer replies are cut to what this first read
			// returns, and a peer that closes without a reply gives "".
			int size = inputStream.read(getData);
			// Bytes are decoded with the platform default charset.
			getResult = new String(getData, 0, Math.max(size, 0));
			Log.v("shareIP", "get TV version is >>>>>"+getResult);
		} finally {
			try {
				if (inputStream != null) {
					inputStream.close();
				}
				if (socket != null){
					socket.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
			return getResult;
	}

	// 获取版本信息
	public String getKARAVersion(Context context,String ip)
			throws IOException {
		InputStream inputStream = null;
		Socket socket = null;
		Log.v("lyr", "loadAppInfomation");
		// Same steps as getTVVersion on SENDVERSIONPORT: connect failures and read timeouts
		// propagate, and only the first read's bytes, at most 32, are returned.
		socket = new Socket(ip, SENDVERSIONPORT);
		String getResult = "";
		try {
			socket.setSoTimeout(3000);

			inputStream = socket.getInputStream();
			byte[] getData = new byte[32];
			int size = inputStream.read(getData);
			getResult = new String(getData, 0, Math.max(size, 0));
			Log.v("shareIP", "get kara ok version is " + getResult);
		} finally {
			try {
				if (inputStream != null) {
					inputStream.close();
				}
				if (socket != null)
					socket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return getResult;
	}
	
	

	public void WriteKARAVersion(Context context, String stringVersionInfo) {
	}
}
