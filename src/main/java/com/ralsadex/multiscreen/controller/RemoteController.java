/*
 * Controls one remote device through a single shared instance obtained from getInstance. It works
 * either over an XML protocol on a socket connection or through UPnP actions on the discovered
 * device, and mIsUsedPrivateProtocol selects which. Callers search for devices, connect with
 * enterRemoteServer or enterRemoteServerByIP, then send keys, touches, text, commands or data.
 * Each send builds an XML action string or fills a UPnP action. Key events may instead be queued
 * and flushed by PressKeyTimerTask on a Timer started in the constructor. destroyController stops
 * all of this and clears the shared instance.
 */
package com.ralsadex.multiscreen.controller;

import com.ralsadex.multiscreen.mediacontrol.MediaControl;
import com.ralsadex.multiscreen.mediacontrol.MediaControl.DEVICE_GET_MODE;
import com.ralsadex.multiscreen.util.Base64;
import com.ralsadex.multiscreen.util.Constant;
import com.ralsadex.multiscreen.util.Constant.TREVENTACTION;
import com.ralsadex.multiscreen.util.Constant.TRKEYCODE;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Timer;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.cybergarage.upnp.Action;
import org.cybergarage.upnp.Device;
import org.cybergarage.upnp.ssdp.SSDPPacket;

public class RemoteController extends MediaControl {
	/**
	 * Static, so it is shared beyond any one instance. It is set by enterRemoteServer and used by
	 * every UPnP send path, and destroyController nulls it.
	 */
	private static Device mCurrentDevice = null;

	/**
	 * Read by the disconnect callback registered in establishConnection; set through
	 * setControlListener.
	 */
	static ControlListener mListener = null;

	private static RemoteController mRemoteController = null;

	/**
	 * Reported to the listener when the connection drops. It is read at callback time, so it
	 * reflects the most recent enterRemoteServer call.
	 */
	String mDeviceUdn = null;

	/**
	 * Time of the last touch action sent; a TR_MOVE within mSamplingTime of it is dropped.
	 */
	private long mLastActionTime = System.currentTimeMillis();

	/**
	 * Minimum gap in milliseconds between sent TR_MOVE touches; setTouchActionSamplingTime only
	 * accepts positive values.
	 */
	private long mSamplingTime = Constant.DefaultSamplingTime;

	/**
	 * Delay before the first key-flush run and the period between runs, both in milliseconds,
	 * passed to Timer.schedule.
	 */
	private long mTimeTaskDelayTime = Constant.DefaultTimeTaskDelayTime;

	private long mTimeTaskPeriodTime = Constant.DefaultTimeTaskPeriodTime;

	/**
	 * Started in the constructor; destroyController cancels it and drops this instance.
	 */
	private Timer mPressKeyTimer = new Timer();

	private PressKeyTimerTask mPressKeyTimerTask = new PressKeyTimerTask(this);

	/**
	 * When true, sendKeyAction queues events for the timer task instead of posting them at once.
	 */
	boolean mIsKeyCombined = true;

	/**
	 * Holds PressKeyInfo entries between sendKeyAction and the next timer run. Every access goes
	 * through mPressKeyLock.
	 */
	Queue mPressKeyQueue = new LinkedList();

	Lock mPressKeyLock = new ReentrantLock();

	private ControlConnection mControlConnection = null;

	/**
	 * True selects the socket XML path; false selects UPnP actions on mCurrentDevice.
	 */
	private boolean mIsUsedPrivateProtocol = true;

	private RemoteController() {
		super(null);
		// The flush task starts here, so every instance begins polling the key queue at once.
		mPressKeyTimer.schedule(mPressKeyTimerTask, mTimeTaskDelayTime,
				mTimeTaskPeriodTime);
	}

	private void closeConnection() {
		// Nulling the field afterwards lets send methods detect the closed state and return false.
		if (mControlConnection != null) {
			mControlConnection.closeConnection();
			mControlConnection = null;
		}
	}

	private void enablePrivateProtocol(boolean isEnabled) {
		this.mIsUsedPrivateProtocol = isEnabled;
	}

	private boolean establishConnection(String ipAddr, int port) {
		// Any existing connection is closed before the new one replaces the field, so at most one
		// connection is held.
		if (mControlConnection != null) {
			System.out
					.println("The previous connection need been disconnected before establishing new connection");
			closeConnection();
		}
		mControlConnection = new ControlConnection(ipAddr, port);
		mControlConnection
				.setControlListener(new ConnectionListener() {

					// Forwards a dropped connection to the listener with the current mDeviceUdn.
					// It does nothing if no listener is set.
					public void onDeviceDisconnected() {
						if (mListener != null) {
							mListener.onDeviceDisconnected(mDeviceUdn);
						}

					}

				});
		// Returns whether the connection opened; on false the callers drop mControlConnection.
		return mControlConnection.openConnection();
	}

	/**
	 * Same as the two-argument version, except the open call waits up to timeOut.
	 */
	private boolean establishConnection(String ipAddr, int port, int timeOut) {
		if (mControlConnection != null) {
			System.out
					.println("The previous connection need been disconnected before establishing new connection");
			closeConnection();
		}
		mControlConnection = new ControlConnection(ipAddr, port);
		mControlConnection
				.setControlListener(new ConnectionListener() {

					public void onDeviceDisconnected() {
						if (mListener != null) {
							mListener.onDeviceDisconnected(mDeviceUdn);
						}

					}

				});
		return mControlConnection.openConnection(timeOut);
	}

	public static RemoteController getInstance() {
		// Creates the controller lazily, and creates it again after destroyController has nulled
		// the field.
		if (mRemoteController == null) {
			mRemoteController = new RemoteController();
		}
		return mRemoteController;
	}

	private boolean isPrivateProtocolEnabled() {
		return this.mIsUsedPrivateProtocol;
	}

	/**
	 * Escapes characters that would break an XML attribute value.
	 */
	private static String escapeXml(String value) {
		// Null passes through as null, and StringBuilder.append writes it as the text "null".
		// Ampersand is replaced first so that entities added later are not escaped again: "<"
		// becomes "&lt;", not "&amp;lt;".
		if (value == null) {
			return null;
		}
		return value.replace("&", "&amp;").replace("<", "&lt;")
				.replace(">", "&gt;").replace("\"", "&quot;")
				.replace("'", "&apos;");
	}

	final boolean postKeyAction(TREVENTACTION keyEvent, TRKEYCODE keyCode) {
		boolean success = false;
		// Called directly from sendKeyAction or from the timer task. Either path returns false
		// when there is no connection, no device or no setKey action.
		if (mIsUsedPrivateProtocol) {
			success = sendKeyActionXML(keyEvent, keyCode);
		} else {
			if (mCurrentDevice != null) {
				Action act = mCurrentDevice.getAction("setKey");
				if (act != null) {
					act.setArgumentValue("keyAction", keyEvent.toString());
					act.setArgumentValue("keyCode", keyCode.toString());
					success = act.postControlAction();

				}
			}
		}

		return success;
	}

	private boolean sendApplicationRequestXML(String applicationName,
			int flag, String extra) {
		// Each XML builder returns false without a connection. Otherwise it sends one root element
		// holding a single self-closing action element, whose name and attributes match the UPnP
		// action it mirrors.
		if (mControlConnection == null) {
			return false;
		}

		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>").append("<root>")
				.append("<action name=\"").append("sendApplication")
				.append("\" applicationName=\"").append(escapeXml(applicationName))
				.append("\" flag=\"").append(flag).append("\" extra=\"")
				.append(escapeXml(extra)).append("\" /></root>");

		return mControlConnection.postAction(sb.toString());
	}

	private boolean sendBinaryDataXML(byte[] data, String fileName,
			String extra) {
		if (mControlConnection == null) {
			return false;
		}

		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>").append("<root>")
				.append("<action name=\"").append("sendBinaryData")
				.append("\" data=\"")
				.append(Base64.encodeToString(data, Base64.NO_WRAP))
				.append("\" fileName=\"").append(escapeXml(fileName)).append("\" extra=\"")
				.append(escapeXml(extra)).append("\" /></root>");

		return mControlConnection.postAction(sb.toString());
	}

	private boolean sendCommandXML(String commandName, String commandValue,
			String extra) {
		if (mControlConnection == null) {
			return false;
		}

		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>").append("<root>")
				.append("<action name=\"").append("sendCommand")
				.append("\" commandName=\"").append(escapeXml(commandName))
				.append("\" commandValue=\"").append(escapeXml(commandValue))
				.append("\" extra=\"").append(escapeXml(extra)).append("\" /></root>");

		return mControlConnection.postAction(sb.toString());
	}

	private boolean sendKeyActionXML(TREVENTACTION keyEvent, TRKEYCODE keyCode) {
		if (mControlConnection == null) {
			return false;
		}

		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>").append("<root>")
				.append("<action name=\"").append("setKey")
				.append("\" eventAction=\"").append(keyEvent.toString())
				.append("\" keyCode=\"").append(keyCode.toString())
				.append("\" /></root>");

		return mControlConnection.postAction(sb.toString());
	}

	private boolean sendTextInputXML(String text) {
		if (mControlConnection == null) {
			return false;
		}

		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>").append("<root>")
				.append("<action name=\"").append("sendText")
				.append("\" text=\"").append(escapeXml(text)).append("\" /></root>");

		return mControlConnection.postAction(sb.toString());
	}

	private boolean sendTouchActionXML(TREVENTACTION eventAction, int x, int y) {
		if (mControlConnection == null) {
			return false;
		}

		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>").append("<root>")
				.append("<action name=\"").append("setEventMoveAction")
				.append("\" eventAction=\"").append(eventAction.toString())
				.append("\" x=\"").append(x).append("\" y=\"").append(y)
				.append("\" /></root>");

		return mControlConnection.postAction(sb.toString());
	}

	/* (non-Javadoc)
	 * 销毁连接关系和任务线程
	 */
	public void destroyController() {
		// The timer is cancelled first, so no flush runs against a closed connection; a cancelled
		// Timer cannot be restarted.
		mPressKeyTimer.cancel();
		closeConnection();
		stopController();

		// Clearing the static device and the instance means a later getInstance starts from a
		// fresh controller.
		mCurrentDevice = null;
		mDeviceUdn = null;
		// Its key timer is cancelled, so the next getInstance makes a new controller.
		mRemoteController = null;
	}

	/* (non-Javadoc)
	 * 关闭链路线程
	 */
	public void disconnectRemoteServer() {
		closeConnection();
	}

	/* (non-Javadoc)
	 * 是否允许发送组合键
	 */
	public void enableKeyCombined(boolean isCombined) {
		// While this is false the timer task skips its run, so entries already queued stay in the
		// queue until combining is turned on again.
		this.mIsKeyCombined = isCombined;
	}

	/* (non-Javadoc)
	 * 连接设备，参数为设备的UUID
	 */
	public boolean enterRemoteServer(String deviceUdn) {
		boolean isConnected = false;

		// The UDN is stored before the null check, so passing null also clears it.
		mDeviceUdn = deviceUdn;
		if (deviceUdn == null) {
			return isConnected;
		}

		// The device is looked up among those already found by the inherited discovery, so a
		// search must have run first.
		mCurrentDevice = getDevice(mDeviceUdn);
		if (mCurrentDevice != null) {
			// On the UPnP path, finding the device is enough to count as connected. On the private
			// path the device's SSDP packet must give a remote address, and the socket on port
			// 4123 must open.
			if (mIsUsedPrivateProtocol) {
				SSDPPacket ssdpPacket = mCurrentDevice.getSSDPPacket();
				if (ssdpPacket == null) {
					return isConnected;
				}

				String ipAddr = ssdpPacket.getRemoteAddress();
				if (ipAddr == null) {
					return isConnected;
				}
				if (!establishConnection(ipAddr, 4123)) {
					// The failed connection object is dropped, so later sends return false instead
					// of using it.
					mControlConnection = null;
					return isConnected;
				}
			}

			isConnected = true;
		}
		return isConnected;
	}

	/* (non-Javadoc)
	 * 带等待时间的连接设备
	 */
	public boolean enterRemoteServer(String deviceUdn, int timeOut) {
		// Unlike enterRemoteServerByIP with a timeout, this version does not check timeOut before
		// passing it on.
		boolean isConnected = false;

		mDeviceUdn = deviceUdn;
		if (deviceUdn == null) {
			return isConnected;
		}

		mCurrentDevice = getDevice(mDeviceUdn);
		if (mCurrentDevice != null) {
			if (mIsUsedPrivateProtocol) {
				SSDPPacket ssdpPacket = mCurrentDevice.getSSDPPacket();
				if (ssdpPacket == null) {
					return isConnected;
				}

				String ipAddr = ssdpPacket.getRemoteAddress();
				if (ipAddr == null) {
					return isConnected;
				}
				if (!establishConnection(ipAddr, 4123, timeOut)) {
					mControlConnection = null;
					return isConnected;
				}
			}

			isConnected = true;
		}
		return isConnected;
	}

	/* (non-Javadoc)
	 * 根据IP地址连接设备，无等待时间
	 */
	public boolean enterRemoteServerByIP(String ipAddr) {
		// Connects without device lookup: mCurrentDevice and mDeviceUdn keep their earlier values,
		// and the disconnect callback reports that older UDN.
		boolean isConnected = false;

		if (ipAddr == null) {
			return isConnected;
		}

		if (!establishConnection(ipAddr, 4123)) {
			mControlConnection = null;
			return isConnected;
		}

		isConnected = true;
		return isConnected;
	}

	/* (non-Javadoc)
	 * 根据IP地址连接设备，带等待时间
	 */
	public boolean enterRemoteServerByIP(String ipAddr, int timeOut) {
		boolean isConnected = false;

		// A non-positive timeout is refused before any connection is attempted.
		if (ipAddr == null || timeOut <= 0) {
			return isConnected;
		}

		if (!establishConnection(ipAddr, 4123, timeOut)) {
			mControlConnection = null;
			return isConnected;
		}

		isConnected = true;
		return isConnected;
	}

	public ArrayList getRemoteDeviceList() {
		// Lists devices of this one device type from the inherited discovery results.
		return getAllDeviceByDeviceType(
				"urn:schemas-upnp-org:device:tclRemoteServer:1",
				DEVICE_GET_MODE.LIST);
	}

	public long getTouchActionSamplingTime() {
		return mSamplingTime;
	}

	public boolean isDeviceConnected() {
		boolean isConnected = false;

		// On the private path, connected means the socket is reported alive. On the UPnP path it
		// only means a device was found by enterRemoteServer.
		if (mIsUsedPrivateProtocol) {
			if (mControlConnection != null) {
				isConnected = mControlConnection.isConnectionAlive();
			}
		} else {
			if (mCurrentDevice != null) {
				isConnected = true;
			}
		}
		return isConnected;
	}

	public boolean isKeyCombined() {
		return mIsKeyCombined;
	}

	/* (non-Javadoc)
	 * 搜索设备
	 */
	public void refreshDevices() {
		search();
	}

	/* (non-Javadoc)
	 * 发送数据
	 */
	public boolean sendApplicationRequest(String applicationName, int flag,
			String extra) {
		// The UPnP path sets only applicationName and flag; extra is carried only by the XML path.
		boolean success = false;

		if (mIsUsedPrivateProtocol) {
			success = sendApplicationRequestXML(applicationName, flag, extra);
		} else {
			if (mCurrentDevice != null) {
				Action act = mCurrentDevice.getAction("sendApplication");
				if (act != null) {
					act.setArgumentValue("applicationName", applicationName);
					act.setArgumentValue("flag", flag);
					success = act.postControlAction();
				}
			}
		}

		return success;
	}

	public boolean sendBinaryData(byte[] data, String fileName, String extra) {
		// Only the private path sends anything here; with UPnP selected the method returns true at
		// once.
		if (mIsUsedPrivateProtocol) {
			return sendBinaryDataXML(data, fileName, extra);
		}
		return true;
	}

	public boolean sendCommand(String commandName, String commandValue,
			String extra) {
		if (mIsUsedPrivateProtocol) {
			return sendCommandXML(commandName, commandValue, extra);
		}
		return true;
	}

	public boolean sendKeyAction(TREVENTACTION keyEvent, TRKEYCODE keyCode) {
		boolean result = false;
		// When combining is off the post happens on the caller's thread and its result is
		// returned.
		if (!mIsKeyCombined) {
			result = postKeyAction(keyEvent, keyCode);
		} else
			try {
				// The queued path returns true as soon as the event is enqueued. The real send
				// happens later on the timer thread, and its result is not reported back.
				mPressKeyLock.lock();
				mPressKeyQueue.offer(new PressKeyInfo(this, keyEvent, keyCode));
				result = true;
			} finally {
				mPressKeyLock.unlock();
			}
		return result;
	}

	public boolean sendTextInput(String text) {
		boolean success = false;

		if (mIsUsedPrivateProtocol) {
			success = sendTextInputXML(text);
		} else {
			if (mCurrentDevice != null) {
				Action act = mCurrentDevice.getAction("sendText");
				if (act != null) {
					act.setArgumentValue("inputText", text);
					success = act.postControlAction();
				}
			}
		}

		return success;
	}

	public boolean sendTouchAction(TREVENTACTION eventAction, int x, int y) {
		boolean success = false;
		// A TR_MOVE that arrives within mSamplingTime of the last sent action is dropped but
		// reported as success, so a drag sends at most one move per sampling time.
		boolean drop = System.currentTimeMillis() - mLastActionTime < mSamplingTime
				&& eventAction == TREVENTACTION.TR_MOVE;
		// The timestamp moves only for actions actually sent, so dropped moves do not extend the
		// window. With a 50 ms sampling time: an action at 0 ms, a move at 30 ms is dropped, and a
		// move at 60 ms is sent.
		if (!drop) {
			mLastActionTime = System.currentTimeMillis();
		}
		if (drop) {
			success = true;
		} else if (mIsUsedPrivateProtocol) {
			success = sendTouchActionXML(eventAction, x, y);
		} else {
			if (mCurrentDevice != null) {
				Action act = mCurrentDevice.getAction("setEventMoveAction");
				if (act != null) {
					act.setArgumentValue("eventAction", eventAction.toString());
					act.setArgumentValue("x", x);
					act.setArgumentValue("y", y);
					success = act.postControlAction();
				}
			}
		}

		return success;
	}

	/* (non-Javadoc)
	 * 设置监听事件
	 */
	public void setControlListener(ControlListener listener) {
		// The static field feeds the connection-drop callback, and the inherited field receives
		// the same listener.
		mListener = listener;
		mControlListener = listener;
	}

	public void setTouchActionSamplingTime(long time) {
		// Zero or negative values are ignored and the previous sampling time stays.
		if (time > 0) {
			this.mSamplingTime = time;
		}
	}
}
