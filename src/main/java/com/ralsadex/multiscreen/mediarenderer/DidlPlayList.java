/*
 * Keeps an ordered list of DidlItemInfo items plus a cursor that next, prev and get move through
 * or read. The list is filled in one of three ways: given directly, parsed from DIDL XML text or a
 * URL (initItemList), or parsed from metadata with a DOM parser (parseMetaData). The metadata path
 * also records the upnp:class it sees. setCurrentURL then uses that class either to reload the
 * list from the URL or to fill in items whose res is empty. The play mode decides whether the
 * cursor wraps at the ends.
 */
package com.ralsadex.multiscreen.mediarenderer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Random;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.cybergarage.upnp.UPnP;
import org.cybergarage.upnp.std.av.server.object.container.RootNode;
import org.cybergarage.util.Debug;
import org.cybergarage.xml.Node;
import org.cybergarage.xml.Parser;
import org.cybergarage.xml.ParserException;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class DidlPlayList {

	/**
	 * Only "NORMAL" triggers the cursor resets in next and prev; any other mode string skips them.
	 */
	private String mPlayMode = "NORMAL";

	private String mMetaData = "";
	private String mCurrentURL = "";
	/**
	 * Written by parseMetaData and read by setCurrentURL, so setMetaData must run first for a
	 * playlist URL to be reloaded.
	 */
	private String objectClass = null;
	
	/**
	 * Can grow past the list size or go negative; get, next and prev reduce it modulo the size.
	 */
	private int curIndex = 0;

	private RootNode contentRootNode = new RootNode();
	
	private ArrayList mItemList = new ArrayList();
	private DidlPlayList mNextList = null;
	private DidlPlayList mPrevList = null;

	/**
	 * Shared scratch map that parseMetaData refills for each item and that getCurrentExtraInfo
	 * exposes directly.
	 */
	private HashMap mCurrentExtraInfo = new HashMap();

	
	public DidlPlayList() {
	}

	public DidlPlayList(DidlItemInfo aContentInfo) {
		if (aContentInfo != null)
			mItemList.add(aContentInfo);
	}

	/**
	 * Adopts the caller's list itself, so both sides see later additions.
	 */
	public DidlPlayList(ArrayList ContentList) {
		if (ContentList != null)
			mItemList = ContentList;
	}

	/**
	 * On a parse failure this returns early, leaving the list empty and mMetaData as "".
	 */
	public DidlPlayList(String aListXml) {

		 Parser parser 	= UPnP.getXMLParser();
		Node rootNode=null;
		try 
		{
			rootNode = parser.parse(aListXml);
		}
		catch (ParserException e) {
			Debug.warning(e);
			return;
		}
		mMetaData=aListXml;
		initItemList(rootNode);
	
		
	}
	
	public DidlPlayList(URL aListUrl) {
		initByListUrl(aListUrl);
	}

	private void initByListUrl(URL aListUrl) {
		Parser parser 	= UPnP.getXMLParser();
		Node rootNode=null;
		try 
		{
			rootNode = parser.parse(aListUrl);
		}
		catch (ParserException e) {
			e.printStackTrace();
			return;
		}
		initItemList(rootNode);
	}
	
	/**
	 * Looks only at direct item children of the root and at items one level inside a container;
	 * deeper nesting is not searched. The list is cleared first, so a reload replaces earlier
	 * items.
	 */
	private void initItemList(Node rootNode){
		if (rootNode!=null){	
		System.out.println("initItemList =============== node = "+rootNode.toString());
		contentRootNode.set(rootNode);
		mItemList.clear();
		for ( int i=0; i<rootNode.getNNodes(); i++ ) {
			System.out.println("initItemList i = "+i);
			Node iNode = rootNode.getNode(i);
			if (iNode != null) {
				if(iNode.getName().equals("item")){
					System.out.println("initItemList iNode = "+iNode.toString());
					DidlItemInfo lItemInfo = new DidlItemInfo(iNode);
					if (lItemInfo.isValid()) {
						mItemList.add(lItemInfo);
					}
				}
				if(iNode.getName().equals("container")){
		
					for ( int j=0; j<iNode.getNNodes(); j++ ) {
						System.out.println("initItemList j = "+j);
						Node cNode = iNode.getNode(j);

						if (cNode != null) {
							System.out.println("initItemList cNode = "+cNode.toString());
							if(cNode.getName().equals("item")){
						System.out.println("initItemList cNode = "+cNode.toString());
							DidlItemInfo lItemInfo = new DidlItemInfo(cNode);
							if (lItemInfo.isValid()) {
								mItemList.add(lItemInfo);
							}
						}
						}
					}
				
				}
			}
		}
		}
	}
	
	/**
	 * Later attributes overwrite earlier entries that have the same name, so a child element's
	 * attribute can replace an item attribute of the same name.
	 */
	private void parseAttributeNode(org.w3c.dom.Node nodeTmp)
	{
		NamedNodeMap map = nodeTmp.getAttributes();
		if(map != null)
		{
			for(int i = 0;i < map.getLength();i++)
			{
				org.w3c.dom.Node node = map.item(i);
				if (node != null)
				{
					String key = node.getNodeName();
					String value = node.getNodeValue();
					mCurrentExtraInfo.put(key, value);
				}
			}
		}
	}
	
	/**
	 * Every item writes into the same mCurrentExtraInfo map, which is cleared before each item, so
	 * no keys carry over from earlier items. Each DidlItemInfo reads the map while it is being
	 * built, so later changes to the map do not alter it.
	 */
	private void parseMetaData(String metaData) {
		DocumentBuilderFactory domfac = DocumentBuilderFactory.newInstance();
		// metadata comes from the network, so external entities are not resolved
		try {
			domfac.setFeature("http://xml.org/sax/features/external-general-entities", false);
			domfac.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException e) {
			// the parser does not support these features
		}
		domfac.setExpandEntityReferences(false);
    	// The map is cleared even when metaData is null, so stale values never survive a call.
    	mCurrentExtraInfo.clear();
    		
    	if (metaData != null) {	    
			try {
				DocumentBuilder dombuilder 	= domfac.newDocumentBuilder();
				Document doc 				= dombuilder.parse(new ByteArrayInputStream(metaData.getBytes("UTF-8")));
				if (doc == null) {
					return;
				}
				// Matches item elements anywhere in the document, including those nested in
				// containers.
				NodeList nodeList	 		= doc.getElementsByTagName("item");
				if (nodeList == null) {
					return;
				}
				ArrayList itemList =  new ArrayList();

				
				int length = nodeList.getLength();
				for(int i = 0;i < length;i++){
					org.w3c.dom.Node nodeTmp	 = nodeList.item(i);
					if (nodeTmp == null) {
						return;
					}
							
					
					// Item attributes go in first, then each child's text and attributes. res's
					// protocolInfo, size and similar attributes therefore land under the keys
					// DidlItemInfo reads.
					mCurrentExtraInfo.clear();
					parseAttributeNode(nodeTmp);
										
					NodeList subNodeList = nodeTmp.getChildNodes();
					for(int j = 0;j < subNodeList.getLength();j++){
						org.w3c.dom.Node childNode = subNodeList.item(j);
						// A child's value is its first child node's value, so elements with no
						// content, and whitespace text nodes, add no key.
						org.w3c.dom.Node cNode = childNode.getFirstChild();
						if (cNode != null) {
							String key = childNode.getNodeName();
							String value = cNode.getNodeValue();
							
							
							mCurrentExtraInfo.put(key, value);
						}
						else{
							System.out.println("childNode.getFirstChild().getNodeValue == null");
						}
						
						parseAttributeNode(childNode);
						
						// Overwritten for each item, so after the loop it holds the class of the
						// last item that has one.
						if (childNode.getNodeName().equals("upnp:class"))
						{
							objectClass = childNode.getFirstChild().getNodeValue();
						}
					}
					
					DidlItemInfo itemInfo = new DidlItemInfo(mCurrentExtraInfo);
					itemInfo.toDebugString();
					itemList.add(itemInfo);
				}
				// The list is replaced only when every item was read; an exception or early return
				// keeps the previous list.
				mItemList = itemList;
				
			} catch (ParserConfigurationException e) {
				objectClass = null;
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				objectClass = null;
				e.printStackTrace();
			} catch (SAXException e) {
				objectClass = null;
				e.printStackTrace();
			} catch (IOException e) {
				objectClass = null;
				e.printStackTrace();
			} catch (Exception e) {
				objectClass = null;
				e.printStackTrace();
			}
	    	// Runs after any caught exception too, but not after the early returns inside the try.
	    	printList();		
		}
	}
	
	public void add(DidlItemInfo didlItemInfo) {
		if (didlItemInfo != null)
			mItemList.add(didlItemInfo);
	}

	
	public void clear() {
		mItemList.clear();
	}

	/**
	 * With 3 items and curIndex 4, this returns item 1.
	 */
	public DidlItemInfo get() {
		if (mItemList == null || mItemList.size() <= 0)
			return null;
		return (DidlItemInfo)mItemList.get(curIndex % mItemList.size());
	}

	public DidlItemInfo get(int index) {
		if (mItemList == null || mItemList.size() <= 0)
			return null;
		// The index is reduced modulo the size, so 5 in a 3-item list gives item 2.
		return (DidlItemInfo)mItemList.get(index % mItemList.size());
	}
	
	public HashMap getCurrentExtraInfo(){			
		return mCurrentExtraInfo;
	}
	
	public String getMetaData() {
		return mMetaData;
	}	
	
	public DidlPlayList getNextList() {
		return mNextList;
	}

	public String getPlayMode() {
		return mPlayMode;
	}

	public DidlPlayList getPrevList() {
		return mPrevList;
	}

	/**
	 * Returns -1 for an empty list; otherwise returns the raw cursor, which may exceed size() - 1.
	 */
	public int index() {
		if (mItemList == null || mItemList.size() <= 0)
			return -1;
		return curIndex;
	}

	/**
	 * The cursor is advanced before reading. With 3 items: curIndex 0 gives item 1, and curIndex 2
	 * gives item 0 with the cursor at 3. In NORMAL mode the next call resets the cursor to 0 and
	 * then returns item 1.
	 */
	public DidlItemInfo next() {
		DidlItemInfo item = null;
		if (mItemList != null && mItemList.size() > 0) {
			if ("NORMAL".equals(mPlayMode) && curIndex >= mItemList.size()) {
				curIndex = 0;
			}
			item = (DidlItemInfo)mItemList.get((++curIndex) % mItemList.size());
		}
		return item;
	}

	/**
	 * With 3 items and the cursor at 0, NORMAL mode clamps -1 to 0 and returns item 0. Other modes
	 * keep -1, which ((-1 % 3) + 3) % 3 maps to item 2.
	 */
	public DidlItemInfo prev() {
		DidlItemInfo item = null;
		if (mItemList != null && mItemList.size() > 0) {
			--curIndex;
			if ("NORMAL".equals(mPlayMode) && curIndex < 0) {
				curIndex = 0;
			}
			item = (DidlItemInfo)mItemList.get(((curIndex % mItemList.size()) + mItemList.size()) % mItemList.size());
		}
		return item;
	}

	public void printList() {
		for (int i = 0; i < mItemList.size(); i++) {
			DidlItemInfo node = get(i);
			if (node != null) {
				System.out.println("[" + i + "] = ");
				System.out.println(node.toString());
			}
		}
	}

	/**
	 * Builds a fresh generator seeded with the current time on every call and leaves the cursor
	 * untouched.
	 */
	public DidlItemInfo random() {
		if (mItemList == null || mItemList.size() <= 0)
			return null;

		Random random = new Random(new Date().getTime());
		int index = random.nextInt(mItemList.size());
		return (DidlItemInfo)mItemList.get(index);
	}
	

	public void setCurrentMediaUrl(String CurrentMediaUrl) {
		mCurrentURL = CurrentMediaUrl;
		if (mMetaData != null) {
			mMetaData.trim().length();
		}
	}
	
	/**
	 * For a playlist item class, the URL is parsed as a DIDL list that replaces the items.
	 * Otherwise the URL is written into each item whose res is null or blank, and items that
	 * already have a res keep it.
	 */
	public void setCurrentURL(String aCurrentURL){
		
		if (aCurrentURL==null){
			return;
		}
		mCurrentURL = aCurrentURL; 
		if ((objectClass != null) && objectClass.equals("object.item.playlistItem"))
		{
			try {
				initByListUrl(new URL(aCurrentURL));
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}	
		}
		else if (mItemList != null) {
			for (int i = 0; i < mItemList.size(); i++) {
				DidlItemInfo itemInfo = (DidlItemInfo) mItemList.get(i);
				String res = itemInfo.getRes();
				if (res == null || res.trim().length() <= 0) {
					itemInfo.setRes(aCurrentURL);
				}
			}
		}
	}

	/**
	 * Stores the text and then parses it, which resets mCurrentExtraInfo and may replace the items
	 * and objectClass.
	 */
	public void setMetaData(String metaData){
		mMetaData = metaData;
		parseMetaData(mMetaData);
	}
	
	public void setNextList(DidlPlayList list) {
		mNextList = list;
	}

	public void setPlayMode(String mode) {
		mPlayMode = mode;
	}

	public void setPrevList(DidlPlayList list) {
		mPrevList = list;
	}


	public int size() {
		return ((mItemList != null) && (mItemList.size() > 0) ? mItemList.size() : 0);
	}

}
