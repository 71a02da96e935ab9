/*
 * Callbacks for a remote-controlled server: one notice that the controller disconnected, and
 * handlers for application requests, key and touch events, text input, commands and binary data,
 * each returning a boolean.
 */
package com.ralsadex.multiscreen.controlledserver;

import com.ralsadex.multiscreen.util.Constant;
import com.ralsadex.multiscreen.util.Constant.TREVENTACTION;
import com.ralsadex.multiscreen.util.Constant.TRKEYCODE;

public interface RemoteControlledListener {
	public void onControllerDisconnected();

	public boolean onApplicationRequest(String action, String uri,
			boolean wantsResult);

	public boolean onKeyAction(Constant.TREVENTACTION action,
			Constant.TRKEYCODE keyCode);

	public boolean onSendBinaryData(byte buffer[], String mime,
			String fileName);

	public boolean onSendCommand(String uri, String action, String data);

	public boolean onTextInputAction(String text);

	public boolean onTouchAction(Constant.TREVENTACTION action, int X, int Y);
}
