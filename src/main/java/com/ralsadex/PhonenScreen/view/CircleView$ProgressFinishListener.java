package com.ralsadex.PhonenScreen.view;

public interface CircleView$ProgressFinishListener
{
	public void onProgressFinish();
}
