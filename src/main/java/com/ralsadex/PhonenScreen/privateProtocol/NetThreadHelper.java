package com.ralsadex.PhonenScreen.privateProtocol;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Finds the TVs on the LAN in the IP-messenger style: refreshUsers broadcasts an entry packet
 * "version:packetNo:user:host:command:functionCode" (IPMSG_BR_ENTRY) to the discovery port, each TV
 * answers with IPMSG_ANSENTRY to the sender, and getUsers gives the answers by IP. A TV that leaves
 * says IPMSG_BR_EXIT.
 */
public class NetThreadHelper extends Service {
	private static final String TAG = "NetThreadHelper";

	/** Where the entry packet goes: the LAN broadcast, or 127.0.0.1 for runs and tests on one machine. */
	public static String broadcastAddress = System.getProperty("tclmobile.broadcast", "255.255.255.255");

	private final IBinder mBinder = new LocalBinder();
	/**
	 * The receive thread writes to this map while other threads clear it and copy it, so it must
	 * be a concurrent map.
	 */
	private final Map<String, Device> users = new ConcurrentHashMap<String, Device>();
	private DatagramSocket udpSocket;
	private int packetNo = 0;

	public class LocalBinder extends Binder {
		public NetThreadHelper getService() {
			return NetThreadHelper.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public void onDestroy() {
		// Locks on the same monitor as socket(). Closing the socket makes the blocked receive
		// throw, and the loop then ends on isClosed.
		synchronized (this) {
			if (udpSocket != null) {
				udpSocket.close();
				udpSocket = null;
			}
		}
		super.onDestroy();
	}

	/** Forgets the TVs found so far and asks the LAN again; the answers come in on the receive thread. */
	public void refreshUsers() {
		// Answers already in flight can still arrive after the clear and be added again.
		users.clear();
		// The functionCode field is left empty, so the packet ends with a colon.
		String msg = IpMessageConst.VERSION + ":" + (++packetNo) + ":" + Build.MODEL + ":" + IpMessageConst.PHONE + ":"
				+ IpMessageConst.IPMSG_BR_ENTRY + ":";
		try {
			byte[] data = msg.getBytes("UTF-8");
			socket().send(new DatagramPacket(data, data.length, InetAddress.getByName(broadcastAddress), IpMessageConst.PORT));
		} catch (IOException e) {
			Log.e(TAG, "refreshUsers: " + e);
		}
	}

	public Map<String, Device> getUsers() {
		// Returns a snapshot, so the caller can iterate it while packets keep arriving.
		return new HashMap<String, Device>(users);
	}

	/**
	 * Synchronized so that two first callers cannot create two sockets. Each socket gets exactly
	 * one receive thread.
	 */
	private synchronized DatagramSocket socket() throws IOException {
		if (udpSocket == null) {
			final DatagramSocket s = new DatagramSocket();
			s.setBroadcast(true);
			udpSocket = s;
			new Thread("NetThreadHelper-receive") {
				public void run() {
					// A datagram longer than 1024 bytes is cut to the buffer. Reusing the buffer
					// is fine because each packet is copied into a new String.
					byte[] buf = new byte[1024];
					// Loops until the socket is closed. An IOException on an open socket is only
					// logged, and receiving continues.
					while (!s.isClosed()) {
						DatagramPacket p = new DatagramPacket(buf, buf.length);
						try {
							s.receive(p);
							onPacket(new String(p.getData(), 0, p.getLength(), "UTF-8"), p.getAddress().getHostAddress());
						} catch (IOException e) {
							Log.v(TAG, "receive ended: " + e);
						}
					}
				}
			}.start();
		}
		return udpSocket;
	}

	/** One packet "version:packetNo:user:host:command:functionCode" from ip. */
	void onPacket(String text, String ip) {
		// With a limit of 6, a functionCode that contains ':' stays in one field.
		String[] f = text.split(":", 6);
		// Fields 0 to 4 are required, because the command is field 4. The functionCode is optional
		// and defaults to "".
		if (f.length < 5) {
			Log.e(TAG, "bad packet from " + ip + ": " + text);
			return;
		}
		int command;
		try {
			// Only the low byte is compared. For example, 257 & 0xff gives 1.
			command = Integer.parseInt(f[4].trim()) & 0x000000ff;
		} catch (NumberFormatException e) {
			Log.e(TAG, "bad command from " + ip + ": " + text);
			return;
		}
		if (command == IpMessageConst.IPMSG_BR_ENTRY || command == IpMessageConst.IPMSG_ANSENTRY) {
			// Keyed by sender IP, so a later answer from the same address replaces the earlier
			// one.
			users.put(ip, new Device(f[2], f[2], f.length > 5 ? f[5].trim() : "", ip, f[3], null));
		} else if (command == IpMessageConst.IPMSG_BR_EXIT) {
			users.remove(ip);
		}
	}
}
