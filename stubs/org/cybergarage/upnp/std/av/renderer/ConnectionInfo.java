/* Replacement for CyberLink UPnP (org.cybergarage), written from this app's callers; not CyberLink's source. */
package org.cybergarage.upnp.std.av.renderer;

/** One ConnectionManager connection. */
public class ConnectionInfo {
    private final int id;
    private int rcsID;
    private int avTransportID;
    private String protocolInfo = "";
    private String peerConnectionManager = "";
    private int peerConnectionID = -1;
    private String direction = "Input";
    private String status = "OK";

    public ConnectionInfo(int id) { this.id = id; }

    public int getID() { return id; }
    public int getRcsID() { return rcsID; }
    public void setRcsID(int v) { rcsID = v; }
    public int getAVTransportID() { return avTransportID; }
    public void setAVTransportID(int v) { avTransportID = v; }
    public String getProtocolInfo() { return protocolInfo; }
    public void setProtocolInfo(String v) { protocolInfo = v; }
    public String getPeerConnectionManager() { return peerConnectionManager; }
    public void setPeerConnectionManager(String v) { peerConnectionManager = v; }
    public int getPeerConnectionID() { return peerConnectionID; }
    public void setPeerConnectionID(int v) { peerConnectionID = v; }
    public String getDirection() { return direction; }
    public void setDirection(String v) { direction = v; }
    public String getStatus() { return status; }
    public void setStatus(String v) { status = v; }
}
