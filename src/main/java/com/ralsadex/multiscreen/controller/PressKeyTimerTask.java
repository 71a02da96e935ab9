/*
 * Runs on the controller's Timer at a fixed period. While key combining is on, it drains the
 * controller's shared key queue into a local list, merging entries, and then posts each result
 * through postKeyAction. The queue is read only while holding the controller's lock, which
 * sendKeyAction also takes when it enqueues. The local list is touched only inside run.
 */
package com.ralsadex.multiscreen.controller;

import com.ralsadex.multiscreen.util.Constant.TREVENTACTION;
import com.ralsadex.multiscreen.util.Constant.TRKEYCODE;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.TimerTask;

class PressKeyTimerTask extends TimerTask {
	ArrayList mArrayList;
	final RemoteController remoteController;
	
	PressKeyTimerTask(RemoteController remoteController) {
		this.remoteController = remoteController;
		mArrayList = new ArrayList();
	}

	/**
	 * Returns the first index whose stored key code equals keycode, but only when the incoming
	 * event is not TR_PRESS. A TR_PRESS event always gets -1 and is appended as its own entry.
	 */
	private int indexOfKeyInfo(TRKEYCODE keycode, TREVENTACTION keyEvent) {
		int index = -1;
		for(int i = 0;i < this.mArrayList.size();i++) {
			if((((PressKeyInfo)this.mArrayList.get(i)).getKeyCode() == keycode) &&
			    (keyEvent != TREVENTACTION.TR_PRESS)) {
				index = i;
				break;
			}
		}
		
		return index;
	}

	public void run() {
		int index;
		if(this.remoteController.mIsKeyCombined) {
			try {
				remoteController.mPressKeyLock.lock();
				// The lock is held only while draining, so sendKeyAction can keep enqueuing while
				// the posts below go out.
				while(!remoteController.mPressKeyQueue.isEmpty()) {
					PressKeyInfo info = (PressKeyInfo)remoteController.mPressKeyQueue.poll();
					TREVENTACTION keyEvent = info.getKeyEvent();
					index = indexOfKeyInfo(info.getKeyCode(), keyEvent);
					if(index != -1) {
						// Example: events A then B for the same key code arrive in one period, and
						// B is not TR_PRESS. A is appended, then B replaces it with its action set
						// to TR_PRESS, so one press is posted.
						this.mArrayList.set(index, info.setKeyEvent(TREVENTACTION.TR_PRESS));
					}  else {
						this.mArrayList.add(info);
					}
				}
			}finally {
				remoteController.mPressKeyLock.unlock();
			}
			for(Iterator iterator = this.mArrayList.iterator();iterator.hasNext();) {
				PressKeyInfo pressKeyInfo = (PressKeyInfo)iterator.next();
				remoteController.postKeyAction(pressKeyInfo.getKeyEvent(), pressKeyInfo.getKeyCode());
			}
			// Clearing makes every period start with an empty list, so an entry is never posted
			// twice.
			this.mArrayList.clear();
		}
	}
}
