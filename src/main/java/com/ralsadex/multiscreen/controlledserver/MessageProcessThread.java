/*
 * Runs forever as the only consumer of RemoteControlledServer.msgList, taking the oldest message
 * under the list's lock and parsing it as XML with a new SAX parser and a ParseXML handler.
 */
package com.ralsadex.multiscreen.controlledserver;

import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;

class MessageProcessThread implements Runnable{
	
	@Override
	public void run()
	{
		while(true)
		{
			String msg;
			synchronized (RemoteControlledServer.msgList) {
			while(RemoteControlledServer.msgList.size() <= 0){
				try{
					RemoteControlledServer.msgList.wait();
				}catch(InterruptedException e){
					e.printStackTrace();
				}
			}
			msg = (String)RemoteControlledServer.msgList.removeFirst();
			}
			// Parsing happens after the lock is released, so queueMessage is not blocked
			// meanwhile; any parse or dispatch exception is printed and the loop moves on.
			InputSource is= new InputSource(new StringReader(msg));
			SAXParserFactory factory = SAXParserFactory.newInstance();
			try {
				SAXParser parser = factory.newSAXParser();
				parser.parse(is, new ParseXML());
			} catch (Exception e) {
				e.printStackTrace();
			} 
		}
	}
}
