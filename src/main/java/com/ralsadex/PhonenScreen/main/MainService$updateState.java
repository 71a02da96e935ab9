package com.ralsadex.PhonenScreen.main;

enum MainService$updateState {
		
		PrivateDeivceUpdate,
		DlnaDeviceAdd,
		DlnaDeviceDel
	}
