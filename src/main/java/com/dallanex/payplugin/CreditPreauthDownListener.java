/*
 * Carries the replies to a credit card pre-authorisation between processes over Binder, one string
 * per call. A receiver extends Stub and implements onSuccess, onFail, onUnknown and onProgress. A
 * sender gets the interface from asInterface and calls it like a local object. Through a Proxy,
 * each call becomes a Parcel with the descriptor and the string, sent under code 1 to 4.
 * onTransact reads the Parcel in the same order and dispatches on the code.
 */
package com.dallanex.payplugin;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 描述:信用卡预授权回调
 * Replies to a credit card pre-authorisation: success, failure, unknown state and progress, each as JSON.
 */

public interface CreditPreauthDownListener extends IInterface {
    /**
     * Calls made through a Proxy block until the receiver replies, and they throw RemoteException
     * if the transaction fails.
     */
    void onSuccess(String s) throws RemoteException;

    void onFail(String s) throws RemoteException;

    void onUnknown(String s) throws RemoteException;

    void onProgress(String s) throws RemoteException;

    public static abstract class Stub extends Binder implements CreditPreauthDownListener {
        public Stub() {
            // Registers under the descriptor so queryLocalInterface finds this object and
            // in-process calls bypass Parcel entirely.
            this.attachInterface(this, "com.dallanex.payplugin.CreditPreauthDownListener");
        }

        /**
         * Null in gives null out, so a caller must check before use.
         */
        public static CreditPreauthDownListener asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            } else {
                IInterface iInterface = iBinder.queryLocalInterface("com.dallanex.payplugin.CreditPreauthDownListener");
                // A local object registered under the descriptor is reused; any other binder,
                // including one from another process, is wrapped in a new Proxy.
                return iInterface != null && iInterface instanceof CreditPreauthDownListener ? (CreditPreauthDownListener) iInterface : new Proxy(iBinder);
            }
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Dispatches one remote call: i selects the method, parcel carries the token and string,
         * and parcel1 takes the reply.
         */
        public boolean onTransact(int i, Parcel parcel, Parcel parcel1, int i1) throws RemoteException {
            // Codes 1 to 4 follow the method order and must match the codes the Proxy sends.
            switch (i) {
                case 1:
                    // Stops with SecurityException when the request's leading token is not this
                    // descriptor.
                    parcel.enforceInterface("com.dallanex.payplugin.CreditPreauthDownListener");
                    this.onSuccess(parcel.readString());
                    // Only runs after onSuccess returns; it lets the sender's readException finish
                    // without throwing.
                    parcel1.writeNoException();
                    return true;
                case 2:
                    parcel.enforceInterface("com.dallanex.payplugin.CreditPreauthDownListener");
                    this.onFail(parcel.readString());
                    parcel1.writeNoException();
                    return true;
                case 3:
                    parcel.enforceInterface("com.dallanex.payplugin.CreditPreauthDownListener");
                    this.onUnknown(parcel.readString());
                    parcel1.writeNoException();
                    return true;
                case 4:
                    parcel.enforceInterface("com.dallanex.payplugin.CreditPreauthDownListener");
                    this.onProgress(parcel.readString());
                    parcel1.writeNoException();
                    return true;
                // INTERFACE_TRANSACTION: reply with the interface descriptor
                case INTERFACE_TRANSACTION:
                    parcel1.writeString("com.dallanex.payplugin.CreditPreauthDownListener");
                    return true;
                default:
                    // Other codes fall to Binder, which returns false for any code it does not
                    // handle.
                    return super.onTransact(i, parcel, parcel1, i1);
            }
        }

        private static class Proxy implements CreditPreauthDownListener {
            private IBinder mRemote;

            Proxy(IBinder iBinder) {
                // The remote binder that all four methods transact on.
                this.mRemote = iBinder;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public void onSuccess(String s) throws RemoteException {
                // Pooled parcels for request and reply, recycled in finally on success and on
                // failure alike.
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();

                try {
                    // Token first, string second, which is the order the receiving stub reads them
                    // in.
                    parcel.writeInterfaceToken("com.dallanex.payplugin.CreditPreauthDownListener");
                    parcel.writeString(s);
                    // Code 1 lands in onSuccess; flags 0 make the call wait for the reply.
                    this.mRemote.transact(1, parcel, parcel1, 0);
                    // Rethrows an exception that the receiving side wrote into the reply.
                    parcel1.readException();
                } finally {
                    parcel1.recycle();
                    parcel.recycle();
                }
            }

            public void onFail(String s) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();

                try {
                    parcel.writeInterfaceToken("com.dallanex.payplugin.CreditPreauthDownListener");
                    parcel.writeString(s);
                    // Code 2 lands in onFail.
                    this.mRemote.transact(2, parcel, parcel1, 0);
                    parcel1.readException();
                } finally {
                    parcel1.recycle();
                    parcel.recycle();
                }
            }

            public void onUnknown(String s) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();

                try {
                    parcel.writeInterfaceToken("com.dallanex.payplugin.CreditPreauthDownListener");
                    parcel.writeString(s);
                    // Code 3 lands in onUnknown.
                    this.mRemote.transact(3, parcel, parcel1, 0);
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
                    parcel.writeInterfaceToken("com.dallanex.payplugin.CreditPreauthDownListener");
                    parcel.writeString(s);
                    // Code 4 lands in onProgress; renumbering a call without its case in
                    // onTransact sends it to the wrong method.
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
