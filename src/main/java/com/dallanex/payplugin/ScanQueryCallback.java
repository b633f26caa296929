/*
 * Passes four kinds of string updates (result, error, status and progress) between processes over
 * Android Binder. Stub.asInterface returns the local implementation or a Proxy. The Proxy writes
 * the interface token and one string and calls transact with code 1 to 4. Stub.onTransact on the
 * other end verifies the token and calls onResult, onError, onStatus or onProgress by that code.
 * Every Proxy call is synchronous and carries exactly one string.
 */
package com.dallanex.payplugin;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 描述:扫一扫订单查询
 */

public interface ScanQueryCallback extends IInterface {
    void onResult(String s) throws RemoteException;

    void onError(String s) throws RemoteException;

    void onStatus(String s) throws RemoteException;

    void onProgress(String s) throws RemoteException;

    public static abstract class Stub extends Binder implements ScanQueryCallback {
        public Stub() {
            // Binds this object to the descriptor; without it queryLocalInterface would return
            // null and even same-process callers would go through a Proxy.
            this.attachInterface(this, "com.dallanex.payplugin.ScanQueryCallback");
        }

        public static ScanQueryCallback asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            } else {
                IInterface iInterface = iBinder.queryLocalInterface("com.dallanex.payplugin.ScanQueryCallback");
                // A binder from another process has no local interface here, so a Proxy is built
                // around it.
                return iInterface != null && iInterface instanceof ScanQueryCallback? (ScanQueryCallback) iInterface : new Proxy(iBinder);
            }
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * The first argument is the code, the second the request parcel and the third the reply;
         * the flags are passed on only in the default case.
         */
        public boolean onTransact(int i, Parcel parcel, Parcel parcel1, int i1) throws RemoteException {
            switch (i) {
                case 1:
                    // Each case checks the token before reading, since the token sits ahead of the
                    // string in the parcel and must be consumed first.
                    parcel.enforceInterface("com.dallanex.payplugin.ScanQueryCallback");
                    this.onResult(parcel.readString());
                    parcel1.writeNoException();
                    return true;
                case 2:
                    parcel.enforceInterface("com.dallanex.payplugin.ScanQueryCallback");
                    this.onError(parcel.readString());
                    parcel1.writeNoException();
                    return true;
                case 3:
                    parcel.enforceInterface("com.dallanex.payplugin.ScanQueryCallback");
                    this.onStatus(parcel.readString());
                    parcel1.writeNoException();
                    return true;
                // Code 4 is the progress update: Proxy.onProgress("x") calls transact(4, ...),
                // arrives here, and onProgress("x") runs on the implementation.
                case 4:
                    parcel.enforceInterface("com.dallanex.payplugin.ScanQueryCallback");
                    this.onProgress(parcel.readString());
                    parcel1.writeNoException();
                    return true;
                // INTERFACE_TRANSACTION: reply with the interface descriptor
                case INTERFACE_TRANSACTION:
                    parcel1.writeString("com.dallanex.payplugin.ScanQueryCallback");
                    return true;
                default:
                    // Unlisted codes such as 5 fall through to Binder, which returns false for
                    // ones it does not know.
                    return super.onTransact(i, parcel, parcel1, i1);
            }
        }

        private static class Proxy implements ScanQueryCallback {
            /**
             * Set once in the constructor and never changed, so one Proxy always targets the same
             * remote binder.
             */
            private IBinder mRemote;

            Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public void onResult(String s) throws RemoteException {
                // Request and reply parcels come from Android's pool; each is returned in the
                // finally block.
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();

                try {
                    parcel.writeInterfaceToken("com.dallanex.payplugin.ScanQueryCallback");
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
                    parcel.writeInterfaceToken("com.dallanex.payplugin.ScanQueryCallback");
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
                    parcel.writeInterfaceToken("com.dallanex.payplugin.ScanQueryCallback");
                    parcel.writeString(s);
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
                    parcel.writeInterfaceToken("com.dallanex.payplugin.ScanQueryCallback");
                    parcel.writeString(s);
                    this.mRemote.transact(4, parcel, parcel1, 0);
                    // An exception recorded in the reply by the remote side is rethrown here;
                    // otherwise the call returns.
                    parcel1.readException();
                } finally {
                    parcel1.recycle();
                    // Recycled last, after the reply, so neither parcel leaks when transact
                    // throws.
                    parcel.recycle();
                }

            }
        }
    }
}
