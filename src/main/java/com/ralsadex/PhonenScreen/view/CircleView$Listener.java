package com.ralsadex.PhonenScreen.view;

public interface CircleView$Listener
{
	public void afterDraw(float sweepAngle);
}
