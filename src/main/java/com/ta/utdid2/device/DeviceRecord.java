package com.ta.utdid2.device;

/**
 * The device record built by {@link DeviceRecords}: utdid, device id, IMEI, IMSI, the time it was made and
 * the checksum over those five values.
 */
public class DeviceRecord {
	/**
	 * These fields start as "", but create passes the PhoneInfo results straight in, so imei, imsi
	 * and deviceId can be null.
	 */
	private String imei = "";
	private String imsi = "";
	private String deviceId = "";
	private String utdid = "";
	private long createTimestamp = 0;
	/**
	 * Only set. This class has no getter for it.
	 */
	private long checksum = 0;

	final void setImei(String imei) {
		this.imei = imei;
	}

	final void setImsi(String imsi) {
		this.imsi = imsi;
	}

	final void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	final void setUtdid(String utdid) {
		this.utdid = utdid;
	}

	final void setCreateTimestamp(long createTimestamp) {
		this.createTimestamp = createTimestamp;
	}

	final void setChecksum(long checksum) {
		this.checksum = checksum;
	}

	public final long getCreateTimestamp() {
		return createTimestamp;
	}

	public final String getImei() {
		return imei;
	}

	public final String getImsi() {
		return imsi;
	}

	public final String getDeviceId() {
		return deviceId;
	}

	public final String getUtdid() {
		return utdid;
	}
}
