/*
 * Binder plumbing for the M1 card callback: two one-string methods, onResult and onError, routed
 * as codes 1 and 2. An implementation subclasses Stub. The platform delivers incoming transactions
 * to Stub.onTransact, which verifies the descriptor, reads the string and calls the matching
 * method. In the other direction, asInterface wraps a remote IBinder in a Proxy. Its methods write
 * the descriptor and string, transact synchronously, and rethrow any exception reported in the
 * reply.
 */
package com.dallanex.payplugin;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 描述:M1卡回调
 * Replies to the M1 card operations (search, auth, read, write): a result or an error, each as JSON.
 */

public interface M1CardCallBack extends IInterface {
    /**
     * Carried as transaction code 1 with one string payload.
     */
    void onResult(String s) throws RemoteException;

    void onError(String s) throws RemoteException;

    public static abstract class Stub extends Binder implements M1CardCallBack {
        public Stub() {
            // attachInterface ties this object to the descriptor. Without it, queryLocalInterface
            // would return null and even in-process calls would go through a Proxy.
            this.attachInterface(this, "com.dallanex.payplugin.M1CardCallBack");
        }

        public static M1CardCallBack asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            } else {
                IInterface iInterface = iBinder.queryLocalInterface("com.dallanex.payplugin.M1CardCallBack");
                // A local object that is not an M1CardCallBack is treated as remote and wrapped.
                return iInterface != null && iInterface instanceof M1CardCallBack ? (M1CardCallBack) iInterface : new Proxy(iBinder);
            }
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int i, Parcel parcel, Parcel parcel1, int i1) throws RemoteException {
            // Codes 1 to 2 follow the method order and must match the codes the Proxy sends.
            switch (i) {
                case 1:
                    // The token check comes first because the Proxy writes the descriptor ahead of
                    // the string; the read order here must mirror that write order.
                    parcel.enforceInterface("com.dallanex.payplugin.M1CardCallBack");
                    this.onResult(parcel.readString());
                    // An empty reply with no exception lets the Proxy's readException return
                    // normally.
                    parcel1.writeNoException();
                    return true;
                case 2:
                    parcel.enforceInterface("com.dallanex.payplugin.M1CardCallBack");
                    this.onError(parcel.readString());
                    parcel1.writeNoException();
                    return true;
                // INTERFACE_TRANSACTION: reply with the interface descriptor
                case INTERFACE_TRANSACTION:
                    parcel1.writeString("com.dallanex.payplugin.M1CardCallBack");
                    return true;
                default:
                    // Codes other than 1, 2 and the descriptor query are left to Binder, which
                    // handles the platform's built-in transactions.
                    return super.onTransact(i, parcel, parcel1, i1);
            }
        }

        private static class Proxy implements M1CardCallBack {
            private IBinder mRemote;

            Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public void onResult(String s) throws RemoteException {
                // Parcels are taken from the pool and released in finally, so a RemoteException
                // from transact leaks neither.
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();

                try {
                    parcel.writeInterfaceToken("com.dallanex.payplugin.M1CardCallBack");
                    parcel.writeString(s);
                    this.mRemote.transact(1, parcel, parcel1, 0);
                    // Rethrows, on this thread, an exception that the remote onResult reported.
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
                    parcel.writeInterfaceToken("com.dallanex.payplugin.M1CardCallBack");
                    parcel.writeString(s);
                    // Code 2 is what routes this call to onError in onTransact.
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
