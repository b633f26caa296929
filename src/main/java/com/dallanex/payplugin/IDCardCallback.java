/*
 * Carries ID-card read results between processes through Binder with two methods, each taking one
 * string. The receiving side extends Stub and implements onResult and onError. A client gets an
 * IDCardCallback from a raw IBinder through Stub.asInterface: the local object when in-process, a
 * Proxy otherwise. The Proxy writes the descriptor token and then the string, and Stub.onTransact
 * checks that token before dispatching by code 1 or 2.
 */
package com.dallanex.payplugin;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 描述:身份证读卡回调
 * Replies to an ID card read: the card's data or an error, each as JSON.
 */

public interface IDCardCallback extends IInterface {
    /**
     * Sent as transaction code 1; a null string survives the trip as null.
     */
    void onResult(String s) throws RemoteException;

    void onError(String s) throws RemoteException;

    public static abstract class Stub extends Binder implements IDCardCallback {
        public Stub() {
            // Registering the descriptor lets asInterface skip the Proxy when client and Stub
            // share a process.
            this.attachInterface(this, "com.dallanex.payplugin.IDCardCallback");
        }

        public static IDCardCallback asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            } else {
                IInterface iInterface = iBinder.queryLocalInterface("com.dallanex.payplugin.IDCardCallback");
                // For a remote binder, a fresh Proxy is built on each call; nothing is cached.
                return iInterface != null && iInterface instanceof IDCardCallback ? (IDCardCallback) iInterface : new Proxy(iBinder);
            }
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int i, Parcel parcel, Parcel parcel1, int i1) throws RemoteException {
            // Codes 1 to 2 follow the method order and must match the codes the Proxy sends.
            switch (i) {
                case 1:
                    // enforceInterface consumes the leading token and rejects a foreign descriptor
                    // with SecurityException. Only after that is the string positioned to be read.
                    parcel.enforceInterface("com.dallanex.payplugin.IDCardCallback");
                    this.onResult(parcel.readString());
                    parcel1.writeNoException();
                    return true;
                case 2:
                    parcel.enforceInterface("com.dallanex.payplugin.IDCardCallback");
                    this.onError(parcel.readString());
                    parcel1.writeNoException();
                    return true;
                // INTERFACE_TRANSACTION: reply with the interface descriptor
                case INTERFACE_TRANSACTION:
                    // Answers getInterfaceDescriptor calls made on a remote proxy of this binder;
                    // no token is expected for this code.
                    parcel1.writeString("com.dallanex.payplugin.IDCardCallback");
                    return true;
                default:
                    return super.onTransact(i, parcel, parcel1, i1);
            }
        }

        private static class Proxy implements IDCardCallback {
            /**
             * Remote end of the Stub, kept for asBinder and for every transact.
             */
            private IBinder mRemote;

            Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public void onResult(String s) throws RemoteException {
                // Both parcels are pooled and must be recycled exactly once, which the finally
                // block does on all exit paths.
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();

                try {
                    parcel.writeInterfaceToken("com.dallanex.payplugin.IDCardCallback");
                    parcel.writeString(s);
                    // Blocks until the remote onResult returns, since flags are 0.
                    this.mRemote.transact(1, parcel, parcel1, 0);
                    parcel1.readException();
                } finally {
                    parcel1.recycle();
                    parcel.recycle();
                }
            }

            public void onError(String s) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();

                try {
                    parcel.writeInterfaceToken("com.dallanex.payplugin.IDCardCallback");
                    parcel.writeString(s);
                    // Code 2 must stay aligned with case 2 in onTransact.
                    this.mRemote.transact(2, parcel, parcel1, 0);
                    parcel1.readException();
                } finally {
                    parcel1.recycle();
                    parcel.recycle();
                }
            }
        }
    }
}
