/* Replacement for CyberLink UPnP (org.cybergarage), written from this app's callers; not CyberLink's source. */
package org.cybergarage.upnp.std.av;

import java.util.HashSet;
import java.util.Set;

import org.cybergarage.upnp.UPnP;
import org.cybergarage.xml.Node;

/**
 * Device descriptions and SCPDs of the AV devices (MediaRenderer, MediaServer), written from compact
 * specs: an action is {@code Name(in1,in2>out1,out2)}, an argument {@code name[=relatedVariable]} (the
 * variable defaults to the name, else A_ARG_TYPE_name); a variable is {@code [*]Name[:type][=v1|v2]},
 * "*" marking it evented.
 */
public class AVDescriptions {
    public static final String AVT = "AVTransport", RCS = "RenderingControl", CMS = "ConnectionManager", CDS = "ContentDirectory";

    public static String serviceType(String name) { return "urn:schemas-upnp-org:service:" + name + ":1"; }

    public static String description(String deviceType, String friendlyName, String... services) {
        Node root = new Node("root");
        root.setAttribute("xmlns", "urn:schemas-upnp-org:device-1-0");
        Node spec = new Node("specVersion");
        spec.addNode(new Node("major", "1"));
        spec.addNode(new Node("minor", "0"));
        root.addNode(spec);
        Node dev = new Node("device");
        root.addNode(dev);
        dev.addNode(new Node("deviceType", deviceType));
        dev.addNode(new Node("friendlyName", friendlyName));
        dev.addNode(new Node("manufacturer", "multiscreen"));
        dev.addNode(new Node("modelName", friendlyName));
        dev.addNode(new Node("modelNumber", "1.0"));
        dev.addNode(new Node("UDN", UPnP.createUUID()));
        Node list = new Node("serviceList");
        dev.addNode(list);
        for (String s : services) {
            Node n = new Node("service");
            n.addNode(new Node("serviceType", serviceType(s)));
            n.addNode(new Node("serviceId", "urn:upnp-org:serviceId:" + s));
            n.addNode(new Node("SCPDURL", "/" + s + "/scpd.xml"));
            n.addNode(new Node("controlURL", "/" + s + "/control"));
            n.addNode(new Node("eventSubURL", "/" + s + "/event"));
            list.addNode(n);
        }
        return UPnP.XML_DECLARATION + root;
    }

    public static String scpd(String actions, String vars) {
        Node scpd = new Node("scpd");
        scpd.setAttribute("xmlns", "urn:schemas-upnp-org:service-1-0");
        Node spec = new Node("specVersion");
        spec.addNode(new Node("major", "1"));
        spec.addNode(new Node("minor", "0"));
        scpd.addNode(spec);
        Set<String> names = new HashSet<>();
        Node table = new Node("serviceStateTable");
        for (String v : vars.split(";")) {
            v = v.trim();
            Node sv = new Node("stateVariable");
            sv.setAttribute("sendEvents", v.startsWith("*") ? "yes" : "no");
            v = v.replace("*", "");
            String[] nv = v.split("=", 2);
            String[] nt = nv[0].split(":");
            names.add(nt[0]);
            sv.addNode(new Node("name", nt[0]));
            sv.addNode(new Node("dataType", nt.length > 1 ? nt[1] : "string"));
            if (nv.length > 1) {
                Node allowed = new Node("allowedValueList");
                for (String a : nv[1].split("\\|")) allowed.addNode(new Node("allowedValue", a));
                sv.addNode(allowed);
            }
            table.addNode(sv);
        }
        Node actionList = new Node("actionList");
        for (String a : actions.split(";")) {
            a = a.trim();
            Node action = new Node("action");
            action.addNode(new Node("name", a.substring(0, a.indexOf('('))));
            Node args = new Node("argumentList");
            String[] inOut = a.substring(a.indexOf('(') + 1, a.length() - 1).split(">", -1);
            for (int d = 0; d < inOut.length; d++) {
                for (String arg : inOut[d].split(",")) {
                    if (arg.isEmpty()) continue;
                    String[] ar = arg.split("=");
                    Node n = new Node("argument");
                    n.addNode(new Node("name", ar[0]));
                    n.addNode(new Node("direction", d == 0 ? "in" : "out"));
                    n.addNode(new Node("relatedStateVariable", ar.length > 1 ? ar[1] : names.contains(ar[0]) ? ar[0] : "A_ARG_TYPE_" + ar[0]));
                    args.addNode(n);
                }
            }
            action.addNode(args);
            actionList.addNode(action);
        }
        scpd.addNode(actionList);
        scpd.addNode(table);
        return UPnP.XML_DECLARATION + scpd;
    }

    public static final String AVT_SCPD = scpd(
            "SetAVTransportURI(InstanceID,CurrentURI=AVTransportURI,CurrentURIMetaData=AVTransportURIMetaData>);"
            + "SetNextAVTransportURI(InstanceID,NextURI=NextAVTransportURI,NextURIMetaData=NextAVTransportURIMetaData>);"
            + "GetMediaInfo(InstanceID>NrTracks=NumberOfTracks,MediaDuration=CurrentMediaDuration,CurrentURI=AVTransportURI,"
            + "CurrentURIMetaData=AVTransportURIMetaData,NextURI=NextAVTransportURI,NextURIMetaData=NextAVTransportURIMetaData,"
            + "PlayMedium=PlaybackStorageMedium,RecordMedium=RecordStorageMedium,WriteStatus=RecordMediumWriteStatus);"
            + "GetTransportInfo(InstanceID>CurrentTransportState=TransportState,CurrentTransportStatus=TransportStatus,CurrentSpeed=TransportPlaySpeed);"
            + "GetPositionInfo(InstanceID>Track=CurrentTrack,TrackDuration=CurrentTrackDuration,TrackMetaData=CurrentTrackMetaData,"
            + "TrackURI=CurrentTrackURI,RelTime=RelativeTimePosition,AbsTime=AbsoluteTimePosition,RelCount=RelativeCounterPosition,"
            + "AbsCount=AbsoluteCounterPosition);"
            + "GetDeviceCapabilities(InstanceID>PlayMedia=PossiblePlaybackStorageMedia,RecMedia=PossibleRecordStorageMedia,"
            + "RecQualityModes=PossibleRecordQualityModes);"
            + "GetTransportSettings(InstanceID>PlayMode=CurrentPlayMode,RecQualityMode=CurrentRecordQualityMode);"
            + "Stop(InstanceID>);Play(InstanceID,Speed=TransportPlaySpeed>);Pause(InstanceID>);Record(InstanceID>);"
            + "Seek(InstanceID,Unit=A_ARG_TYPE_SeekMode,Target=A_ARG_TYPE_SeekTarget>);Next(InstanceID>);Previous(InstanceID>);"
            + "SetPlayMode(InstanceID,NewPlayMode=CurrentPlayMode>);"
            + "SetRecordQualityMode(InstanceID,NewRecordQualityMode=CurrentRecordQualityMode>);"
            + "GetCurrentTransportActions(InstanceID>Actions=CurrentTransportActions);"
            + "ZoomIn(InstanceID>);ZoomOut(InstanceID>);RotateLeft(InstanceID>);RotateRight(InstanceID>)",
            "TransportState=STOPPED|PLAYING|TRANSITIONING|PAUSED_PLAYBACK|PAUSED_RECORDING|RECORDING|NO_MEDIA_PRESENT;"
            + "TransportStatus=OK|ERROR_OCCURRED;PlaybackStorageMedium;RecordStorageMedium;PossiblePlaybackStorageMedia;"
            + "PossibleRecordStorageMedia;CurrentPlayMode=NORMAL|SHUFFLE|REPEAT_ONE|REPEAT_ALL|RANDOM|DIRECT_1|INTRO;"
            + "TransportPlaySpeed;RecordMediumWriteStatus;CurrentRecordQualityMode;PossibleRecordQualityModes;"
            + "NumberOfTracks:ui4;CurrentTrack:ui4;CurrentTrackDuration;CurrentMediaDuration;CurrentTrackMetaData;CurrentTrackURI;"
            + "AVTransportURI;AVTransportURIMetaData;NextAVTransportURI;NextAVTransportURIMetaData;RelativeTimePosition;"
            + "AbsoluteTimePosition;RelativeCounterPosition:i4;AbsoluteCounterPosition:i4;CurrentTransportActions;*LastChange;"
            + "A_ARG_TYPE_SeekMode=TRACK_NR|ABS_TIME|REL_TIME|ABS_COUNT|REL_COUNT|X_DLNA_REL_BYTE;A_ARG_TYPE_SeekTarget;"
            + "A_ARG_TYPE_InstanceID:ui4");

    public static final String RCS_SCPD = scpd(
            "ListPresets(InstanceID>CurrentPresetNameList=PresetNameList);SelectPreset(InstanceID,PresetName>);"
            + "GetMute(InstanceID,Channel>CurrentMute=Mute);SetMute(InstanceID,Channel,DesiredMute=Mute>);"
            + "GetVolume(InstanceID,Channel>CurrentVolume=Volume);SetVolume(InstanceID,Channel,DesiredVolume=Volume>)",
            "PresetNameList;A_ARG_TYPE_PresetName=FactoryDefaults;Mute:boolean;Volume:ui2;A_ARG_TYPE_Channel=Master;"
            + "A_ARG_TYPE_InstanceID:ui4");

    public static final String CMS_SCPD = scpd(
            "GetProtocolInfo(>Source=SourceProtocolInfo,Sink=SinkProtocolInfo);"
            + "PrepareForConnection(RemoteProtocolInfo=A_ARG_TYPE_ProtocolInfo,PeerConnectionManager=A_ARG_TYPE_ConnectionManager,"
            + "PeerConnectionID=A_ARG_TYPE_ConnectionID,Direction>ConnectionID,AVTransportID,RcsID);"
            + "ConnectionComplete(ConnectionID>);GetCurrentConnectionIDs(>ConnectionIDs=CurrentConnectionIDs);"
            + "GetCurrentConnectionInfo(ConnectionID>RcsID,AVTransportID,ProtocolInfo,PeerConnectionManager=A_ARG_TYPE_ConnectionManager,"
            + "PeerConnectionID=A_ARG_TYPE_ConnectionID,Direction,Status=A_ARG_TYPE_ConnectionStatus)",
            "*SourceProtocolInfo;*SinkProtocolInfo;*CurrentConnectionIDs;"
            + "A_ARG_TYPE_ConnectionStatus=OK|ContentFormatMismatch|InsufficientBandwidth|UnreliableChannel|Unknown;"
            + "A_ARG_TYPE_ConnectionManager;A_ARG_TYPE_Direction=Input|Output;A_ARG_TYPE_ProtocolInfo;A_ARG_TYPE_ConnectionID:i4;"
            + "A_ARG_TYPE_AVTransportID:i4;A_ARG_TYPE_RcsID:i4");

    /**
     * The ContentDirectory service declared here offers only GetSearchCapabilities,
     * GetSortCapabilities, GetSystemUpdateID and Browse, whereas CyberLink's own media server also
     * declares Search.
     */
    public static final String CDS_SCPD = scpd(
            "GetSearchCapabilities(>SearchCaps=SearchCapabilities);GetSortCapabilities(>SortCaps=SortCapabilities);"
            + "GetSystemUpdateID(>Id=SystemUpdateID);"
            + "Browse(ObjectID,BrowseFlag,Filter,StartingIndex=A_ARG_TYPE_Index,RequestedCount=A_ARG_TYPE_Count,SortCriteria"
            + ">Result,NumberReturned=A_ARG_TYPE_Count,TotalMatches=A_ARG_TYPE_Count,UpdateID)",
            "SearchCapabilities;SortCapabilities;*SystemUpdateID:ui4;A_ARG_TYPE_ObjectID;"
            + "A_ARG_TYPE_BrowseFlag=BrowseMetadata|BrowseDirectChildren;A_ARG_TYPE_Filter;A_ARG_TYPE_Index:ui4;"
            + "A_ARG_TYPE_Count:ui4;A_ARG_TYPE_SortCriteria;A_ARG_TYPE_Result;A_ARG_TYPE_UpdateID:ui4");
}
