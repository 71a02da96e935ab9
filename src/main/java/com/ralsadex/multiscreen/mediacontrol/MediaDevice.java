/*
 * A plain holder for one discovered device's name, function code, type, UDN, IP address and
 * equipment ID, with a parent link and a child list so that devices can form a tree; every field
 * is set and read only through its own setter and getter, and no method checks or derives a value.
 */
package com.ralsadex.multiscreen.mediacontrol;

import java.util.ArrayList;

public class MediaDevice {

	private String name;
	private String funcode;
	private String type;
	private String udn;
	private String ip;
	private String equipmentID;
	/**
	 * Parent and children are separate fields, and neither setter updates the other, so callers
	 * must keep both sides of the link in step.
	 */
	private MediaDevice father;
	private ArrayList childList;

	public ArrayList getChildList() {
		return childList;
	}

	public String getEquipmentID() {
		return equipmentID;
	}

	public MediaDevice getFather() {
		return father;
	}

	public String getFunCode() {
		return funcode;
	}

	public String getIp() {
		return ip;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public String getUdn() {
		return udn;
	}

	/**
	 * Keeps the list reference itself, so later changes the caller makes to that list show through
	 * this device.
	 */
	public void setChildList(ArrayList childList) {
		this.childList = childList;
	}

	public void setEquipmentID(String equipmentID) {
		this.equipmentID = equipmentID;
	}

	public void setFather(MediaDevice father) {
		this.father = father;
	}

	public void setFunCode(String funcode) {
		this.funcode = funcode;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setUdn(String udn) {
		this.udn = udn;
	}
}
