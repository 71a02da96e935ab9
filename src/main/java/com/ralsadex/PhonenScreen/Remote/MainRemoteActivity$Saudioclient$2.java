/*
 * Connect task the client starts for any connection type other than 1. It opens a socket to Ip on
 * port 4332 with a 5 s read timeout and publishes socket and os. On an unknown host or an I/O
 * error, os stays null, so run() sends nothing; the cleared flags stop capture and the level
 * threads before SOCKET_ERR is posted.
 */
package com.ralsadex.PhonenScreen.Remote;

import android.os.Message;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;

class MainRemoteActivity$Saudioclient$2 implements Runnable {
    final MainRemoteActivity$Saudioclient client;

    MainRemoteActivity$Saudioclient$2(MainRemoteActivity$Saudioclient saudioclient) {
        this.client = saudioclient;
    }

    public void run() {
        try {
            this.client.socket = new Socket(this.client.Ip, 4332);
            this.client.socket.setSoTimeout(5000);
            this.client.os = this.client.socket.getOutputStream();
        } catch (UnknownHostException e) {
            this.client.m_keep_running = false;
            this.client.mainActivity.isstartRec = false;
            e.printStackTrace();
            this.client.mainActivity.voiceHandler.sendMessage(Message.obtain(this.client.mainActivity.voiceHandler, MainRemoteActivity.SOCKET_ERR));
            e.printStackTrace();
        } catch (IOException e2) {
            this.client.m_keep_running = false;
            this.client.mainActivity.isstartRec = false;
            this.client.mainActivity.voiceHandler.sendMessage(Message.obtain(this.client.mainActivity.voiceHandler, MainRemoteActivity.SOCKET_ERR));
            e2.printStackTrace();
        }
    }
}
