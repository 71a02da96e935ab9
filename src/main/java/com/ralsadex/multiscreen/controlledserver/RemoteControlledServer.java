/*
 * Sets up the controlled side of a remote-control link: a UPnP device announced for discovery and
 * a QuickServer TCP service on port 4123, plus a background thread that consumes queued messages.
 * The single instance comes from getInstance, whose constructor builds the device from inline
 * description XML and starts the consumer thread. Strings passed to queueMessage land in msgList,
 * MessageProcessThread parses them, and ParseXML stores their attributes in the package-level
 * static fields before calling the listener. start and stop switch the device announcement and the
 * socket service on and off together.
 */
package com.ralsadex.multiscreen.controlledserver;

import com.ralsadex.multiscreen.devicemanager.DeviceMannagerInterface;

import java.io.IOException;
import java.util.LinkedList;
import java.util.UUID;

import org.cybergarage.net.HostInterface;
import org.cybergarage.upnp.Device;
import org.cybergarage.upnp.Service;
import org.cybergarage.upnp.device.InvalidDescriptionException;
import org.cybergarage.xml.Node;
import org.quickserver.net.server.DataMode;
import org.quickserver.net.server.DataType;
import org.quickserver.net.server.QuickServer;

public class RemoteControlledServer implements DeviceMannagerInterface {

	private static RemoteControlledServer mRemoteControlledServer = null;
    private static Device mDevice = null;
	private static RemoteControlledListener mRemoteControlledListener;

	private static QuickServer myServer;
	
	/**
	 * Class name handed to the QuickServer constructor as its command handler.
	 */
	private String mCmd = "com.ralsadex.multiscreen.controlledserver.RemoteCommandHandler";
	private String mServerName = "AcmeSocketServer";

	private static Thread mThread;

    /**
     * Raw FIFO of message strings guarded by its own monitor: queueMessage appends and notifies,
     * and the consumer thread waits and removes from the front.
     */
    static LinkedList msgList;
    
	/**
	 * Latest attribute values, written by ParseXML on the consumer thread and read there when it
	 * dispatches; they start as null, 0 or false and keep their values across messages.
	 */
	static String mName;
	static String mEventAction;
	static String mKeyCode;
	static int mX;
	static int mY;
	
	static String mText;
	static String mApplicationName;
	static String mExtra;
	static boolean mFlag;
	
	static String mData;
	static String mFileName;
	
	static String mCommandName;
	static String mCommandValue;
	
	/**
	 * Set true by start and false by stop.
	 */
	protected static boolean mIsRunning = false;
	
	private RemoteControlledServer(final RemoteControlledListener listener) {
		
		// The list must exist before the consumer thread starts, because that thread synchronizes
		// on it at once and would fail on null.
		msgList = new LinkedList();
		
		mRemoteControlledListener = listener;
		
		mDevice = new Device();
		myServer = new QuickServer(mCmd);
		
		// The consumer thread starts here, before any network setup, and nothing in stop ends it.
		mThread = new Thread(new MessageProcessThread());
		mThread.start();
		
		 try{
	            // The description declares the tclRemoteService service looked up next; if loading
	            // fails, the error is only printed and construction continues.
	            mDevice.loadDescription("<?xml version=\"1.0\" encoding=\"utf-8\"?>                                   \n<root xmlns=\"urn:schemas-upnp-org:device-1-0\">                             \n \t<specVersion>                                                           \n \t\t<major>1</major>                                                    \n \t\t<minor>0</minor>                                                    \n \t</specVersion>                                                          \n \t<device>                                                                \n \t\t<deviceType>urn:schemas-upnp-org:device:tclRemoteServer:1</deviceType>                   \n \t\t<friendlyName>ACME REMOTE SERVER</friendlyName>            \n \t\t<manufacturer>acme</manufacturer>                                    \n \t\t<manufacturerURL>http://www.acme.example</manufacturerURL>       \n \t\t<modelDescription>ACME UPnP RemoteServer Device</modelDescription>  \n \t\t<modelName>TV</modelName>                                           \n \t\t<modelNumber>1.0</modelNumber>                                      \n \t\t<modelURL>http://www.acme.example</modelURL>                     \n \t\t<serialNumber>1234567890</serialNumber>                             \n         <equipmentID>acme_remote_server_001</equipmentID>                    \n \t\t<UDN>uuid:1235d79d-8a57-438d-9726-d82de6e982a1</UDN>                \n \t\t<UPC>123456789012</UPC>                                             \n \t\t<iconList>                                                          \n \t\t\t<icon>                                                          \n \t\t\t\t<mimetype>image/gif</mimetype>                              \n \t\t\t\t<width>48</width>                                           \n \t\t\t\t<height>32</height>                                         \n \t\t\t\t<depth>8</depth>                                            \n \t\t\t\t<url>icon.gif</url>                                         \n \t\t\t</icon>                                                         \n \t\t</iconList>                                                         \n \t\t<serviceList>                                                       \n \t\t\t<service>                                                       \n \t\t\t\t<serviceType>urn:schemas-upnp-org:service:tclRemoteService:1</serviceType>                                                               \n \t\t\t\t<serviceId>urn:upnp-org:serviceId:tclRemoteService</serviceId>\n \t\t\t\t<SCPDURL>_urn:upnp-org:serviceId:tclRemoteService.xml</SCPDURL>           \n \t\t\t\t<controlURL>_urn:upnp-org:serviceId:tclRemoteService_control</controlURL>          \n \t\t\t\t<eventSubURL>_urn:upnp-org:serviceId:tclRemoteService_event</eventSubURL>       \n \t\t\t</service>                                                      \n \t\t</serviceList>                                                      \n \t</device>                                                               \n</root>");
		 }
		 catch(InvalidDescriptionException e)
		 {
			 e.printStackTrace();
		 }

         // The type must match the serviceType in the description above; the SCPD loaded into it
         // declares no actions or state variables.
         Service service = mDevice.getService("urn:schemas-upnp-org:service:tclRemoteService:1");
         try{
        	 service.loadSCPD("<?xml version=\"1.0\" encoding=\"utf-8\"?>         \n<scpd xmlns=\"urn:schemas-upnp-org:service-1-0\">  \n\t<specVersion>                                     \n\t\t<major>1</major>                              \n\t\t<minor>0</minor>                              \n\t</specVersion>                                    \n</scpd>");
         }
         catch(InvalidDescriptionException e)
         {
        	 e.printStackTrace();
         }
         // A random UDN replaces the fixed one in the description, so each construction announces
         // a new device identity; the friendly name repeats the value the description already
         // holds.
         String uuid = "uuid:" + UUID.randomUUID();
         mDevice.setFriendlyName("ACME REMOTE SERVER");
         mDevice.setUDN(uuid);
         mDevice.setLeaseTime(300);
         mDevice.setSSDPBindAddress(HostInterface.getInetAddress(HostInterface.IPV4_BITMASK, null));
         mDevice.setHTTPBindAddress(HostInterface.getInetAddress(HostInterface.IPV4_BITMASK, null));
	}
	
	/**
	 * Not synchronized; only the first call's listener is used, and later calls return the
	 * existing instance and ignore their argument.
	 */
	public static RemoteControlledServer getInstance(RemoteControlledListener listener){
		if(mRemoteControlledServer == null)
			mRemoteControlledServer = new RemoteControlledServer(listener);
		return mRemoteControlledServer;
	}
	
	protected static RemoteControlledListener getRemoteControlledListener()
	{
		return mRemoteControlledListener;
	}
	
	// Queues a received message and wakes the processing thread.
	protected static void queueMessage(String msg)
	{
		synchronized (msgList) {
			msgList.addLast(msg);
			// A single notify is enough because MessageProcessThread is the only thread that waits
			// on the list.
			msgList.notify();
		}
	}

	@Override
	public Device getDevice() {
		return mDevice;
	}
	
	public String getEquipmentID()
	{
		// Reads the equipmentID child of the device node, which the loaded description first sets.
		return mDevice.getDeviceNode().getNodeValue("equipmentID");
	}
	
	public void setEquipmentID(String value)
	{
		Node deviceNode = mDevice.getDeviceNode();
		// Changes the equipmentID node in place, so getEquipmentID returns the new value
		// afterwards.
		deviceNode.setNode("equipmentID", value);
	}
	
	public synchronized void start() {
		mIsRunning = true;
		// Announces the tclRemoteServer device that RemoteController.getRemoteDeviceList looks for.
		mDevice.start();
		// The socket service is configured and started only when it is not already running, so a
		// second start announces the device again without reconfiguring QuickServer. Input is read
		// as raw bytes and output written as strings, with UTF-8 as the charset.
		if(myServer.getServiceState() != QuickServer.RUNNING)
		{
			myServer.setPort(4123);
			myServer.setName(mServerName);
			myServer.getBasicConfig().getAdvancedSettings().setCharset("UTF-8");
			try{
				myServer.setDefaultDataMode(DataMode.BYTE, DataType.IN);
				myServer.setDefaultDataMode(DataMode.STRING, DataType.OUT);
			}	
			catch (IOException e) {
				// A failure while setting the data modes is only printed, and startService still
				// runs.
				e.printStackTrace();
			}
			myServer.startService();
		}
	}


	/**
	 * Unlike start this is not synchronized; it stops the device announcement and the socket
	 * service but leaves the consumer thread waiting on msgList.
	 */
	public void stop() {	
		mIsRunning = false; 
		mDevice.stop();
		myServer.stopService();
	}
}
