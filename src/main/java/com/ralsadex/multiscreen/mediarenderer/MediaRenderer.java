/*
 * Exposes the application's media player to the network as a UPnP/DLNA Media Renderer built on the
 * CyberGarage library. A single instance is created with a MediaPlayInterface callback. Its
 * constructor builds the library renderer, gives it a UDN and DLNA namespaces, and installs an
 * action listener that sends each incoming control action, by name, to a handler method. Handlers
 * forward commands to the callback and keep transport state in static fields (URL, play state,
 * track counts, transport actions), which they publish through NotifyRequest and service
 * notifications. SetAVTransportURI parses DIDL-Lite metadata into mCurrentExtraInfo and a
 * DidlPlayList, which Next and Previous then step through under a lock. startServer and stopServer
 * reset that state and start or stop the device.
 */
package com.ralsadex.multiscreen.mediarenderer;

import com.ralsadex.multiscreen.devicemanager.DeviceMannagerInterface;
import com.ralsadex.multiscreen.mediacontrol.MediaControl;
import com.ralsadex.multiscreen.mediarenderer.MediaPlayInterface.PLAY_STATE;
import com.ralsadex.multiscreen.mediarenderer.MediaPlayInterface.PLAY_STATUS;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.cybergarage.upnp.Action;
import org.cybergarage.upnp.AllowedValueList;
import org.cybergarage.upnp.Argument;
import org.cybergarage.upnp.Device;
import org.cybergarage.upnp.Service;
import org.cybergarage.upnp.ServiceList;
import org.cybergarage.upnp.ServiceStateTable;
import org.cybergarage.upnp.StateVariable;
import org.cybergarage.upnp.control.ActionListener;
import org.cybergarage.upnp.event.NotifyRequest;
import org.cybergarage.upnp.std.av.renderer.AVTransportInfo;
import org.cybergarage.upnp.std.av.renderer.ConnectionInfo;
import org.cybergarage.upnp.std.av.renderer.ConnectionManager;
import org.cybergarage.upnp.std.av.server.object.item.ItemNode;
import org.cybergarage.upnp.xml.ServiceData;
import org.cybergarage.xml.Node;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Wraps one library MediaRenderer device. Most playback state is static, so it is shared by every
 * caller and by the nested Runnable. The listener installed in the constructor is the entry point
 * for remote control points.
 */
public class MediaRenderer implements DeviceMannagerInterface {
	private static final String DEFAULT_CONNECTIONID = "0";
	private static final String DEFAULT_AVTRANSPORTID = "0";
	private static final String DEFAULT_RCSID = "0";
	
	
	/**
	 * Transport-action lists that are published as CurrentTransportActions. Image media gets
	 * TRANSPORTACTION_NOSEEK or TRANSPORTACTION_IMAGE. Other media gets TRANSPORTACTION_PAUSE, or
	 * TRANSPORTACTION_NOPAUSE once paused, so a paused stream offers Play and Seek but not Pause.
	 */
	private static final String TRANSPORTACTION_NOSEEK = "Play,Stop,Pause,X_DLNA_PS=1\\,2";
	private static final String TRANSPORTACTION_NOPAUSE = "Play,Stop,Seek,X_DLNA_SeekTime,X_DLNA_PS=1\\,2";
	private static final String TRANSPORTACTION_PAUSE = "Play,Stop,Pause,"+ "Seek,X_DLNA_SeekTime,X_DLNA_PS=1\\,2";
	
	private static final String TRANSPORTACTION_IMAGE="Play,Stop";

	/**
	 * Lazily created singleton. Only the first getInstance call builds it; the argument of later
	 * calls is ignored. setMediaPlayerCallBack is the way to replace the player callback
	 * afterwards.
	 */
	private static MediaRenderer mMediaRender = null;

	public static MediaRenderer getInstance(MediaPlayInterface mi) {
		if (mMediaRender == null) {
			mMediaRender = new MediaRenderer(mi);
		}

		return mMediaRender;
	}

	private static final boolean dlnaCttFlag = false;

	/**
	 * Library device that does the UPnP work. It is static so that sentPlayStateEvent and the
	 * nested Runnable can reach the AVTransport service without an instance.
	 */
	static org.cybergarage.upnp.std.av.renderer.MediaRenderer mUPnPMediaRenderer;

	private static final String VIDEO_TYPE = "object.item.videoItem";
	private static final String AUDIO_TYPE = "object.item.audioItem";
	private static final String IMAGE_TYPE = "object.item.imageItem";
	private static final String LIST_TYPE ="object.item.playlistItem";
	private static final String TCLVOD_TYPE ="object.item.tclvodurl";

	/**
	 * Taken from the library renderer in the constructor. updateCurrentConnectionInfoResponse
	 * looks up connection details through it.
	 */
	private static ConnectionManager mConnectionManager = null;

	/**
	 * Sink protocol list, built once by getProtocolInfo in the constructor and returned by
	 * GetProtocolInfo.
	 */
	private static String mProtocolInfo = null;
	/**
	 * Holds either a raw upnp:class string (set by next/prev) or a label such as "Image" or "List"
	 * (set by setAVTransportURI). This is why the image checks use lower-case contains or
	 * equalsIgnoreCase.
	 */
	static String mCurrentMediaType = null;
	private static String mCurrentTrackURL = null;
	/**
	 * UPnP transport-state string. It is updated by the action handlers and by sentPlayStateEvent,
	 * and reset to NO_MEDIA_PRESENT by startServer, stopServer and an empty SetAVTransportURI.
	 */
	static String mCurrentPlayState = "NO_MEDIA_PRESENT";
	/**
	 * Comma-separated action list published as CurrentTransportActions. It is empty until a URI is
	 * set.
	 */
	static String mCurrentTransportAction = "";
	private static String mCurrentPlayMode = "NORMAL";
	private static String mCurrentNumberOfTracks = "0";
	/**
	 * Track number as a string. Play and Stop set it to "1"; startServer and stopServer set it to
	 * "0".
	 */
	static String mCurrentTrack ="0";

	private static String mCurrentTransportPlaySpeed = "1";
	static String mCurrentProtocolInfo = "";

	/**
	 * Playlist built from the last parsed DIDL metadata. getMediaTypeFromMetaData replaces it, and
	 * next/prev step it, while mPlayListLock is held.
	 */
	private static DidlPlayList mPlayList = new DidlPlayList();
	/**
	 * Guards replacement and stepping of mPlayList. hasNextMedia reads the list without taking it.
	 */
	private static final Lock mPlayListLock = new ReentrantLock();
	private String mMetaData = null;
	/**
	 * URI from the last SetAVTransportURI. startServer and stopServer empty it.
	 */
	protected String mPlayUrl = "";
	/**
	 * Copy of each SetAVTransportURI value. play falls back to it when mPlayUrl is empty, for
	 * example after a server restart.
	 */
	protected String mLastPlayUrl=null;

	protected MediaRenderer mMediaRenderer = null;
	protected MediaPlayInterface mMpi = null;

	int mCurrentVolume = 0;
	String mCurrentMediaDuration = "00:00:00";

	private static final int DEFAULT_PLAY_SPEED = 1;
	private static final int MINIUM_PLAY_SPEED = 1;
	private static final int MAXIUM_PLAY_SPEED = 1;

	private static final int DEFAULT_CONNECTION_ID = 0;
	private static final String DEFAULT_CONNECTIONSTATUS = "Unknown";
	private static final String DEFAULT_DIRECTION_CURRENTSPEED = "1";
	private static final String DEFAULT_DIRECTION_RELCOUNT = "0";
	private static final String DEFAULT_DIRECTION_TRACK = "0";
	private static final String DEFAULT_PEERCONNECTIONMANAGER = "";
	private static final String DEFAULT_DIRECTION = "Output";

	/**
	 * Fixed leading UUID groups for generateUDNbyMac. The MAC digits fill the last group.
	 */
	private final String UUID_TIME_LOW = "f81d4fae";
	private final String UUID_TIME_MID = "7dec";
	private final String UUID_TIME_HIGH_AND_VERSION = "11e1";
	private final String UUID_CLOCK_SEQ_AND_RESERVED = "b9da";

	private boolean mCurrentMute = true;

	/**
	 * Flat map of tag and attribute names to values from the last parsed DIDL metadata. The
	 * Runnable reads "importUri" and "res" from it, and other code reads "duration" and
	 * "protocolInfo". getMediaTypeFromMetaData clears it on every call.
	 */
	HashMap mCurrentExtraInfo = new HashMap();

	/**
	 * mMpi must be assigned before getProtocolInfo runs, because that method returns null without
	 * a player and otherwise asks the player for its supported media types.
	 */
	private MediaRenderer(MediaPlayInterface mi) {
		mMpi = mi;
		mUPnPMediaRenderer = new org.cybergarage.upnp.std.av.renderer.MediaRenderer();
		mConnectionManager = mUPnPMediaRenderer.getConnectionManager();
		mProtocolInfo = getProtocolInfo();
		// set UDN
		String udn = createUDN();
		if (udn != null) {
			mUPnPMediaRenderer.setUDN(udn);
			String currentUdn = mUPnPMediaRenderer.getUDN();
			if (currentUdn != null) {
				if (!currentUdn.startsWith("uuid:"))
					mUPnPMediaRenderer.setUDN("uuid:" +udn);
			}
		}
		// DLNA device declaration and service namespaces
		mUPnPMediaRenderer.setWirelessMode(true);
		mUPnPMediaRenderer.setNMPRMode(true);
		mUPnPMediaRenderer.setLeaseTime(300);

		mUPnPMediaRenderer.getRootNode().setNameSpace("dlna",
				"urn:schemas-dlna-org:device-1-0");

		Node dn = mUPnPMediaRenderer.getDeviceNode();
		dn.setNode("dlna:X_DLNADOC", "DMR-1.50");
		dn.getNode("dlna:X_DLNADOC").setNameSpace("dlna",
				"urn:schemas-dlna-org:device-1-0");
		// Sets the UPnP service-1-0 namespace on both the service node and, through the
		// ServiceData user object, its SCPD node. Null entries at any level are skipped.
		ServiceList sList = mUPnPMediaRenderer.getServiceList();
		if (sList != null)
			for (int i = 0; i < sList.size(); i++) {
				Service service = (Service) sList.get(i);
				if (service != null) {
					Node n = service.getServiceNode();
					if (n != null)
						n.setAttribute("xmlns",
								"urn:schemas-upnp-org:service-1-0");

					n = service.getServiceNode();

					if (n != null) {
						ServiceData sd = (ServiceData) n.getUserData();
						if (sd != null) {
							n = sd.getSCPDNode();
							if (n != null)
								n.setAttribute("xmlns",
										"urn:schemas-upnp-org:service-1-0");
						}
					}
				}
			}
		// Every control action arrives here. The first matching name runs, and an action name that
		// matches nothing is logged and still answered with true.
		mUPnPMediaRenderer.setActionListener(new ActionListener() {
			@Override
			public boolean actionControlReceived(Action action) {
				boolean retVal = false;
				String actionName = action.getName();
				System.out.println("+++++++++++++== MediaRenderer ==+++++++++++ actionControlReceived | actionName = " + actionName);
				// Without a player callback, every action is refused with false.
				if (mMpi == null) {
					return retVal;
				}

				// Reply-only actions: these fill the action's output arguments from current state
				// and always return true.
				if ("GetMediaInfo".equals(actionName)) {
					getMediaInfo(action);
					return true;
				}

				// The transport actions are written before the URI is parsed, so the value
				// recorded is the one left by the previous media.
				if ("SetAVTransportURI".equals(actionName)) {
					NotifyRequest.writeVarList("CurrentTransportActions", mCurrentTransportAction);
					try {
						// setAVTransportURI's boolean result is not used here. The reply is true
						// unless an exception escapes, such as a missing argument.
						setAVTransportURI(action);
					} catch (Exception e) {
						e.printStackTrace();
						return false;
					}

					return true;
				}

				if ("GetTransportInfo".equals(actionName)) {
					updateTransportInfoResponse(action);
					return true;
				}

				if ("GetPositionInfo".equals(actionName)) {
					updatePositionInfoResponse(action);
					return true;
				}

				if ("GetDeviceCapabilities".equals(actionName)) {
					updateDeviceCapabilitiesResponse(action);
					return true;
				}

				if ("GetTransportSettings".equals(actionName)) {
					updateTransportSettingsResponse(action);
					return true;
				}

				// The player is stopped and the local state changed before the service is checked,
				// so a missing AVTransport service or TransportState variable gives false after
				// playback has already stopped.
				if ("Stop".equals(actionName)) {
					mCurrentTrack="1";
					
					mMpi.stop();
					
					mCurrentPlayState = "STOPPED";
					mCurrentProtocolInfo = "";
					Service avtranService = mUPnPMediaRenderer.getService("urn:schemas-upnp-org:service:AVTransport:1");
					if (null == avtranService) {
						return false;
					}
					StateVariable sv = avtranService.getStateVariable("TransportState");
					if (sv == null) {
						return false;
					}
					NotifyRequest.writeVarList("TransportState", "STOPPED");
						
					// The CurrentTrack variable only gates the write. What is written is
					// CurrentMediaDuration reset to "0".
					sv = avtranService.getStateVariable("CurrentTrack");
					if (sv != null) {
						NotifyRequest.writeVarList("CurrentMediaDuration", "0");
					}
					return true;
				}

				// PLAYING is recorded only when play() succeeds. A failure leaves the previous
				// state and any error status that play set.
				if ("Play".equals(actionName)) {
					NotifyRequest.writeVarList("CurrentTransportActions", mCurrentTransportAction);
					retVal = play(action);
					if (retVal) {
						mCurrentPlayState = "PLAYING";
						transLongtoStringTime(mMpi.getCurPlayPosition());
					}

					return retVal;
				}

				// Record is treated as a stop followed by notification of all AVTransport state
				// variables. Nothing is recorded.
				if ("Record".equals(actionName)) {
					mMpi.stop();
					mCurrentPlayState = "STOPPED";
					Service avtranService = mUPnPMediaRenderer.getService("urn:schemas-upnp-org:service:AVTransport:1");
					if (null == avtranService) {
						return false;
					}
					StateVariable sv = avtranService.getStateVariable("TransportState");
					if (sv == null) {
						return false;
					}

					avtranService.notifyAllStateVariables();
					return true;
				}

				// Pause sets PAUSED_PLAYBACK and swaps the transport actions to the list without
				// Pause, or to Play,Stop for image media.
				if ("Pause".equals(actionName)) {
					mMpi.pause();
					mCurrentPlayState = "PAUSED_PLAYBACK";
					mCurrentTransportAction = TRANSPORTACTION_NOPAUSE;
					// mCurrentMediaType is null until a URI has been set or a list step has run.
					if(mCurrentMediaType != null && mCurrentMediaType.toLowerCase().contains("image"))
					{
						mCurrentTransportAction = TRANSPORTACTION_IMAGE;
					}
					NotifyRequest.writeVarList("CurrentTransportActions", mCurrentTransportAction);
					Service avtranService = mUPnPMediaRenderer.getService("urn:schemas-upnp-org:service:AVTransport:1");
					if (null == avtranService) {
						return false;
					}
					StateVariable sv = avtranService.getStateVariable("TransportState");
					if (sv == null) {
						return false;
					}
					return true;
				}

				// The seek unit must be present and accepted by A_ARG_TYPE_SeekMode. Otherwise
				// status 710 is set and the action fails before any seek. isAllowedValue accepts
				// any unit when the variable or its allowed list is not defined.
				if ("Seek".equals(actionName)) {
					String seekMode = action.getArgumentValue("Unit");
					System.out.println("=========== SetAVTransport =========== SEEK uint = " +seekMode);
					   if(seekMode ==null||!(isAllowedValue("A_ARG_TYPE_SeekMode",seekMode))) {
				            action.setStatus(710);
				            return false;
				        }
					retVal = seek(action);
					return retVal;
				}

				// Next and Previous report PLAYING whenever the step returns true, and they always
				// return true, including when the playlist gives no item.
				if ("Next".equals(actionName)) {
					retVal = next(action);
					if (retVal) {
						mCurrentPlayState = "PLAYING";
					}
					return retVal;
				}

				if ("Previous".equals(actionName)) {

					retVal = prev(action);
					if (retVal) {
						mCurrentPlayState = "PLAYING";
					}
					return retVal;
				}

				// Unlike CurrentTransportActions notifications, this reply asks the player for its
				// action list rather than using mCurrentTransportAction.
				if ("GetCurrentTransportActions".equals(actionName)) {
					action.setArgumentValue("InstanceID", DEFAULT_AVTRANSPORTID);
					action.setArgumentValue("Actions", mMpi.getCurrentTransportActions());
					return true;
				}

				// setPlayMode sets status 712 for a mode the service does not allow.
				if ("SetPlayMode".equals(actionName)) {
					retVal = setPlayMode(action);
					return retVal;
				}

				// setNextAVTransportURI always returns false, so SetNextAVTransportURI is always
				// refused.
				if ("SetNextAVTransportURI".equals(actionName)) {
					retVal = setNextAVTransportURI(action);
					return retVal;
				}

				if ("SetRecordQualityMode".equals(actionName)) {
					System.out.println("============== SETRECORDQUALITYMODE ===========");
					return true;
				}

				// Preset and connection actions are answered with fixed values. Every ID returned
				// is the "0" default.
				if ("SelectPreset".equals(actionName))
					return true;
				if ("ListPresets".equals(actionName)) {
					listPresets(action);
					return true;
				}
				if ("GetCurrentConnectionIDs".equals(actionName)) {
					action.setArgumentValue("ConnectionIDs",DEFAULT_CONNECTIONID);
					return true;
				}
				if ("PrepareForConnection".equals(actionName)) {
					action.setArgumentValue("ConnectionID",DEFAULT_CONNECTIONID);
					action.setArgumentValue("AVTransportID", DEFAULT_AVTRANSPORTID);
					action.setArgumentValue("RcsID", DEFAULT_RCSID);
					return true;
				}
				if ("ConnectionComplete".equals(actionName)) { 
					return true;
				}
				// Connection info, volume, mute, protocol info and the picture zoom/rotate actions
				// are delegated to helpers and always answered with true, whatever the helper
				// does.
				if ("GetCurrentConnectionInfo".equals(actionName)) {
					updateCurrentConnectionInfoResponse(action);
					return true;
				}
				if ("SetMute".equals(actionName)) {
					setMute(action);
					return true;
				}
				if ("GetVolume".equals(actionName)) {
					getVolume(action);
					return true;
				}
				if ("SetVolume".equals(actionName)) {
					setVolume(action);
					return true;
				}
				if ("GetProtocolInfo".equals(actionName)) {
					updateProtocolInfoResponse(action);
					return true;
				}
				if ("GetMute".equals(actionName)) {
					getMute(action);
					return true;
				}

				if ("ZoomOut".equals(actionName)) {
					picZoomOut(action);
					return true;
				}

				if ("ZoomIn".equals(actionName)) {
					picZoomIn(action);
					return true;
				}

				if ("RotateLeft".equals(actionName)) {
					picRotateLeft(action);
					return true;
				}

				if ("RotateRight".equals(actionName)) {
					picRotateRight(action);
					return true;
				}

				System.out.println("+++++++++++++====== not spuuort actionName = " + actionName);

				return true;
			}
		});
	}

	/**
	 * UUID.randomUUID never returns null, so this always gives a fresh random UUID string without
	 * the "uuid:" prefix.
	 */
	private String createUDN() {
		String udn = null;
		UUID uuid = UUID.randomUUID();
		if(uuid != null){
			udn = uuid.toString();
		}
		return udn;
	}

	/**
	 * Fills the GetMediaInfo reply. It also copies the duration and track count into
	 * NotifyRequest's static fields, so later notifications use them.
	 */
	final void getMediaInfo(Action action) {
		// Track information
		mCurrentMediaDuration = (String) mCurrentExtraInfo.get("duration");
		long length = 0;
		// Track mediaDuration
		if (mCurrentMediaDuration == null
				|| mCurrentMediaDuration.length() < 1) {
			length = mMpi.getMediaDuration();
			if (length < 0)
				mCurrentMediaDuration = "00:00:00";
			else
				mCurrentMediaDuration = transLongtoStringTime(length);
		}
		NotifyRequest.mCurrentTrackDuration = mCurrentMediaDuration;
		NotifyRequest.mCurrentNumberOfTracks = mCurrentNumberOfTracks;
		action.setArgumentValue("NrTracks", mCurrentNumberOfTracks);
		action.setArgumentValue("MediaDuration", mCurrentMediaDuration);
		// length stays 0 when the metadata supplied a duration, so CurrentURI is blanked only when
		// the player reported a negative length.
		if (length < 0)
			action.setArgumentValue("CurrentURI", "");
		else
			action.setArgumentValue("CurrentURI", mPlayUrl);

		action.setArgumentValue("CurrentURIMetaData", mMetaData);
		action.setArgumentValue("NextURI", "NOT_IMPLEMENTED");
		action.setArgumentValue("NextURIMetaData", "NOT_IMPLEMENTED");
		action.setArgumentValue("PlayMedia", "NOT_IMPLEMENTED");
		action.setArgumentValue("RecordMedium", "NOT_IMPLEMENTED");
		action.setArgumentValue("WriteStatus", "NOT_IMPLEMENTED");

	}

	/**
	 * Maps the upnp:class of the metadata to a label by prefix, for example
	 * "object.item.audioItem.musicTrack" gives "Audio". Null or unmatched classes give "Unknow".
	 * Parsing the metadata also rebuilds mCurrentExtraInfo and the playlist as a side effect.
	 */
	private String getMediaType(String metaData){
		String mediaType = getMediaTypeFromMetaData(metaData);
		if(mediaType!=null){
			if (mediaType.startsWith(MediaRenderer.AUDIO_TYPE)){
	    		return "Audio";
	    	}
	    	else if (mediaType.startsWith(MediaRenderer.VIDEO_TYPE)){
	    		return "Video";
	    	}
	    	else if (mediaType.startsWith(MediaRenderer.IMAGE_TYPE)){
	    		return "Image";
	    	}
	    	else if (mediaType.startsWith(MediaRenderer.TCLVOD_TYPE))
	    		return "Tclvod";
	    	else if (mediaType.startsWith(MediaRenderer.LIST_TYPE)){
	    		return "List";
	    	}
	    	else
	    		return "Unknow";
		}
		else {
			return "Unknow";
		}
	}

	/**
	 * Reports the player's mute state as 1 or 0, not the mCurrentMute field that setMute keeps.
	 */
	final boolean getMute(Action action) {
		boolean mute = mMpi.getMute();

		action.setArgumentValue("CurrentMute", mute ? 1 : 0);

		return mute;
	}

	/**
	 * Builds the sink protocol list. A fixed list is used only when the player returns a null
	 * media-type list.
	 */
	private String getProtocolInfo() {
		if (mMpi == null)
			return null;

		List<String> mediaTypeList = null;

		mediaTypeList = mMpi.getSupportedMediaType();

		String protoclInfo = "http-get:*:image/jpeg:DLNA.ORG_PN=JPEG_SM;DLNA.ORG_FLAGS=8cf00000000000000000000000000000,"
				+ "http-get:*:video/mpeg:DLNA.ORG_PN=MPEG_PS_NTSC;DLNA.ORG_FLAGS=8d700000000000000000000000000000,"
				+ "http-get:*:video/vnd.dlna.mpeg-tts:DLNA.ORG_PN=MPEG_TS_SD_NA;DLNA.ORG_FLAGS=8d700000000000000000000000000000,"
				+ "http-get:*:video/vnd.dlna.mpeg-tts:DLNA.ORG_PN=MPEG_TS_SD_NA_T;DLNA.ORG_FLAGS=8d700000000000000000000000000000,"
				+ "http-get:*:video/mpeg:DLNA.ORG_PN=MPEG_TS_SD_NA_ISO;DLNA.ORG_FLAGS=8d700000000000000000000000000000,"
				+

				"http-get:*:video/vnd.dlna.mpeg-tts:DLNA.ORG_PN=MPEG_TS_SD_EU;DLNA.ORG_FLAGS=8d700000000000000000000000000000,"
				+ "http-get:*:video/vnd.dlna.mpeg-tts:DLNA.ORG_PN=MPEG_TS_SD_EU_T;DLNA.ORG_FLAGS=8d700000000000000000000000000000,"
				+ "http-get:*:video/vnd.dlna.mpeg-tts:DLNA.ORG_PN=MPEG_TS_SD_KO;DLNA.ORG_FLAGS=8d700000000000000000000000000000,"
				+

				"http-get:*:video/vnd.dlna.mpeg-tts:DLNA.ORG_PN=MPEG_TS_SD_KO_T;DLNA.ORG_FLAGS=8d700000000000000000000000000000,"
				+ "http-get:*:video/vnd.dlna.mpeg-tts:DLNA.ORG_PN=MPEG_TS_JP_T;DLNA.ORG_FLAGS=8d700000000000000000000000000000,"
				+ "http-get:*:video/vnd.dlna.mpeg-tts:DLNA.ORG_PN=AVC_TS_JP_AAC_T;DLNA.ORG_FLAGS=8d700000000000000000000000000000,"
				+ "http-get:*:video/vnd.dlna.mpeg-tts:DLNA.ORG_PN=MPEG_TS_SD_JP_MPEG1_L2_T;DLNA.ORG_FLAGS=8d700000000000000000000000000000,"
				+

				"http-get:*:video/vnd.dlna.mpeg-tts:DLNA.ORG_PN=AVC_TS_HD_60_AC3_T;DLNA.ORG_FLAGS=8d700000000000000000000000000000,"
				+ "http-get:*:video/vnd.dlna.mpeg-tts:DLNA.ORG_PN=AVC_TS_HD_50_AC3_T;DLNA.ORG_FLAGS=8d700000000000000000000000000000,"

				+ "http-get:*:video/vnd.dlna.mpeg-tts:DLNA.ORG_PN=AVC_TS_HD_24_AC3_T;DLNA.ORG_FLAGS=8d700000000000000000000000000000,"

				+ "http-get:*:image/jpeg:VENDORTCL.COM_TCL=tcl";

		// When the player supplies types, each becomes a wildcard entry, joined with commas and
		// with none after the last. For example, ["audio/mpeg","video/mp4"] gives
		// "http-get:*:audio/mpeg:*,http-get:*:video/mp4:*". An empty list gives an empty string.
		if (mediaTypeList != null) {
			protoclInfo = "";
			for (int i = 0; i < mediaTypeList.size(); i++) {
				protoclInfo += ("http-get:*:" + mediaTypeList.get(i) + ":*" + (((mediaTypeList.size() - 1) == i) ? "": ","));
			}
		}
		return protoclInfo;
	}

	/**
	 * A player volume outside the MediaPlayInterface min..max range is reported as the default
	 * value, not clamped.
	 */
	final int getVolume(Action action) {
		int v = mMpi.getVolume();
		if (!isValidVolumeValue(v))
			v = MediaPlayInterface.PLAY_VOLUME_DEFAULT_VALUE;

		action.setArgumentValue("CurrentVolume", v);

		return v;
	}

	/**
	 * Checks a value against an AVTransport state variable's allowed-value list. A missing service
	 * rejects every value. A missing variable or allowed list accepts every value.
	 */
	final boolean isAllowedValue(String varName, String value) {
		// Get Service
		    Service service = mUPnPMediaRenderer.getService("urn:schemas-upnp-org:service:AVTransport:1");
		    if (service == null)
		        return false;

		    // Get State Variable
		    StateVariable sv = service.getStateVariable(varName);
		    if (sv == null)
		        return true;

		    // Get Allowed Value
		    AllowedValueList avList = sv.getAllowedValueList();
		    if (avList == null)
		        return true;

		    // Compare
		    if (avList.isAllowed(value) == false)
		        return false;
		    
		    return true;
	}

	/**
	 * Recognises DLNA container and single-item URL schemes by prefix. A null url throws, so
	 * callers pass an initialized string.
	 */
	final boolean isDLNAContainerURL(String url)
	{
		return url.startsWith("dlna-playcontainer") || url.startsWith("dlna-playsingle");
	}
	
	/**
	 * Accepts 12 to 17 characters after trimming, made only of hex digits and colons. Twelve bare
	 * hex digits pass; dashes, spaces or more than 17 characters fail. Colon positions are not
	 * checked.
	 */
	private boolean isValidMac(String mac) {
		if (mac != null) {
			String mac12 = mac.trim();
			int len = mac12.length();
			if (len >= 12 && len <= 17) {
				// only hex digits and ':' separators
				for (int i = 0; i < len; i++) {
					char c = mac12.charAt(i);
					if ((c < 'a' || c > 'f') && (c < 'A' || c > 'F')
							&& (c < '0' || c > '9') && c != ':') {
						return false;
					}
				}
				return true;
			}
		}

		return false;
	}

	/**
	 * Null modes are rejected before the allowed-value lookup.
	 */
	private boolean isValidPlayMode(String playMode) {
		return ((playMode != null) && (isAllowedValue("CurrentPlayMode",
				playMode)));
	}

	/**
	 * Inclusive range check against the MediaPlayInterface volume bounds.
	 */
	private boolean isValidVolumeValue(int value) {
		return value >= MediaPlayInterface.PLAY_VOLUME_MIN_VALUE && value <= MediaPlayInterface.PLAY_VOLUME_MAX_VALUE;
	}

	/**
	 * The only preset name reported is FactoryDefaults.
	 */
	final void listPresets(Action action) {
		action.setArgumentValue("CurrentPresetNameList", "FactoryDefaults");
	}

	/**
	 * Steps the playlist and updates only the media type and transport actions; the player is not
	 * told to play the new item. The lock covers the whole step, so it cannot interleave with a
	 * playlist rebuild.
	 */
	final boolean next(Action action) {

		mPlayListLock.lock();
		try {
			DidlItemInfo playInfo = mPlayList.next();
			if (playInfo == null)
				return true;

			mCurrentMediaType = playInfo.getUpnpClass();
			
			mCurrentTransportAction= TRANSPORTACTION_PAUSE;
			// mCurrentMediaType here is the raw upnp:class such as "object.item.imageItem", so a
			// lower-case "image" match is used rather than the "Image" label.
			if(mCurrentMediaType.toLowerCase().contains("image"))
			{
				mCurrentTransportAction = TRANSPORTACTION_NOSEEK;
			}

		}finally {
			mPlayListLock.unlock();
		}
		return true;

	}

	/**
	 * Copies every attribute of a DIDL node into mCurrentExtraInfo, overwriting values with the
	 * same name. It is called for the item and for each child, so a later element's attribute
	 * replaces an earlier one.
	 */
	private void parseAttributeNode(org.w3c.dom.Node attributeNode) {
		NamedNodeMap protocolNodeList = attributeNode.getAttributes();
		if (protocolNodeList != null) {
			for ( int j = 0; j < protocolNodeList.getLength(); j++) {
				org.w3c.dom.Node nodeAttribute = protocolNodeList.item(j);
				if (nodeAttribute != null) {
					String attrName = nodeAttribute.getNodeName();
					String attrValue = nodeAttribute.getNodeValue();
					
					// Any attribute whose name contains "duration" goes straight to NotifyRequest.
					// The stored mCurrentMediaDuration below is taken only from the exact
					// "duration" key.
					if(attrName.contains("duration")){
						NotifyRequest.mCurrentTrackDuration = attrValue;
					}

					mCurrentExtraInfo.put(attrName, attrValue);
				}
			}

		}
		// As in getMediaInfo, a missing or empty duration is replaced by the player's length, or
		// "00:00:00" when that is negative. This runs once per parsed node.
		mCurrentMediaDuration = (String) mCurrentExtraInfo.get("duration");

			if (mCurrentMediaDuration == null|| mCurrentMediaDuration.length() < 1) {
				long length = mMpi.getMediaDuration();
				if (length < 0)
					mCurrentMediaDuration = "00:00:00";
				else
					mCurrentMediaDuration = transLongtoStringTime(length);
			}
			NotifyRequest.mCurrentTrackDuration = mCurrentMediaDuration;

	}

	final void picRotateLeft(Action action) {
		mMpi.picRotateLeft();
	}

	final void picRotateRight(Action action) {
		mMpi.picRotateRight();
	}

	final void picZoomIn(Action action) {
		mMpi.picZoomIn();
	}

	final void picZoomOut(Action action) {
		mMpi.picZoomOut();
	}

	/**
	 * Starts playback of the current URI. The Speed argument must be exactly "1"; any other value,
	 * or none, sets PLAY_SPEED_NOT_SUPPORTED, records speed "0" and fails.
	 */
	final boolean play(Action action) {
		mCurrentTrack="1";
		mCurrentTransportPlaySpeed = action.getArgumentValue("Speed");
		// Container URLs return false here rather than being played.
		if (mCurrentTransportPlaySpeed != null && mCurrentTransportPlaySpeed.equals("1")) {
			if (!isDLNAContainerURL(mPlayUrl))
			{
				HashMap sv = new HashMap();

				// An empty current URI falls back to the last SetAVTransportURI value. If that is
				// empty too, the action succeeds without playing anything.
				if (mPlayUrl == null || mPlayUrl.trim().length() < 1)
				{	if (mLastPlayUrl == null || mLastPlayUrl.trim().length() < 1)
				   		return true;
					mPlayUrl = mLastPlayUrl;
				}
				System.out.println("================= play  mPlayUrl 1 = " + mPlayUrl);
				
				Service avtranService = mUPnPMediaRenderer.getService("urn:schemas-upnp-org:service:AVTransport:1");

				if (null == avtranService) {
					return true;
				}
				// Playback is started before the state variables are written, and a single URL is
				// always reported as track 1 of 1.
				mMpi.play(mPlayUrl, 1);
				mCurrentTrack="1";
				mCurrentNumberOfTracks = "1";
				NotifyRequest.mCurrentNumberOfTracks = mCurrentNumberOfTracks;
				NotifyRequest.writeVarList("NumberOfTracks", mCurrentNumberOfTracks);
				
				StateVariable sv2 = avtranService.getStateVariable("NumberOfTracks");
				if (sv2 != null) {
					NotifyRequest.writeVarList("NumberOfTracks", mCurrentNumberOfTracks);
				}
				sv2 = avtranService.getStateVariable("CurrentSpeed");
				if (sv2 != null) {
					NotifyRequest.writeVarList("TransportPlaySpeed", mCurrentTransportPlaySpeed);
				}
				sv2 = avtranService.getStateVariable("CurrentTrack");
				NotifyRequest.writeVarList("CurrentTrack", mCurrentTrack);
				NotifyRequest.writeVarList("Track", mCurrentTrack);

				sv2 = avtranService.getStateVariable("TransportState");
				if (sv2 != null) {
					NotifyRequest.writeVarList("TransportState", "PLAYING");
				}

				
				sv2 = avtranService.getStateVariable("CurrentTrackURI");
				if (sv2 != null) {
					sv.put("CurrentTrackURI", mPlayUrl);
					NotifyRequest.writeVarList("CurrentTrackURI", mCurrentTrackURL);
				}

				sv2 = avtranService.getStateVariable("AVTransportURI");
				if (sv2 != null) {
					sv.put("AVTransportURI", mPlayUrl);
					NotifyRequest.writeVarList("AVTransportURI", mPlayUrl);
				}
				sv2 = avtranService.getStateVariable("CurrentTrackDuration");
				if (sv2 != null) {
					sv.put("CurrentTrackDuration", mCurrentMediaDuration);
					NotifyRequest.writeVarList("CurrentTrackDuration", mCurrentMediaDuration);	
				}
				sv2 = avtranService.getStateVariable("CurrentMediaDuration");
				if (sv2 != null) {
					sv.put("CurrentMediaDuration", mCurrentMediaDuration);
					NotifyRequest.writeVarList("CurrentMediaDuration", mCurrentMediaDuration);
				}
				
				// The map collects the values whose state variables exist and always adds
				// TransportState PLAYING, then goes to the service's notify in one call.
				sv.put("TransportState", "PLAYING");
				avtranService.notify(sv);
				return true;
			}

			// container URLs are not played here
			return false;
		}

		action.setStatus(MediaControl.UPnPErrorCode.PLAY_SPEED_NOT_SUPPORTED);
		mCurrentTransportPlaySpeed = "0";
		return false;
	}

	/**
	 * Mirrors next(): it steps the playlist back under the lock and only updates media type and
	 * transport actions. A null item leaves state unchanged and still returns true.
	 */
	final boolean prev(Action action) {

		mPlayListLock.lock();
		try {
			DidlItemInfo playInfo = mPlayList.prev();
			if (playInfo == null)
				return true;
			
			mCurrentMediaType = playInfo.getUpnpClass();
			
			mCurrentTransportAction= TRANSPORTACTION_PAUSE;
			if(mCurrentMediaType.toLowerCase().contains("image"))
			{
				mCurrentTransportAction = TRANSPORTACTION_NOSEEK;
			}

		}finally {
			mPlayListLock.unlock();
		}
		return true;

	}

	/**
	 * A null Target skips the seek but still succeeds. A target that does not parse as HH:mm:ss
	 * seeks to 0, because the parser yields 0. For example, "00:01:30" seeks to 90000 ms.
	 */
	final boolean seek(Action action) {
		String seekTime = action.getArgumentValue("Target");

		if (seekTime != null) {
			long seek = transStringTimetoLong(seekTime);
			mMpi.seek(seek);
			
		}
		return true;
		
	}

	/**
	 * Lets the player push its state to subscribers. It finds the TransportState variable in the
	 * AVTransport state table, records the value, sets it and notifies all variables. A null
	 * status does nothing.
	 */
	public static synchronized void sentPlayStateEvent(PLAY_STATE status) {
		Service service = mUPnPMediaRenderer.getService("urn:schemas-upnp-org:service:AVTransport:1");
		ServiceStateTable serviceStateTable = service.getServiceStateTable();

		if (status != null){
			for (int i = 0; i < serviceStateTable.size(); i++) {
				StateVariable sv = serviceStateTable.getStateVariable(i);
	
				if (sv.getName().equals("TransportState")) {
					System.out.println("==================== sentPlayStateEvent ====== " + status.toString());
					String statevalue=null;
					if(status == null)
						statevalue ="STOPPED";
					else 
						statevalue = status.toString();
					
					NotifyRequest.writeVarList("TransportState", statevalue);
					mCurrentPlayState = statevalue;
					sv.setValue(status.toString());
					service.notifyAllStateVariables();
				}
 
			}
		}
	}


	/**
	 * Takes a new URI and its DIDL metadata. The empty case resets to NO_MEDIA_PRESENT; a
	 * container URL returns false; any other URI is parsed and the player is prepared, but
	 * playback waits for Play.
	 */
	final boolean setAVTransportURI(Action action) {

		mPlayUrl = action.getArgument("CurrentURI").getValue();
		// mLastPlayUrl takes every value, including an empty or null one, so the empty branch also
		// clears the fallback used by play.
		mLastPlayUrl=mPlayUrl;
		if (mPlayUrl == null || mPlayUrl.trim().length() < 1) {
			mCurrentPlayState = "NO_MEDIA_PRESENT";
			mCurrentNumberOfTracks="0";
			mPlayUrl = "";
			mCurrentTrackURL = "";
			mCurrentProtocolInfo="";
			NotifyRequest.mCurrentNumberOfTracks = mCurrentNumberOfTracks;
			
			return true;
		}

		mCurrentPlayState = "STOPPED";
		// The state is already STOPPED when a container URL is refused.
		if (isDLNAContainerURL(mPlayUrl)) {
			return false;
		} else {
			System.out.println("====================================== setAVTransportURI mPlayUrl = " + mPlayUrl);
			AVTransportInfo avTransInfo = new AVTransportInfo();
			avTransInfo.setInstanceID(action.getArgument("InstanceID").getIntegerValue());
			avTransInfo.setURI(mPlayUrl);
			System.out.println("-------------------CURRENTURIMETADATA B--------------------");
			mMetaData = action.getArgument("CurrentURIMetaData").getValue();
			NotifyRequest.mCurrentMetaData=mMetaData;
			System.out.println(mMetaData);		
			System.out.println("-------------------CURRENTURIMETADATA E--------------------");
			
		    // Parsing the metadata here also rebuilds mCurrentExtraInfo, mCurrentProtocolInfo and
		    // the playlist before the type label is checked.
		    mCurrentMediaType = getMediaType(mMetaData);
		    mCurrentNumberOfTracks="1";
		    // For a playlist item, the type, track URL and play target come from the list's
		    // current item, and the track count is reported as "0" instead of "1".
		    if(mCurrentMediaType.equalsIgnoreCase("List")){
		    	mPlayList.setMetaData(mMetaData);
		    	mPlayList.setCurrentURL(mPlayUrl);
		    	DidlItemInfo item = mPlayList.get();
		    	// transMediaType turns the item's raw class into a label, so the "Image" check
		    	// below works for list items too.
		    	mCurrentMediaType = item.getUpnpClass();
		    	mCurrentMediaType = transMediaType(mCurrentMediaType);
		    	mCurrentTrackURL = item.getRes(); 
		    	mCurrentNumberOfTracks="0";
		    }
		    else {
		    	mPlayList.setCurrentURL(mPlayUrl);
		    	mCurrentTrackURL=mPlayUrl;
		    }
		    
		    // Every new URI resets the transport actions to the full set. Only image media narrows
		    // them, and only then are they written out here.
		    mCurrentTransportAction= TRANSPORTACTION_PAUSE;
		    if(mCurrentMediaType.equalsIgnoreCase("Image"))
		    {
		    	mCurrentTransportAction = TRANSPORTACTION_NOSEEK;
		    	NotifyRequest.writeVarList("CurrentTransportActions", mCurrentTransportAction);
		    }

			avTransInfo.setURIMetaData(mMetaData);
			mUPnPMediaRenderer.getAVTransport().setCurrentAvTransInfo(avTransInfo);
			// the player is prepared with the type of the item to play (a list's current item)
			mMpi.preparePlay(mCurrentMediaType);
			return true;
		}
	}

	/**
	 * "1" or "true" mutes and "0" or "false" unmutes, with case ignored for the words. Any other
	 * value also unmutes. A missing argument changes nothing.
	 */
	final void setMute(Action action) {

		String mute = action.getArgumentValue("DesiredMute");
		boolean isMute = false;
		if (mute != null) {
			if (mute.equals("1") || (mute.toLowerCase().equals("true")))
				isMute = true;
			else if (mute.equals("0") || (mute.toLowerCase().equals("false")))
				isMute = false;

			mCurrentMute = isMute;
			mMpi.setMute(isMute);
			
			Service service = mUPnPMediaRenderer.getService("urn:schemas-upnp-org:service:RenderingControl:1");
			if (service == null)
				return;
			StateVariable sv = service.getStateVariable("Mute");
			if (sv != null) {
			}

		}

	}

	/**
	 * SetNextAVTransportURI is not supported; the listener passes this false back.
	 */
	final boolean setNextAVTransportURI(Action action) {
		return false;
	}

	/**
	 * Stores the mode only when the service's CurrentPlayMode allowed values accept it.
	 * hasNextMedia reads the stored mode.
	 */
	final boolean setPlayMode(Action action) {
		boolean retVal = false;

		if (action != null) {
			Argument arg = action.getArgument("NewPlayMode");

			if (arg != null) {
				String playMode = arg.getValue();

				if (!isValidPlayMode(playMode))
					action.setStatus(712);
				else {
					mCurrentPlayMode = playMode;

					retVal = true;
				}
			}
		}

		return retVal;
	}

	/**
	 * A requested volume outside the MediaPlayInterface range is replaced by the default rather
	 * than rejected, and the action is still answered with true.
	 */
	final void setVolume(Action action) {

		mCurrentVolume = action.getArgumentIntegerValue("DesiredVolume");

		mCurrentVolume = isValidVolumeValue(mCurrentVolume) ? mCurrentVolume : MediaPlayInterface.PLAY_VOLUME_DEFAULT_VALUE;
		
		mMpi.setVolume(mCurrentVolume);
		
		Service service = mUPnPMediaRenderer.getService("urn:schemas-upnp-org:service:RenderingControl:1");
		if (service == null)
			return;

		StateVariable sv = service.getStateVariable("Volume");
		if (sv != null) {
			System.out.println("============= SetVolume mCurrentVolume = " + mCurrentVolume);
		}
	}

	 final String transLongtoStringTime(long millis) {
		 
		 // The format works in GMT, so "HH:mm:ss" shows elapsed time rather than local wall-clock
		 // time. For example, 3723000 ms gives "01:02:03". Durations of 24 hours or more wrap, and
		 // negative values come out as times before midnight.
		SimpleDateFormat formatter = new SimpleDateFormat ("HH:mm:ss"); 
		formatter.setTimeZone(TimeZone.getTimeZone("GMT+0:00"));
		Date date = new Date();
		date.setTime(millis);
		return formatter.format(date);
	}

    /**
     * Same prefix mapping as getMediaType but without the playlist case, so a playlist class gives
     * "Unknow".
     */
    public static String transMediaType(String format) {
    	if (format != null){
    		if (format.startsWith(MediaRenderer.AUDIO_TYPE))
    			return "Audio";
    		else if (format.startsWith(MediaRenderer.VIDEO_TYPE))
    			return "Video";
    		else if (format.startsWith(MediaRenderer.IMAGE_TYPE))
    			return "Image";
    		else if (format.startsWith(MediaRenderer.TCLVOD_TYPE))
	    		return "Tclvod";
	    	else
	    		return "Unknow";
    	}
    	else{
    		return "Unknow";
    	}
    	
	}

	/**
	 * Inverse of transLongtoStringTime, used by seek.
	 */
	private long transStringTimetoLong(String timeStr) {
		long resTime =0;
		if (timeStr != null) {
			// Parsing in GMT makes "01:02:03" come back as 3723000 ms. A string that does not parse
			// is logged and gives 0, and a string without seconds fails to parse.
			SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
			formatter.setTimeZone(TimeZone.getTimeZone("GMT+0:00"));
			Date date = null;
			try {
				date = formatter.parse(timeStr);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			if (date != null)
				resTime = date.getTime();
			
			return resTime;
		}
		return resTime;
	}

	/**
	 * Connection IDs of zero or below are looked up as connection 0. Each field comes from the
	 * connection manager's record, or from the class defaults when there is none. ProtocolInfo
	 * always comes from the last parsed metadata instead.
	 */
	final void updateCurrentConnectionInfoResponse(Action action) {
		int connectionID = action.getArgumentIntegerValue("ConnectionID");
		if(connectionID <= 0)
			connectionID = DEFAULT_CONNECTION_ID;
		ConnectionInfo conn = mConnectionManager.getConnectionInfo(connectionID);
		
		action.setArgumentValue("RcsID", conn != null ? Integer.toString(conn.getRcsID()) : DEFAULT_RCSID);
		action.setArgumentValue("AVTransportID", conn != null ?Integer.toString(conn.getAVTransportID()) : DEFAULT_AVTRANSPORTID);
		action.setArgumentValue("ProtocolInfo", mCurrentProtocolInfo); 
		action.setArgumentValue("PeerConnectionManager", conn != null ?conn.getPeerConnectionManager() : DEFAULT_PEERCONNECTIONMANAGER); 
		action.setArgumentValue("PeerConnectionID", conn != null ?Integer.toString(conn.getPeerConnectionID()) : DEFAULT_DIRECTION_RELCOUNT); 
		action.setArgumentValue("Direction", conn != null ?conn.getDirection() : DEFAULT_DIRECTION);  
		action.setArgumentValue("Status", conn != null ?conn.getStatus() : DEFAULT_CONNECTIONSTATUS);
	}

	/**
	 * Fixed capabilities: network playback only, no recording.
	 */
	final void updateDeviceCapabilitiesResponse(Action action) {

		action.setArgumentValue("PlayMedia", "NONE,NETWORK");
		action.setArgumentValue("RecMedia", "NOT_IMPLEMENTED");
		action.setArgumentValue("RecQualityModes", "NOT_IMPLEMENTED");
	}

	final void updatePositionInfoResponse(Action action) {
		// All times come from the player's duration and position, in milliseconds. RelCount and
		// AbsCount are the position in raw milliseconds, not formatted strings.
		action.setArgumentValue("TrackDuration", transLongtoStringTime(mMpi.getMediaDuration()));
		action.setArgumentValue("RelTime", transLongtoStringTime(mMpi.getCurPlayPosition()));
		action.setArgumentValue("Track", DEFAULT_DIRECTION_TRACK);
		action.setArgumentValue("TrackURI", mPlayUrl);	
		action.setArgumentValue("RelCount", Long.toString(mMpi.getCurPlayPosition()));
		action.setArgumentValue("AbsTime", transLongtoStringTime(mMpi.getCurPlayPosition()));
		action.setArgumentValue("AbsCount", Long.toString(mMpi.getCurPlayPosition()));
		action.setArgumentValue("TrackMetaData", "NOT_IMPLEMENTED");
		
	}

	final void updateProtocolInfoResponse(Action action) {
		action.setArgumentValue("Source", "");
		action.setArgumentValue("Sink", mProtocolInfo);
	}

	/**
	 * A null play state or status from the player is reported as STOPPED or OK. The speed is
	 * always "1", matching play's only accepted speed.
	 */
	final void updateTransportInfoResponse(Action action) {
		PLAY_STATE ps = mMpi.getPlayState();
		PLAY_STATUS pstr = mMpi.getPlayStatus();
		if (ps == null)
			ps = PLAY_STATE.STOPPED;
		if (pstr == null)
			pstr =PLAY_STATUS.OK;

		action.setArgumentValue("CurrentTransportState", ps.toString());
		action.setArgumentValue("CurrentTransportStatus", pstr.toString());
		action.setArgumentValue("CurrentSpeed", DEFAULT_DIRECTION_CURRENTSPEED);

	}

	/**
	 * Reports the mode stored by setPlayMode. Recording quality is not supported.
	 */
	final void updateTransportSettingsResponse(Action action) {
		action.setArgumentValue("PlayMode", mCurrentPlayMode);
		action.setArgumentValue("RecQualityMode", "NOT_IMPLEMENTED");
	}

	/**
	 * Replaces the random UDN with a stable one from the MAC. The fixed UUID groups are followed
	 * by the MAC with colons removed, so a 17-character colon-separated MAC gives a last group of
	 * 12 hex digits. Invalid MACs leave the UDN unchanged and return false.
	 */
	public synchronized boolean generateUDNbyMac(String mac) {
		boolean retVal = false;

		if (mac != null && isValidMac(mac)) {
			String udn = "uuid:" + UUID_TIME_LOW + "-" + UUID_TIME_MID + "-" + UUID_TIME_HIGH_AND_VERSION + "-" + UUID_CLOCK_SEQ_AND_RESERVED + "-" + mac.trim().replaceAll(":", "");
			mUPnPMediaRenderer.setUDN(udn);
			retVal = true;
		}

		return retVal;
	}

	public synchronized String getClientType() {
		return mUPnPMediaRenderer.getClientType();
	}

	/**
	 * Returns the live map, not a copy, so callers see it change on the next metadata parse.
	 */
	public HashMap getCurrentExtraInfo() {
		return mCurrentExtraInfo;
	}

	@Override
	public Device getDevice() {
		return mUPnPMediaRenderer;
	}

	/**
	 * Device-description fields are read and written as child nodes of the device node, so setters
	 * change what the device description advertises.
	 */
	public synchronized String getDeviceDescriptionID() {
		Node deviceNode = mUPnPMediaRenderer.getDeviceNode();
		return deviceNode.getNodeValue("deviceDescriptionID");
	}

	public synchronized String getEquipmentID() {
		Node deviceNode = mUPnPMediaRenderer.getDeviceNode();
		return deviceNode.getNodeValue("equipmentID");
	}

	public synchronized String getFunCode() {
		return mUPnPMediaRenderer.getFunCode();
	}

	/**
	 * Parses DIDL-Lite metadata. It returns the upnp:class of the last item, or null. As side
	 * effects it fills mCurrentExtraInfo, replaces the playlist and sets mCurrentProtocolInfo.
	 */
	protected String getMediaTypeFromMetaData(String metaData) {
		String mediaType = null;
		DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
		// metadata comes from remote control points: no DTDs or external entities
		try {
			dbFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}
		dbFactory.setExpandEntityReferences(false);
		DocumentBuilder dbBuilder = null;
		// The map is cleared even when metaData is null, so stale values from the previous media
		// never survive a new URI.
		mCurrentExtraInfo.clear();

		if (metaData != null) {
			try {
				Document document = null;
				dbBuilder = dbFactory.newDocumentBuilder();

				document = dbBuilder.parse(new ByteArrayInputStream(metaData.getBytes("UTF-8")));
				if (document == null) {
					return mediaType;
				}
				// The parser is not namespace-aware, so items are matched by the plain tag name
				// "item" and child names keep prefixes such as "upnp:class".
				NodeList nodesList = document.getElementsByTagName("item");
				if (nodesList == null) {
					return mediaType;
				}

				DidlItemInfo item = null;
				ArrayList didlList = new ArrayList();
				String itemClass = null;

				// The map is not cleared between items, so it accumulates across items. Each
				// item's DidlItemInfo is built from the shared map as it stands after that item's
				// tags and attributes.
				for (int i = 0; i < nodesList.getLength(); i++) {
					org.w3c.dom.Node itemNode = nodesList.item(i);
					if (null == itemNode) {
						return mediaType;
					}
			
					parseAttributeNode(itemNode);
					NodeList nl = itemNode.getChildNodes();
					for (int j = 0; j < nl.getLength(); j++) {
						org.w3c.dom.Node childNode = nl.item(j);
						// Only elements with a child node contribute a text value; whitespace text
						// nodes between elements have none and are logged instead.
						if(childNode.getFirstChild() != null){
							String name = childNode.getNodeName();
							String value = childNode.getFirstChild().getNodeValue();
							mCurrentExtraInfo.put(name, value);
						}else{
							System.out.println("childNode.getFirstChild().getNodeValue == null");
						}
						// Child attributes, such as those on a res element, go into the same map,
						// and protocolInfo is read from there at the end.
						parseAttributeNode(childNode);
						if (childNode.getNodeName().equals("upnp:class"))
							itemClass = childNode.getFirstChild().getNodeValue();
					}

					item = new DidlItemInfo(mCurrentExtraInfo);
					item.toDebugString();
					didlList.add(item);
				}

				// The new list is swapped in under the lock, so next/prev never step a
				// half-replaced list. An exception during parsing leaves the previous list in
				// place.
				mPlayListLock.lock();
				try {
					mPlayList = new DidlPlayList(didlList);
					mPlayList.printList();
				}finally {
					mPlayListLock.unlock();
				}
				// Only reached without an exception, so any parse failure returns null and
				// getMediaType yields "Unknow".
				mediaType = itemClass;
				
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (SAXException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch(Exception e){
				e.printStackTrace();
			}
			// mCurrentProtocolInfo becomes null when the metadata had no protocolInfo attribute.
			mCurrentProtocolInfo = (String) mCurrentExtraInfo.get("protocolInfo");
		}
		return mediaType;
	}

	public String getUDN() {
		return mUPnPMediaRenderer.getUDN();
	}

	/**
	 * Whether another item follows, given the play mode. An empty list never has one. A single
	 * item repeats only in modes other than NORMAL and SHUFFLE. With 3 items at index 2, NORMAL
	 * gives false and any other mode gives true; at index 0 or 1 the answer is true.
	 */
	public boolean hasNextMedia() {

		if (mPlayList.size() < 1) {
			return false;
		} else if (mPlayList.size() == 1) {
			if (mCurrentPlayMode.equals("NORMAL")
					|| (mCurrentPlayMode.equals("SHUFFLE")))
				return false;
			else
				return true;
		} else {
			if (mPlayList.size() == mPlayList.index() + 1) {
				if (mCurrentPlayMode.equals("NORMAL"))
					return false;
				else
					return true;
			} else
				return true;
		}
	}

	public boolean isRunning() {
		return mUPnPMediaRenderer.isRunning();
	}

	/**
	 * Kept for callers without an Action: both pass null, which next(Action) and prev(Action)
	 * never read.
	 */
	@Deprecated
	public void next() {
		next(null);
	}

	@Deprecated
	public void prev() {
		prev(null);
	}

	public synchronized void setClientType(String type) {
		mUPnPMediaRenderer.setClientType(type);
	}

	public synchronized void setDeviceDescriptionID(String id) {
		Node deviceNode = mUPnPMediaRenderer.getDeviceNode();
		deviceNode.setNode("deviceDescriptionID", id);
	}

	public synchronized void setDeviceDescriptionInfo(String key, String value) {
		Node deviceNode = mUPnPMediaRenderer.getDeviceNode();
		deviceNode.setNode(key, value);
	}

	public synchronized void setEquipmentID(String id) {
		Node deviceNode = mUPnPMediaRenderer.getDeviceNode();
		deviceNode.setNode("equipmentID", id);
	}

	public synchronized void setFunCode(String funCode) {
		mUPnPMediaRenderer.setFunCode(funCode);
	}

	/**
	 * Replaces the player callback used by every handler. Setting null makes the listener refuse
	 * all actions.
	 */
	public void setMediaPlayerCallBack(MediaPlayInterface mi) {
		mMpi = mi;
	}

	/**
	 * A null name is refused without touching the device.
	 */
	public synchronized boolean setRenderName(String name) {
		if (name == null)
			return false;
		mUPnPMediaRenderer.setFriendlyName(name);
		return true;
	}

	/**
	 * Resets the playlist and transport state on every call, even when the device is already
	 * running or no player is set. In those cases it returns false without starting.
	 */
	public synchronized boolean startServer() {
		if (mPlayList == null) {
			mPlayList = new DidlPlayList();
		} else{
			mPlayList.clear();
		}
		mCurrentTransportAction = "";
		mCurrentPlayState = "NO_MEDIA_PRESENT";
		// With mPlayUrl empty, a later Play falls back to mLastPlayUrl.
		mPlayUrl = "";
		mCurrentTrack ="0";
		if (!isRunning() && mMpi !=null){
		return mUPnPMediaRenderer.start();
		}
		else{
			return false;
		}
	}

	/**
	 * Performs the same reset as startServer and returns false when the device was not running.
	 */
	public synchronized boolean stopServer() {
		if (mPlayList == null) {
			mPlayList = new DidlPlayList();
		} else{
			mPlayList.clear();
		}
		mCurrentTransportAction = "";
		mCurrentPlayState = "NO_MEDIA_PRESENT";
		mPlayUrl = "";
		mCurrentTrack ="0";
		if (isRunning()) {

			return mUPnPMediaRenderer.stop();
		}
		return false;
	}

	/**
	 * Runnable for dlna-playcontainer URLs. It parses the URL into its fields, runs a MediaControl
	 * search, and in run prepares and plays an item taken from mCurrentExtraInfo.
	 */
	@Deprecated
	public static class ParseDLNASingleURL implements Runnable {

		private MediaControl mMediaControl;

		final MediaRenderer renderer;

		public ParseDLNASingleURL(MediaRenderer renderer) {

			this.renderer = renderer;
			mMediaControl = new MediaControl(null);
		}

		/**
		 * Replaces entities in table order on the whole string, so "&amp;" is decoded first and
		 * can feed later entries. For example, "a&amp;lt;b" becomes "a&lt;b" and then "a<b".
		 */
		private String escDlnaUrl(String str) {
			String code[][] = { { "&amp;", "&" }, { "&lt;", "<" },
					{ "&gt;", ">" }, { "&quot;", "\"" }, { "&nbsp;", " " },
					{ "%3A;", ":" } };
			String result = str;
			if (result != null)
				for (int i = 0; i < code.length; i++) {
					result = result.replace(code[i][0], code[i][1]);
				}

			return result;
		}

		/**
		 * Only dlna-playcontainer URLs that parse are handled. It then searches with a fresh
		 * MediaControl every 2 seconds for 60 rounds (about two minutes, blocking the thread),
		 * stops the controller and returns null.
		 */
		private ItemNode transPlayContainerUrl(String playContainerUrl) {
			if (playContainerUrl == null)
				return null;

			if (!playContainerUrl.startsWith("dlna-playcontainer"))
				return null;

			HashMap mDlnaInfoPair = parsePlayContainerUrl(playContainerUrl);
			if (mDlnaInfoPair == null)
				return null;
			mMediaControl = new MediaControl(null);
			mMediaControl.startController();
			String uuid = "";
			uuid = (String) mDlnaInfoPair.get("uuid");
			String fid = "";
			fid = (String) mDlnaInfoPair.get("fid");
			
			int timelimit = 0;
			while (timelimit++ < 60) { 

				mMediaControl.search();

				try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			mMediaControl.stopController();
			return null;
		}

		/**
		 * Splits an unescaped container URL into uuid, sid, cid, fid and fii. Each value ends four
		 * characters before the next key begins, so the keys must appear in that order.
		 */
		HashMap parsePlayContainerUrl(String playContainerUrl) {
			HashMap retVal = new HashMap();

			String container = escDlnaUrl(playContainerUrl);
			if (container == null)
				return null;

			int schemeIndex = container.indexOf("://");
			if (schemeIndex < 0)
				return null;

			// The uuid is taken as the 43 characters after "://", without looking for a delimiter.
			int uuidIndexBegin = schemeIndex + 3;
			int uuidIndexEnd = schemeIndex + 46;
			String uuid = container.substring(uuidIndexBegin, uuidIndexEnd);

			if ((uuid == null) || (container.indexOf(uuid) < 0)) {
				return null;
			}

			// fii runs to the end of the string. Each earlier value keeps the '&' before the next
			// key, which is stripped below. For example, the tail "sid=S&cid=C&fid=F&fii=0" gives
			// sid "S&" and then "S".
			int fiiIndexBegin = container.indexOf("fii=") + 4;
			String fii = container.substring(fiiIndexBegin);
			if (fii == null)
				return null;

			int fidIndexBegin = container.indexOf("fid=") + 4;
			int fidIndexEnd = fiiIndexBegin - 4;
			String fid = container.substring(fidIndexBegin, fidIndexEnd);
			if (fid == null)
				return null;

			int cidIndexBegin = container.indexOf("cid=") + 4;
			int cidIndexEnd = fidIndexBegin - 4;
			String cid = container.substring(cidIndexBegin, cidIndexEnd);
			if (cid == null) {
				return null;
			}

			int sidIndexBegin = container.indexOf("sid=") + 4;
			int sidIndexEnd = cidIndexBegin - 4;
			String sid = container.substring(sidIndexBegin, sidIndexEnd);
			if (sid == null) {
				return null;
			}

			// Decodes an encoded colon in the uuid. fid also drops an encoded ampersand.
			uuid = uuid.replace("%3A", ":");
			uuid = uuid.replace("%3A", ":");
			fii = fii.replace("&", "");
			cid = cid.replace("&", "");
			fid = fid.replace("&", "");
			fid = fid.replace("%26", "");
			sid = sid.replace("&", "");

			retVal.put("uuid", uuid);
			retVal.put("sid", sid);
			retVal.put("cid", cid);
			retVal.put("fid", fid);
			retVal.put("fii", fii);

			return retVal;
		}

		/**
		 * Acts only while the renderer's current URL is a container URL. Each later step needs the
		 * previous one to have produced data: an item node, a media type, a player and an
		 * importUri.
		 */
		@Override
		public void run() {

			if (renderer.isDLNAContainerURL(renderer.mPlayUrl)) {
				ItemNode tn = transPlayContainerUrl(renderer.mPlayUrl);
				if (tn == null)
					return;
				String mediaType = renderer.getMediaTypeFromMetaData(tn.toString());
				if (mediaType == null || renderer.mMpi == null)
					return;

				renderer.mMpi.preparePlay(mediaType);

				// importUri is the value that gets played. res is read alongside it but is not
				// used further.
				String url = (String) renderer.mCurrentExtraInfo.get("importUri");
				String res = (String) renderer.mCurrentExtraInfo.get("res");

				if (url == null) {
					return;
				}

				// The one-second pause separates preparePlay from play.
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				renderer.mMpi.play(url, 1);

				Service avtranService = MediaRenderer.mUPnPMediaRenderer.getService("urn:schemas-upnp-org:service:AVTransport:1");

				if (null == avtranService) {
					return;
				}
				HashMap sv = new HashMap();
				StateVariable sv2 = avtranService.getStateVariable("TransportState");

				sv2 = avtranService.getStateVariable("CurrentTrackURI");
				sv2 = avtranService.getStateVariable("CurrentTrackDuration");
				// The check is case-sensitive against the "Image" label that setAVTransportURI
				// stores. Images get a zero duration; other media use the metadata duration or the
				// player's length, as getMediaInfo does.
				if (MediaRenderer.mCurrentMediaType.contains("Image")) {
					if (sv2 != null) {
						sv.put("CurrentTrackDuration", "00:00:00");
					}

				} else {
					if (sv2 != null) {
						renderer.mCurrentMediaDuration = (String) renderer.mCurrentExtraInfo.get("duration");
						if (renderer.mCurrentMediaDuration == null || renderer.mCurrentMediaDuration.length() < 1) {
							long length = renderer.mMpi.getMediaDuration();
							if (length < 0)
								renderer.mCurrentMediaDuration = "00:00:00";
							else
								renderer.mCurrentMediaDuration = renderer.transLongtoStringTime(length);
						}
						NotifyRequest.mCurrentTrackDuration = renderer.mCurrentMediaDuration;
						sv.put("CurrentTrackDuration", renderer.mCurrentMediaDuration);
					}
				}
				// TransportState PLAYING is added whether or not the duration entry was.
				sv.put("TransportState", "PLAYING");
			}
		}
	}
}
