/*
 * Declares one callback, onKeyEvent, which takes no arguments and returns nothing.
 */
package com.ralsadex.PhonenScreen.main;

public interface FragmentEventListener
{
	public abstract void onKeyEvent();
}
