/*
 * Runs one voice session. The constructor marks recording active, fetches the device IP from the
 * service, and starts a connect thread and the two level threads. run() then records the
 * microphone into the file at savePath until m_keep_running is cleared, joins the connect thread
 * and sends the whole file over the socket. Each read buffer is published through the static
 * bytesRead and BufferForUI for checkDBThread.
 */
package com.ralsadex.PhonenScreen.Remote;

import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.Socket;

class MainRemoteActivity$Saudioclient extends Thread {
    final MainRemoteActivity mainActivity;
    /**
     * Set by the connect task; if it stays null, run() records but sends nothing.
     */
    OutputStream os = null;
    Socket socket;
    Thread connect;

    public MainRemoteActivity$Saudioclient(MainRemoteActivity activity) {
        this.mainActivity = activity;
        // Set before the level threads start, since they loop only while it is true.
        this.mainActivity.isstartRec = true;
        // Without a service no IP is fetched and no connect thread starts, so os stays null.
        if (MainRemoteActivity.iService != null) {
            try {
                this.Ip = MainRemoteActivity.iService.getDeviceIp();
                Log.v("zwh", "IP===" + this.Ip);
                // A null IP returns before the level threads start, with m_keep_running false, so
                // run() writes no audio.
                if (this.Ip == null) {
                    this.m_keep_running = false;
                    this.mainActivity.isstartRec = false;
                    return;
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            try {
                if (MainRemoteActivity.iService.getConnectionType() == 1) {
                    this.connect = new Thread(new MainRemoteActivity$Saudioclient$1(this));
                } else {
                    this.connect = new Thread(new MainRemoteActivity$Saudioclient$2(this));
                }
                this.connect.start();
            } catch (RemoteException e2) {
                e2.printStackTrace();
            }
        }
        // checkDBThread computes dB and schedules RECORD_END; changeDB posts DB every 100 ms.
        new Thread(new MainRemoteActivity$checkDBThread(activity)).start();
        new Thread(new MainRemoteActivity$changeDB(activity)).start();
        Log.v("zwh", "start Thread");
    }

    /**
     * Field initializers run before the constructor body, so Ip and m_keep_running already hold
     * these values when the constructor starts.
     */
    String Ip = "";
    /**
     * volatile because free() and quit() clear it from other threads while run() polls it.
     */
    volatile boolean m_keep_running = true;

    public void free() {
        this.m_keep_running = false;
        try {
            // The sleep gives run() about a second to leave its loop; it does not join the thread.
            Thread.sleep(1000);
        } catch (Exception e) {
            Log.d("sleep exceptions...\n", "");
        }
    }

    /**
     * Ends the voice session on the TV: "stop" goes out off the calling thread, like "start".
     */
    public void closeTranslation() {
        new Thread(new Runnable() {
            public void run() {
                try {
                    if (MainRemoteActivity.iService != null) {
                        MainRemoteActivity.iService.sendVoiceRecord("stop");
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Only clears the flag; run() leaves its loop after the current read.
     */
    public void quit() {
        this.m_keep_running = false;
    }

    public void run() {
        File my_file = new File(this.mainActivity.savePath);
        try {
            // 640 bytes are 320 16-bit samples, the buffer size that checkDBThread reads.
            byte[] byteBuffer = new byte[640];
            Log.e("fq", "startRecording run state=" + this.mainActivity.audioRecord.getRecordingState());
            File parent = my_file.getParentFile();
            if (!parent.exists()) {
                parent.mkdirs();
            }
            my_file.createNewFile();
            try {
                this.mainActivity.fos = new FileOutputStream(my_file);
            } catch (FileNotFoundException e2) {
                e2.printStackTrace();
            }
            this.mainActivity.audioRecord.startRecording();
            while (this.m_keep_running) {
                MainRemoteActivity.bytesRead = this.mainActivity.audioRecord.read(byteBuffer, 0, byteBuffer.length);
                // BufferForUI shares this array, so checkDBThread reads it while the next read
                // overwrites it.
                MainRemoteActivity.BufferForUI = byteBuffer;
                // Only positive, even counts are written, so the file holds whole 16-bit samples.
                if (MainRemoteActivity.bytesRead > 0 && MainRemoteActivity.bytesRead % 2 == 0) {
                    this.mainActivity.fos.write(byteBuffer, 0, MainRemoteActivity.bytesRead);
                }
            }
            // Send the whole recorded file unless the recording was canceled or no connection was
            // made; the connect thread is waited for first.
            if (this.connect != null) {
                this.connect.join();
            }
            if (!this.mainActivity.isCanceled && this.os != null) {
                this.mainActivity.fis = new FileInputStream(my_file);
                // available() on a file stream gives the bytes left, taken here as the file size;
                // the file goes out in one write.
                int fileSize = this.mainActivity.fis.available();
                Log.e("fq", "size=" + fileSize);
                byte[] bytes = new byte[fileSize];
                this.mainActivity.fis.read(bytes);
                this.os.write(bytes);
                this.mainActivity.fis.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while recording, reading the file or sending is reported as SOCKET_ERR.
            this.mainActivity.voiceHandler.sendMessage(Message.obtain(this.mainActivity.voiceHandler, MainRemoteActivity.SOCKET_ERR));
        } finally {
            // The recorder is released here, so it must be created again before the next
            // recording. Recorder, streams, socket and temporary file go whatever failed before.
            try {
                if (this.mainActivity.audioRecord != null) {
                    this.mainActivity.audioRecord.stop();
                    this.mainActivity.audioRecord.release();
                    this.mainActivity.audioRecord = null;
                }
                if (this.mainActivity.fos != null) {
                    this.mainActivity.fos.close();
                }
                if (this.mainActivity.fis != null) {
                    this.mainActivity.fis.close();
                }
                if (this.os != null) {
                    this.os.close();
                }
                if (this.socket != null) {
                    this.socket.close();
                    this.socket = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The temporary file is deleted even after a successful send.
            if (my_file.exists()) {
                my_file.delete();
            }
        }
    }
}
