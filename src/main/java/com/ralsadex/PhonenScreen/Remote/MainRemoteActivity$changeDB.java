/*
 * Posts a DB message to voiceHandler every 100 ms, about ten wave redraws a second, for as long as
 * isstartRec stays true.
 */
package com.ralsadex.PhonenScreen.Remote;

import android.os.Message;

class MainRemoteActivity$changeDB extends Thread {
    final MainRemoteActivity mainActivity;

    MainRemoteActivity$changeDB(MainRemoteActivity activity) {
        this.mainActivity = activity;
    }

    public void run() {
        // The flag is checked once per period, so the thread ends up to 100 ms after it clears.
        while (this.mainActivity.isstartRec) {
            try {
                Message msg = Message.obtain(this.mainActivity.voiceHandler, MainRemoteActivity.DB);
                this.mainActivity.voiceHandler.sendMessage(msg);
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
