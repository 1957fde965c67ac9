/*
 * Stand-in for the binder interface of the scan service on EVROVEL_X9S and EVROVEL_G2 devices:
 * scan() and stop(), and how a binder becomes this interface, in the form of an AIDL interface
 * whose service runs in the same process.
 */
package com.evrovel.scanservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IScanInterface extends IInterface {

    void scan() throws RemoteException;

    void stop() throws RemoteException;

    abstract class Stub extends Binder implements IScanInterface {
        public static final String DESCRIPTOR = "com.evrovel.scanservice.IScanInterface";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IScanInterface asInterface(IBinder obj) {
            // Remote binders give null; generated AIDL returns a proxy.
            return obj == null ? null : (IScanInterface) obj.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
