package com.ta.utdid2.device;

/**
 * The device record built by {@link b}: utdid, device id, IMEI, IMSI, the time it was made and
 * the checksum over those five values.
 */
public class a {
	private String imei = "";
	private String imsi = "";
	private String deviceId = "";
	private String utdid = "";
	private long createTimestamp = 0;
	private long checksum = 0;

	final void a(String imei) {
		this.imei = imei;
	}

	final void b(String imsi) {
		this.imsi = imsi;
	}

	final void c(String deviceId) {
		this.deviceId = deviceId;
	}

	final void d(String utdid) {
		this.utdid = utdid;
	}

	final void b(long createTimestamp) {
		this.createTimestamp = createTimestamp;
	}

	final void a(long checksum) {
		this.checksum = checksum;
	}

	public final long a() {
		return createTimestamp;
	}

	public final String b() {
		return imei;
	}

	public final String c() {
		return imsi;
	}

	public final String d() {
		return deviceId;
	}

	public final String e() {
		return utdid;
	}
}
