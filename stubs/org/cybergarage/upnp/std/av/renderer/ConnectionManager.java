/* Replacement for CyberLink UPnP (org.cybergarage), written from this app's callers; not CyberLink's source. */
package org.cybergarage.upnp.std.av.renderer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The renderer's connections; connection 0 (the default one) always exists. */
public class ConnectionManager {
    private final Map<Integer, ConnectionInfo> connections = new ConcurrentHashMap<>();

    public ConnectionManager() { addConnectionInfo(new ConnectionInfo(0)); }

    public void addConnectionInfo(ConnectionInfo info) { connections.put(info.getID(), info); }
    public void removeConnectionInfo(int id) { if (id != 0) connections.remove(id); }
    /** Null for an unknown id. */
    public ConnectionInfo getConnectionInfo(int id) { return connections.get(id); }
}
