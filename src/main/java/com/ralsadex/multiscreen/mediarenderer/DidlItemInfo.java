/*
 * Holds the DIDL-Lite fields of one media item: its id, parent, restricted flag, title, date, UPnP
 * class, and the res URL with that element's attributes. The fields are filled either from a
 * key/value map or from a parsed XML item node, and both sources use the same name constants.
 * toMap writes the fields back out under those names, toMetaData wraps the stored node in a
 * DIDL-Lite document, and the debug text lists every field.
 */
package com.ralsadex.multiscreen.mediarenderer;

import java.util.HashMap;
import java.util.Map;

import org.cybergarage.upnp.std.av.server.object.DIDLLite;
import org.cybergarage.upnp.std.av.server.object.item.ItemNode;
import org.cybergarage.xml.Attribute;
import org.cybergarage.xml.Node;

public class DidlItemInfo {

	/**
	 * These names serve three purposes: map keys for the map constructor and toMap, attribute and
	 * child names read by the node constructor, and (through toMap) the keys DidlPlayList collects
	 * from parsed metadata.
	 */
	public static final String ITEMINFO_CONTENTURL 	= "res";
	public static final String ITEMINFO_COLORDEPTH 	= "colorDepth";
	public static final String ITEMINFO_DC_DATE 	= "dc:date";
	public static final String ITEMINFO_DC_TITLE 	= "dc:title";
	public static final String ITEMINFO_ID 			= "id";
	public static final String ITEMINFO_IMPORTURI 	= "importUri";
	public static final String ITEMINFO_PARENTID 	= "parentID";
	public static final String ITEMINFO_PROTOCOLINFO = "protocolInfo";
	public static final String ITEMINFO_RESOLUTION 	= "resolution";
	public static final String ITEMINFO_RESTRICTED 	= "restricted";
	public static final String ITEMINFO_SIZE 		= "size";
	public static final String ITEMINFO_UPNP_CLASS 	= "upnp:class";
	
	/**
	 * Every text field starts as "", so a value the node constructor does not find reads back as
	 * empty text rather than null.
	 */
	private String mItemID = "";
	private String mParentID = "";
	private String mRestricted = "";

	private String mDcTitle = "";
	private String mDcDate = "";

	private String mUpnpClass = "";
	
	private String mResProtocolInfo = "";
	private String mResSize = "";
	private String mResResolution = "";
	private String mResColorDepth = "";
	private String mResImportUri = "";
	private String mRes = "";

	/**
	 * Only a constructor given a non-null source sets this, and toString, toXMLString and
	 * toDebugString return "" while it is false.
	 */
	private boolean mValidFlag = false;
	/**
	 * Only the node constructor sets this; an item built from a map keeps null here.
	 */
	private Node mItemNode = null;
	
	/**
	 * One node per item is reused, so each toMetaData call resets it from mItemNode.
	 */
	private ItemNode contentRootNode = new ItemNode();
	
	/**
	 * Every field is overwritten from the map, so a missing key leaves null, not "". A value that
	 * is not a String fails the cast with a ClassCastException.
	 */
	public DidlItemInfo(Map extraInfo) {
		if (extraInfo != null) {
			mValidFlag = true;
			mItemID = (String) extraInfo.get(ITEMINFO_ID);
			mParentID = (String) extraInfo.get(ITEMINFO_PARENTID);
			mRestricted = (String) extraInfo.get(ITEMINFO_RESTRICTED);
			mDcTitle = (String) extraInfo.get(ITEMINFO_DC_TITLE);
			
			mUpnpClass = (String) extraInfo.get(ITEMINFO_UPNP_CLASS);
			
			mDcDate = (String) extraInfo.get(ITEMINFO_DC_DATE);
			mRes = (String) extraInfo.get(ITEMINFO_CONTENTURL);
			
			mResProtocolInfo = (String) extraInfo.get(ITEMINFO_PROTOCOLINFO);
			mResSize = (String) extraInfo.get(ITEMINFO_SIZE);
			mResResolution = (String) extraInfo.get(ITEMINFO_RESOLUTION);
			mResColorDepth = (String) extraInfo.get(ITEMINFO_COLORDEPTH);
			mResImportUri = (String) extraInfo.get(ITEMINFO_IMPORTURI);
		}
	}
	
	/**
	 * id, parentID and restricted are attributes of the item itself, while title, class, date and
	 * res are child elements whose text is taken.
	 */
	public DidlItemInfo(Node iNode){
		if (iNode != null) {
			mValidFlag = true;
			mItemNode = iNode;
			Attribute temp = iNode.getAttribute(ITEMINFO_ID);
			if (temp != null){
				mItemID = temp.getValue();
			}
			
			temp = iNode.getAttribute(ITEMINFO_PARENTID);
			if (temp != null){
				mParentID = temp.getValue();
			}
			
			temp = iNode.getAttribute(ITEMINFO_RESTRICTED);
			if (temp != null){
				mRestricted = temp.getValue();
			}
			
			Node tempNode = iNode.getNode(ITEMINFO_DC_TITLE);
			if (tempNode != null){
				mDcTitle = tempNode.getValue();
			}
			
			tempNode = iNode.getNode(ITEMINFO_UPNP_CLASS);
			if (tempNode != null){
				mUpnpClass = tempNode.getValue();
			}

			tempNode = iNode.getNode(ITEMINFO_DC_DATE);
			if (tempNode != null){
				mDcDate = tempNode.getValue();
			}
			
			tempNode = iNode.getNode(ITEMINFO_CONTENTURL);
			if (tempNode != null){
				mRes = tempNode.getValue();
				
				// The size, resolution and similar details are attributes of the res element, so
				// they are read only when that child exists.
				temp = tempNode.getAttribute(ITEMINFO_PROTOCOLINFO);
				if (temp != null){
					mResProtocolInfo = temp.getValue();
				}

				temp = tempNode.getAttribute(ITEMINFO_SIZE);
				if (temp != null){
					mResSize = temp.getValue();
				}

				temp = tempNode.getAttribute(ITEMINFO_RESOLUTION);
				if (temp != null){
					mResResolution = temp.getValue();
				}

				temp = tempNode.getAttribute(ITEMINFO_COLORDEPTH);
				if (temp != null){
					mResColorDepth = temp.getValue();
				}

				temp = tempNode.getAttribute(ITEMINFO_IMPORTURI);
				if (temp != null){
					mResImportUri = temp.getValue();
				}
			}
		}
	}
	
	public String getRes() {
		return mRes;
	}
	
	public String getResProtocolInfo() {
		return mResProtocolInfo;
	}
	
	public String getUpnpClass() {
		return mUpnpClass;
	}
	
	public boolean isValid() {
		return mValidFlag;
	}
	
	public void setRes(String res) {
		mRes = res;
	}

	/**
	 * Fields that were never found print as empty, or as null when they came from a map without
	 * that key.
	 */
	public String toDebugString() {
		if (!isValid())
			return "";
		
		String resStr = "";
		resStr += "\n----------------------------------------------------------\n";
		resStr += "|mItemID:" + mItemID + "\n";
		resStr += "|mParentID:" + mParentID + "\n";
		resStr += "|mRestricted:" + mRestricted + "\n";
		resStr += "|mDcTitle:" + mDcTitle + "\n";
		resStr += "|mDcDate:" + mDcDate + "\n";
		resStr += "|mUpnpClass:" + mUpnpClass + "\n";
		
		resStr += "|mResProtocolInfo:" + mResProtocolInfo + "\n";
		resStr += "|mResSize:" + mResSize + "\n";
		resStr += "|mResResolution:" + mResResolution + "\n";
		resStr += "|mResColorDepth:" + mResColorDepth + "\n";
		resStr += "|mResImportUri:" + mResImportUri + "\n";
		resStr += "|mRes:" + mRes + "\n";

		resStr += "|mValidFlag:" + mValidFlag + "\n";
		
		resStr += "\n----------------------------------------------------------\n";
		return resStr;
	}
	
	/**
	 * Each call builds a new map holding all twelve keys the map constructor reads, so new
	 * DidlItemInfo(info.toMap()) yields the same field values. Only the stored XML node is lost in
	 * that copy.
	 */
	public Map toMap() {
		Map resMap = new HashMap();
		resMap.put(ITEMINFO_ID, mItemID);
		resMap.put(ITEMINFO_PARENTID, mParentID);
		resMap.put(ITEMINFO_RESTRICTED, mRestricted);
		resMap.put(ITEMINFO_DC_TITLE, mDcTitle);
		resMap.put(ITEMINFO_DC_DATE, mDcDate);
		resMap.put(ITEMINFO_UPNP_CLASS, mUpnpClass);
		
		resMap.put(ITEMINFO_PROTOCOLINFO, mResProtocolInfo);
		resMap.put(ITEMINFO_SIZE, mResSize);
		resMap.put(ITEMINFO_RESOLUTION, mResResolution);
		resMap.put(ITEMINFO_COLORDEPTH, mResColorDepth);
		resMap.put(ITEMINFO_IMPORTURI, mResImportUri);
		resMap.put(ITEMINFO_CONTENTURL, mRes);
		
		return resMap;
	}
	
	/**
	 * Uses mItemNode, which the map constructor leaves null.
	 */
	public String toMetaData(){
		String strString="";
		
		contentRootNode.set(mItemNode);
		
		DIDLLite didl = new DIDLLite();
		didl.setContentNode(contentRootNode);
		strString = didl.toString();

		return strString;
	}
	
	public String toString() {
		return !isValid() ? "" : toDebugString();
	}
	
	public String toXMLString() {
		return !isValid() ? "" : toDebugString();
	}
}
