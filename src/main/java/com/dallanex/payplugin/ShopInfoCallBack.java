/*
 * Returns a result or error string to another process over Android Binder, with only two calls.
 * Stub.asInterface gives the local object or a Proxy. The Proxy sends code 1 for onResult and code
 * 2 for onError, each with the interface token and one string. Stub.onTransact checks the token
 * and calls the matching method.
 */
package com.dallanex.payplugin;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 描述:商家信息回调
 */

 
public interface ShopInfoCallBack extends IInterface {
    void onResult(String s) throws RemoteException;

    void onError(String s) throws RemoteException;

    public static abstract class Stub extends Binder implements ShopInfoCallBack {
        public Stub() {
            // Ties the descriptor to this object so asInterface can return it directly within the
            // same process.
            this.attachInterface(this, "com.dallanex.payplugin.ShopInfoCallBack");
        }

        public static ShopInfoCallBack asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            } else {
                IInterface iInterface = iBinder.queryLocalInterface("com.dallanex.payplugin.ShopInfoCallBack");
                // Any binder without a local match for this descriptor is wrapped in a Proxy.
                return iInterface != null && iInterface instanceof ShopInfoCallBack ? (ShopInfoCallBack) iInterface : new Proxy(iBinder);
            }
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int i, Parcel parcel, Parcel parcel1, int i1) throws RemoteException {
            switch (i) {
                case 1:
                    parcel.enforceInterface("com.dallanex.payplugin.ShopInfoCallBack");
                    this.onResult(parcel.readString());
                    parcel1.writeNoException();
                    return true;
                // Trace: Proxy.onError("x") sends code 2 with the token and "x"; this case
                // verifies the token, reads "x" and calls onError("x").
                case 2:
                    parcel.enforceInterface("com.dallanex.payplugin.ShopInfoCallBack");
                    this.onError(parcel.readString());
                    parcel1.writeNoException();
                    return true;
                // INTERFACE_TRANSACTION: reply with the interface descriptor
                case INTERFACE_TRANSACTION:
                    parcel1.writeString("com.dallanex.payplugin.ShopInfoCallBack");
                    return true;
                default:
                    // Only codes 1 and 2 are handled by this interface; a code such as 3 goes to
                    // Binder's default, which returns false.
                    return super.onTransact(i, parcel, parcel1, i1);
            }
        }

        private static class Proxy implements ShopInfoCallBack {
            private IBinder mRemote;

            Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            public IBinder asBinder() {
                // Returns the remote binder, not this Proxy, so asBinder exposes the object that
                // calls go through.
                return this.mRemote;
            }

            public void onResult(String s) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();

                try {
                    parcel.writeInterfaceToken("com.dallanex.payplugin.ShopInfoCallBack");
                    parcel.writeString(s);
                    // Synchronous call: the caller waits until the remote onResult has returned.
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
                    parcel.writeInterfaceToken("com.dallanex.payplugin.ShopInfoCallBack");
                    parcel.writeString(s);
                    this.mRemote.transact(2, parcel, parcel1, 0);
                    // Throws here any exception the remote side recorded in the reply.
                    parcel1.readException();
                } finally {
                    parcel1.recycle();
                    // Recycling in finally returns both parcels to the pool even on failure.
                    parcel.recycle();
                }

            }
        }
    }
}
