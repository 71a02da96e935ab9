/*
 * Applies the message codes posted by the recording, level and connection code to the activity's
 * UI. It tears down a finished recording, redraws and logs the level wave, shows a Wi-Fi dialog or
 * a connection-failed toast, and sets single wave amplitudes. Each case reads or writes shared
 * activity fields such as m_recorder, isstartRec, dB and isPressed, so a message acts on what
 * those fields hold when it is handled, not when it was sent.
 */
package com.ralsadex.PhonenScreen.Remote;

import com.ralsadex.tclmobile.R;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.ralsadex.PhonenScreen.Util.alert;

class MainRemoteActivity$5 extends Handler {
    final MainRemoteActivity mainActivity;

    MainRemoteActivity$5(MainRemoteActivity activity) {
        this.mainActivity = activity;
    }

    /**
     * Runs on the looper this handler was created on. RECORD_END ends recording, DB refreshes the
     * wave from dB, IP_ERR asks to turn on Wi-Fi, SOCKET_ERR reports a failed connection,
     * UPDATE_AMPTITUTE sets one wave amplitude.
     */
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MainRemoteActivity.RECORD_END:
                // Clearing m_recorder below makes a repeated RECORD_END do nothing.
                if (this.mainActivity.m_recorder != null) {
                    // The level threads loop on isstartRec, so clearing it first stops them.
                    // free() then ends the capture loop, sleeping one second on this thread,
                    // before closeTranslation sends "stop".
                    this.mainActivity.isstartRec = false;
                    this.mainActivity.m_recorder.free();
                    this.mainActivity.m_recorder.closeTranslation();
                    this.mainActivity.m_recorder = null;
                    this.mainActivity.mWaveView.updateAmplitude(0.0f);
                    Log.v("zwh", "RECORD_END");
                    break;
                }
                break;
            case MainRemoteActivity.DB:
                this.mainActivity.updateWave(this.mainActivity.dB);
                Log.i("fq", "db== " + this.mainActivity.dB);
                // The four ranges only choose a log line; for example, dB 1200 logs db2.
                if (this.mainActivity.dB < 1000) {
                    Log.v("zwh", "db1");
                }
                if (this.mainActivity.dB > 1000 && this.mainActivity.dB < 1500) {
                    Log.v("zwh", "db2");
                }
                if (this.mainActivity.dB > 1500 && this.mainActivity.dB < 2500) {
                    Log.v("zwh", "db3");
                }
                if (this.mainActivity.dB > 2500) {
                    Log.v("zwh", "db4");
                    break;
                }
                break;
            case MainRemoteActivity.IP_ERR:
                new alert(this.mainActivity, this.mainActivity.voiceHandler, this.mainActivity.getString(R.string.main_Devicetitle), this.mainActivity.getString(R.string.main_openwifi), MainRemoteActivity.BTN_OK, MainRemoteActivity.BTN_CANCAL_IP_ERR).show();
                break;
            case MainRemoteActivity.BTN_OK:
                // A new Handler here is bound to this thread's looper, so MainRemoteActivity$5$1
                // runs after the current message returns.
                new Handler().postDelayed(new MainRemoteActivity$5$1(this), 0);
                break;
            case MainRemoteActivity.SOCKET_ERR:
                Toast.makeText(this.mainActivity.getApplicationContext(), this.mainActivity.getString(R.string.main_connectfailed), Toast.LENGTH_SHORT).show();
                break;
            case MainRemoteActivity.UPDATE_AMPTITUTE:
                // Outside a held, active recording the wave is forced to zero, so late amplitude
                // messages cannot move an idle wave. msg.obj must hold a Float.
                if (this.mainActivity.isPressed && this.mainActivity.isstartRec) {
                    this.mainActivity.mWaveView.updateAmplitude(((Float) msg.obj).floatValue());
                    break;
                }
                this.mainActivity.mWaveView.updateAmplitude(0.0f);
                break;
        }
        super.handleMessage(msg);
    }
}
