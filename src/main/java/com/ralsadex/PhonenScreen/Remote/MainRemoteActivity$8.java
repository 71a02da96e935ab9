/*
 * Stop step for a voice capture, acting on the static iService and on the activity's audioRecord.
 * A failure in either half is logged and does not prevent the other.
 */
package com.ralsadex.PhonenScreen.Remote;

import android.media.AudioRecord;
import android.os.RemoteException;
import android.util.Log;

class MainRemoteActivity$8 implements Runnable {
    final MainRemoteActivity mainActivity;

    MainRemoteActivity$8(MainRemoteActivity activity) {
        this.mainActivity = activity;
    }

    /**
     * Tells the service to stop voice recording first, then stops and releases the recorder only
     * if it is still recording.
     */
    public void run() {
        try {
            if (MainRemoteActivity.iService != null) {
                MainRemoteActivity.iService.sendVoiceRecord("stop");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        // A recorder that exists but is not recording is neither stopped nor released.
        if (this.mainActivity.audioRecord != null && this.mainActivity.audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
            try {
                this.mainActivity.audioRecord.stop();
                this.mainActivity.audioRecord.release();
                // With the field null, Saudioclient's finally block skips stopping and releasing
                // it again.
                this.mainActivity.audioRecord = null;
                Log.d("aaaaa", "OnPause==>RECORDSTATE_RECORDING");
            } catch (IllegalStateException e2) {
                Log.e("aaaaa", "IllegalStateException-->" + e2);
            }
        }
    }
}
