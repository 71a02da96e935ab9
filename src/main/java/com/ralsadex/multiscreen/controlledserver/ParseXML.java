/*
 * Turns each XML element that carries attributes into a call on the RemoteControlledListener. For
 * every such element it copies recognised attributes into static fields of RemoteControlledServer,
 * then picks the listener method from the current name value. Those fields persist between
 * elements and messages, so an attribute a message leaves out keeps its earlier value. Exceptions
 * thrown here end the parse and are caught by MessageProcessThread.
 */
package com.ralsadex.multiscreen.controlledserver;

import com.ralsadex.multiscreen.util.Base64;
import com.ralsadex.multiscreen.util.Constant.TREVENTACTION;
import com.ralsadex.multiscreen.util.Constant.TRKEYCODE;

import java.io.StringReader;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

class ParseXML extends DefaultHandler{
	
	private String sName;
	private String sValue;
	
	// Messages come from the network, so external entities are never loaded.
	@Override
	public InputSource resolveEntity(String publicId, String systemId)
	{
		return new InputSource(new StringReader(""));
	}
	
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes)
	{
		// Elements without attributes neither change the shared fields nor trigger a listener
		// call.
		if(attributes == null || attributes.getLength() == 0)
			return;
		for(int i = 0; i < attributes.getLength(); i++)
		{
			// Attribute names match case-insensitively, so KEYCODE and keyCode both set mKeyCode,
			// and unknown names are ignored. x, y and flag go through Integer.parseInt, which
			// throws NumberFormatException on non-numeric text; any nonzero flag, such as "2",
			// becomes true.
			sName = attributes.getQName(i);
			sValue = attributes.getValue(i);
			if(sName.equalsIgnoreCase("name"))
				RemoteControlledServer.mName = sValue;
			else if(sName.equalsIgnoreCase("eventAction"))
				RemoteControlledServer.mEventAction = sValue;
			else if(sName.equalsIgnoreCase("keyCode"))
				RemoteControlledServer.mKeyCode = sValue;
			else if(sName.equalsIgnoreCase("x"))
				RemoteControlledServer.mX = Integer.parseInt(sValue);
			else if(sName.equalsIgnoreCase("y"))
				RemoteControlledServer.mY = Integer.parseInt(sValue);
			else if(sName.equalsIgnoreCase("text"))
				RemoteControlledServer.mText = sValue;
			else if(sName.equalsIgnoreCase("applicationName"))
				RemoteControlledServer.mApplicationName = sValue;
			else if(sName.equalsIgnoreCase("extra"))
				RemoteControlledServer.mExtra = sValue;
			else if(sName.equalsIgnoreCase("flag"))
				RemoteControlledServer.mFlag = Integer.parseInt(sValue) != 0;
			else if(sName.equalsIgnoreCase("data"))
				RemoteControlledServer.mData = sValue;
			else if(sName.equalsIgnoreCase("fileName"))
				RemoteControlledServer.mFileName = sValue;
			else if(sName.equalsIgnoreCase("commandName"))
				RemoteControlledServer.mCommandName = sValue;
			else if(sName.equalsIgnoreCase("commandValue"))
				RemoteControlledServer.mCommandValue = sValue;
		}
		// Dispatch uses mName, which may have been set by an earlier element; before any name has
		// been seen it is null and this call throws. Enum valueOf is exact and case-sensitive,
		// unlike the attribute matching, and throws IllegalArgumentException for an unknown
		// constant. For example, name="sendText" text="hi" reaches onTextInputAction("hi"), and a
		// name matching none of these cases makes no call.
		if(RemoteControlledServer.mName.equalsIgnoreCase("setKey")){
			RemoteControlledServer.getRemoteControlledListener().onKeyAction(TREVENTACTION.valueOf(RemoteControlledServer.mEventAction), TRKEYCODE.valueOf(RemoteControlledServer.mKeyCode));
			return;
		}
		if(RemoteControlledServer.mName.equalsIgnoreCase("setEventMoveAction")){
			RemoteControlledServer.getRemoteControlledListener().onTouchAction(TREVENTACTION.valueOf(RemoteControlledServer.mEventAction), RemoteControlledServer.mX, RemoteControlledServer.mY);
			return;
		}
		if(RemoteControlledServer.mName.equalsIgnoreCase("sendText")){
			RemoteControlledServer.getRemoteControlledListener().onTextInputAction(RemoteControlledServer.mText);
			return;
		}
		if(RemoteControlledServer.mName.equalsIgnoreCase("sendApplication")){
			RemoteControlledServer.getRemoteControlledListener().onApplicationRequest(RemoteControlledServer.mApplicationName, RemoteControlledServer.mExtra, RemoteControlledServer.mFlag);
			return;
		}
		// mData holds Base64 text that is decoded with the NO_WRAP flag before the bytes reach the
		// listener; mExtra is the same field that sendApplication and sendCommand pass on.
		if(RemoteControlledServer.mName.equalsIgnoreCase("sendBinaryData")){
			RemoteControlledServer.getRemoteControlledListener().onSendBinaryData(Base64.decode(RemoteControlledServer.mData, Base64.NO_WRAP), RemoteControlledServer.mExtra, RemoteControlledServer.mFileName);
			return;
		}
		if(RemoteControlledServer.mName.equalsIgnoreCase("sendCommand")){
			RemoteControlledServer.getRemoteControlledListener().onSendCommand(RemoteControlledServer.mExtra, RemoteControlledServer.mCommandName, RemoteControlledServer.mCommandValue);
			return;
		}
	}
}
