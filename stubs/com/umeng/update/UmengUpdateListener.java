/*
 * Stand-in for the Umeng update SDK's listener interface, which no registry serves. Written from
 * Fragment_About's implementation.
 */
package com.umeng.update;

public interface UmengUpdateListener {
	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
