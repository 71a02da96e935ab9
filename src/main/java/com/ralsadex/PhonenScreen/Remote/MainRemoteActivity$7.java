/*
 * Turns the latest level in dB into wave amplitude messages while the button is held. Each run
 * shifts currentVolume into lastVolume, maps both to level indexes with getVolumeLevel, and posts
 * UPDATE_AMPTITUTE to voiceHandler with the matching amplituteLevels entry. A jump of two or more
 * levels is played out one level per message, 20 ms apart, so a run can block its thread for that
 * long.
 */
package com.ralsadex.PhonenScreen.Remote;

import android.os.Message;

class MainRemoteActivity$7 implements Runnable {
    final MainRemoteActivity mainActivity;

    MainRemoteActivity$7(MainRemoteActivity activity) {
        this.mainActivity = activity;
    }

    public void run() {
        // When the button is not held, the stored volumes are left untouched until a later run.
        if (this.mainActivity.isPressed) {
            this.mainActivity.lastVolume = this.mainActivity.currentVolume;
            this.mainActivity.currentVolume = this.mainActivity.dB;
            this.mainActivity.lastVolumeLevel = this.mainActivity.getVolumeLevel(this.mainActivity.lastVolume);
            this.mainActivity.currentVolumeLevel = this.mainActivity.getVolumeLevel(this.mainActivity.currentVolume);
            // On a jump of more than one level, step the wave through every level in between
            if (this.mainActivity.currentVolumeLevel == this.mainActivity.lastVolumeLevel || Math.abs(this.mainActivity.currentVolumeLevel - this.mainActivity.lastVolumeLevel) == 1) {
                Message msg = Message.obtain(this.mainActivity.voiceHandler, MainRemoteActivity.UPDATE_AMPTITUTE);
                // Both levels are used as indexes into amplituteLevels, so getVolumeLevel must
                // return values inside its bounds.
                msg.obj = this.mainActivity.amplituteLevels[this.mainActivity.currentVolumeLevel];
                this.mainActivity.voiceHandler.sendMessage(msg);
            } else if (this.mainActivity.currentVolumeLevel > this.mainActivity.lastVolumeLevel) {
                // For example, last 1 and current 4 post levels 2, 3 and 4, sleeping 20 ms after
                // each.
                for (int i = this.mainActivity.lastVolumeLevel + 1; i <= this.mainActivity.currentVolumeLevel; i++) {
                    Message msg = Message.obtain(this.mainActivity.voiceHandler, MainRemoteActivity.UPDATE_AMPTITUTE);
                    msg.obj = this.mainActivity.amplituteLevels[i];
                    this.mainActivity.voiceHandler.sendMessage(msg);
                    try {
                        Thread.sleep(20);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            } else if (this.mainActivity.lastVolumeLevel > this.mainActivity.currentVolumeLevel) {
                // For example, last 5 and current 2 post levels 4, 3 and 2.
                for (int i = this.mainActivity.lastVolumeLevel - 1; i >= this.mainActivity.currentVolumeLevel; i--) {
                    Message msg = Message.obtain(this.mainActivity.voiceHandler, MainRemoteActivity.UPDATE_AMPTITUTE);
                    msg.obj = this.mainActivity.amplituteLevels[i];
                    this.mainActivity.voiceHandler.sendMessage(msg);
                    try {
                        Thread.sleep(20);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
