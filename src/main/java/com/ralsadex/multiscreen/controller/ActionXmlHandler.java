/*
 * Turns a control reply into a success flag with SAX: startElement records the current element
 * name, characters reads text only while that name is response, and endElement clears it.
 * ControlConnection.parserXml builds a new handler for each parse and reads isSuccess afterwards.
 */
package com.ralsadex.multiscreen.controller;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 解析控制点动作消息
 * 
 * 消息示例
 * <response>true</response>
 */
class ActionXmlHandler extends DefaultHandler {
	final ControlConnection controlConnection;
	/**
	 * Stays false unless response text is parsed, so a reply without that element counts as
	 * failure.
	 */
	private boolean mIsSuccess = false;
	private String mCurrentTag = null;

	/**
	 * 构造函数
	 * 
	 */
	ActionXmlHandler(ControlConnection controlConnection) {
		this.controlConnection = controlConnection;
	}

	public void characters(char[] ch, int start, int length) throws SAXException {
		super.characters(ch, start, length);
		// The tag name is ignored for case; it is the qName, which a parser that is not
		// namespace-aware also gives.
		if (mCurrentTag != null && mCurrentTag.equalsIgnoreCase("response")) {
			String tagValue = new String(ch, start, length);
			// Boolean.valueOf gives true only for "true" in any letter case: "TRUE" yields true,
			// while "yes" or "1" yields false.
			mIsSuccess = Boolean.valueOf(tagValue);
		}
	}

	public void endDocument() throws SAXException {
		super.endDocument();
	}

	public void endElement(String uri, String localName, String qName) throws SAXException {
		super.endElement(uri, localName, qName);
		mCurrentTag = null;
	}

	/**
	 * 返回解析结果
	 * 
	 * @return boolean
	 */
	public boolean isSuccess() {
		return mIsSuccess;
	}

	public void startDocument() throws SAXException {
		super.startDocument();
	}

	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		mCurrentTag = qName;

	}
}
