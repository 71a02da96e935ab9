/*
 * Stand-in for the Umeng update SDK's UpdateStatus codes, which no registry serves. Written from
 * Fragment_About's switch over the update result.
 */
package com.umeng.update;

public class UpdateStatus {
	public static final int Yes = 0;
	public static final int No = 1;
	public static final int Timeout = 3;
}
