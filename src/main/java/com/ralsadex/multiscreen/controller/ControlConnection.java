/*
 * Holds one TCP socket to a fixed host and port, writes action strings to it, and keeps it in use
 * with a HeartBeatTask run on a Timer thread. openConnection sets mIsAlive and schedules the task.
 * Sends and heartbeats then share mIsAlive, mLastHeartBeatTime and the output stream across
 * threads. A failed write goes through notifyDeviceDisconnected, which clears mIsAlive and calls
 * the listener, so setControlListener must be called first. closeConnection cancels the timer and
 * closes the streams and socket.
 */
package com.ralsadex.multiscreen.controller;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Timer;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

class ControlConnection {
	/**
	 * Receives this instance's disconnect events.
	 */
	private ConnectionListener mListener = null;// 监听连接断开
	private Socket mSocket = null;// socket
	private String mHostName = null;// 服务器地址
	private int mPort = -1;// 服务器端口
	private InputStream mSocketInputStream = null;// 服务器端socket的输入流
	OutputStream mSocketOutputStream = null;// 服务器端socket的输出流
	/**
	 * 连接是否存活，心跳任务据此决定是否发送心跳包
	 */
	volatile boolean mIsAlive = false;
	/**
	 * new Timer() starts a non-daemon thread at construction. A TimerTask can be scheduled only
	 * once and a cancelled Timer not at all, so after one successful open or a close, later opens
	 * on the same instance fail at schedule.
	 */
	private Timer mHeartBeatTimer = new Timer();
	
	private HeartBeatTask mHeartBeatTask = new HeartBeatTask(this);
	/**
	 * The task checks every 10 s, starting 10 s after open, and writes only when more than 40 s
	 * have passed since the last write; with a last write at t=5 s, the check at 40 s sees 35 s
	 * and skips, and the check at 50 s sees 45 s and sends.
	 */
	long mLastHeartBeatTime = System.currentTimeMillis();
	long mHeartBeatIntervalTime = 40 * 1000;
	private long mTimeTaskDelayTime = 10 * 1000;// 10s开始执行
	private long mTimeTaskPeriodTime = 10 * 1000;// 间隔10s
	
	public ControlConnection(String mHostName, int mPort) {
		this.mHostName = mHostName;
		this.mPort = mPort;
	}
	
	/**
	 * 标记连接断开并通知监听者
	 */
	final void notifyDeviceDisconnected() {
		mIsAlive = false;
		// mListener is null until setControlListener is called, so a disconnect before that throws
		// NullPointerException on the calling thread, which may be the timer thread.
		mListener.onDeviceDisconnected();
	}
	
	/**
	 * 解析服务端返回的xml
	 * 
	 * @param xml
	 * @return boolean
	 */
	private boolean parserXml(String xml) {
		boolean boolResult = false;
		SAXParserFactory factory = SAXParserFactory.newInstance();
		ActionXmlHandler handler = null;
		try {
			handler = new ActionXmlHandler(this);
			SAXParser parser = factory.newSAXParser();
			parser.parse(new InputSource(new StringReader(xml)), handler);
			// A parse or configuration failure is logged and leaves the result false, the same as
			// a false reply.
			boolResult = handler.isSuccess();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
			System.out.println("parserXml throw ParserConfigurationException "+e.getLocalizedMessage());
		} catch (SAXException e) {
			e.printStackTrace();
			System.out.println("parserXml throw SAXException "+e.getLocalizedMessage());
		} catch (IOException e) {
			e.printStackTrace();
			System.out.println("parserXml throw IOException "+e.getLocalizedMessage());
		}
		return boolResult;
	}

	/**
	 * Writes content in the platform default charset, then blocks until one newline-terminated
	 * line arrives as the reply. After openConnection(int), the read gives up at the socket
	 * timeout and is treated as a lost connection. Returns null when the connection is not alive
	 * or the output stream is null.
	 */
	private String postMessage(String content) {
		String response = null;
		if (!mIsAlive) {
			System.out.println("Connection has lost.");
		} else {
			try {
				// Stamped before writing, so the heartbeat task treats the connection as recently
				// used even if this write fails.
				mLastHeartBeatTime = System.currentTimeMillis();
				if (mSocketOutputStream != null) {
					mSocketOutputStream.write(content.getBytes());
					mSocketOutputStream.flush();
					BufferedReader bis = new BufferedReader(new InputStreamReader(mSocketInputStream));
					response = bis.readLine();
				}
				return response;
			} catch (InterruptedIOException e) {
				e.printStackTrace();
				System.out.println("postMessage throw InterruptedIOException "+e.getLocalizedMessage());
			} catch (SocketException e) {
				e.printStackTrace();
				System.out.println("postMessage throw SocketException "+e.getLocalizedMessage());
			} catch (IOException e) {
				e.printStackTrace();
				System.out.println("postMessage throw IOException "+e.getLocalizedMessage());
			} catch (Exception e) {
				e.printStackTrace();
				System.out.println("postMessage throw Exception "+e.getLocalizedMessage());
			}
			// Reached only when an exception was caught, since the success path returns inside the
			// try.
			notifyDeviceDisconnected();
		}
		return response;
	}

	/**
	 * Same as postMessage but returns without reading; the "nosync" string only marks a completed
	 * write.
	 */
	private String postMessage_nosync(String content) {
		String response = null;
		if (!mIsAlive) {
			System.out.println("Connection has lost.");
		} else {
			try {
				mLastHeartBeatTime = System.currentTimeMillis();
				if (mSocketOutputStream != null) {
					mSocketOutputStream.write(content.getBytes());
					mSocketOutputStream.flush();
					response = "nosync";
				}
				return response;
			} catch (InterruptedIOException e) {
				e.printStackTrace();
				System.out.println("postMessage throw InterruptedIOException "+e.getLocalizedMessage());
			} catch (SocketException e) {
				e.printStackTrace();
				System.out.println("postMessage throw SocketException "+e.getLocalizedMessage());
			} catch (IOException e) {
				e.printStackTrace();
				System.out.println("postMessage throw IOException "+e.getLocalizedMessage());
			} catch (Exception e) {
				e.printStackTrace();
				System.out.println("postMessage throw Exception "+e.getLocalizedMessage());
			}
			notifyDeviceDisconnected();
		}
		return response;
	}

	/**
	 * 关闭连接
	 * 
	 * @return boolean
	 */
	public boolean closeConnection() {
		boolean result = false;
		// Cancelled first so no further heartbeat runs are started against streams about to close.
		mHeartBeatTimer.cancel();
		try {
			mIsAlive = false;
			if (mSocketInputStream != null) {
				mSocketInputStream.close();
				mSocketInputStream = null;
			}
			if (mSocketOutputStream != null) {
				mSocketOutputStream.close();
				mSocketOutputStream = null;
			}
			if (mSocket != null) {
				mSocket.close();
				mSocket = null;
			}
			result = true;
		} catch (IOException e) {
			e.printStackTrace();
			System.out.println("closeConnection throw IOException "+e.getLocalizedMessage());
		}
		return result;
	}

	public boolean isConnectionAlive(){
		return mIsAlive;
	}
	/**
	 * 打开连接
	 * 
	 * @return boolean
	 */
	public boolean openConnection() {
		// Connects with no connect or read timeout, so either can block indefinitely; mIsAlive is
		// set only after the streams are obtained, so it stays false on failure.
		try {
			mSocket = new Socket(mHostName, mPort);
			mSocket.setKeepAlive(true);
			mSocketInputStream = mSocket.getInputStream();
			mSocketOutputStream = mSocket.getOutputStream();
			if (mSocketOutputStream == null)
			{
				mSocket = null;
				return false;
			}
			mIsAlive=true;
			mHeartBeatTimer.schedule(mHeartBeatTask, mTimeTaskDelayTime, mTimeTaskPeriodTime);
			return true;
		} catch (UnknownHostException unknownhostexception) {
			unknownhostexception.printStackTrace();
			System.out.println("openConnection throw UnknownHostException "+unknownhostexception.getLocalizedMessage());
		} catch (SocketException socketexception) {
			socketexception.printStackTrace();
			System.out.println("openConnection throw SocketException "+socketexception.getLocalizedMessage());
		} catch (IOException e) {
			e.printStackTrace();
			System.out.println("openConnection throw IOException "+e.getLocalizedMessage());
		}
		return false;
	}

	public boolean openConnection(int connect_timeout) {
		try {
			mSocket = new Socket();
			InetSocketAddress ie = new InetSocketAddress(mHostName,mPort);
			// connect_timeout in milliseconds bounds both the connect and every later blocking
			// read; 0 means no limit.
			mSocket.connect(ie, connect_timeout);
			mSocket.setKeepAlive(true);
			mSocket.setSoTimeout(connect_timeout);
			mSocketInputStream = mSocket.getInputStream();
			mSocketOutputStream = mSocket.getOutputStream();
			if (mSocketOutputStream == null){
				mSocket = null;
				return false;
			}
			mIsAlive=true;
			mHeartBeatTimer.schedule(mHeartBeatTask, mTimeTaskDelayTime,mTimeTaskPeriodTime);
			return true;
		} catch (UnknownHostException unknownhostexception) {
			unknownhostexception.printStackTrace();
			System.out.println("openConnection throw UnknownHostException "+unknownhostexception.getLocalizedMessage());
		} catch (SocketException socketexception) {
			socketexception.printStackTrace();
			System.out.println("openConnection throw SocketException "+socketexception.getLocalizedMessage());
		} catch (IOException e) {
			e.printStackTrace();
			System.out.println("openConnection throw IOException "+e.getLocalizedMessage());
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("openConnection throw Exception "+e.getLocalizedMessage());
		}
		return false;
	}

	/**
	 * 发送控制点动作
	 * 
	 * @param content
	 * @return boolean
	 */
	public boolean postAction(String content) {
		// true means the bytes were written, not that the peer accepted the action; no reply is
		// read.
		return postAction_nosync(content);
	}

	public boolean postAction_nosync(String content) {
		String response = postMessage_nosync(content);
		System.out.println("@@# postAction_nosync Receive message = "+response);
		boolean result = false;
		// postMessage_nosync returns null for a dead connection, a missing stream or a failed
		// write, and "nosync" otherwise.
		if (response == null) {
			result = false;
		} else {
			result = true;	
		}
		return result;
	}

	/**
	 * 为控制连接设置监听器
	 * 
	 * @param listener
	 * @return void
	 */
	public void setControlListener(ConnectionListener listener) {
		mListener = listener;
	}

}
