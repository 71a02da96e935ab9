package com.ralsadex.multiscreen.devicemanager;

import org.cybergarage.upnp.Device;

/**
 * A local UPnP device of this library (media renderer, media server, remote-controlled server) that
 * hands out the device it runs.
 */
public interface DeviceMannagerInterface {
	/**
	 * Returns the UPnP device that this local device runs.
	 */
	Device getDevice();
}
