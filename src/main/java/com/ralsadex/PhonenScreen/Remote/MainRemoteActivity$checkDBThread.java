/*
 * Measures input level while isstartRec is true. It sums absolute 16-bit sample values from the
 * shared BufferForUI, keeps the sums in a three-slot ring and publishes the ring total as dB for
 * the wave. The same total drives end-of-speech detection through recording and the activity's
 * exitflag, which schedule or cancel RECORD_END on voiceHandler.
 */
package com.ralsadex.PhonenScreen.Remote;

import android.os.Message;

class MainRemoteActivity$checkDBThread implements Runnable {
    final MainRemoteActivity mainActivity;
    /**
     * Set on the first total above AMPLITUDE_BASE and never cleared, so quiet before that never
     * schedules RECORD_END.
     */
    boolean recording;
    /**
     * Ring of recent sums, indexed by tempIndex % 3.
     */
    float[] tempFloatBuffer;

    public MainRemoteActivity$checkDBThread(MainRemoteActivity activity) {
        this.mainActivity = activity;
        this.recording = false;
        this.tempFloatBuffer = new float[3];
    }

    public void run() {
        while (this.mainActivity.isstartRec) {
            float sum = 0;
            for (int i = 0; i < 640; i += 2) {
                // Builds little-endian 16-bit samples.
                short rawSamplesShort = (short) ((MainRemoteActivity.BufferForUI[i] & 0xff) | (MainRemoteActivity.BufferForUI[i + 1] << 8));
                // When bytesRead is 0 no terms are added, and the sum stays 0.
                if (MainRemoteActivity.bytesRead != 0) {
                    // Each sample is divided by the sample count. With bytesRead = 640, each term is
                    // |sample| / 320.
                    sum += Math.abs(rawSamplesShort) / (MainRemoteActivity.bytesRead / 2f);
                }
            }
            // Level is summed over the last three buffers
            this.tempFloatBuffer[this.mainActivity.tempIndex % 3] = sum;
            float totalAvg = 0.0f;
            for (int i = 0; i < 3; i++) {
                totalAvg += this.tempFloatBuffer[i];
            }
            this.mainActivity.dB = (int) totalAvg;
            // Once loud input has been heard, falling quiet ends the recording 1.2 s later
            if (totalAvg < 0.0f || totalAvg > MainRemoteActivity.AMPLITUDE_BASE || this.recording) {
                if (totalAvg > MainRemoteActivity.AMPLITUDE_BASE) {
                    if (!this.recording) {
                        this.recording = true;
                    }
                    // exitflag makes the cancel below happen once per loud stretch, and the
                    // scheduling after it once per quiet stretch.
                    if (!this.mainActivity.exitflag) {
                        this.mainActivity.voiceHandler.removeMessages(MainRemoteActivity.RECORD_END);
                        this.mainActivity.exitflag = true;
                    }
                }
                if (totalAvg >= 0.0f && totalAvg <= MainRemoteActivity.AMPLITUDE_BASE && this.recording && this.mainActivity.exitflag) {
                    this.mainActivity.exitflag = false;
                    // Removing first keeps at most one RECORD_END pending.
                    this.mainActivity.voiceHandler.removeMessages(MainRemoteActivity.RECORD_END);
                    this.mainActivity.voiceHandler.sendMessageDelayed(Message.obtain(this.mainActivity.voiceHandler, MainRemoteActivity.RECORD_END), 1200);
                }
            } else {
                // tempIndex advances only while quiet and before any loud total, so afterwards
                // each new sum lands in the same slot.
                this.mainActivity.tempIndex++;
            }
        }
    }
}
