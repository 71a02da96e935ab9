package com.ralsadex.PhonenScreen.main;

public interface MyDragToPushWebView$OnPushListener {
		void onPush(int x, int y);
		void onDrag(int x, int y);
	}
