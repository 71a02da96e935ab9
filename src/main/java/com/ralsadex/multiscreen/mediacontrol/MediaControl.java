/*
 * Wraps a CyberLink UPnP AV MediaController so that callers can discover media servers and
 * renderers, browse server content, and drive playback, seek, volume and mute on renderers. The
 * constructor attaches library listeners. Device arrivals and removals are forwarded unchanged.
 * LastChange events are reduced to a TransportState value before they reach the shared
 * ControlListener. Each control call follows the same chain: find the device by UDN, get a service
 * by type, get a named action, set its arguments, call postControlAction, and read the output
 * arguments or the status. Most control methods return an int that is OPERATION_OK, a negative
 * code defined here, or the positive UPnP status code the device sent back. The device lists, the
 * protocol-info cache and the listener are static, so every instance shares them and the latest
 * constructor replaces them.
 */
package com.ralsadex.multiscreen.mediacontrol;

import com.ralsadex.multiscreen.mediarenderer.DidlItemInfo;
import com.ralsadex.multiscreen.util.DlnaDebug;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.cybergarage.upnp.Action;
import org.cybergarage.upnp.Argument;
import org.cybergarage.upnp.ArgumentList;
import org.cybergarage.upnp.Device;
import org.cybergarage.upnp.DeviceList;
import org.cybergarage.upnp.Service;
import org.cybergarage.upnp.device.DeviceChangeListener;
import org.cybergarage.upnp.device.NotifyListener;
import org.cybergarage.upnp.device.SearchResponseListener;
import org.cybergarage.upnp.event.EventListener;
import org.cybergarage.upnp.ssdp.SSDPPacket;
import org.cybergarage.upnp.std.av.controller.MediaController;
import org.cybergarage.upnp.std.av.server.object.ContentNode;
import org.cybergarage.upnp.std.av.server.object.DIDLLite;
import org.cybergarage.upnp.std.av.server.object.container.ContainerNode;
import org.cybergarage.upnp.std.av.server.object.format.DefaultFormat;
import org.cybergarage.upnp.std.av.server.object.item.ItemNode;
import org.cybergarage.upnp.std.av.server.object.item.ResourceNode;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class MediaControl {
    /**
     * These strings are compared exactly with Device.getDeviceType() in getChildDeviceList and
     * getAllDeviceByDeviceType. A device that announces another version suffix, such as ":2",
     * matches neither of them.
     */
    public static final String DEVICETYPE_MEDIARENDER = "urn:schemas-upnp-org:device:MediaRenderer:1";
    public static final String DEVICETYPE_MEDIASERVER = "urn:schemas-upnp-org:device:MediaServer:1";
    /**
     * These are UPnP class prefixes. play(String, URL, String) tests them as substrings of its
     * mediaType, so a subclass such as "object.item.videoItem.movie" still selects the video
     * protocol info.
     */
    public static final String IMAGE_TYPE = "object.item.imageItem";
    public static final String AUDIO_TYPE = "object.item.audioItem";
    public static final String VIDEO_TYPE = "object.item.videoItem";
    public static final String TCLVOD_TYPE = "object.item.tclvodurl";
    /**
     * The result codes follow one scheme. Zero means success. Negative values come from this
     * class: -1001 to -1003 mean the device, service or action is missing, -20x0 means a named
     * action failed, and -400x means a media item problem. A positive value returned by a control
     * method is the status code the device sent back.
     */
    public static final int OPERATION_INPUT_ARG_ERROR = -3001;
    /**
     * OPERATION_PLAY_ERROR has the same value, -2010, as OPERATION_ACTION_PLAY_ERROR.
     * OPERATION_STOP_ERROR has the same value, -2020, as OPERATION_ACTION_STOP_ERROR. Callers
     * can't tell the two members of either pair apart by value.
     */
    public static final int OPERATION_PLAY_ERROR = -2010;
    public static final int VOLUME_DEFAULT_VALUE = 20;
    public static final int VOLUME_MAX_VALUE = 100;
    public static final int VOLUME_MIN_VALUE = 0;
    public static final int PLAY_SPEED_DEFAULT = 1;
    public static final int PLAY_SPEED_MAX = 10;
    public static final int OPERATION_OK = 0;
    public static final int OPERATION_ITEMID_ERROR = -5;
    public static final int OPERATION_UUID_ERROR = -3;
    public static final int OPERATION_UPNP_ERROR = -4;
    public static final int OPERATION_UPNP_NO_DEVICE = -1001;
    public static final int OPERATION_UPNP_NO_SERVICE = -1002;
    public static final int OPERATION_UPNP_NO_ACTION = -1003;
    public static final int OPERATION_MEDIA_ITEM_ERROR = -4001;
    public static final int OPERATION_MEDIA_ITEM_NOMIME = -4002;
    public static final int OPERATION_MEDIA_ITEM_NOTSUPPORT = -4003;
    public static final int OPERATION_ACTION_PLAY_ERROR = -2010;
    public static final int OPERATION_ACTION_STOP_ERROR = -2020;
    public static final int OPERATION_ACTION_SETAVTRANSPORT_ERROR = -2030;
    public static final int OPERATION_STOP_ERROR = -2020;
    public static final int OPERATION_ACTION_PAUSE_ERROR = -2040;
    public static final int OPERATION_ACTION_SEEK_ERROR = -2050;
    public static final int OPERATION_ACTION_SETMUTE_ERROR = -2060;
    public static final int OPERATION_ACTION_GETMUTE_ERROR = -2070;
    public static final int OPERATION_ACTION_SETVOLUME_ERROR = -2080;
    public static final int OPERATION_ACTION_GETVOLUME_ERROR = -2090;
    public static final int OPERATION_ACTION_GETPOSITIONINFO_ERROR = -2100;
    public static final int OPERATION_ACTION_GETTRANSPORTINFO_ERROR = -2110;
    /**
     * getPlayState returns these state codes, mapped from the AVTransport CurrentTransportState
     * strings. The status codes that follow are what getPlayStatus returns for
     * CurrentTransportStatus.
     */
    public static final int OPERATION_STATE_PLAYING = 1;
    public static final int OPERATION_STATE_STOPPED = 2;
    public static final int OPERATION_STATE_TRANSITIONING = 3;
    public static final int OPERATION_STATE_PAUSED_PLAYBACK = 4;
    public static final int OPERATION_STATUS_OK = 0;
    public static final int OPERATION_STATUS_BUSY = 5;
    public static final int OPERATION_STATUS_ERROR = -7;
    public static final int OPERATION_SUBSCRIBE_ERROR = -8;
    public static final int OPERATION_URL_ERROR = -6;
    public static final int OPERATION_UNKNOW_ERROR = -11;
    /**
     * This InstanceID is sent with the AVTransport and RenderingControl actions. Some methods pass
     * the literal "0" instead, which carries the same value.
     */
    private static final String DEFAULT_INSTANCEID = "0";
    
    /**
     * These constants name the AVTransport error codes 701 to 725 that a device can report as the
     * status of a failed action. The control methods pass such a code straight through as their
     * int result, so it can be turned into text here.
     */
    public static class UPnPErrorCode
    {
        public static final int TRANSITION_NOT_AVAILABLE = 701;
        public static final int NO_CONTENTS = 702;
        public static final int READ_ERROR = 703;
        public static final int FORMAT_NOT_SUPPORTED_FOR_PLAYBACK = 704;
        public static final int TRANSPORT_IS_LOCKED = 705;
        public static final int ILLEGAL_MIME_TYPE = 714;
        public static final int CONTENT_BUSY = 715;
        public static final int RESOURCE_NOT_FOUND = 716;
        public static final int PLAY_SPEED_NOT_SUPPORTED = 717;
        public static final int INVALID_INSTANCEID = 718;
        public static final int DRM_ERROR = 719;
        public static final int EXPIRED_CONTENT= 720;
        public static final int NON_ALLOWED_USE= 721;
        public static final int CANT_DETERMINE_ALLOWED_USES = 722;
        public static final int EXHAUSTED_ALLOWED_USE = 723;
        public static final int DEVICE_AUTHENTICATION_FAILURE = 724;
        public static final int DEVICE_REVOCATION = 725;
        /**
         * Returns English text for a known code and an empty string for any other code. For
         * example, code2String(716) gives "Resource not found", while code2String(500) or
         * code2String(-2010) gives "".
         */
        public static final String code2String(int code)
        {
            String message = "";
            switch (code)
            {
                case UPnPErrorCode.TRANSITION_NOT_AVAILABLE:
                    message = "Transition not available";
                    break;
                case UPnPErrorCode.NO_CONTENTS:
                    message = "No contents";
                    break;
                case UPnPErrorCode.READ_ERROR:
                    message = "Read error";
                    break;
                case UPnPErrorCode.FORMAT_NOT_SUPPORTED_FOR_PLAYBACK:
                    message = "Format not supported for playback";
                    break;                    
                case UPnPErrorCode.TRANSPORT_IS_LOCKED:
                    message = "Transport is locked";
                    break;
                case UPnPErrorCode.ILLEGAL_MIME_TYPE:
                    message = "Illegal MIME-type";
                    break;
                case UPnPErrorCode.CONTENT_BUSY:
                    message = "Content 'BUSY'";
                    break;
                case UPnPErrorCode.RESOURCE_NOT_FOUND:
                    message = "Resource not found";
                    break;
                case UPnPErrorCode.PLAY_SPEED_NOT_SUPPORTED:
                    message = "Play speed not supported";
                    break;
                case UPnPErrorCode.INVALID_INSTANCEID:
                    message = "Invalid InstanceID";
                    break;
                case UPnPErrorCode.DRM_ERROR:
                    message = "DRM error";
                    break;
                case UPnPErrorCode.EXPIRED_CONTENT:
                    message = "Expired content";
                    break;
                case UPnPErrorCode.NON_ALLOWED_USE:
                    message = "Non-allowed use";
                    break;
                case UPnPErrorCode.CANT_DETERMINE_ALLOWED_USES:
                    message = "Can't determine allowed uses";
                    break;
                case UPnPErrorCode.EXHAUSTED_ALLOWED_USE:
                    message = "Exhausted allowed use";
                    break;
                case UPnPErrorCode.DEVICE_AUTHENTICATION_FAILURE:
                    message = "Device authentication failure";
                    break;
                case UPnPErrorCode.DEVICE_REVOCATION:
                    message = "Device revocation";
                    break;
            }
            return message;
        }
        
    }

    /** What a MediaControl (or RemoteController) user hears about devices and events. */
    public interface ControlListener
    {
        /**
         * The library's DeviceChangeListener, registered in the constructor, calls this before it
         * logs the device's UDN.
         */
        void onDeviceAdded(Device device);

        void onDeviceRemoved(Device device);

        /**
         * This is reached only for LastChange events whose XML holds a TransportState. varName is
         * then always "TransportState", and value is that element's val attribute, for example
         * "PLAYING".
         */
        void onEventNotifyReceived(String uuid, long seq, String varName, String value);

        void onDeviceDisconnected(String udn);
    }

    /**
     * This field is static, so all instances share one listener. Each constructor overwrites it,
     * so callbacks from every instance's library controller go to the listener passed to the most
     * recent constructor.
     */
    protected static ControlListener mControlListener = null;
    private static final String TAG = "MediaControl  ";
    /**
     * Both time-conversion helpers use this pattern and zone. Using GMT makes a millisecond count
     * read as an elapsed duration rather than a local clock time.
     */
    private static final String DEFAULT_TIME_FORMAT = "HH:mm:ss";
    private static final String DEFAULT_TIME_ZONE = "GMT+0:00";
    private MediaController mMediaController = null;
    /**
     * Every RenderingControl volume and mute action sends this channel name.
     */
    private static final String DEFAULT_VOLUME_CHANNEL = "Master";
    /**
     * With LIST, getAllDeviceByDeviceType returns a flat list of servers or renderers. With TREE,
     * or a null mode, it returns the nested MediaDevice tree built by getChildDeviceList.
     */
    public static enum DEVICE_GET_MODE
    {
        LIST,
        TREE
    };
    
    /**
     * When this is true, playItem reads the renderer's sink protocol info before setting a URI. It
     * refuses an item whose MIME type is missing or not listed there. It starts false and is
     * switched by enableRendererProtocolCheck and disenableRendererProtocolCheck.
     */
    private boolean mIsCheckRendererSupportMimeFlag = false;
    /**
     * A static cache from renderer UDN to sink protocol info, filled by
     * isRendererSupporttedMediaType. Nothing here removes entries, so a renderer keeps its first
     * non-null answer. A null answer is stored too, but it reads back as null, so it is fetched
     * again on the next call.
     */
    private static HashMap protocolInfoMap = new HashMap();
    /**
     * These are flat lists of every media server and renderer found by the last getChildDeviceList
     * walk. They are static and shared by all instances. The constructor replaces them, and so
     * does getAllDeviceByDeviceType before each walk.
     */
    private static ArrayList mCurrentServerList = null;
    private static ArrayList mCurrentRendererList = null;
    
    /**
     * Sets up the shared state first: fresh device lists, the static listener, then a new library
     * controller with four listeners attached. The controller is not started here; startController
     * does that.
     */
    public MediaControl(final ControlListener controlListener)
    {
        
        mCurrentServerList = new ArrayList();
        mCurrentRendererList = new ArrayList();
        
        mControlListener = controlListener;
        mMediaController = new MediaController();
        // SSDP notify and search-response packets are only logged. The DeviceChangeListener
        // registered below is what tells the ControlListener about devices.
        mMediaController.addNotifyListener(new NotifyListener()
        {
            public void deviceNotifyReceived(SSDPPacket ssdpPacket)
            {
                DlnaDebug.debugMessage(TAG, "deviceNotifyReceived === "
                        + "ssdpPacket = " + ssdpPacket);

            }
        });
        mMediaController.addSearchResponseListener(new SearchResponseListener()
        {
            public void deviceSearchResponseReceived(SSDPPacket ssdpPacket)
            {
                DlnaDebug.debugMessage(TAG,
                        "deviceSearchResponseReceived === " + "ssdpPacket = "
                                + ssdpPacket);
            }
        });
        mMediaController.addEventListener(new EventListener()
        {
            public void eventNotifyReceived(String uuid, long seq,
                    String varName, String value)
            {
                DlnaDebug.debugMessage(TAG, "eventNotifyReceived === ["
                        + seq + "]" + uuid + "|" + varName + "=" + value);
                // Only the LastChange variable is forwarded, and other evented variables are just
                // logged. getTransportState pulls the TransportState out of the LastChange XML.
                // Nothing is forwarded when it finds none or the XML fails to parse.
                if (varName.equals("LastChange"))
                {
                    String transportState = getTransportState(value);
                    System.out.println("TransportState = " + transportState);
                    if (mControlListener != null && transportState != null)
                        mControlListener.onEventNotifyReceived(uuid, seq,
                                "TransportState", transportState);
                }

            }
        });
        // Arrivals and removals go to the ControlListener with the library's Device object
        // unchanged. The UDN is read for the debug message only after the listener call returns.
        mMediaController.addDeviceChangeListener(new DeviceChangeListener()
        {
            public void deviceAdded(Device dev)
            {
                if (mControlListener != null)
                    mControlListener.onDeviceAdded(dev);
                DlnaDebug.debugMessage(TAG, "deviceAdded === " + "dev = "
                        + dev.getUDN());
            }

            public void deviceRemoved(Device dev)
            {
                if (mControlListener != null)
                    mControlListener.onDeviceRemoved(dev);
                DlnaDebug.debugMessage(TAG, "deviceRemoved === " + "dev = "
                        + dev.getUDN());
            }
        });
    }

    /**
     * Browses the server's root container and hands the search to the recursive overload with that
     * container. It returns null when the server UDN is not found, the root browse fails, or
     * itemId is null. In those cases no further browse requests are made.
     */
    private ArrayList createPlayList(String serverUdn, String itemId)
    {
        ArrayList playList = null;
        Device serverDevice = findDeviceByUDN(serverUdn);
        if (serverDevice == null)
        {
            DlnaDebug.debugMessage(TAG,
                    "createPlayList === server_device == null");
            return null;
        }
        ContainerNode container = mMediaController.browse(serverDevice);
        if (container == null || itemId == null)
        {
            DlnaDebug.debugMessage(TAG, "createPlayList === container == null");
            return null;
        }
        else
        {
            playList = createPlayList(serverDevice, container, itemId);
        }

        return playList;
    }

    /**
     * Searches the container's children depth first for itemId, with one browse request per
     * container visited. A matching item gives a one-entry list. A matching container gives every
     * item below it, because the recursive call with itemId null treats each node as a match.
     * Example: if container "7" holds items "8" and "9", searching "7" yields [8, 9] and searching
     * "9" yields [9]. It returns null only when browsing this container fails.
     */
    private ArrayList createPlayList(Device serverDevice,
            ContainerNode container, String itemId)
    {
        ArrayList playList = new ArrayList();
        ContainerNode new_container = mMediaController.browse(serverDevice,
                container.getID());
        if (new_container == null)
            return null;

        for (int i = 0; i < new_container.getNContentNodes(); i++)
        {
            ContentNode node = new_container.getContentNode(i);

            if (node != null)
            {
                // Not the wanted node yet: keep searching inside containers
                if (itemId != null && !itemId.equals(node.getID()))
                {
                    if (node instanceof ContainerNode)
                    {
                        // The recursive call returns null when browsing the sub-container fails,
                        // and that sub-container is then skipped.
                        ArrayList sublist = createPlayList(serverDevice,
                                (ContainerNode) node, itemId);
                        if (sublist != null)
                            playList.addAll(sublist);
                    }
                }
                else
                {
                    if (node instanceof ItemNode)
                    {
                        ItemNode item = (ItemNode) node;
                        // Entries are built from the UDN, ID and title only. No ItemNode is
                        // attached, so playback of these entries has to find the item on the
                        // server again by ID.
                        MediaServerItem fileItem = new MediaServerItem(
                                serverDevice.getUDN(), item.getID(),
                                item.getTitle(), MediaServerItem.FILE_TYPE.FILE);
                        playList.add(fileItem);
                    }
                    else if (node instanceof ContainerNode)
                    {
                        ArrayList sublist = createPlayList(serverDevice,
                                (ContainerNode) node, null);
                        if (sublist != null)
                            playList.addAll(sublist);
                    }
                }
            }
        }

        return playList;
    }

    /**
     * Searches two levels: each top-level device in the library's list, then that device's direct
     * embedded devices. Devices nested deeper are not found. The first match in list order is
     * returned. The result is null for a null udn, a null device list, or no match.
     */
    private Device findDeviceByUDN(String udn)
    {
        Device result = null;
        DeviceList devices = mMediaController.getDeviceList();
        if (udn == null || devices == null)
        {
            return result;
        }
        for (int i = 0; i < devices.size(); i++)
        {
            Device dev = devices.getDevice(i);
            if (dev != null)
            {
                if (udn.equals(dev.getUDN()))
                {
                    result = dev;
                    return result;
                }
                else
                {
                    DeviceList subdevlist = dev.getDeviceList();
                    if (subdevlist != null)
                    {
                        for (int j = 0; j < subdevlist.size(); j++)
                        {
                            dev = subdevlist.getDevice(j);
                            if (dev != null)
                            {
                                if (udn.equals(dev.getUDN()))
                                {
                                    result = dev;
                                    return result;
                                }
                            }
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Combines findDeviceByUDN with the device's getService for the given service type string. It
     * returns null when either argument is null, the device is not found, or the device has no
     * such service.
     */
    private Service findServiceByUDN(String udn, String aServiceType)
    {
        Service result = null;
        DlnaDebug.debugMessage(TAG, "findServiceByUDN() === " + "udn = " + udn
                + " | " + "type = " + aServiceType);
        if (udn == null || aServiceType == null)
        {
            return result;
        }

        Device device = findDeviceByUDN(udn);
        if (device == null)
        {
            DlnaDebug.debugMessage(TAG,
                    "findServiceByUDN() === Can not find device by udn:" + udn);
        }
        else
        {
            result = device.getService(aServiceType);
        }

        return result;
    }

    /**
     * Returns the shared static renderer list itself rather than a copy, or null when that list is
     * empty. A caller that changes the returned list changes the shared one.
     */
    private ArrayList getAllRendererList()
    {
        ArrayList result = null;
        
        if (mCurrentRendererList == null || mCurrentRendererList.size() <= 0)
            return result;
        else
            return mCurrentRendererList;
    }

    /**
     * Same contract as getAllRendererList, for the shared server list.
     */
    private ArrayList getAllServerList()
    {
        ArrayList result = null;
        
        if (mCurrentServerList == null || mCurrentServerList.size() <= 0)
            return result;
        else
            return mCurrentServerList;
    }

    /**
     * Walks a DeviceList recursively and builds one MediaDevice per Device, holding name, type,
     * UDN, function code, IP, parent and child list. As a side effect, it appends every server and
     * renderer at any depth to the shared lists, whatever device_type asks for. Those lists must
     * therefore be reset before a walk, or they collect duplicates. A device stays in the returned
     * level when device_type is null, when its own type equals device_type, or when some
     * descendant matched.
     */
    private ArrayList getChildDeviceList(MediaDevice father_device, DeviceList deviceList,
            String device_type)
    {
        ArrayList result = null;
        if (deviceList == null)
        {
            return result;
        }
        ArrayList aList = null;
        String aType = null;
        if (deviceList != null)
        {
            aList = new ArrayList();
            for (int i = 0; i < deviceList.size(); i++)
            {
                Device dev = deviceList.getDevice(i);
                if (dev != null)
                {
                    aType = dev.getDeviceType();
                    MediaDevice mediaDevice = new MediaDevice();
                    mediaDevice.setName(dev.getFriendlyName());
                    mediaDevice.setType(dev.getDeviceType());
                    mediaDevice.setUdn(dev.getUDN());
                    mediaDevice.setFunCode(dev.getFunCode());
                    // The IP is the remote address of the SSDP packet the device arrived in. An
                    // embedded device may have no packet of its own, so the root device's packet
                    // is used instead.
                    SSDPPacket ssdpPacket = dev.getSSDPPacket();
                    if (ssdpPacket != null)
                        mediaDevice.setIp(ssdpPacket.getRemoteAddress());
                    else
                    {
                        Device root = dev.getRootDevice();
                        // If a device has neither its own SSDP packet nor a root device, the walk
                        // of this whole level ends here. Null is returned, and siblings already
                        // collected are dropped.
                        if (root == null)
                            return result;
                        ssdpPacket = root.getSSDPPacket();
                        if (ssdpPacket != null)
                            mediaDevice.setIp(ssdpPacket.getRemoteAddress());
                    }
                    DeviceList list = dev.getDeviceList();
                    // Children are walked first so that their match result decides whether this
                    // device is kept. setChildList receives null when no child matched.
                    ArrayList subList = getChildDeviceList(mediaDevice, list, device_type);
                    mediaDevice.setChildList(subList);
                    mediaDevice.setFather(father_device);

                    if (aType != null)
                    {
                        if (aType.equals(DEVICETYPE_MEDIASERVER))
                        {
                            mCurrentServerList.add(mediaDevice);
                        }
                        
                        if (aType.equals(DEVICETYPE_MEDIARENDER))
                        {
                            mCurrentRendererList.add(mediaDevice);
                        }
                    }

                    // Example: with device_type MediaRenderer, a root device of another type that
                    // embeds a renderer stays in the tree, because its child list is non-null. A
                    // root with no matching descendants drops out.
                    if (device_type == null || aType.equals(device_type)
                            || mediaDevice.getChildList() != null)
                        aList.add(mediaDevice);
                }
            }
        }
        // An empty level is reported as null, never as an empty list. This is what lets the check above
        // drop branches with no matches.
        result = (aList != null && aList.size() > 0) ? aList : null;
        return result;
    }

    /**
     * Looks for itemID among the items directly under the root and the direct items of each
     * top-level container, which it browses one by one. Items nested deeper are not reached. The
     * returned ItemNode comes from the server's own listing, which lets setAVTransportURI read its
     * resource URL and build DIDL-Lite metadata from it.
     */
    private ItemNode getItemNode(String serverUdn, String itemID)
    {
        
        ItemNode result = null;
        Device serverDevice = findDeviceByUDN(serverUdn);
        if (serverDevice == null)
        {
            DlnaDebug
                    .debugMessage(TAG,
                            "getItemNode == can not find Server device by this udn:"
                                    + serverUdn);
            return result;
        }
        ContainerNode root_container = mMediaController.browse(serverDevice);
        if (root_container == null)
        {
            DlnaDebug
                    .debugMessage(TAG, "getItemNode == browse return null");
            return result;
        }
        Object node = null;
        for (int i = 0; i < root_container.getNContentNodes(); i++)
        {
            node = root_container.getContentNode(i);
            if (node != null)
            {
                if (node instanceof ContainerNode)
                {
                    // The first top-level container that holds the ID ends the search, and later
                    // root entries are not browsed.
                    result = getItemNode(serverDevice,
                            (ContainerNode) node, itemID);
                    
                    if (result != null)
                       return result; 
                }                
                // An item placed directly at the root is returned when its ID matches.
                if (node instanceof ItemNode && itemID != null && itemID.equals(((ItemNode) node).getID()))
                {
                    return (ItemNode) node;
                }
               
            }
        }
        if (result == null)
        {
            DlnaDebug.debugMessage(TAG, "getItemNode == Can't find item by item_id:" + itemID);
            return result;
        }
        
        return result;       
    }
    
    /**
     * Browses one container and returns the first direct child item whose ID equals itemID. Child
     * containers are not entered. It returns null for any null argument, a failed browse, or no
     * match.
     */
    private ItemNode getItemNode(Device serverDevice, ContainerNode container, String itemID)
    {
        ItemNode node = null;
        
        if (serverDevice == null || container == null || itemID == null)
            return node;
        
        ContainerNode root_container = mMediaController.browse(serverDevice, container.getID());
        if (root_container == null)
            return node;
        
        ContentNode content = null;
        for (int i = 0; i < root_container.getChildCount(); i++) {
            
            content = root_container.getContentNode(i);
            if (content != null && content instanceof ItemNode) {
                String id = content.getID();
                if (id == null)
                    continue;
                else
                    if (id.equals(itemID)){
                        node = (ItemNode) content;
                        break;
                    }
                
            }           
        }
       
        return node;
    }
    
    /**
     * Looks the suffix up in the library's DefaultFormat.mmtypes table. The key must match the
     * table's own spelling, so an unknown suffix, or a null one, gives null.
     */
    private String getMimeFromSuffix(String suffix)
    {
        String result = null;
        if (suffix == null)
            return result;
        
        Map map = DefaultFormat.mmtypes;
        
        result = (String)map.get(suffix);
        
        return result;
    }

    /**
     * Posts GetPositionInfo for instance 0 on the device's AVTransport service and returns one
     * named output argument, such as "RelTime" or "TrackDuration". It returns null if the device,
     * service or action is missing, if the post fails, or if that argument is absent. Each call is
     * a fresh request to the device.
     */
    private String getPositionInfoArgValue(String server_udn, String arg)
    {
        String result = null;
        Device serviceDevice = findDeviceByUDN(server_udn);
        
        if (serviceDevice == null || arg == null)
            return result;
        
        Service service = serviceDevice.getService("urn:schemas-upnp-org:service:AVTransport:1");
        if (service == null)
            return result;
        Action action = service.getAction("GetPositionInfo");
        if (action != null)
        {
            action.setArgumentValue("InstanceID", DEFAULT_INSTANCEID);
            if (action.postControlAction())
            {
                ArgumentList argList = action.getOutputArgumentList();
                if (argList != null)
                {
                    Argument arg_in = argList.getArgument(arg);
                    if (arg_in != null)
                        result = arg_in.getValue();                    
                }
                
            }
        }
        
        return result;
    }
    
    /***********************************************************************
     * StartFunction: getRootDeviceDesUrl
     * 
     * @param udn :设备唯一标识
     * @return 返回root设备的desription.xml的url
     */
    
    private String getRootDeviceDesUrl(String udn)
    {
        // Returns the LOCATION URL from the SSDP packet, which points to the device description
        // document. When an embedded device has no packet of its own, the root device's packet is
        // used. The lookup uses the library's getDevice rather than findDeviceByUDN.
        String result = null;
        DlnaDebug.debugMessage(TAG, "isDeviceOnline === ");
        Device device = getDevice(udn);
        if (device != null)
        {
            SSDPPacket ssdpPacket = device.getSSDPPacket();
            if (ssdpPacket != null)
            {
                result = ssdpPacket.getLocation();
            }
            else
            {
                System.out
                        .println("========== getRootDeviceDesUrl isRootDevice ? "
                                + device.isRootDevice());
                Device root = device.getRootDevice();
                if (root != null)
                {
                    ssdpPacket = root.getSSDPPacket();
                    if (ssdpPacket != null)
                        result = ssdpPacket.getLocation();
                }
            }
        }
        
        return result;
    }

    /**
     * Works like getPositionInfoArgValue but posts GetTransportInfo. Callers read
     * "CurrentTransportState" or "CurrentTransportStatus" from it. It returns null on any missing
     * piece or a failed post.
     */
    private String getTransportInfoArgValue(String server_udn, String arg)
    {
        String result = null;
        Device serviceDevice = findDeviceByUDN(server_udn);
        
        if (serviceDevice == null || arg == null)
            return result;
        
        Service service = serviceDevice.getService("urn:schemas-upnp-org:service:AVTransport:1");
        if (service == null)
            return result;
        Action action = service.getAction("GetTransportInfo");
        if (action != null)
        {
            action.setArgumentValue("InstanceID", DEFAULT_INSTANCEID);
            if (action.postControlAction())
            {
                ArgumentList argList = action.getOutputArgumentList();
                if (argList != null)
                {
                    Argument arg_in = argList.getArgument(arg);
                    if (arg_in != null)
                        result = arg_in.getValue();                    
                }
                
            }
        }
        
        return result;
    }
    
    /**
     * Opens a plain TCP connection to host:port with a connect timeout of timeOut milliseconds and
     * reports whether it succeeded. The socket is closed either way. A timeOut of 0 or less
     * returns false without connecting. Any exception while resolving or connecting, such as a
     * refused or timed-out connection, also gives false.
     */
    private boolean isHostConnect(String host, int port, int timeOut)
    {
        boolean result = false;
        if (timeOut > 0)
        {
            Socket socket = null;
            try
            {
                socket = new Socket();
                SocketAddress address = new InetSocketAddress(host, port);
                socket.connect(address, timeOut);
                result = true;
            }
            catch (Exception e)
            {
                e.printStackTrace();
                result = false;
            }
            finally
            {
                try
                {
                    socket.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
        
        return result;
    }

    /**
     * Makes up to retryCount connection attempts to the host and port of urlString and returns
     * true at the first success. A retryCount of 0 returns false without trying. With 3 attempts
     * of 2000 ms each, an unreachable host can block the caller for about 6 seconds. A malformed
     * URL throws on every attempt, so all attempts fail.
     */
    private boolean isUrlConnect(String urlString, int retryCount, int timeOut)
    {
        boolean result = false;
        if (urlString == null || urlString.length() <= 0 || retryCount < 0
                || timeOut < 0)
            return result;
        while (retryCount-- > 0)
        {
            try
            {
                URL url = new URL(urlString);
                result = isHostConnect(url.getHost(), url.getPort(), timeOut);
                if (result == true)
                    return result;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

        }

        return result;
    }

    /**
     * Plays an item found by ID. The steps are: find the renderer, look up the item on the server
     * through getItemNode, optionally check its MIME type, send SetAVTransportURI, then send Play.
     * The first failing step's code is returned. Play is sent only after the renderer accepted the
     * URI.
     */
    private int playItem(String server_udn, String renderer_udn, String item_id)
    {
        int result = OPERATION_INPUT_ARG_ERROR;
        if (renderer_udn == null || server_udn == null || item_id == null)
        {
            return result;
        }
        else
        {
            Device render_device = findDeviceByUDN(renderer_udn);
            if (render_device == null)
            {
                DlnaDebug.debugMessage(TAG,
                        "playItem == can not find renderer device by this udn:"
                                + renderer_udn);
                return OPERATION_UPNP_NO_DEVICE;
            }
            else
            {
                ItemNode resNode = getItemNode(server_udn, item_id);
                if (resNode == null)
                {
                    DlnaDebug.debugMessage(TAG,
                            "playItem == can not find media item");
                    return OPERATION_MEDIA_ITEM_ERROR;
                }
                // The check uses the renderer's sink protocol info, cached per UDN. A null MIME
                // type gives -4002, and a type the renderer does not list gives -4003.
                if (mIsCheckRendererSupportMimeFlag)
                {
                    String aType = resNode.getMimeType();
                    if (aType == null)
                    {
                        result = OPERATION_MEDIA_ITEM_NOMIME;
                        return result;
                    }
                    if (!isRendererSupporttedMediaType(renderer_udn, aType))
                    {
                        result = OPERATION_MEDIA_ITEM_NOTSUPPORT;
                        return result;
                    }
                }
                result = setAVTransportURI(render_device, resNode);
                if (result != OPERATION_OK)
                {
                    return result;
                }
                result = playWithStatusCode(render_device);
            }
        }
        return result;
    }

    /**
     * Runs the same sequence as the ID-based overload, but with a node the caller already holds,
     * so the server is not browsed. server_udn is checked only for null.
     */
    private int playItem(String server_udn, String renderer_udn, ItemNode item)
    {
        int result = OPERATION_INPUT_ARG_ERROR;
        
        if (renderer_udn == null || server_udn == null || item == null)
        {
            return result;
        }
        else
        {
            Device render_device = findDeviceByUDN(renderer_udn);
            if (render_device == null)
            {
                DlnaDebug.debugMessage(TAG,
                        "playItem == can not find renderer device by this udn:"
                                + renderer_udn);
                return OPERATION_UPNP_NO_DEVICE;
            }
            else
            {
                if (mIsCheckRendererSupportMimeFlag)
                {
                    String aType = item.getMimeType();
                    DlnaDebug.debugMessage(TAG, "playItem ==  mime = " + aType);
                    if (aType == null)
                    {
                        result = OPERATION_MEDIA_ITEM_NOMIME;
                        return result;
                    }
                    if (!isRendererSupporttedMediaType(renderer_udn, aType))
                    {
                        result = OPERATION_MEDIA_ITEM_NOTSUPPORT;
                        return result;
                    }
                }
                result = setAVTransportURI(render_device, item);
                if (result != OPERATION_OK)
                {
                    return result;
                }
                result = playWithStatusCode(render_device);
            }
        }
        return result;
    }

    /**
     * Posts Play with Speed "1" on instance 0. It returns OPERATION_OK on success or the device's
     * status code on failure, for example 701 for TRANSITION_NOT_AVAILABLE. It returns negative
     * codes for a null device or a missing service or action.
     */
    private int playWithStatusCode(Device device)
    {
        int result = OPERATION_INPUT_ARG_ERROR;
        if (device == null)
        {
            return result;
        }
        else
        {
            Service service = device.getService("urn:schemas-upnp-org:service:AVTransport:1");
            if (service == null)
            {
                result = OPERATION_UPNP_NO_SERVICE;
                return result;
            }
            else
            {
                Action action = service.getAction("Play");
                if (action != null)
                {
                    action.setArgumentValue("InstanceID", "0");
                    action.setArgumentValue("Speed", "1");
                    if (action.postControlAction())
                    {
                        result = OPERATION_OK;
                    }
                    else
                    {
                        result = action.getStatus().getCode();
                    }
                    return result;
                }
                else
                {
                    result = OPERATION_UPNP_NO_ACTION;
                    return result;
                }
            }
        }
    }

    /**
     * Sends the item's first resource URL as CurrentURI, and a DIDL-Lite document built from the
     * whole item as CurrentURIMetaData. The metadata therefore includes any properties set on the
     * node, such as those added by playWithExtraInfo. It returns OPERATION_MEDIA_ITEM_ERROR when
     * the item has no resource or an empty URL, negative codes for a missing service or action,
     * and the device's status code when the post fails.
     */
    private int setAVTransportURI(Device device, ItemNode item)
    {
        int result = OPERATION_MEDIA_ITEM_ERROR;
        if (device == null)
        {
            return OPERATION_UPNP_NO_DEVICE;
        }
        else
        {
            ResourceNode resNode = item.getFirstResource();
            if (resNode != null)
            {
                String url = resNode.getURL();
                if (url == null || url.length() <= 0)
                {
                    result = OPERATION_MEDIA_ITEM_ERROR;
                    return result;
                }
                else
                {
                    Service service = device
                            .getService("urn:schemas-upnp-org:service:AVTransport:1");
                    if (service == null)
                    {
                        result = OPERATION_UPNP_NO_SERVICE;
                        return result;
                    }
                    else
                    {
                        Action action = service
                                .getAction("SetAVTransportURI");
                        if (action != null)
                        {
                            action.setArgumentValue("InstanceID", "0");
                            action.setArgumentValue("CurrentURI", url);
                            DIDLLite diddl = new DIDLLite();
                            diddl.setContentNode(item);
                            action.setArgumentValue("CurrentURIMetaData",
                                    diddl.toString());
                            System.out
                                    .println("--------------------- DIDL ---------------------");
                            System.out.println(diddl.toString());
                            System.out
                                    .println("--------------------- DIDL ---------------------");
                            if (action.postControlAction())
                            {
                                result = OPERATION_OK;
                            }
                            else
                            {
                                result = action.getStatus().getCode();
                            }
                            return result;
                        }
                        else
                        {
                            result = OPERATION_UPNP_NO_ACTION;
                            return result;
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Maps a MIME type to an alternative spelling that some renderers list instead. audio/mpeg
     * maps to audio/mp3, image/jpeg to image/jpg, and video/mpeg, video/wnv and video/wmv to
     * video/mp4. The match is a case-insensitive substring test, so "AUDIO/MPEG" maps too.
     * Anything else returns null. mime must not be null.
     */
    private String tranMimeForOldTclRenderer(String mime)
    {
        String result = null;
        
        if (mime.toLowerCase().contains("audio/mpeg"))
        {
            result = "audio/mp3";
        }
        else if (mime.toLowerCase().contains("image/jpeg"))
        {
            result = "image/jpg";
        }
        else if (mime.toLowerCase().contains("video/mpeg"))
        {
            result = "video/mp4";
        }
        else if (mime.toLowerCase().contains("video/wnv"))
        {
            result = "video/mp4";
        }
        else if (mime.toLowerCase().contains("video/wmv"))
        {
            result = "video/mp4";
        }

        return result;
    }

    private String transLongtoStringTime(long time)
    {
        // The format works in GMT so that a millisecond count is formatted as elapsed time and
        // not as local clock time. For example, 3723000 ms gives "01:02:03" and 0 gives
        // "00:00:00".
        final SimpleDateFormat format = new SimpleDateFormat(DEFAULT_TIME_FORMAT);
        format.setTimeZone(TimeZone.getTimeZone(DEFAULT_TIME_ZONE));
        final Date date = new Date();
        date.setTime(time);
        return format.format(date);
    }

    /**
     * Parses "HH:mm:ss" in GMT into milliseconds, so "01:02:03" gives 3723000. parse reads only
     * the leading part that fits the pattern, so "00:00:05.500" gives 5000. Text that does not
     * parse returns 0 after the stack trace is printed, which callers can't tell apart from
     * "00:00:00".
     */
    private long transStringTimetoLong(String time)
    {
        final SimpleDateFormat format = new SimpleDateFormat(DEFAULT_TIME_FORMAT);
        format.setTimeZone(TimeZone.getTimeZone(DEFAULT_TIME_ZONE));
        Date date = null;
        try
        {
            date = format.parse(time);
        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }
        
        return date != null ? date.getTime() : 0;
    }

    /**
     * Lists the server's root children. Items become FILE, containers become DIRECTORY, and
     * anything else stays UNKNOWN. Entries carry the UDN passed in, the ID and the dc:title, but
     * no ItemNode. The result is an empty list, never null, when the browse fails or the server is
     * not found.
     */
    public ArrayList browse(String client_udn) // 遍历最外层目录
    {
        DlnaDebug.debugMessage(TAG, "browse === " + "udn = " + client_udn);
        ArrayList result = new ArrayList();
        Device mediaServerDevice = findDeviceByUDN(client_udn);
        ContainerNode container = mMediaController.browse(mediaServerDevice);
        if (container != null)
        {
            for (int index = 0; index < container.getChildCount(); index++)
            {
                ContentNode node = container.getContentNode(index);
                if (node == null)
                    continue;
                String name = node.getProperty("dc:title").getValue();
                String id = node.getID();
                MediaServerItem.FILE_TYPE type = MediaServerItem.FILE_TYPE.UNKNOWN;

                if (node.isItemNode())
                    type = MediaServerItem.FILE_TYPE.FILE;

                if (node.isContainerNode())
                    type = MediaServerItem.FILE_TYPE.DIRECTORY;
                
                MediaServerItem mediaServerItem = new MediaServerItem(
                        client_udn, id, name, type);
                
                result.add(mediaServerItem);
            }
        }
        else
        {
            DlnaDebug.debugMessage(TAG, "browse === container == null");
        }
        
        return result;
    }

    /**
     * Lists the children of one container. Item entries keep their ItemNode, so playLocalMedia and
     * playWithExtraInfo can play them without searching the server again. Container entries carry
     * only UDN, ID and title. An empty list comes back when the browse fails.
     */
    public ArrayList browse(String client_udn, String containerID)
    {

        ArrayList result = new ArrayList();
        Device mediaServerDevice = findDeviceByUDN(client_udn);
        ContainerNode container = mMediaController.browse(mediaServerDevice,
                containerID);
        if (container != null)
        {
            ContentNode node = null;
            for (int index = 0; index < container.getChildCount(); index++)
            {
                node = container.getContentNode(index);

                if (node == null)
                    continue;
                if (node instanceof ItemNode)
                {
                    ItemNode aItemNode = (ItemNode) node;
                    
                    MediaServerItem fileItem = new MediaServerItem(
                            findDeviceByUDN(client_udn).getUDN(),
                            aItemNode.getID(), aItemNode.getTitle(),
                            MediaServerItem.FILE_TYPE.FILE, aItemNode);
                    result.add(fileItem);
                }
                else if (node instanceof ContainerNode)
                {
                    String name = node.getProperty("dc:title").getValue();
                    String id = node.getID();
                    MediaServerItem.FILE_TYPE type = MediaServerItem.FILE_TYPE.UNKNOWN;

                    if (node.isItemNode())
                        type = MediaServerItem.FILE_TYPE.FILE;

                    if (node.isContainerNode())
                        type = MediaServerItem.FILE_TYPE.DIRECTORY;

                    MediaServerItem fileItem = new MediaServerItem(client_udn, id,
                            name, type);
                    result.add(fileItem);
                }
            }
        }

        return result;
    }

    /**
     * Works like the two-argument browse, but the library is asked for num children starting at
     * start_index. This lets a large container be listed page by page, with the same item and
     * container handling.
     */
    public ArrayList browse(String client_udn, String containerID,
            int start_index, int num)
    {
        ArrayList result = new ArrayList();
        Device mediaServerDevice = findDeviceByUDN(client_udn);
        ContainerNode container = mMediaController.browse(mediaServerDevice,
                containerID, start_index, num);
        if (container != null)
        {
            ContentNode node = null;
            for (int index = 0; index < container.getChildCount(); index++)
            {
                node = container.getContentNode(index);
                if (node == null)
                    continue;
                if (node instanceof ItemNode)
                {

                    ItemNode aItemNode = (ItemNode) node;
                    MediaServerItem fileItem = new MediaServerItem(
                            findDeviceByUDN(client_udn).getUDN(),
                            aItemNode.getID(), aItemNode.getTitle(),
                            MediaServerItem.FILE_TYPE.FILE, aItemNode);
                    result.add(fileItem);
                }
                else if (node instanceof ContainerNode)
                {
                    String name = node.getProperty("dc:title").getValue();
                    String id = node.getID();
                    MediaServerItem.FILE_TYPE type = MediaServerItem.FILE_TYPE.UNKNOWN;

                    if (node.isItemNode())
                        type = MediaServerItem.FILE_TYPE.FILE;

                    if (node.isContainerNode())
                        type = MediaServerItem.FILE_TYPE.DIRECTORY;

                    MediaServerItem fileItem = new MediaServerItem(client_udn, id,
                            name, type);

                    result.add(fileItem);
                }
            }
        }
        return result;
    }

    public int browseDirCount()
    {
        return mMediaController.browseDirCount();
    }

    /**
     * Empties both shared device lists and the library's own device list. Devices come back only
     * after discovery finds them again, for example after search.
     */
    public void clearDeviceList()
    {
        mCurrentServerList.clear();
        mCurrentRendererList.clear();
        mMediaController.clearDeviceList();
    }

    @Deprecated
    public void disableLog()
    {
        DlnaDebug.off();
    }
    
    /**
     * Turns off the MIME check in playItem, so items are sent to the renderer without consulting
     * its sink protocol info.
     */
    public void disenableRendererProtocolCheck()
    {
        mIsCheckRendererSupportMimeFlag = false;
    }

    @Deprecated
    public void enableLog()
    {
        DlnaDebug.on();
    }
    
    

    /**
     * Turns on the MIME check in playItem. The first play per renderer then costs a
     * GetProtocolInfo request, and later plays use the cached answer.
     */
    public void enableRendererProtocolCheck()
    {
        mIsCheckRendererSupportMimeFlag = true;
    }

    /**
     * Resets the shared lists, rebuilds them from a fresh walk of the library's devices, and
     * returns either the filtered tree or, in LIST mode for the server or renderer type, the flat
     * shared list. Example: a root device that embeds a renderer gives, for MediaRenderer in LIST
     * mode, just [renderer]; in TREE mode it gives [root] with the renderer as its child. A null
     * device_type returns the full tree. The result is null when nothing matches.
     */
    public ArrayList getAllDeviceByDeviceType(String device_type, DEVICE_GET_MODE mode)
    {
        DlnaDebug.debugMessage(TAG, "getAllDeviceByDeviceType === "
                + "device_type = " + device_type);
        
        mCurrentServerList = new ArrayList();
        mCurrentRendererList = new ArrayList();
        
        ArrayList result = getChildDeviceList(null,mMediaController.getDeviceList(),
                device_type);
        if (device_type != null)
        {
            if (mode != null)
            {
                if (DEVICE_GET_MODE.LIST == mode)
                {
                    if (device_type.equals(DEVICETYPE_MEDIASERVER))
                    {
                        result = getAllServerList();
                    }else if (device_type.equals(DEVICETYPE_MEDIARENDER))
                    {
                        result = getAllRendererList();
                    }
                }
            }
        }
        else
        {
            DlnaDebug.debugMessage(TAG,
                    "getAllDeviceByDeviceType === device_type == null");
        }

        return result;
    }
    
    /**
     * Prints a debug line and returns a fixed label string; no device is involved.
     */
    public String getCompileTime()
    {
        System.out.println("getCompileTime =========");
        return "2013-06-28-16:58";
    }

    /**
     * Returns the renderer's RelTime in milliseconds, or -2100 when position info can't be read.
     * Because the result is a long, an error shows only as a negative value. Unparsable time text
     * gives 0.
     */
    public long getCurPlayPosition(String udn)
    {
        long result = OPERATION_ACTION_GETPOSITIONINFO_ERROR;
        
        String time_str = getPositionInfoArgValue(udn, "RelTime");
        DlnaDebug.debugMessage(TAG, "getCurPlayPosition === RelTime = "
                + time_str);
        if (time_str != null)
        {
            result = transStringTimetoLong(time_str);
        }

        return result;
    }

    /**
     * Posts GetCurrentTransportActions on the AVTransport service and returns the raw "Actions"
     * output string. It returns null when the device, service or action is missing, the post
     * fails, or the argument is absent.
     */
    public String getCurrentTransportActions(String serverUdn)
    {
        String result = null;
        Device serviceDevice = findDeviceByUDN(serverUdn);

        if (serviceDevice != null)
        {
            Service service = serviceDevice
                    .getService("urn:schemas-upnp-org:service:AVTransport:1");
            if (service != null)
            {
                Action action = service.getAction("GetCurrentTransportActions");
                if (action != null)
                {
                    action.setArgumentValue("InstanceID", DEFAULT_INSTANCEID);
                    if (action.postControlAction())
                    {
                        ArgumentList argList = action.getOutputArgumentList();
                        if (argList != null)
                        {
                            Argument arg = argList.getArgument("Actions");
                            if (arg != null)
                                result = arg.getValue();
                        }
                    }
                }
            }
        }

        return result;
    }

    protected Device getDevice(String udn)
    {
        return mMediaController.getDevice(udn);
    }
    
    /**
     * Reads the text of the deviceDescriptionID element from the device's description node. It
     * returns "" when the library does not know the UDN.
     */
    public String getDeviceDescriptionID(String udn)
    {
        String result = "";

        DlnaDebug.debugMessage(TAG, "getDeviceDescriptionID === ");
        Device device = mMediaController.getDevice(udn);
        if (device != null)
        {
            result = device.getDeviceNode().getNodeValue("deviceDescriptionID");
        }

        return result;
    }

    /**
     * Same lookup as getDeviceDescriptionID, for any element name in the device description. It
     * returns "" for an unknown UDN.
     */
    public String getDeviceDescriptionInfo(String udn,String keyName)
    {
        String result = "";

        DlnaDebug.debugMessage(TAG, "getDeviceDescriptionInfo === ");
        Device device = mMediaController.getDevice(udn);
        if (device != null)
        {
            result = device.getDeviceNode().getNodeValue(keyName);
        }

        return result;
    }
    
    /**
     * Resolves the IP the same way getChildDeviceList does: the device's own SSDP packet, else its
     * root device's packet. It returns null when neither has one or the UDN is unknown.
     */
    public String getDeviceIpAddr(String udn)
    {
        String result = null;

        DlnaDebug.debugMessage(TAG, "getDeviceIpAddr === ");
        Device device = getDevice(udn);
        if (device != null)
        {
            SSDPPacket packet = device.getSSDPPacket();
            if (packet != null)
                result = packet.getRemoteAddress();
            else
            {
                Device root = device.getRootDevice();
                if (root != null)
                {
                    packet = root.getSSDPPacket();
                    if (packet != null)
                        result = packet.getRemoteAddress();
                }
            }
        }

        return result;
    }

    public DeviceList getDeviceList()
    {
        return mMediaController != null? mMediaController.getDeviceList() : null;
    }
    /**
     * Returns createPlayList's result: the item whose ID is itemId, or every item under a
     * container with that ID. It returns null when the server or its root can't be browsed.
     */
    public ArrayList getItemList(String client_udn, String itemId)
    {
        DlnaDebug.debugMessage(TAG, "getItemList === ");
        return createPlayList(client_udn, itemId);
    }
    
    /**
     * Same as getCurPlayPosition but reads TrackDuration. It returns -2100 when unavailable and 0
     * for text that does not parse.
     */
    public long getMediaDuration(String serverUdn)
    {
        long result = OPERATION_ACTION_GETPOSITIONINFO_ERROR;

        String time_str = getPositionInfoArgValue(serverUdn, "TrackDuration");
        DlnaDebug.debugMessage(TAG, "getMediaDuration === TrackDuration = "
                + time_str);
        if (time_str != null)
        {
            result = transStringTimetoLong(time_str);
        }

        return result;
    }
    
    /**
     * Collects every output argument of GetMediaInfo into a map keyed by argument name, so values
     * are read by the AVTransport names such as "CurrentURI". It returns null when the service or
     * action is missing, the post fails, or no arguments came back.
     */
    public HashMap getMediaInfo(String serviceUdn)
    {
        HashMap result = null;
        
        Service serviceTemp = findServiceByUDN(serviceUdn, "urn:schemas-upnp-org:service:AVTransport:1");
        if (serviceTemp == null)
            DlnaDebug.debugMessage(TAG,
                    "getMediaInfo === Can not find AVTransport service by device udn:"
                            + serviceUdn);
        else
        {
            Action action = serviceTemp.getAction("GetMediaInfo");
            if (action == null)
                DlnaDebug.debugMessage(TAG,
                        "getMediaInfo() === Can not find Pause action by device udn:"
                                + serviceUdn);
            else
            {
                action.setArgumentValue("InstanceID", DEFAULT_INSTANCEID);
                if (action.postControlAction())
                {
                    HashMap mediaInfo = new HashMap();
                    ArgumentList argList = action.getOutputArgumentList();
                    if (argList != null)
                    {
                        Argument arg = null;
                        for (int i = 0; i < argList.size(); i++) {
                            arg = (Argument) argList.get(i);
                            if (arg != null)
                                mediaInfo.put(arg.getName(), arg.getValue());
                        }
                    }
                    result = mediaInfo.size()>0? mediaInfo : null;
                }
            }           
        }
        return result;
    }
    
    /**
     * Returns 1 for muted and 0 for not muted, accepting "true", "1", "false" and "0" in any
     * letter case. Any other outcome falls through to the action's status code: a failed post, a
     * missing argument, or other text. After a failed post that is the device's error code.
     */
    public int getMute(String udn)
    {
        int result = OPERATION_ACTION_GETMUTE_ERROR;
        
        DlnaDebug.debugMessage(TAG, "getMute === ");
        Service serviceTemp = findServiceByUDN(udn,
                "urn:schemas-upnp-org:service:RenderingControl:1");
        if (serviceTemp == null)
        {
            DlnaDebug
                    .debugMessage(TAG,
                            "getMute() === Can not find AVTransport service by device udn:"
                                    + udn);
            result = OPERATION_UPNP_NO_SERVICE;
            return result;
        }
        else
        {
            Action action = serviceTemp.getAction("GetMute");
            if (action == null)
            {
                DlnaDebug.debugMessage(TAG,
                        "pause() === Can not find getMute action by device udn:"
                                + udn);
                result = OPERATION_UPNP_NO_ACTION;
                return result;
            }
            else
            {
                action.setArgumentValue("InstanceID", DEFAULT_INSTANCEID);
                action.setArgumentValue("Channel", DEFAULT_VOLUME_CHANNEL);
                if (action.postControlAction())
                {
                    ArgumentList argList = action.getOutputArgumentList();
                    
                    if (argList != null)
                    {
                        Argument arg_in = argList.getArgument("CurrentMute");
                        if (arg_in != null)
                        {
                            String mute_str = arg_in.getValue();
                            if (mute_str != null)
                            {
                                if (mute_str.toLowerCase().equals("true")
                                        || mute_str.toLowerCase().equals("1")){
                                    result = 1;
                                    return result;
                                }
                                if (mute_str.toLowerCase().equals("false")
                                    || mute_str.toLowerCase().equals("0")){
                                    result = 0;
                                return result;
                                }
                            }
                        }
                    }
                }
                result = action.getStatus().getCode();
            }

            return result;
        }       
    }
    
    /**
     * Maps CurrentTransportState to the OPERATION_STATE_ codes. A state not listed here, such as
     * NO_MEDIA_PRESENT, or a failed query leaves -2110.
     */
    public int getPlayState(String udn)
    {
        DlnaDebug.debugMessage(TAG, "getPlayState === ");
        int playState = OPERATION_ACTION_GETTRANSPORTINFO_ERROR;
        
        String infoCode = getTransportInfoArgValue(udn, "CurrentTransportState");
        if (infoCode != null)
        {
            if (infoCode.equals("PLAYING"))
                playState = OPERATION_STATE_PLAYING;
            else if (infoCode.equals("STOPPED"))
                playState = OPERATION_STATE_STOPPED;
            else if (infoCode.equals("TRANSITIONING"))
                playState = OPERATION_STATE_TRANSITIONING;
            else if (infoCode.equals("PAUSED_PLAYBACK"))
                playState = OPERATION_STATE_PAUSED_PLAYBACK;
        }
        
        return playState;
    }
    
    /**
     * Maps CurrentTransportStatus: "OK" gives 0, "ERROR_OCCURRED" gives -7, and the literal
     * "BUSYING" gives 5. Any other value, or a failed query, leaves -2110.
     */
    public int getPlayStatus(String udn)
    {
        DlnaDebug.debugMessage(TAG, "getPlayStatus === ");
        int playStatus = OPERATION_ACTION_GETTRANSPORTINFO_ERROR;
        
        String infoCode = getTransportInfoArgValue(udn, "CurrentTransportStatus");
        if (infoCode != null)
        {
            if (infoCode.equals("OK"))
                playStatus = OPERATION_STATUS_OK;
            else if (infoCode.equals("ERROR_OCCURRED"))
                playStatus = OPERATION_STATUS_ERROR;
            else if (infoCode.equals("BUSYING"))
                playStatus = OPERATION_STATUS_BUSY;
        }
        
        return playStatus;
    }

    /**
     * Returns the subscription ID that the library holds for the renderer's AVTransport service.
     * It returns null when the service can't be found.
     */
    public String getServiceSid(String udn)
    {
        String result = null;
        Service service = findServiceByUDN(udn, "urn:schemas-upnp-org:service:AVTransport:1");
        if (service != null)
        {
            result = service.getSID();
        }

        return result;
    }
    
    /**
     * Posts ConnectionManager GetProtocolInfo and returns the raw "Sink" string. That string is a
     * comma-separated list of protocol info entries the device can render.
     * isRendererSupporttedMediaType and getSupportMediaType both read it.
     */
    public String getSinkProtocolInfo(String serverUdn)
    {
        String result = null;
        Device serviceDevice = findDeviceByUDN(serverUdn);

        if (serviceDevice != null)
        {
            Service service = serviceDevice
                    .getService("urn:schemas-upnp-org:service:ConnectionManager:1");
            if (service != null)
            {
                Action action = service.getAction("GetProtocolInfo");
                if (action != null)
                {
                    action.setArgumentValue("InstanceID", DEFAULT_INSTANCEID);
                    if (action.postControlAction())
                    {
                        ArgumentList argList = action.getOutputArgumentList();
                        if (argList != null)
                        {
                            Argument arg = argList.getArgument("Sink");
                            if (arg != null)
                                result = arg.getValue();
                        }
                    }
                }
            }
        }

        return result;
    }
    
    /**
     * Takes the third colon-separated field of each comma-separated entry as a MIME type. Example:
     * "http-get:*:audio/mpeg:*,http-get:*:image/png:*" gives ["audio/mpeg", "image/png"]. Entries
     * with fewer than four fields, or without a slash in the third field, are skipped. The array
     * is sized to the entry count, so skipped entries leave null slots at the end. Callers should
     * stop at the first null.
     */
    public String[] getSupportMediaType(String renderer_udn)
    {
        String[] result = null;
        DlnaDebug.debugMessage(TAG, "getSupportMediaType === ");
        String protocolInfo = getSinkProtocolInfo(renderer_udn);
        if (protocolInfo == null)
            return result;
        DlnaDebug.debugMessage(TAG, "getSupportMediaType === protocolInfo = " + protocolInfo);
        String str[] = protocolInfo.split(",");
        if (str != null)
        {
            result = new String[str.length];
            int tempint = 0;
            for (int i = 0; i < str.length; i++)
            {
                String str_temp[] = str[i].split(":");
                if (str_temp != null)
                {
                    if (str_temp.length >= 4 && str_temp[2].contains("/"))
                        result[tempint++] = str_temp[2];
                }
            }
        }
        return result;
    }
    
    /**
     * Parses LastChange event XML and returns the val attribute of a TransportState element found
     * as a direct child of an InstanceID element. Every InstanceID is scanned, and later matches
     * overwrite earlier ones, so the last one wins. Example: <Event><InstanceID
     * val="0"><TransportState val="PLAYING"/></InstanceID></Event> gives "PLAYING". Null input,
     * any parse error, a missing val attribute or any other exception gives null.
     */
    protected String getTransportState(String varValue)
    {
        String result = null;
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // The event payload comes from the network: no DTDs, no entity expansion
        factory.setExpandEntityReferences(false);
        // A parser without this feature throws ParserConfigurationException from setFeature. The
        // exception is ignored, and parsing continues with only entity expansion turned off.
        try
        {
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        }
        catch (ParserConfigurationException e)
        {
            // feature not supported by this parser
        }
        if (varValue != null)
        {
            try
            {
                DocumentBuilder builder = factory.newDocumentBuilder();
                Document doc = builder.parse(new ByteArrayInputStream(varValue.getBytes("UTF-8")));
                if (doc == null)
                    return null;

                NodeList instanceID_nodeList = doc
                        .getElementsByTagName("InstanceID");
                if (instanceID_nodeList == null)
                    return null;
                Node instanceID_node = null;
                NodeList transportState_nodeList = null;
                Node transportState_node = null;
                for (int i = 0; i < instanceID_nodeList.getLength(); i++)
                {
                    instanceID_node = instanceID_nodeList.item(i);
                    if (instanceID_node == null)
                        return null;
                    transportState_nodeList = instanceID_node.getChildNodes();
                    for (int j = 0; j < transportState_nodeList.getLength(); j++)
                    {
                        transportState_node = transportState_nodeList.item(j);
                        if (transportState_node.getNodeName().equals(
                                "TransportState"))
                        {
                            result = transportState_node.getAttributes()
                                    .getNamedItem("val").getNodeValue();
                        }
                    }

                }
            }
            catch (ParserConfigurationException e1)
            {
                e1.printStackTrace();
                result = null;
            }
            catch (UnsupportedEncodingException e)
            {
                e.printStackTrace();
                result = null;
            }
            catch (SAXException e1)
            {
                e1.printStackTrace();
                result = null;
            }
            catch (IOException e1)
            {
                e1.printStackTrace();
                result = null;
            }
            catch (Exception e1)
            {
                e1.printStackTrace();
                result = null;
            }
        }
        return result;
    }
    
    /**
     * Posts GetVolume for the Master channel and returns CurrentVolume as an int. Text that is not
     * a number makes Integer.parseInt throw NumberFormatException out of this method. A failed
     * post or a missing argument returns the action's status code instead.
     */
    public int getVolume(String udn)
    {
        int result = OPERATION_ACTION_GETVOLUME_ERROR;
        
        DlnaDebug.debugMessage(TAG, "getVolume === ");
        Service serviceTemp = findServiceByUDN(udn, "urn:schemas-upnp-org:service:RenderingControl:1");
        if (serviceTemp == null)
        {
            DlnaDebug
                    .debugMessage(TAG,
                            "getVolume() === Can not find AVTransport service by device udn:"
                                    + udn);
            result = OPERATION_UPNP_NO_SERVICE;
            return result;
        }
        else
        {
            Action action = serviceTemp.getAction("GetVolume");
            if (action == null)
            {
                DlnaDebug.debugMessage(TAG,
                        "pause() === Can not find getVolume action by device udn:"
                                + udn);
                result = OPERATION_UPNP_NO_ACTION;
                return result;
            }
            else
            {
                action.setArgumentValue("InstanceID", DEFAULT_INSTANCEID);
                action.setArgumentValue("Channel", DEFAULT_VOLUME_CHANNEL);
                if (action.postControlAction())
                {
                    ArgumentList argList = action.getOutputArgumentList();
                    
                    if (argList != null)
                    {
                        Argument arg_in = argList.getArgument("CurrentVolume");
                        if (arg_in != null)
                        {
                            String volume_str = arg_in.getValue();
                            if (volume_str != null)
                            {
                                return Integer.parseInt(volume_str);
                            }
                        }
                    }
                }
                result = action.getStatus().getCode();
            }

        }       
        return result; 
    }
    
    /**
     * Treats a device as online when a TCP connection to the host and port of its description URL
     * succeeds. It tries up to 3 times with a 2000 ms timeout each. A UDN unknown to the library,
     * or a device with no SSDP location, gives false without any network attempt.
     */
    public boolean isDeviceOnline(String udn)
    {
        boolean result = false;
        DlnaDebug.debugMessage(TAG, "isDeviceOnline === ");
        Device device = getDevice(udn);
        if (device != null)
        {
            String deviceUrl = getRootDeviceDesUrl(udn);
            if (deviceUrl != null)
            {
                result = isUrlConnect(deviceUrl, 3, 2000);
            }
        }
        return result;
    }
    
    /**
     * Same as the one-argument form, with the retry count and per-attempt timeout supplied by the
     * caller. A timeOut of 0 or a retryCount of 0 returns false.
     */
    public boolean isDeviceOnline(String udn, int retryCount, int timeOut)
    {
        boolean result = false;
        DlnaDebug.debugMessage(TAG, "isDeviceOnline === ");
        Device device = getDevice(udn);
        if (device != null)
        {
            String deviceUrl = getRootDeviceDesUrl(udn);
            if (deviceUrl != null)
            {
                result = isUrlConnect(deviceUrl, retryCount, timeOut);
            }
        }
        return result;
    }
    
    /**
     * The second argument is a MIME type or a file suffix, which is looked up in the library's MIME
     * table. Unknown suffixes and null protocol info are both reported as unsupported.
     */
    public boolean isProtocolInfoSupportedMediaType(String protocolInfo, String format)
    {
        // format containing "/" is used as a MIME type as given; otherwise it is treated as a
        // suffix. The test is a plain substring search in the protocol info, first for the MIME
        // type and then for its alternative spelling. Example: protocol info
        // "http-get:*:audio/mp3:*" with "audio/mpeg" fails the first search, maps to "audio/mp3",
        // and returns true. With "image/png" there is no alternative spelling, so it returns
        // false.
        boolean result = true;
        
        String mime = format != null && format.contains("/") ? format : getMimeFromSuffix(format);
        
        if (protocolInfo != null && mime != null)
        {
            if (protocolInfo.contains(mime) == false)                    
            {
                String str = null;
                str = tranMimeForOldTclRenderer(mime);
                if (str == null)
                {
                    return false;
                }
                
                if (protocolInfo.contains(str) == false)
                {
                    result = false;
                }
            }
                 
        }else
            result = false;
        
        return result;
    }
    
    /**
     * Fetches the renderer's sink protocol info at most once per UDN while the answer is non-null,
     * then applies isProtocolInfoSupportedMediaType. A null UDN or MIME type returns false without
     * any request.
     */
    public boolean isRendererSupporttedMediaType(String renderer_udn,
            String mime)
    {
        boolean result = true;
        if (renderer_udn == null || mime == null)
            return false;
        
        String protocolInfo = (String)protocolInfoMap.get(renderer_udn);
        if (protocolInfo == null)
        {
            protocolInfo = getSinkProtocolInfo(renderer_udn);
            protocolInfoMap.put(renderer_udn, protocolInfo);
        }
        result = isProtocolInfoSupportedMediaType(protocolInfo, mime);
        return result;
    }
    
    /**
     * Posts Pause on instance 0 of the AVTransport service. It returns OPERATION_OK, negative
     * codes for a missing service or action, or the device's status code when the post fails.
     */
    public int pause(String udn)
    {
        int result = OPERATION_ACTION_PAUSE_ERROR;
        
        DlnaDebug.debugMessage(TAG, "pause === ");
        Service serviceTemp = findServiceByUDN(udn, "urn:schemas-upnp-org:service:AVTransport:1");
        if (serviceTemp == null)
        {
            DlnaDebug.debugMessage(TAG,
                    "pause() === Can not find AVTransport service by device udn:"
                            + udn);
            result = OPERATION_UPNP_NO_SERVICE;
        }
        else
        {
            Action action = serviceTemp.getAction("Pause");
            if (action == null)
            {
                DlnaDebug.debugMessage(TAG,
                        "pause() === Can not find Pause action by device udn:"
                                + udn);
                result = OPERATION_UPNP_NO_ACTION;
            }
            else
            {
                action.setArgumentValue("InstanceID", DEFAULT_INSTANCEID);
                if (action.postControlAction())
                {
                    result = OPERATION_OK;
                }
                else
                    result = action.getStatus().getCode();
            }           
        }

        return result;
    }
    
    /**
     * Sends Play to whatever URI the renderer already holds; nothing is loaded first. A null udn
     * returns -3001, and an unknown UDN reaches playWithStatusCode as null, which also returns
     * -3001.
     */
    public int play(String udn)
    {
        int result = OPERATION_INPUT_ARG_ERROR;
        DlnaDebug.debugMessage(TAG, "play === " + "renderer_udn = " + udn);
        if (udn != null) {
            result = playWithStatusCode(findDeviceByUDN(udn));
        }       
        return result;
    }

    /**
     * Builds the playlist only to learn the first item's ID. For a container ID, that is the first
     * item found below the container. It checks the renderer's AVTransport service, then calls
     * playItem with that ID. playItem looks the ID up again through getItemNode, which reaches
     * only the root and its top-level containers.
     */
    public int play(String server_udn, String render_udn, String itemId)
    {
        DlnaDebug.debugMessage(TAG, "play === " + "server_udn = " + server_udn
                + " | renderer_udn = " + render_udn + " | item_id = "
                + itemId);
        int result = OPERATION_INPUT_ARG_ERROR;
        if (server_udn == null || render_udn == null || itemId == null)
        {
            return result;
        }
        else
        {
            ArrayList renderPlayList = createPlayList(server_udn, itemId);
            if (renderPlayList == null || renderPlayList.size() <= 0)
            {
                DlnaDebug.debugMessage(TAG,
                        "play() === Get media from media server failed");
                result = OPERATION_MEDIA_ITEM_ERROR;
                return result;
            }
            else
            {
                Service serviceTemp = findServiceByUDN(render_udn,
                        "urn:schemas-upnp-org:service:AVTransport:1");
                if (serviceTemp == null)
                {
                    DlnaDebug
                            .debugMessage(TAG,
                                    "play() === can not find AVTransport service form UDN:"
                                            + render_udn);
                    result = OPERATION_UPNP_NO_SERVICE;
                    return result;
                }
                else
                {
                    String media_id = null;
                    MediaServerItem aItem = (MediaServerItem) renderPlayList.get(0);
                    if (aItem != null)
                        media_id = aItem.getId();
                    if (media_id != null)
                        result = playItem(server_udn, render_udn, media_id);
                    else
                    {
                        DlnaDebug.debugMessage(TAG,
                                "play() === get item id failed");
                        result = OPERATION_INPUT_ARG_ERROR;
                        return result;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Plays a bare URL by building an ItemNode whose UPnP class is mediaType. The protocol info is
     * chosen by substring: audio gives audio/mp3, video gives video/mp4, image gives image/jpeg,
     * and anything else gives an empty string. The audio test comes first, so a type containing
     * more than one of these prefixes takes the earliest match. SetAVTransportURI is sent with the
     * DIDL-Lite for that node, and Play follows only if it succeeds. Otherwise the device's status
     * code is returned.
     */
    public int play(String rendererUdn, URL url, String mediaType)
    {
        int result = OPERATION_INPUT_ARG_ERROR; //参数错误
        DlnaDebug.debugMessage(TAG, "play(url) === ");

        if (rendererUdn == null)
        {
            return result;
        }
        if (url == null || url.toString() == null)
        {
            DlnaDebug.debugMessage(TAG, "play(url) == arg url == null");
            return result;
        }
        
        if (mediaType == null)
        {
            DlnaDebug.debugMessage(TAG, "play(url) == arg media_type == null");
            return result;
        }
            
        Device renderDevice = findDeviceByUDN(rendererUdn);        
        if (renderDevice == null){
            DlnaDebug
                    .debugMessage(TAG,
                            "can not find renderer device by udn:" + rendererUdn);
            result = OPERATION_UPNP_NO_DEVICE;
            return result;
        }
            
        Service aService = renderDevice.getService("urn:schemas-upnp-org:service:AVTransport:1");
        if (aService == null)
        {
            DlnaDebug
                    .debugMessage(TAG,
                            "can not find AVTransport service from device:" + renderDevice.getUDN());
            result = OPERATION_UPNP_NO_SERVICE;
            return result;
        }

        Action aAction = aService.getAction("SetAVTransportURI");
        if (aAction == null){
            DlnaDebug.debugMessage(TAG,
                    "can not find SetAVTransportURI action from service");
            result = OPERATION_UPNP_NO_ACTION;
            return result;
        }
        
        ItemNode node = new ItemNode();   
        node.setUPnPClass(mediaType);
        
        String res_protocol_info = "";
        if (mediaType.contains(AUDIO_TYPE))
        {
            res_protocol_info = "http-get:*:audio/mp3:DLNA.ORG_OP=01";
        }else if (mediaType.contains(VIDEO_TYPE))
        {
            res_protocol_info = "http-get:*:video/mp4:DLNA.ORG_OP=01";
        }else if (mediaType.contains(IMAGE_TYPE))
        {
            res_protocol_info = "http-get:*:image/jpeg:*";
        }else
            res_protocol_info = "";
        
        node.setResource(url.toString(), res_protocol_info);
        
        ResourceNode newResourceNode;
        // The count is read once before the loop, so only the children present at that point,
        // including the res element just set, are wrapped in new ResourceNodes and registered with
        // addResourceNode.
        int count = node.getNNodes();
        for (int i = 0; i < count; ++i)
        {
            newResourceNode = new ResourceNode();
            newResourceNode.set(node.getNode(i));
            node.addResourceNode(newResourceNode);
        }
        
        aAction.setArgumentValue("InstanceID", DEFAULT_INSTANCEID);
        aAction.setArgumentValue("CurrentURI", url.toString());
        
        DIDLLite didl = new DIDLLite();
        System.out.println("--------------------- DIDL ---------------------");
        System.out.println(didl.toString());
        System.out.println("--------------------- DIDL ---------------------");
        didl.setContentNode(node);
        aAction.setArgumentValue("CurrentURIMetaData", didl.toString());
        result = aAction.postControlAction() ? playWithStatusCode(renderDevice) : aAction.getStatus().getCode();
        return result;
    }
    


    /**
     * Sends several items in one SetAVTransportURI call. Every list entry must be a DidlItemInfo,
     * or the cast throws ClassCastException. Example: two usable entries give a DIDL-Lite document
     * with two items, and CurrentURI is the first entry's res. Play is sent only after the
     * renderer accepts the URI.
     */
    public int play(String rendererUdn, ArrayList itemList)
    {
        int result = OPERATION_INPUT_ARG_ERROR; //参数错误
        String url = null;
        DlnaDebug.debugMessage(TAG, "play(itemInfo) === ");

        if (rendererUdn == null)
        {
            return result;
        }
        if (itemList == null)
        {
            DlnaDebug.debugMessage(TAG, "play(url) == arg url == null");
            return result;
        }
            
        Device renderDevice = findDeviceByUDN(rendererUdn);        
        if (renderDevice == null){
            DlnaDebug
                    .debugMessage(TAG,
                            "can not find renderer device by udn:" + rendererUdn);
            result = OPERATION_UPNP_NO_DEVICE;
            return result;
        }
            
        Service aService = renderDevice.getService("urn:schemas-upnp-org:service:AVTransport:1");
        if (aService == null)
        {
            DlnaDebug
                    .debugMessage(TAG,
                            "can not find AVTransport service from device:" + renderDevice.getUDN());
            result = OPERATION_UPNP_NO_SERVICE;
            return result;
        }

        Action aAction = aService.getAction("SetAVTransportURI");
        if (aAction == null){
            DlnaDebug.debugMessage(TAG,
                    "can not find SetAVTransportURI action from service");
            result = OPERATION_UPNP_NO_ACTION;
            return result;
        }
        
        ItemNode node = null;        
        DIDLLite didl = new DIDLLite();
        DidlItemInfo itemInfo = null;
        // Every non-null entry becomes a separate item in one DIDL-Lite document; CurrentURI
        // is the resource of the first such entry. If no entry is usable, url stays null.
        for (int i = 0; i < itemList.size(); i++) {
            itemInfo = (DidlItemInfo) itemList.get(i);
            if (itemInfo != null){
                if (url == null) url = itemInfo.getRes();
                node = new ItemNode();
                node.setUPnPClass(itemInfo.getUpnpClass());
                node.setResource(itemInfo.getRes(), itemInfo.getResProtocolInfo());
                
                didl.addContentNode(node);
            }
                  
        }

        aAction.setArgumentValue("InstanceID", DEFAULT_INSTANCEID);
        // When every entry was null, url is still null here and is passed to the action as it is.
        aAction.setArgumentValue("CurrentURI", url);
        aAction.setArgumentValue("CurrentURIMetaData", didl.toString());
        System.out.println("--------------------- DIDL ---------------------");
        System.out.println(didl.toString());
        System.out.println("--------------------- DIDL ---------------------");
        result = aAction.postControlAction() ? playWithStatusCode(renderDevice) : aAction.getStatus().getCode();
        return result;
    }

    /**
     * Plays only the first entry of playList, which must be a MediaServerItem. If that entry holds
     * an ItemNode it is played directly; otherwise the item is looked up on the server by ID. An
     * empty or null list returns -4001.
     */
    @Deprecated
    public int playLocalList(String server_udn, String render_udn, ArrayList playList)
    {
        DlnaDebug.debugMessage(TAG, "playLocalList === " + "server_udn = "
                + server_udn + " | renderer_udn = " + render_udn);
        int result = OPERATION_INPUT_ARG_ERROR;
        MediaServerItem item = null;
        String media_id = null;
        if (server_udn == null || render_udn == null)
        {
            return result;
        }
        else
        {
            if (null == playList || playList.size() <= 0)
            {
                result = OPERATION_MEDIA_ITEM_ERROR;
                return result;
            }
            else
            {
                item = (MediaServerItem) playList.get(0);
                media_id = item != null ? item.getId() : null;
                if (media_id == null)
                {
                    result = OPERATION_INPUT_ARG_ERROR;
                    return result;
                }
                else
                {
                    ItemNode mediaItem = item.getItemNode();
                    if (mediaItem == null)
                    {
                        result = playItem(server_udn, render_udn, media_id);
                    }
                    else
                    {
                        result = playItem(server_udn, render_udn, mediaItem);
                    }
                }

            }
        }

        return result;
    }
    

    
    /**
     * Plays one MediaServerItem. Entries from the container browse carry an ItemNode and skip the
     * server search. Entries from the root browse or createPlayList have none and are looked up by
     * ID through getItemNode. A null ID returns -3001.
     */
    public int playLocalMedia(String serverUdn, String rendererUdn,
            MediaServerItem mediaItem)
    {
        int result = OPERATION_INPUT_ARG_ERROR;
        DlnaDebug.debugMessage(TAG, "playLocalMedia === " + "server_udn = "
                + serverUdn + " | renderer_udn = " + rendererUdn);
        if (serverUdn == null || rendererUdn == null || mediaItem == null)
        {
            return result;
        }
        String media_id = mediaItem.getId();
        if (media_id == null)
        {
            return result;
        }
        else
        {
            ItemNode item = mediaItem.getItemNode();
            if (item == null)
            {
                result = playItem(serverUdn, rendererUdn, media_id);
            }
            else
            {
                result = playItem(serverUdn, rendererUdn, mediaItem.getItemNode());
            }
        }

        return result;
    }

    /**
     * Copies each String key and value in extraInfo onto the item's ItemNode as a property before
     * playing, so they end up in the DIDL-Lite metadata sent with SetAVTransportURI. The
     * properties stay on that node for later plays of the same MediaServerItem. Entries with a
     * null key or value are skipped, and keys or values that are not Strings throw
     * ClassCastException. Without an ItemNode, extraInfo is ignored and the item is played by ID.
     */
    public int playWithExtraInfo(String serverUdn,
                                String rendererUdn,
                                MediaServerItem mediaItem,
                                HashMap extraInfo)
    {
        int result = OPERATION_INPUT_ARG_ERROR;
        DlnaDebug.debugMessage(TAG, "playWithExtraInfo === " + "server_udn = "
                + serverUdn + " | renderer_udn = " + rendererUdn);
        if (serverUdn == null || rendererUdn == null || mediaItem == null)
        {
            return result;
        }
        String media_id = mediaItem.getId();
        if (media_id == null)
        {
            return result;
        }
        else
        {
            ItemNode item = mediaItem.getItemNode();
            if (item != null)
            {
                if (extraInfo != null)
                {
                    Set extraInfoEntrySet = extraInfo.entrySet();
                    Iterator iter = extraInfoEntrySet.iterator();
                    Map.Entry entry;
                    while (iter.hasNext())
                    {
                        entry = (Map.Entry) iter.next();
                        String tag = (String) entry.getKey();
                        String value = (String) entry.getValue();
                        if (tag != null && value != null)
                            if (mediaItem.getItemNode() != null)
                                mediaItem.getItemNode().setProperty(tag, value);
                    }
                }
                result = playItem(serverUdn, rendererUdn,
                        mediaItem.getItemNode());
            }
            else
            {
                result = playItem(serverUdn, rendererUdn, media_id);
            }
        }

        return result;
    }
    
    /**
     * The list form of playWithExtraInfo: only the first entry is used, with the same property
     * copying onto its ItemNode. An empty list gives -4001, and a first entry without an ID gives
     * -3001.
     */
    @Deprecated
    public int playWithExtraInfo(String server_udn,
                                  String render_udn, ArrayList playList,
                                  HashMap extraInfo)
    {
        DlnaDebug.debugMessage(TAG, "playWithExtraInfo === " + "server_udn = "
                + server_udn + " | renderer_udn = " + render_udn);
        int result = OPERATION_INPUT_ARG_ERROR;
        MediaServerItem item = null;
        String media_id = null;
        if (server_udn == null || render_udn == null)
        {
            return result;
        }
        else
        {
            if (null == playList || playList.size() <= 0)
            {
                DlnaDebug.debugMessage(TAG, "playWithExtraInfo === renderPlayList is empty");
                result = OPERATION_MEDIA_ITEM_ERROR;
                return result;
            }
            else
            {
                item = (MediaServerItem) playList.get(0);
                media_id = item != null ? item.getId() : null;
                if (media_id == null)
                {
                    result = OPERATION_INPUT_ARG_ERROR;
                    return result;
                }
                else
                {
                    ItemNode mediaItem = item.getItemNode();
                    if (mediaItem == null)
                    {
                        result = playItem(server_udn, render_udn, media_id);
                    }
                    else
                    {
                        if (extraInfo != null)
                        {
                            Set extraInfoEntrySet = extraInfo.entrySet();
                            Iterator iter = extraInfoEntrySet.iterator();
                            Map.Entry entry;
                            while (iter.hasNext())
                            {
                                entry = (Map.Entry) iter.next();
                                String tag = (String) entry.getKey();
                                String value = (String) entry.getValue();
                                if (tag != null && value != null)
                                    if (mediaItem != null)
                                        mediaItem.setProperty(tag, value);
                            }
                        }
                        result = playItem(server_udn, render_udn, mediaItem);
                    }
                }
            }
        }
        return result;
    }


    /**
     * Prints the MediaDevice tree depth first. Each level is indented two spaces more than its
     * parent, so the output mirrors the nesting built by getChildDeviceList.
     */
    public void printDeviceList(ArrayList deviceList, String prefix)
    {
        if (deviceList == null)
            return;
        
        if (prefix == null)
            prefix = "";
        
        MediaDevice device = null;
        for (int i = 0; i < deviceList.size(); i++)
        {
            device = (MediaDevice)deviceList.get(i);
            if (device != null) 
            {
                System.out.println(prefix + "|--");
                System.out.println(prefix + "  | name = " + device.getName());
                System.out.println(prefix + "  | type = " + device.getType());
                System.out.println(prefix + "  | udn  = " + device.getUdn());
                printDeviceList(device.getChildList(), prefix + "  ");
            }
        }
    }

    /**
     * Prints each entry's toString; every element must be a MediaServerItem, or the cast fails.
     */
    public void printItemList(ArrayList itemList)
    {
        if (itemList != null)
        {
            MediaServerItem item = null;
            for (int i = 0; i < itemList.size(); i++)
            {
                item = (MediaServerItem) itemList.get(i);
                System.out.println(item);
            }
        }
        else
        {
            System.out.println("MediaControl  printItemList input list empty");
        }
    }


    /**
     * Drops the device from the library's list and starts a new search at once, so a device that
     * is still on the network can be found again.
     */
    public void removeDevice(String udn)
    {
        mMediaController.removeDevice(udn);
        mMediaController.search();
    }

    public void search()
    {
        DlnaDebug.debugMessage(TAG, "search === ");
        mMediaController.search();
    }

    /**
     * Converts the position to REL_TIME text and posts Seek on instance 0. Example: 90500 ms
     * becomes "00:01:30", with the half second dropped. Positions of 24 hours or more wrap, so
     * 90000000 ms becomes "01:00:00". It returns OPERATION_OK, negative codes for a missing
     * service or action, or the device's status code.
     */
    public int seek(String udn, long position)
    {
        DlnaDebug.debugMessage(TAG, "seek === "); 
        int result = OPERATION_ACTION_SEEK_ERROR;
        String time_str = transLongtoStringTime(position);
        Service serviceTemp = findServiceByUDN(udn, "urn:schemas-upnp-org:service:AVTransport:1");
        if (serviceTemp == null)
        {
            DlnaDebug.debugMessage(TAG,
                    "seek() === Can not find AVTransport service by device udn:"
                            + udn);
            result = OPERATION_UPNP_NO_SERVICE;
            return result;
        }
        else
        {
            Action action = serviceTemp.getAction("Seek");
            if (action == null)
            {
                DlnaDebug
                        .debugMessage(TAG,
                                "pause() === Can not find seek action by device udn:"
                                        + udn);
                result = OPERATION_UPNP_NO_ACTION;
                return result;
            }
            else
            {
                action.setArgumentValue("InstanceID", DEFAULT_INSTANCEID);
                action.setArgumentValue("Unit", "REL_TIME");
                action.setArgumentValue("Target", time_str);
                if (action.postControlAction())
                {
                    result = OPERATION_OK;
                }
                else
                {
                    result = action.getStatus().getCode();
                }
            }

        }
        return result;
    }
    
    /**
     * Posts SetMute for the Master channel, sending "1" for true and "0" for false. It returns
     * OPERATION_OK, negative codes for a missing service or action, or the device's status code.
     */
    public int setMute(String udn, boolean b_mute)
    {
        int result = OPERATION_ACTION_SETMUTE_ERROR;
        
        DlnaDebug.debugMessage(TAG, "setMute === ");
        Service serviceTemp = findServiceByUDN(udn, "urn:schemas-upnp-org:service:RenderingControl:1");
        if (serviceTemp == null)
        {
            DlnaDebug.debugMessage(TAG,
                            "setMute() === Can not find AVTransport service by device udn:"
                                    + udn);
            result = OPERATION_UPNP_NO_SERVICE;
            return result;
        }
        else
        {
            Action action = serviceTemp.getAction("SetMute");
            if (action == null)
            {
                DlnaDebug.debugMessage(TAG,
                                "pause() === Can not find setMute action by device udn:"
                                        + udn);
                result = OPERATION_UPNP_NO_ACTION;
                return result;
            }
            else
            {
                action.setArgumentValue("InstanceID", DEFAULT_INSTANCEID);
                action.setArgumentValue("Channel", DEFAULT_VOLUME_CHANNEL);
                String desiredMute = b_mute ? "1" : "0";
                action.setArgumentValue("DesiredMute", desiredMute);
                if (action.postControlAction())
                {
                    result = OPERATION_OK;
                }
                else
                    result = action.getStatus().getCode();
            }           
        }

        return result;
    }
    
    /**
     * Posts SetVolume for the Master channel. Only the lower bound is applied here: -5 is sent as
     * 0, while 150 is sent as 150, leaving range checks to the device. It returns OPERATION_OK or
     * a code as in setMute.
     */
    public int setVolume(String udn, int int_volume)
    {
        int result = OPERATION_ACTION_SETVOLUME_ERROR;
        
        DlnaDebug.debugMessage(TAG, "setVolume === ");
        Service serviceTemp = findServiceByUDN(udn, "urn:schemas-upnp-org:service:RenderingControl:1");
        if (serviceTemp == null)
        {
            DlnaDebug.debugMessage(TAG,
                            "setVolume() === Can not find AVTransport service by device udn:"
                                    + udn);
            result = OPERATION_UPNP_NO_SERVICE;
            return result;
        }
        else
        {
            Action action = serviceTemp.getAction("SetVolume");
            if (action == null)
            {
                DlnaDebug.debugMessage(TAG,
                                "pause() === Can not find setVolume action by device udn:"
                                        + udn);
                result = OPERATION_UPNP_NO_ACTION;
                return result;
            }
            else
            {
                int volume = int_volume > 0 ? int_volume : 0;
                action.setArgumentValue("InstanceID", DEFAULT_INSTANCEID);
                action.setArgumentValue("Channel", DEFAULT_VOLUME_CHANNEL);
                action.setArgumentValue("DesiredVolume",
                        Integer.toString(volume));
                if (action.postControlAction())
                {
                    result = OPERATION_OK;
                }
                else
                    result = action.getStatus().getCode();
            }           
        }

        return result;
    }
    
    /**
     * Starts the library controller. It is synchronized with stopController, so concurrent start
     * and stop calls on one instance run one at a time.
     */
    public synchronized boolean startController()
    {
        DlnaDebug.debugMessage(TAG, "startController === ");
        return mMediaController != null ? mMediaController.start() : false;
    }

    /**
     * Delegates to the library's stop for the device. Only -2020, -1001 or OPERATION_OK can come
     * back, never the device's own status code.
     */
    public int stop(String renderUDN)
    {
        int result = OPERATION_STOP_ERROR;
        Device device = findDeviceByUDN(renderUDN);
        DlnaDebug.debugMessage(TAG, "stop === ");
        if (device != null)
        {
            boolean ret = mMediaController.stop(device);
            if (ret != true)
            {
                DlnaDebug.debugMessage(TAG, "Post stop action failed!");
                result = OPERATION_ACTION_STOP_ERROR;
            }
            else
            {
                result = OPERATION_OK;
            }
        }
        else
        {
            DlnaDebug.debugMessage(TAG, "stop === Can not find device by udn:"
                    + renderUDN);
            result = OPERATION_UPNP_NO_DEVICE;
        }
        return result;
    }
    
    /**
     * Stops the library controller; it returns false when there is no controller or the library
     * reports failure.
     */
    public synchronized boolean stopController()
    {
        DlnaDebug.debugMessage(TAG, "stopController === ");
        return mMediaController != null ? mMediaController.stop() : false;
    }
    
    /**
     * Subscribes to the renderer's AVTransport events. This subscription's LastChange
     * notifications are what the constructor's EventListener turns into onEventNotifyReceived
     * calls. It returns false when the service can't be found.
     */
    public boolean subscribeRenderer(String deviceUdn)
    {
        boolean result = false;
        DlnaDebug.debugMessage(TAG, "subscribeRenderer === ");
        Service avService = findServiceByUDN(deviceUdn,
                "urn:schemas-upnp-org:service:AVTransport:1");
        if (avService == null)
            result = false;
        else
        {
            result = mMediaController.subscribe(avService);
        }
        return result;
    }
    
    /**
     * Passes the whole device to the library's unsubscribe, while subscribeRenderer subscribed one
     * service. An unknown UDN does nothing.
     */
    public void unSubscribeRenderer(String deviceUdn)
    {
        DlnaDebug.debugMessage(TAG, "unSubscribeRenderer === ");
        Device dev = findDeviceByUDN(deviceUdn);
        if (dev != null)
            mMediaController.unsubscribe(dev);
    }
}
