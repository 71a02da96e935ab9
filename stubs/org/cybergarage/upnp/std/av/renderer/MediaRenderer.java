/* Replacement for CyberLink UPnP (org.cybergarage), written from this app's callers; not CyberLink's source. */
package org.cybergarage.upnp.std.av.renderer;

import org.cybergarage.upnp.Device;
import org.cybergarage.upnp.device.InvalidDescriptionException;
import org.cybergarage.upnp.std.av.AVDescriptions;

/**
 * A UPnP MediaRenderer:1 device with AVTransport:1, RenderingControl:1 and ConnectionManager:1. Every
 * action goes to the ActionListener set on it.
 */
public class MediaRenderer extends Device {
    public static final String DEVICE_TYPE = "urn:schemas-upnp-org:device:MediaRenderer:1";

    private final AVTransport avTransport = new AVTransport();
    private final ConnectionManager connectionManager = new ConnectionManager();

    public MediaRenderer() {
        try {
            loadDescription(AVDescriptions.description(DEVICE_TYPE, "Media Renderer", AVDescriptions.AVT, AVDescriptions.RCS, AVDescriptions.CMS));
            getService(AVDescriptions.serviceType(AVDescriptions.AVT)).loadSCPD(AVDescriptions.AVT_SCPD);
            getService(AVDescriptions.serviceType(AVDescriptions.RCS)).loadSCPD(AVDescriptions.RCS_SCPD);
            getService(AVDescriptions.serviceType(AVDescriptions.CMS)).loadSCPD(AVDescriptions.CMS_SCPD);
        } catch (InvalidDescriptionException e) {
            throw new IllegalStateException(e);
        }
    }

    public AVTransport getAVTransport() { return avTransport; }
    public ConnectionManager getConnectionManager() { return connectionManager; }
}
