/*
 * Carries three string notifications across processes over Android Binder. Stub.asInterface turns
 * an IBinder into the local implementation when one lives in this process, or else into a Proxy.
 * Each Proxy call writes an interface token and one string into a parcel and sends it under a
 * fixed code. Stub.onTransact on the receiving side checks the token, reads the string and
 * dispatches by code, so codes 1, 2 and 3 must mean onResult, onError and onStatus the same way on
 * both ends.
 */
package com.dallanex.payplugin;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface RefundQueryCallback extends IInterface {
    void onResult(String s) throws RemoteException;

    void onError(String s) throws RemoteException;

    void onStatus(String s) throws RemoteException;

    public static abstract class Stub extends Binder implements RefundQueryCallback {
        public Stub() {
            // Registering under the descriptor lets queryLocalInterface in asInterface find this
            // object, so callers in the same process call it directly with no parceling.
            this.attachInterface(this, "com.dallanex.payplugin.RefundQueryCallback");
        }

        public static RefundQueryCallback asInterface(IBinder iBinder) {
            // A null binder gives null, not a Proxy wrapping nothing.
            if (iBinder == null) {
                return null;
            } else {
                IInterface iInterface = iBinder.queryLocalInterface("com.dallanex.payplugin.RefundQueryCallback");
                // Only an object that implements this interface is returned as is; every other
                // case goes through a Proxy and transact.
                return iInterface != null && iInterface instanceof RefundQueryCallback?
                        (RefundQueryCallback) iInterface : new Stub.Proxy(iBinder);
            }
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int i, Parcel parcel, Parcel parcel1, int i1) throws RemoteException {
            switch (i) {
                case 1:
                    // Throws when the incoming token names another interface, so such a parcel
                    // never reaches onResult.
                    parcel.enforceInterface("com.dallanex.payplugin.RefundQueryCallback");
                    this.onResult(parcel.readString());
                    // Runs only if onResult returned normally; it lets the Proxy's readException
                    // return quietly.
                    parcel1.writeNoException();
                    return true;
                case 2:
                    parcel.enforceInterface("com.dallanex.payplugin.RefundQueryCallback");
                    this.onError(parcel.readString());
                    parcel1.writeNoException();
                    return true;
                case 3:
                    parcel.enforceInterface("com.dallanex.payplugin.RefundQueryCallback");
                    this.onStatus(parcel.readString());
                    parcel1.writeNoException();
                    return true;
                // INTERFACE_TRANSACTION: reply with the interface descriptor
                case INTERFACE_TRANSACTION:
                    parcel1.writeString("com.dallanex.payplugin.RefundQueryCallback");
                    return true;
                default:
                    // Any other code goes to Binder's own handling, which serves a few system
                    // codes and otherwise returns false.
                    return super.onTransact(i, parcel, parcel1, i1);
            }
        }

        private static class Proxy implements RefundQueryCallback {
            private IBinder mRemote;

            Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public void onResult(String s) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();

                try {
                    parcel.writeInterfaceToken("com.dallanex.payplugin.RefundQueryCallback");
                    parcel.writeString(s);
                    // Flag 0 makes the call blocking: it waits until the remote onTransact
                    // returns, so a slow onResult there stalls this thread.
                    this.mRemote.transact(1, parcel, parcel1, 0);
                    parcel1.readException();
                } finally {
                    // Both pooled parcels are released even if transact or readException throws,
                    // and must not be touched afterwards.
                    parcel1.recycle();
                    parcel.recycle();
                }

            }

            public void onError(String s) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();

                try {
                    parcel.writeInterfaceToken("com.dallanex.payplugin.RefundQueryCallback");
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
                    parcel.writeInterfaceToken("com.dallanex.payplugin.RefundQueryCallback");
                    parcel.writeString(s);
                    this.mRemote.transact(3, parcel, parcel1, 0);
                    parcel1.readException();
                } finally {
                    parcel1.recycle();
                    parcel.recycle();
                }

            }
        }
    }
}
