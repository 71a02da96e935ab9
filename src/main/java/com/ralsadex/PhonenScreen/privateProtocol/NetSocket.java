/*
 * Keeps one TCP link to a device and exchanges length-prefixed text frames of the form
 * "command>>data". connect() opens the socket, replaces the static listener list, then starts a
 * reader thread running ReceiveMsg and a heartbeat thread running checkOnline. The reader hands
 * each frame to the listeners, except heartbeat replies, which only refresh
 * lastGetOnlineSignalTime. The heartbeat sends an ISONLINE frame every 3 seconds and calls stop()
 * and notifies disconnection when a write fails or no reply has come for over 30 seconds.
 */
package com.ralsadex.PhonenScreen.privateProtocol;

import android.util.Log;

import com.ralsadex.PhonenScreen.Service.SearchDeviceService;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.CopyOnWriteArrayList;

public class NetSocket {
	private final static String TAG = "NetSocket";
	Socket s = null;
	private InetSocketAddress isa = null;
	DataInputStream dis = null;
	DataOutputStream dos = null;
	private String reMsg = null;

	public Boolean isConnected = false;

	public static interface OnMSGReceiveListener {

		public void OnMSGReceive(int command, String data);

		void OnDeviceDisconnected();

		void OnError(int errorCode);
	}

	/**
	 * Static and shared by every instance; each successful connect replaces it, dropping earlier
	 * registrations, and it is null until the first connect, so listeners must be registered after
	 * connecting.
	 */
	static CopyOnWriteArrayList<OnMSGReceiveListener> mListeners = null;

	// 指定目标IP的构造函数
	public NetSocket(String ip) {
		this.ip = ip;
	};
	boolean isCheckOnlineThreadAlive = false;

	// 服务器地址
	public String ip = null;

	// 最后接收到服务器的在线信息的时间
	long lastGetOnlineSignalTime = 0;

	// 是否isCheckOnlineThreadAlive线程结束
	boolean isThreadExit = true;
	// 定期按照协议发送心跳包给服务器，并检测服务器是否在线
	private final Runnable checkOnline = new Runnable() {
		@Override
		public void run() {
			isThreadExit = false;
			while (isCheckOnlineThreadAlive) {
				// 睡眠3s
				try {
					Thread.sleep(3000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// stop() ended this link while the thread slept: a beat on its closed stream would
				// report the next link as disconnected.
				if (!isCheckOnlineThreadAlive) {
					break;
				}
				// 按照协议发送在线信号定时测试的编码
				try {
					if (dos != null) {
						writeMyUTF(dos, IpMessageConst.ISONLINE + ">>");
						dos.flush();
					}
				} catch (Exception e) {
					Log.e(TAG,
							"sendUrgentData has no response>>writeMyUTF  ERROR!");
					stop();
					NetSocket.notifyDeviceDisconnectedListeners();
					e.printStackTrace();
					isThreadExit = true;
					return;
				}
				// 说明超过30S没有接收到任何信息，那么就认为客户端掉线
				if (lastGetOnlineSignalTime != 0
						&& System.currentTimeMillis() - lastGetOnlineSignalTime > 30 * 1000) {

					Log.v(TAG, "lastGetOnlineSignalTime==>"
							+ lastGetOnlineSignalTime + "&&currentTimeMillis==>"
							+ System.currentTimeMillis());
					stop();
					NetSocket.notifyDeviceDisconnectedListeners();
					// Reset so the next link does not time out at once on the old timestamp.
					lastGetOnlineSignalTime = 0;

					Log.e(TAG, "DEVICE is offline>>normal offline");
				}
			}
			isThreadExit = true;
		}};
	// a thread runs once, so each connect starts a new one
	private Thread checkOnlineThread = new Thread(checkOnline);

	// 接收到消息的处理
	final void ReceiveMsg() {
		if (isConnected) {
			try {
				String[] RecCommand;
				// The loop ends when readMyUTF returns null (end of stream or read error) or
				// stop() clears isConnected; the reader sends no disconnect notice itself, and the
				// heartbeat reports it.
				while (isConnected && ((reMsg = readMyUTF(dis)) != null)) {
					Log.v(TAG, "Message received==>" + reMsg);

					if (reMsg != null) {
						// "12>>abc" splits to ["12","abc"] and gives command 12 with data "abc";
						// "12>>" splits to ["12"], so data is null; in "5>>a>>b" only "a" is
						// passed on.
						RecCommand = reMsg.split(">>");
						if (Integer.valueOf(RecCommand[0]) == IpMessageConst.ISONLINE) {
							lastGetOnlineSignalTime = System
									.currentTimeMillis();
							continue;
						}
						if (RecCommand.length > 1) {
							notifyMSGReceiveListeners(
									Integer.valueOf(RecCommand[0]),
									RecCommand[1]);
						} else {
						
							notifyMSGReceiveListeners(
									Integer.valueOf(RecCommand[0]), null);
						}
					}
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
	}

	// 连接操作
	private boolean connect() {
		if (isConnected) { // 如果已经是启动状态就直接返回
			Log.v(TAG, "isContect>>" + isConnected);
			return true;
		}
		try {
			s = new Socket();
			Thread.sleep(800);
			Log.v("shareIP", "SearchDeviceService.tvVersionInfo:>>"
					+ SearchDeviceService.tvVersionInfo);
			// The port depends on whether the device search found a version string: none or empty
			// selects PORT, otherwise Port_Command.
			if (SearchDeviceService.tvVersionInfo == null
					|| SearchDeviceService.tvVersionInfo.equals("")) {
				isa = new InetSocketAddress(ip, IpMessageConst.PORT);
			} else {
				isa = new InetSocketAddress(ip, IpMessageConst.Port_Command);
			}
			s.connect(isa, 5000);
			if (s.isConnected()) {
				Log.v(TAG, "Socket start");
			
				isConnected = true;
				dos = new DataOutputStream(s.getOutputStream());
				dis = new DataInputStream(s.getInputStream());
				mListeners = new CopyOnWriteArrayList<NetSocket.OnMSGReceiveListener>();
				new Thread() {

					@Override
					public void run() {
						ReceiveMsg();
					}
				}.start();
				// 等待上一个心跳线程结束
				while (!isThreadExit) {
					Thread.sleep(5);
				}
				if (!isCheckOnlineThreadAlive) {
					isCheckOnlineThreadAlive = true;
					checkOnlineThread = new Thread(checkOnline);
					checkOnlineThread.start();
				}
			}
			return true;
		} catch (Exception e) {
			Log.v(TAG, "Socket start failed");
			// A failed connect closes whatever was opened and tells the current listeners the
			// device is gone.
			stop();
			notifyDeviceDisconnectedListeners();
			e.printStackTrace();
			return false;
		}
	}

	// 通知消息传输相关异常侦听器
	static void notifyDeviceDisconnectedListeners() {
		if (mListeners != null) {
			for (OnMSGReceiveListener l : mListeners) {
				l.OnDeviceDisconnected();
			}
		}
	}

	// 通知通讯错误的侦听器
	private void notifyErrorOccurListeners(int e) {
		if (mListeners != null) {
			for (OnMSGReceiveListener li : mListeners) {
				li.OnError(e);
			}
		}
	}

	// 通知参数侦听器
	private void notifyMSGReceiveListeners(int command, String data) {
		if (mListeners != null) {
			for (OnMSGReceiveListener l : mListeners) {
				try {
					l.OnMSGReceive(command, data);
				} catch (RuntimeException e) { // a bad value in one message must not end the receive loop
					Log.e(TAG, "OnMSGReceive " + command + ">>" + data + ": " + e);
				}
			}
		}
	}

	// 查询socket的连接
	public boolean QueryConnect() {
		return connect();
	}

	public Boolean isServerClose(Socket socket) {
		try {
			// Sends one urgent byte; any failure to send is taken as the peer being closed.
			socket.sendUrgentData(0);
			return false;
		} catch (Exception e) {
			return true;
		}
	}

	// 特殊的String写方法
	public synchronized void writeMyUTF(DataOutputStream dos, String str)
			throws IOException {
		// Frame format: a 4-byte big-endian length, then the string's bytes in the platform
		// default charset. The length counts bytes, not chars, so "150>>" gives a length of 5.
		// The heartbeat thread and the senders share the stream, so one frame is written at a time.
		byte[] bt = str.getBytes();
		int len = bt.length;
		dos.writeInt(len);
		dos.flush();
		dos.write(bt, 0, len);
	}

	// 特殊的String读方法
	public String readMyUTF(DataInputStream dis) {

		byte[] bt;
		int nLen;
		try {
			// Any failure while reading the length closes the stream and returns null, which ends
			// ReceiveMsg.
			nLen = dis.readInt();
		} catch (EOFException e) {
			e.printStackTrace();
			try {
				dis.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			try {
				dis.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			return null;
		}

		if (nLen < 0) {
			Log.e(TAG, "readMyUTF invalid length:" + nLen);
			try {
				dis.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			return null;
		}

		// 按块读取，缓冲区随实际收到的数据增长
		ByteArrayOutputStream bos = new ByteArrayOutputStream(Math.min(nLen, 8192));
		// The minimum of 1 avoids a zero-length buffer; a length of 0 skips the loop and returns
		// an empty string.
		bt = new byte[Math.min(Math.max(nLen, 1), 8192)];

		int cnt = 0, nRead, nCurLen;
		while (cnt < nLen) {
			nCurLen = Math.min(nLen - cnt, bt.length);
			try {
				nRead = dis.read(bt, 0, nCurLen);
			} catch (IOException e1) {
				try {
					dis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				return null;
			}
			// On early end of stream, the bytes read so far are decoded and returned.
			if (nRead == -1) {
				break;
			}
			bos.write(bt, 0, nRead);
			cnt += nRead;
		}
		return new String(bos.toByteArray());
	}

	// 注册接口
	public void registerOnMSGReceiveListener(OnMSGReceiveListener l) {
		if (!mListeners.contains(l)) {
			mListeners.add(l);
		}
	}

	// 发送命令方法
	public boolean sendCommand(int command, String data) {
		boolean isSend = true;
		try {
			// With no stream, the listeners hear of a disconnect but the method still returns
			// true.
			if (dos == null) {
				Log.v("zyd5", "sendCommand dos == null !");
				notifyDeviceDisconnectedListeners();
			} else {
				// A null data argument is sent as the text "null".
				writeMyUTF(dos, command + ">>" + data);
				dos.flush();
			}
		} catch (Exception e) {
			Log.v(TAG, "Send Message error ,Message is = >" + command + ">>"
					+ data);
			stop();
			notifyDeviceDisconnectedListeners();
			e.printStackTrace();
			isSend = false;
		}

		return isSend;
	}

	// start操作
	public boolean start() {
		return connect();
	}

	// stop操作
	public synchronized void stop() {
		// The flags are cleared first so a heartbeat thread waking from its sleep stops instead of
		// writing; interrupt cuts that sleep short.
		isConnected = false;
		this.isCheckOnlineThreadAlive = false;
		checkOnlineThread.interrupt();
		// The input stream is not closed here; closing the socket makes the reader's blocked read
		// fail, so readMyUTF returns null.
		if (dos != null && s != null) {
			try {
				dos.close();

				s.close();
				dos = null;
				s = null;
				Log.v(TAG, "Socket closed");
			} catch (IOException e) {
				Log.v(TAG, "Socket close failed");
				e.printStackTrace();
			}
		}
	}

	// 取消注册
	public void unregisterOnMSGReceiveListener(OnMSGReceiveListener l) {
		// Like register, this needs a prior connect, because the list is null before it.
		mListeners.remove(l);
	}

}
