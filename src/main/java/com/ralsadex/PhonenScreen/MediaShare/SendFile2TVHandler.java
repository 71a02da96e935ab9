/*
 * Handles the alert messages for SendFile2TV. Message 1 restarts device search with the
 * application context. Message 3 restarts it with SendFile2TV.context, opens the system Wi-Fi
 * settings and finishes that context, which therefore has to be an Activity. Other messages only
 * reach the base Handler.
 */
package com.ralsadex.PhonenScreen.MediaShare;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.ralsadex.PhonenScreen.Service.SearchDeviceService;
import com.ralsadex.PhonenScreen.main.NScreenApplication;

/**
 * Handles messages sent to SendFile2TV.alertHandler, such as those from its disconnection alerts.
 */
class SendFile2TVHandler extends Handler
{
    final SendFile2TV owner;

    SendFile2TVHandler(SendFile2TV sendfile2tv)
    {
        super();
        owner = sendfile2tv;
    }

    @Override
	public void handleMessage(Message message)
    {

    	switch (message.what)
        {
    	
    	case 1:
    		SearchDeviceService.InitDevice(NScreenApplication.NScreenApplication_context);
            break;
    	
        
        case 3:
            SearchDeviceService.InitDevice(SendFile2TV.context);
            SendFile2TV.context.startActivity(new Intent("android.settings.WIFI_SETTINGS"));
            ((Activity)SendFile2TV.context).finish();
            break;
        }
        super.handleMessage(message);
    }
}
