/*
 * Describes one entry browsed from a media server: the server's UDN, the entry's id and name,
 * whether it is a directory or a file, and optionally the library ItemNode it came from. The
 * constructors differ only in whether that node is supplied, and toString joins the fields into a
 * multi-line text for logging.
 */
package com.ralsadex.multiscreen.mediacontrol;

import org.cybergarage.upnp.std.av.server.object.item.ItemNode;

public class MediaServerItem {
	/**
	 * UNKNOWN is available for entries that are neither a directory nor a file.
	 */
	public static enum FILE_TYPE {
		DIRECTORY, FILE, UNKNOWN
	}

	private String id;
	private String name;
	private FILE_TYPE type;
	private String serverUDN;
	/**
	 * Stays null unless the five-argument constructor or setItemNode supplies a node.
	 */
	private ItemNode itemNode=null;
	/**
	 * Every field but itemNode stays null here until its setter is called.
	 */
	public MediaServerItem() {
		setItemNode(null);
	}

	public MediaServerItem(String serverUDN, String id, String name,
			FILE_TYPE type) {
		this.id = id;
		this.name = name;
		this.type = type;
		this.serverUDN = serverUDN;
		setItemNode(null);
	}

	public MediaServerItem(String serverUDN, String id, String name,
			FILE_TYPE type, ItemNode iNode) {
		this.id = id;
		this.name = name;
		this.type = type;
		this.serverUDN = serverUDN;
		setItemNode(iNode);
	}

	public String getId() {
		return id;
	}

	public ItemNode getItemNode() {
		return itemNode;
	}

	public String getName() {
		return name;
	}

	public String getServerUDN() {
		return serverUDN;
	}

	public FILE_TYPE getType() {
		return type;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setItemNode(ItemNode itemNode) {
		this.itemNode = itemNode;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setServerUDN(String serverUDN) {
		this.serverUDN = serverUDN;
	}

	public void setType(FILE_TYPE type) {
		this.type = type;
	}
	/**
	 * A type that was never set is shown as null.
	 */
	public String toString(){
		// Each field goes on its own "key:value" line, in the order server, id, name, type.
		String strString="";
		strString+="serverUDN:"+serverUDN+"\n";
		strString+="id:"+id+"\n";
		strString+="name:"+name+"\n";
		strString+="type:"+type+"\n";
		// The node's own text is appended only when a node is attached, so entries without one end
		// after the type line.
		if (null!=itemNode){
			strString+=itemNode.toString();
		}
		return strString;
	}
}
