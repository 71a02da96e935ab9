/*
 * Checks that ConnectInfo keeps the last device's IP, name and type so that a new instance reads
 * them back. Before anything is saved, the IP reads null and the type reads -1.
 */
package com.ralsadex.PhonenScreen.connectsetup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConnectInfoTest {

	@Test
	public void lastTvIsRememberedAcrossInstances() {
		ConnectInfo first = new ConnectInfo(RuntimeEnvironment.getApplication());
		assertNull(first.getConnectDeviceIpFromFile());
		assertEquals(-1, first.getConnectDeviceTypeFromFile());
		first.SaveConnectDeviceIpToFile("127.0.0.1");
		first.SaveConnectDeviceNameToFile("Living room");
		first.SaveConnectDeviceTypeToFile(0);
		// This instance is built after the saves and must see all three values.
		ConnectInfo later = new ConnectInfo(RuntimeEnvironment.getApplication());
		assertEquals("127.0.0.1", later.getConnectDeviceIpFromFile());
		assertEquals("Living room", later.getConnectDeviceNameFromFile());
		assertEquals(0, later.getConnectDeviceTypeFromFile());
	}
}
