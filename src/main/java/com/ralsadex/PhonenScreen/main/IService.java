/*
 * Declares the calls that screens make on MainService: connecting to and disconnecting from the
 * TV, finding devices, sending keys, touches and commands, casting media, and reading or setting
 * picture, volume and player values. Every method declares RemoteException, as AIDL interfaces do,
 * so callers must catch it even though calls stay in the same process. Stub registers itself under
 * one descriptor, and asInterface finds it again only through that descriptor.
 */
package com.ralsadex.PhonenScreen.main;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

/**
 * MainService's binder interface in the AIDL style, for clients in the same process: onBind hands
 * out a Stub, and Stub.asInterface gives the clients that same object back.
 */
public interface IService extends IInterface {

    int getPictureStyle() throws RemoteException;

    void SetPictureStyle(int style) throws RemoteException;

    String getLink() throws RemoteException;

    void sendKeyAction(int key) throws RemoteException;

    void sendTouchAction(int pointX, int pointY) throws RemoteException;

    void sendVoiceRecord(String url) throws RemoteException;

    void sendVideo2TV(String url, int position) throws RemoteException;

    void sendStreamVideo2TV_online(String url, String name, List listurl, List listname) throws RemoteException;

    void InitDevice() throws RemoteException;

    void searchDevices() throws RemoteException;

    void SendCmd(int iCmd, String iData) throws RemoteException;

    boolean GetConnectState() throws RemoteException;

    void SetRotateTimes(int times) throws RemoteException;

    int getRotateTimes() throws RemoteException;

    boolean isConnected2Tv() throws RemoteException;

    String getDeviceIp() throws RemoteException;

    String getTvVersionInfo() throws RemoteException;

    void SetPicturePlayerState(boolean flag) throws RemoteException;

    boolean GetPicturePlayerState() throws RemoteException;

    void SetPicturePlayExit_State(boolean flag) throws RemoteException;

    boolean GetPicturePlayExit_State() throws RemoteException;

    void SetAutoPlayValue(int value) throws RemoteException;

    int GetAutoPlayValue() throws RemoteException;

    String GetClientType() throws RemoteException;

    String getDeviceUUID() throws RemoteException;

    int getConnectionType() throws RemoteException;

    void SettvVolume(int value) throws RemoteException;

    int gettvVolume() throws RemoteException;

    void setService(int operation) throws RemoteException;

    void ConnectToTv() throws RemoteException;

    void DisConnectFromTv() throws RemoteException;

    /** Local binder: the service object itself is what the clients get. */
    public static abstract class Stub extends Binder implements IService {
        /**
         * The name that attachInterface registers and queryLocalInterface looks up; the two must
         * match, or asInterface returns null.
         */
        private static final String DESCRIPTOR = "com.ralsadex.PhonenScreen.main.IService";

        public Stub() {
            // After this, queryLocalInterface on this binder returns this object when asked for
            // DESCRIPTOR.
            attachInterface(this, DESCRIPTOR);
        }

        public static IService asInterface(IBinder obj) {
            // A null binder, for example before the service is connected, gives a null interface.
            if (obj == null) {
                return null;
            }
            // queryLocalInterface returns an object only for a binder in this process that
            // registered the same descriptor; a binder from another process gives null here.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IService) {
                return (IService) iin;
            }
            // No proxy class is defined, so any binder that is not a local Stub gives null, and
            // callers must check for it.
            return null;
        }

        @Override
        public IBinder asBinder() {
            // The Stub is both the binder and the interface, so clients hold the service's own
            // object.
            return this;
        }
    }
}
