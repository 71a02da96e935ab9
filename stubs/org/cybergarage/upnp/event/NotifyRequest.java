/* Replacement for CyberLink UPnP (org.cybergarage), written from this app's callers; not CyberLink's source. */
package org.cybergarage.upnp.event;

import java.util.LinkedHashMap;
import java.util.Map;

import org.cybergarage.xml.Node;

/**
 * GENA event bodies. A renderer writes its AVTransport variables with {@link #writeVarList}; they are
 * sent as the LastChange value
 * {@code <Event xmlns="urn:schemas-upnp-org:metadata-1-0/AVT/"><InstanceID val="0"><TransportState val="..."/>...}
 * together with the current track duration, number of tracks and metadata kept in the static fields.
 */
public class NotifyRequest {
    public static final String XMLNS = "urn:schemas-upnp-org:event-1-0";
    public static final String AVT_METADATA_NS = "urn:schemas-upnp-org:metadata-1-0/AVT/";

    public static String mCurrentTrackDuration = null;
    public static String mCurrentNumberOfTracks = null;
    public static String mCurrentMetaData = null;

    private static final Map<String, String> varList = new LinkedHashMap<>();

    public static synchronized void writeVarList(String name, String value) {
        if (name != null) varList.put(name, value == null ? "" : value);
    }

    public static synchronized void clearVarList() { varList.clear(); }

    public static synchronized String getLastChange() {
        Map<String, String> vars = new LinkedHashMap<>(varList);
        if (mCurrentTrackDuration != null) vars.putIfAbsent("CurrentTrackDuration", mCurrentTrackDuration);
        if (mCurrentNumberOfTracks != null) vars.putIfAbsent("NumberOfTracks", mCurrentNumberOfTracks);
        if (mCurrentMetaData != null) vars.putIfAbsent("CurrentTrackMetaData", mCurrentMetaData);
        Node event = new Node("Event");
        event.setAttribute("xmlns", AVT_METADATA_NS);
        Node inst = new Node("InstanceID");
        inst.setAttribute("val", "0");
        event.addNode(inst);
        for (Map.Entry<String, String> e : vars.entrySet()) {
            Node n = new Node(e.getKey());
            n.setAttribute("val", e.getValue());
            inst.addNode(n);
        }
        return event.toString();
    }

    /** The NOTIFY body: an e:propertyset with one e:property per variable. */
    public static String propertySet(Map<String, String> props) {
        Node set = new Node("e:propertyset");
        set.setAttribute("xmlns:e", XMLNS);
        for (Map.Entry<String, String> e : props.entrySet()) {
            Node p = new Node("e:property");
            p.addNode(new Node(e.getKey(), e.getValue()));
            set.addNode(p);
        }
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n" + set;
    }

    /** Variables of a received propertyset, in order (any namespace prefix). */
    public static Map<String, String> parsePropertySet(Node set) {
        Map<String, String> out = new LinkedHashMap<>();
        for (int i = 0; set != null && i < set.getNNodes(); i++) {
            Node p = set.getNode(i);
            if (!p.getName().endsWith("property")) continue;
            for (int j = 0; j < p.getNNodes(); j++) {
                String name = p.getNode(j).getName();
                out.put(name.substring(name.indexOf(':') + 1), p.getNode(j).getValue());
            }
        }
        return out;
    }
}
