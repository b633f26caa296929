/*
 * Lets a process receive the outcome of stopping a card search through Binder, with onSuccess and
 * onFail each carrying one string. The receiving process implements Stub, and the sending process
 * calls through the object returned by Stub.asInterface. A call goes from a Proxy method, through
 * a synchronous transact with code 1 or 2, to Stub.onTransact. There the descriptor is checked and
 * the implementation invoked. The reply carries back only an exception status.
 */
package com.dallanex.payplugin;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 描述:取消搜卡回调
 * Replies to a request to stop searching for a card: stopped or not, each as JSON.
 */

public interface PayCancelListener extends IInterface {
    /**
     * Code 1. The string may be null and stays null across processes.
     */
    void onSuccess(String s) throws RemoteException;

    void onFail(String s) throws RemoteException;

    public static abstract class Stub extends Binder implements PayCancelListener {
        public Stub() {
            this.attachInterface(this, "com.dallanex.payplugin.PayCancelListener");
        }

        /**
         * A null binder gives null. A binder from this process gives back the Stub itself, so
         * calls skip Parcel marshalling entirely.
         */
        public static PayCancelListener asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            } else {
                IInterface iInterface = iBinder.queryLocalInterface("com.dallanex.payplugin.PayCancelListener");
                return iInterface != null && iInterface instanceof PayCancelListener ? (PayCancelListener) iInterface : new Proxy(iBinder);
            }
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int i, Parcel parcel, Parcel parcel1, int i1) throws RemoteException {
            // Codes 1 to 2 follow the method order and must match the codes the Proxy sends.
            switch (i) {
                case 1:
                    // Rejects with SecurityException a parcel whose leading token is not this
                    // descriptor, for example one sent to the wrong binder.
                    parcel.enforceInterface("com.dallanex.payplugin.PayCancelListener");
                    this.onSuccess(parcel.readString());
                    parcel1.writeNoException();
                    return true;
                case 2:
                    parcel.enforceInterface("com.dallanex.payplugin.PayCancelListener");
                    this.onFail(parcel.readString());
                    parcel1.writeNoException();
                    return true;
                // INTERFACE_TRANSACTION: reply with the interface descriptor
                case INTERFACE_TRANSACTION:
                    // Descriptor query from a remote proxy; no interface token is expected for
                    // this code.
                    parcel1.writeString("com.dallanex.payplugin.PayCancelListener");
                    return true;
                default:
                    return super.onTransact(i, parcel, parcel1, i1);
            }
        }

        private static class Proxy implements PayCancelListener {
            /**
             * Binder of the receiving Stub, returned by asBinder and targeted by every transact.
             */
            private IBinder mRemote;

            Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public void onSuccess(String s) throws RemoteException {
                // Request and reply parcels are pooled. The finally block recycles the reply first
                // and then the request, whether or not the call threw.
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();

                try {
                    parcel.writeInterfaceToken("com.dallanex.payplugin.PayCancelListener");
                    parcel.writeString(s);
                    // Synchronous: with flags 0, the thread waits for the remote onSuccess, so
                    // calling this from the main thread blocks it for that time.
                    this.mRemote.transact(1, parcel, parcel1, 0);
                    // Surfaces an exception the remote side wrote into the reply; a normal reply
                    // has none.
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
                    parcel.writeInterfaceToken("com.dallanex.payplugin.PayCancelListener");
                    parcel.writeString(s);
                    // Code 2 pairs with case 2 in onTransact.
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
