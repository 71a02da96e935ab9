/*
 * Publishes local media over UPnP by wrapping one CyberGarage AV media server as a process-wide
 * singleton. The first getInstance call configures that server and creates a default share
 * container under root "0"; the container's id is kept in mDefaultShareID. Folders are shared by
 * registering FileDirectory roots, and single files become items in the content directory. Items
 * are returned as MediaServerItem objects or as id maps. Most folder-sharing methods do nothing
 * until start() has the server running. Each method that registers or removes a folder then calls
 * update(), so a running server rescans its FileDirectory roots.
 */
package com.ralsadex.multiscreen.mediaserver;

import com.ralsadex.multiscreen.devicemanager.DeviceMannagerInterface;
import com.ralsadex.multiscreen.mediacontrol.MediaServerItem;
import com.ralsadex.multiscreen.mediacontrol.MediaServerItem.FILE_TYPE;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.cybergarage.upnp.Device;
import org.cybergarage.upnp.std.av.server.ContentDirectory;
import org.cybergarage.upnp.std.av.server.Directory;
import org.cybergarage.upnp.std.av.server.directory.file.FileDirectory;
import org.cybergarage.upnp.std.av.server.object.ContentNode;
import org.cybergarage.upnp.std.av.server.object.format.DefaultFormat;
import org.cybergarage.upnp.std.av.server.object.item.ItemNode;
import org.cybergarage.upnp.std.av.server.object.item.ResourceNode;
import org.cybergarage.upnp.std.av.server.object.item.file.FileItemNode;

/**
 * Wrapper of MediaServer for usability
 */
public class MediaServer implements DeviceMannagerInterface {

	/**
	 * Name of the container that getInstance creates under root "0".
	 */
	private static final String DEFAULT_SHARE_NAME = "DefaultShare";
	private static MediaServer mMediaServer = null;
	/**
	 * Created at class load and shared by every caller; the private constructor only configures
	 * it.
	 */
	private static org.cybergarage.upnp.std.av.server.MediaServer mUpnpMediaServer = new org.cybergarage.upnp.std.av.server.MediaServer();
	private String defaultShareID = "";
	/**
	 * Default parent for items: addFileContents uses it when no parent is given, and single-file
	 * calls of getLocalItemList put their item here.
	 */
	private static String mDefaultShareID;
	private static final String DEFAULT_SERVER_NAME = "Tcl Media Server";
	/**
	 * Id of the item made by the last single-file getLocalItemList call; it is deleted before the
	 * next one, so at most one such item stays in the default share.
	 */
	private String lastFileID = "";
	private static final String TAG = "MediaServer ===";

	// 用于确保只可以创建一次

	private MediaServer() {

		// The identifier of the device
		mUpnpMediaServer.setFriendlyName(DEFAULT_SERVER_NAME);
		String uuid = createUDN();
		if (uuid != null) {
			mUpnpMediaServer.setUDN(uuid);
			String udn = mUpnpMediaServer.getUDN();
			// UPnP UDNs carry a "uuid:" prefix; if setUDN stored the bare value, it is set again
			// with the prefix, e.g. "abc-…" becomes "uuid:abc-…".
			if (udn != null && (!udn.startsWith("uuid:"))) {
				mUpnpMediaServer.setUDN(("uuid:" + uuid));
			}
		}

		mUpnpMediaServer.addPlugIn(new DefaultFormat());
		// Lease time in seconds, handed to the library.
		mUpnpMediaServer.setLeaseTime(60); // by seconds
		mUpnpMediaServer.setWirelessMode(true);
	}

	private String createUDN() {
		UUID uuid = UUID.randomUUID();
		if (uuid != null) {
			return uuid.toString();
		}
		return null;
	}

	/**
	 * Lazy creation: the first call builds the server and the default share, and later calls
	 * return the same object.
	 */
	public static MediaServer getInstance() {
		if (mMediaServer == null) {
			mMediaServer = new MediaServer();
			mDefaultShareID = mMediaServer.addDirectoryContent("0",
					MediaServer.DEFAULT_SHARE_NAME); // Create the default share
														// directory
		}
		return mMediaServer; // Create the default media server instance once at
								// the first call

	}

	/**
	 * Registers dirPath as a content directory, using the full path as its name, then turns each
	 * direct child item that has both a title and an id into a MediaServerItem. Containers and
	 * untitled nodes are skipped.
	 */
	private ArrayList getItemListFromDir(String dirPath) {
		ArrayList<MediaServerItem> itemList = new ArrayList<MediaServerItem>();
		FileDirectory dir = new FileDirectory(dirPath, dirPath);
		mUpnpMediaServer.addContentDirectory(dir);
		for (int i = 0; i < dir.getChildCount(); i++) {
			ContentNode contentNode = dir.getContentNode(i);
			if (contentNode != null && contentNode.isItemNode()) {
				String title = dir.getContentNode(i).getProperty("dc:title")
						.getValue();
				String nodeId = dir.getContentNode(i).getID();
				if (nodeId != null && title != null) {
					MediaServerItem msItem = new MediaServerItem(getUdn(),nodeId, title,
							MediaServerItem.FILE_TYPE.FILE);
					// 添加资源节点
					if (contentNode instanceof ItemNode) {
						// The count is read once before the loop, so only the nodes the item had
						// on entry are copied into resource nodes.
						int c = contentNode.getNNodes();
						for (int j = 0; j < c; j++) {
							ResourceNode resNode = new ResourceNode();
							resNode.set(contentNode.getNode(j));
							((ItemNode) contentNode).addResourceNode(resNode);
						}
					}
					msItem.setItemNode((ItemNode) contentNode);
					itemList.add(msItem);
				}
			}
		}
		// Rescans only if the server is running; otherwise the new directory is just registered.
		update();
		return itemList;
	}

	private boolean isFriendlyNameValid(String name) {
		if (name != null) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Only a non-null path naming an existing directory passes; a plain file or a missing path
	 * gives false.
	 */
	private boolean isPathValid(String dirPath) {
		boolean retVal = false;
		if (dirPath != null) {
			File file = new File(dirPath);
			if (file != null && file.exists() && file.isDirectory()) {
				retVal = true;
			}
		}
		return retVal;
	}

	/**
	 * Exact string match against the paths of registered FileDirectory roots, so "/a/b" and
	 * "/a/b/" count as different folders; invalid paths report false.
	 */
	private boolean isSharedPath(String targetDir) {
		boolean retVal = false;
		List rootList = getRootPathList();
		if (!isPathValid(targetDir) || rootList == null) {
			return false;
		}
		for (int count = 0; count < rootList.size(); count++) {
			String tempPath = (String) rootList.get(count);
			if (tempPath != null && tempPath.equals(targetDir)) {
				retVal = true;
				break;
			}
		}
		return retVal;
	}

	/**
	 * Does nothing while stopped; otherwise it refreshes the server and then rescans every
	 * FileDirectory root.
	 */
	private void update() {
		if (mUpnpMediaServer.isRunning()) {
			mUpnpMediaServer.update();
			for (int i = 0; i < mUpnpMediaServer.getNContentDirectories(); i++) {
				Directory dir = mUpnpMediaServer.getContentDirectory(i);
				if (dir instanceof FileDirectory) {
					((FileDirectory) dir).update();
				}
			}
		}
	}

	/**
	 * Returns the new directory's id, or null when the server is stopped, the path is not a
	 * directory or it is already shared. The share is named after the last path element, e.g.
	 * "/sdcard/Music" gives "Music".
	 */
	public String addDirPath(String dirPath) {
		if (!mUpnpMediaServer.isRunning()) {
			return null;
		}
		String retDirId = null;
		File dirPathFile = null;
		if (isPathValid(dirPath)
				&& isSharedPath(dirPath) == false) {
			dirPathFile = new File(dirPath);
			String shareName = dirPathFile.getName();
			FileDirectory localSharedDir = new FileDirectory(shareName, dirPath);
			mUpnpMediaServer.addContentDirectory(localSharedDir);
			update();
			retDirId = localSharedDir.getID();
		}
		return retDirId;
	}

	/**
	 * Needs no running server, which lets getInstance build the default share before start();
	 * returns the library's id for the new container.
	 */
	public String addDirectoryContent(String parentNodeID, String name) {
		ContentDirectory cd = mUpnpMediaServer.getContentDirectory();
		if (cd == null || parentNodeID == null || name == null) {
			return null;
		}
		return cd.createContainer(parentNodeID, name);
	}

	public String addFileContent(String parentNodeID, String fullPathFileName) {
		ContentDirectory cd = mUpnpMediaServer.getContentDirectory();
		if (cd == null || parentNodeID == null || fullPathFileName == null) {
			return null;
		}
		return cd.createItem(parentNodeID, fullPathFileName);
	}
	
	/**
	 * A null parent falls back to the default share, and paths the library makes no item for are
	 * skipped. With three paths where one is unsupported, two items come back; an empty result is
	 * returned as null.
	 */
	public ArrayList addFileContents(String parentNodeID, ArrayList fullPathFileNames) {
		ContentDirectory cd = mUpnpMediaServer.getContentDirectory();
		if (cd == null || fullPathFileNames == null) {
			return null;
		}
		if (parentNodeID == null){
			parentNodeID = mDefaultShareID;
		}
		ArrayList<MediaServerItem> fItemNodeList = new ArrayList<MediaServerItem>();
		for (int i = 0; i < fullPathFileNames.size(); i++) {
			FileItemNode fItemNode = cd.createFileItem(parentNodeID, (String) fullPathFileNames.get(i));
			if (fItemNode != null) {
				MediaServerItem item = new MediaServerItem();
				item.setId(fItemNode.getID());
				item.setItemNode(fItemNode);
				item.setName(fItemNode.getTitle());
				item.setServerUDN(getUdn());
				item.setType(MediaServerItem.FILE_TYPE.FILE);
				fItemNodeList.add(item);
			}
		}
		int size = fItemNodeList.size();
		if (size > 0) {
			return fItemNodeList;
		} else {
			return null;
		}
	}

	public FileItemNode addFileItemContent(String parentNodeID,
			String fullPathFileName) {
		ContentDirectory cd = mUpnpMediaServer.getContentDirectory();
		if (cd == null || parentNodeID == null || fullPathFileName == null) {
			return null;
		}
		return cd.createFileItem(parentNodeID, fullPathFileName);
	}

	/**
	 * Shares the folder like addDirPath but returns a map from each direct child item's title to
	 * its id; if two items share a title, the later one's id wins.
	 */
	public HashMap addFilePath(String dirPath) {
		if (!mUpnpMediaServer.isRunning()) {
			return null;
		}
		HashMap idsList = null;

		if (!isPathValid(dirPath)
				|| isSharedPath(dirPath) == true) {
			return null;
		}
		File dirPathFile = new File(dirPath);
		String shareName = dirPathFile.getName();
		FileDirectory localSharedDir = new FileDirectory(shareName, dirPath);
		mUpnpMediaServer.addContentDirectory(localSharedDir);

		idsList = new HashMap();

		for (int i = 0; i < localSharedDir.getChildCount(); i++) {
			ContentNode node = localSharedDir.getContentNode(i);
			if (node != null && node.isItemNode()) {
				String title = localSharedDir.getContentNode(i)
						.getProperty("dc:title").getValue();
				String nodeId = localSharedDir.getContentNode(i).getID();
				if (nodeId != null && title != null) {
					idsList.put(title, nodeId);
				}
			}
		}
		update();
		return idsList;
	}

	/**
	 * True only after the folder is registered; false when the server is stopped, the path is not
	 * a directory or it is already shared.
	 */
	public boolean addPathToRoot(String targetDirPath) {
		if (!mUpnpMediaServer.isRunning()) {
			return false;
		}
		boolean isAddPathSuccess = true;
		File targetDirPathFile = null;
		if (!isPathValid(targetDirPath)
				|| isSharedPath(targetDirPath) == true) {
			return false;
		} else {
			targetDirPathFile = new File(targetDirPath);
			String shareName = targetDirPathFile.getName();
			FileDirectory localSharedDir = new FileDirectory(shareName,
					targetDirPath);
			mUpnpMediaServer.addContentDirectory(localSharedDir);
			update();
		}
		return isAddPathSuccess;
	}

	@Override
	public Device getDevice() {
		return mUpnpMediaServer;
	}

	public String getEquipmentID() {
		// Reads the equipmentID child of the device description node.
		return mUpnpMediaServer.getDeviceNode().getNodeValue("equipmentID");
	}

	/**
	 * A directory is unregistered first if already shared, then registered again and listed. A
	 * file replaces the previous single-file item in the default share and comes back as a
	 * one-element list. Null is returned for a null or missing path, a missing content directory,
	 * or a file that gives no item. There is no running check here.
	 */
	public ArrayList getLocalItemList(String pathOfFileOrDir) {
		ArrayList itemList = null;
		if (pathOfFileOrDir == null) {
			System.out
					.println("MediaServer ===getLocalItemList() === input arg == null");
		} else {
			File fileOrDir = new File(pathOfFileOrDir);
			if (!fileOrDir.exists()) {
				System.out
						.println("MediaServer ===getLocalItemList() === input arg path is not exist");
			} else {
				if (fileOrDir.isDirectory()) {
					// Removing the earlier registration first stops a second root for the same
					// path from being added by getItemListFromDir.
					if (isSharedPath(pathOfFileOrDir)) {
						removePathFromRoot(pathOfFileOrDir);
					}
					itemList = getItemListFromDir(pathOfFileOrDir);
				} else if (fileOrDir.isFile()) {
					if (lastFileID != null && lastFileID.length() > 0) {
						// Deletes the previous single-file item so the default share holds only
						// the latest one.
						removeContent(lastFileID);
						lastFileID = "";
					}
					ContentDirectory cd = mUpnpMediaServer
							.getContentDirectory();
					if (cd != null) {
						FileItemNode node = cd.createFileItem(mDefaultShareID,
								fileOrDir.getAbsolutePath());
						// No item for a file that is no media file.
						if (node == null)
							return null;
						itemList = new ArrayList<MediaServerItem>();
						// Remembered so the next single-file call can delete this item.
						lastFileID = node.getID();
						MediaServerItem item = new MediaServerItem(getUdn(),lastFileID,
								fileOrDir.getName(),
								MediaServerItem.FILE_TYPE.FILE);

						// 添加资源节点
						if (node instanceof ItemNode) {
							int c = node.getNNodes();
							for (int i = 0; i < c; i++) {
								ResourceNode resNode = new ResourceNode();
								resNode.set(node.getNode(i));
								node.addResourceNode(resNode);
							}
						}

						item.setItemNode(node);
						itemList.clear();
						itemList.add(item);
					}
				}
			}
		}
		return itemList;
	}

	/**
	 * Only FileDirectory roots are listed; containers from addDirectoryContent are not included.
	 */
	public List getRootPathList() {
		List pathList = new ArrayList();
		for (int i = 0; i < mUpnpMediaServer.getNContentDirectories(); i++) {
			Directory dir = mUpnpMediaServer.getContentDirectory(i);
			if (dir instanceof FileDirectory) {
				String path = ((FileDirectory) dir).getPath();
				pathList.add(path);
			}
		}
		return pathList;
	}

	public String getUdn() {
		return mUpnpMediaServer.getUDN();
	}

	public org.cybergarage.upnp.std.av.server.MediaServer getUpnpMediaServer() {
		return null;

	}

	public boolean isRunning() {
		return mUpnpMediaServer.isRunning();
	}

	public void removeAllContent() {
		ContentDirectory cd = mUpnpMediaServer.getContentDirectory();
		if (cd != null) {
			cd.deleteAllObject();
		}
	}

	public void removeContent(String id) {
		ContentDirectory cd = mUpnpMediaServer.getContentDirectory();
		if (cd != null && id != null) {
			cd.deleteObject(id);
		}
	}

	/**
	 * Reports success only when a directory with this name or path was registered and removed.
	 */
	public boolean removePathFromRoot(String targetDirPath) {
		boolean isRemovePathSuccess = mUpnpMediaServer.removeContentDirectory(targetDirPath);
		// Rescans the remaining roots so a running server stops offering the removed folder.
		update();
		return isRemovePathSuccess;
	}

	public void setEquipmentID(String nodeValue) {
		mUpnpMediaServer.getDeviceNode().setNode("equipmentID", nodeValue);
	}

	/**
	 * Only null is rejected; any other string, even empty, becomes the friendly name.
	 */
	public boolean setServerName(String friendlyName) {
		if (isFriendlyNameValid(friendlyName)) {
			mUpnpMediaServer.setFriendlyName(friendlyName);
		} else {
			return false;
		}
		return true;
	}

	/**
	 * Returns false if already running; otherwise it returns the library's start result.
	 */
	public synchronized boolean start() {
		if (!isRunning()) {
			return mUpnpMediaServer.start();
		} else {
			return false;
		}
	}

	/**
	 * Returns false if not running; otherwise it returns the library's stop result.
	 */
	public synchronized boolean stop() {
		if (isRunning()) {
			return mUpnpMediaServer.stop();
		} else {
			return false;
		}
	}

}
