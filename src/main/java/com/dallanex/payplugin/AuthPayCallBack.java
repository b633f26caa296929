/*
 * Carries card pre-authorisation callbacks between processes over Binder, one string per call. The
 * receiving side extends AuthPayCallBackStub and implements the four methods. The sending side
 * passes an IBinder to asInterface and calls the object it gets back. A Proxy call writes the
 * descriptor and the string into a Parcel and sends transaction code 1 to 4. The stub's onTransact
 * checks the descriptor, reads the string and calls the method that matches the code.
 */
package com.dallanex.payplugin;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 描述:银行卡预授权回调
 * The method names are the service's own; CardAuthManager reads onStart and onProgress as progress steps, onSuccess
 * as the authorised result and onFailure as a failure.
 */

public interface AuthPayCallBack extends IInterface {
    void onStart(String s) throws RemoteException;

    void onProgress(String s) throws RemoteException;

    void onSuccess(String s) throws RemoteException;

    void onFailure(String s) throws RemoteException;

    public static abstract class AuthPayCallBackStub extends Binder implements AuthPayCallBack {
        public AuthPayCallBackStub() {
            // Registering under the descriptor lets queryLocalInterface return this object, so a
            // caller in the same process skips the Parcel round trip.
            this.attachInterface(this, "com.dallanex.payplugin.AuthPayCallBack");
        }

        /**
         * A null binder gives null. A binder registered in this process under this descriptor is
         * returned as it is. Any other binder is wrapped in a new Proxy on each call.
         */
        public static AuthPayCallBack asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            } else {
                IInterface iInterface = iBinder.queryLocalInterface("com.dallanex.payplugin.AuthPayCallBack");
                return iInterface != null && iInterface instanceof AuthPayCallBack ? (AuthPayCallBack) iInterface : new Proxy(iBinder);
            }
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int i, Parcel parcel, Parcel parcel1, int i1) throws RemoteException {
            // Codes 1 to 4 follow the method order and must match the codes the Proxy sends.
            switch (i) {
                case 1:
                    // Throws SecurityException if the token the sender wrote first differs from
                    // this descriptor, so onStart is not reached on a mismatch.
                    parcel.enforceInterface("com.dallanex.payplugin.AuthPayCallBack");
                    this.onStart(parcel.readString());
                    // Reached only if onStart returned normally; it lets the Proxy's readException
                    // pass without throwing.
                    parcel1.writeNoException();
                    return true;
                case 2:
                    parcel.enforceInterface("com.dallanex.payplugin.AuthPayCallBack");
                    this.onProgress(parcel.readString());
                    parcel1.writeNoException();
                    return true;
                case 3:
                    parcel.enforceInterface("com.dallanex.payplugin.AuthPayCallBack");
                    this.onSuccess(parcel.readString());
                    parcel1.writeNoException();
                    return true;
                case 4:
                    parcel.enforceInterface("com.dallanex.payplugin.AuthPayCallBack");
                    this.onFailure(parcel.readString());
                    parcel1.writeNoException();
                    return true;
                // INTERFACE_TRANSACTION: reply with the interface descriptor
                case INTERFACE_TRANSACTION:
                    parcel1.writeString("com.dallanex.payplugin.AuthPayCallBack");
                    return true;
                default:
                    // Codes other than 1 to 4 and the descriptor query go to Binder, which returns
                    // false for codes it does not handle.
                    return super.onTransact(i, parcel, parcel1, i1);
            }
        }

        private static class Proxy implements AuthPayCallBack {
            private IBinder mRemote;

            Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            public IBinder asBinder() {
                // Returns the wrapped remote binder, so handing this Proxy to another call passes
                // on the binder itself.
                return this.mRemote;
            }

            public void onStart(String s) throws RemoteException {
                // Both parcels come from Android's pool, and the finally block recycles them even
                // if transact or readException throws.
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();

                try {
                    // The token is written before the string because enforceInterface reads it
                    // first on the receiving side.
                    parcel.writeInterfaceToken("com.dallanex.payplugin.AuthPayCallBack");
                    parcel.writeString(s);
                    // Flags 0 make this a two-way call: the thread waits until the other side has
                    // handled code 1 and written its reply.
                    this.mRemote.transact(1, parcel, parcel1, 0);
                    // Rethrows an exception that the receiving side wrote into the reply.
                    parcel1.readException();
                } finally {
                    parcel1.recycle();
                    parcel.recycle();
                }
            }

            public void onProgress(String s) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();

                try {
                    parcel.writeInterfaceToken("com.dallanex.payplugin.AuthPayCallBack");
                    parcel.writeString(s);
                    // Code 2 lands in case 2, which calls onProgress.
                    this.mRemote.transact(2, parcel, parcel1, 0);
                    parcel1.readException();
                } finally {
                    parcel1.recycle();
                    parcel.recycle();
                }
            }

            public void onSuccess(String s) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();

                try {
                    parcel.writeInterfaceToken("com.dallanex.payplugin.AuthPayCallBack");
                    parcel.writeString(s);
                    // Code 3 lands in case 3, which calls onSuccess on the receiving side.
                    this.mRemote.transact(3, parcel, parcel1, 0);
                    parcel1.readException();
                } finally {
                    parcel1.recycle();
                    parcel.recycle();
                }
            }

            public void onFailure(String s) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();

                try {
                    parcel.writeInterfaceToken("com.dallanex.payplugin.AuthPayCallBack");
                    parcel.writeString(s);
                    // Code 4 lands in onFailure; changing any of these numbers without changing
                    // the matching case breaks dispatch.
                    this.mRemote.transact(4, parcel, parcel1, 0);
                    parcel1.readException();
                } finally {
                    parcel1.recycle();
                    parcel.recycle();
                }
            }
        }
    }
}
