package com.ralsadex.PhonenScreen.main;

/**
 * One device in MainService's device list. Device type 0 is a TV found by the private search,
 * 1 a DLNA device.
 */
public class MyDeviceInfo {
    private String name;
    private String ip;
    /**
     * Holds 0 or 1, as the class comment describes.
     */
    private int deviceType;
    private String functionCode;
    private String uuid;
    /**
     * Nothing in this class changes this field, so getVersion returns false for every instance.
     */
    private boolean version = false;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public String getFunctionCode() {
        return functionCode;
    }

    public void setFunctionCode(String functionCode) {
        this.functionCode = functionCode;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    /** The search loop connects to a device automatically only while this is false. */
    public boolean getVersion() {
        return version;
    }
}
