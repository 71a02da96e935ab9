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
			if(RemoteControlledServer.msgList.size() <= 0){
				try{
					synchronized (RemoteControlledServer.msgList) {
						RemoteControlledServer.msgList.wait();
					}
				}catch(InterruptedException e){
					e.printStackTrace();
				}
			}
			String msg = (String)RemoteControlledServer.msgList.removeFirst();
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
