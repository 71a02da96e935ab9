/*
 * Holds one key event waiting to be sent: an event action and a key code. Both stay null unless
 * the three-argument constructor or the setters fill them. The setters return this instance, so
 * the timer task can rewrite an entry's action and store it in one expression.
 */
package com.ralsadex.multiscreen.controller;

import com.ralsadex.multiscreen.util.Constant.TREVENTACTION;
import com.ralsadex.multiscreen.util.Constant.TRKEYCODE;

class PressKeyInfo {

	private TREVENTACTION mKeyEvent = null;

	private TRKEYCODE mKeyCode = null;
	
	public PressKeyInfo(RemoteController controller) {
	}

	public PressKeyInfo(RemoteController controller,TREVENTACTION pressKeyEvent,
			TRKEYCODE pressKeyCode) {
		this.mKeyEvent = pressKeyEvent;
		this.mKeyCode = pressKeyCode;
	}

	public TRKEYCODE getKeyCode() {
		return mKeyCode;
	}

	public TREVENTACTION getKeyEvent() {
		return mKeyEvent;
	}

	public PressKeyInfo setKeyCode(TRKEYCODE keyCode) {
		this.mKeyCode = keyCode;
		return this;
	}

	public PressKeyInfo setKeyEvent(TREVENTACTION keyEvent) {
		this.mKeyEvent = keyEvent;
		return this;
	}
}
