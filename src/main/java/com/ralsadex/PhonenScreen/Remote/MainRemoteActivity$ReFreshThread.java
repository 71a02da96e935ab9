package com.ralsadex.PhonenScreen.Remote;

class MainRemoteActivity$ReFreshThread extends Thread {
    final MainRemoteActivity mainActivity;

    MainRemoteActivity$ReFreshThread(MainRemoteActivity activity) {
        this.mainActivity = activity;
    }

    public void run() {
        // Sends message 13 about every 20 ms while startRadar is true. After an interrupt the flag
        // is set again, so the loop keeps spinning without sending until startRadar turns false.
        while (this.mainActivity.startRadar) {
            if (!Thread.currentThread().isInterrupted()) {
                this.mainActivity.mHandler.sendEmptyMessage(13);
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }
}
