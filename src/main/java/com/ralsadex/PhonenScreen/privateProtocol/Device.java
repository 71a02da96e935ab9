/*
 * Plain holder for one device's user name, alias, IP address, host name, MAC address and function
 * code, filled either through the six-argument constructor or through the setters.
 */
package com.ralsadex.PhonenScreen.privateProtocol;

public class Device {
	private String alias;
	private String userName;
	private String ip;
	private String hostName;
	private String mac;
	private String function_code;

	public Device() {
	}

	/**
	 * The second argument becomes alias and the third the function code, so callers must pass
	 * values in parameter order, which differs from field order.
	 */
	public Device(String _userName, String _deviceName, String _funcode,
			String _ip, String _hostName, String _macAddress) {
		userName = _userName;
		alias = _deviceName;
		function_code = _funcode;
		ip = _ip;
		hostName = _hostName;
		mac = _macAddress;
	}

	public String getAlias() {
		return alias;
	}

	public String getFuncode() {
		return function_code;
	}

	public String getHostName() {
		return hostName;
	}

	public String getIp() {
		return ip;
	}

	public String getMac() {
		return mac;
	}

	public String getUserName() {
		return userName;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public void setFuncode(String code) {
		this.function_code = code;
	}

	public void setHostName(String hostName) {
		this.hostName = hostName;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

}
