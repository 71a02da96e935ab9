/* Replacement for CyberLink UPnP (org.cybergarage), written from this app's callers; not CyberLink's source. */
package org.cybergarage.upnp.std.av.renderer;

/** The URI and metadata an AVTransport instance was last given. */
public class AVTransportInfo {
    private int instanceID;
    private String uri = "";
    private String uriMetaData = "";

    public int getInstanceID() { return instanceID; }
    public void setInstanceID(int id) { instanceID = id; }
    public String getURI() { return uri; }
    public void setURI(String uri) { this.uri = uri; }
    public String getURIMetaData() { return uriMetaData; }
    public void setURIMetaData(String metaData) { uriMetaData = metaData; }
}
