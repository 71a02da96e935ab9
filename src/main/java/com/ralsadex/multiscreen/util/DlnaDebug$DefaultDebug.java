package com.ralsadex.multiscreen.util;

/**
 * Default debug mode for information output
 */
class DlnaDebug$DefaultDebug extends DlnaDebug {
	@Override
	public void debug(String tag, String msg) {
		System.out.println(tag+" "+msg);
	}
	
	@Override
	public void error(String tag, String msg) {
		System.out.println(tag+" "+msg);
	}
	
	@Override
	public void info(String tag, String msg) {
		System.out.println(tag+" "+msg);
	}
	
	@Override
	public void warning(String tag, String msg) {
		System.out.println(tag+" "+msg);
	}
}
