/*
 * Sends result, error, status and progress strings from one process to another over Android
 * Binder. A holder of the callback's binder calls Stub.asInterface to get either the local object
 * or a Proxy. Each Proxy method writes the token and one string and transacts with codes 1 to 4.
 * Stub.onTransact on the owning side checks the token and dispatches by code. The descriptor keeps
 * the capital B of CallBack and must be identical everywhere it appears in this file.
 */
package com.dallanex.payplugin;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 描述:扫一扫退款查询回调
 */
 
public interface ScanRefundQueryCallBack extends IInterface {
    void onResult(String s) throws RemoteException;

    void onError(String s) throws RemoteException;

    void onStatus(String s) throws RemoteException;

    void onProgress(String s) throws RemoteException;

    public static abstract class Stub extends Binder implements ScanRefundQueryCallBack {
        public Stub() {
            // The binder remembers this object under the descriptor, which is what
            // queryLocalInterface looks up in asInterface.
            this.attachInterface(this, "com.dallanex.payplugin.ScanRefundQueryCallBack");
        }

        public static ScanRefundQueryCallBack asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            } else {
                IInterface iInterface = iBinder.queryLocalInterface("com.dallanex.payplugin.ScanRefundQueryCallBack");
                // For example, a binder received from another process returns null from
                // queryLocalInterface, so the caller gets a Proxy whose calls all travel through
                // transact.
                return iInterface != null && iInterface instanceof ScanRefundQueryCallBack ? (ScanRefundQueryCallBack) iInterface : new Proxy(iBinder);
            }
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Returns true for the four method codes and the descriptor query, telling Binder the code
         * was handled.
         */
        public boolean onTransact(int i, Parcel parcel, Parcel parcel1, int i1) throws RemoteException {
            switch (i) {
                case 1:
                    // A request whose token names another descriptor, including a different
                    // capitalisation of CallBack, is rejected here with an exception.
                    parcel.enforceInterface("com.dallanex.payplugin.ScanRefundQueryCallBack");
                    this.onResult(parcel.readString());
                    parcel1.writeNoException();
                    return true;
                case 2:
                    parcel.enforceInterface("com.dallanex.payplugin.ScanRefundQueryCallBack");
                    this.onError(parcel.readString());
                    parcel1.writeNoException();
                    return true;
                case 3:
                    parcel.enforceInterface("com.dallanex.payplugin.ScanRefundQueryCallBack");
                    this.onStatus(parcel.readString());
                    parcel1.writeNoException();
                    return true;
                case 4:
                    parcel.enforceInterface("com.dallanex.payplugin.ScanRefundQueryCallBack");
                    this.onProgress(parcel.readString());
                    // Written only after onProgress returns, so the reply marks success only for
                    // calls that completed.
                    parcel1.writeNoException();
                    return true;
                // INTERFACE_TRANSACTION: reply with the interface descriptor
                case INTERFACE_TRANSACTION:
                    parcel1.writeString("com.dallanex.payplugin.ScanRefundQueryCallBack");
                    return true;
                default:
                    // Falls back to Binder's own handling, which returns false for a code it does
                    // not know.
                    return super.onTransact(i, parcel, parcel1, i1);
            }
        }

        private static class Proxy implements ScanRefundQueryCallBack {
            private IBinder mRemote;

            Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            /**
             * onResult, onError, onStatus and onProgress differ only in the code passed to
             * transact: 1, 2, 3 and 4.
             */
            public void onResult(String s) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();

                try {
                    parcel.writeInterfaceToken("com.dallanex.payplugin.ScanRefundQueryCallBack");
                    // The string must come after the token because onTransact consumes the token
                    // first with enforceInterface.
                    parcel.writeString(s);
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
                    parcel.writeInterfaceToken("com.dallanex.payplugin.ScanRefundQueryCallBack");
                    parcel.writeString(s);
                    this.mRemote.transact(2, parcel, parcel1, 0);
                    parcel1.readException();
                } finally {
                    parcel1.recycle();
                    parcel.recycle();
                }

            }

            public void onStatus(String s) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();

                try {
                    parcel.writeInterfaceToken("com.dallanex.payplugin.ScanRefundQueryCallBack");
                    parcel.writeString(s);
                    this.mRemote.transact(3, parcel, parcel1, 0);
                    // Turns an exception the remote side wrote into the reply back into an
                    // exception thrown here.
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
                    parcel.writeInterfaceToken("com.dallanex.payplugin.ScanRefundQueryCallBack");
                    parcel.writeString(s);
                    // Code 4 must stay equal to case 4 in onTransact, or progress updates would be
                    // dispatched to the wrong method or not at all.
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
