/*
 * Binder callback for print job events with three methods. onStart and onFinish send nothing but
 * the interface token, while onProgress sends an int code followed by a string. Stub is the
 * receiving side: after the token check, its onTransact dispatches codes 1 to 3 and reads the two
 * onProgress values in the order the Proxy wrote them. Stub.asInterface gives a caller either the
 * in-process implementation or a Proxy over a remote binder. Every Proxy call blocks until the
 * receiver has handled it.
 */
package com.dallanex.payplugin;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 描述:打印回调
 * Print job events: started, an error code with its message (onProgress), finished.
 */

public interface PrintCallBack extends IInterface {
    void onStart() throws RemoteException;

    /**
     * Code 2. The int is written before the string and must be read back in that order.
     */
    void onProgress(int code, String msg) throws RemoteException;

    void onFinish() throws RemoteException;

    public static abstract class Stub extends Binder implements PrintCallBack {
        public Stub() {
            this.attachInterface(this, "com.dallanex.payplugin.PrintCallBack");
        }

        public static PrintCallBack asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            } else {
                IInterface iInterface = iBinder.queryLocalInterface("com.dallanex.payplugin.PrintCallBack");
                // Returns the local implementation or a new Proxy, and null only for a null
                // binder.
                return iInterface != null && iInterface instanceof PrintCallBack ? (PrintCallBack) iInterface : new Proxy(iBinder);
            }
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int i, Parcel parcel, Parcel parcel1, int i1) throws RemoteException {
            // Codes 1 to 3 follow the method order and must match the codes the Proxy sends.
            switch (i) {
                case 1:
                    parcel.enforceInterface("com.dallanex.payplugin.PrintCallBack");
                    // No payload to read; the token consumed by the check above is all this code
                    // carries.
                    this.onStart();
                    parcel1.writeNoException();
                    return true;
                case 2:
                    parcel.enforceInterface("com.dallanex.payplugin.PrintCallBack");
                    // Java evaluates arguments left to right, so readInt runs before readString,
                    // matching writeInt then writeString in the Proxy. Swapping them would misread
                    // the parcel.
                    this.onProgress(parcel.readInt(), parcel.readString());
                    parcel1.writeNoException();
                    return true;
                case 3:
                    parcel.enforceInterface("com.dallanex.payplugin.PrintCallBack");
                    this.onFinish();
                    parcel1.writeNoException();
                    return true;
                // INTERFACE_TRANSACTION: reply with the interface descriptor
                case INTERFACE_TRANSACTION:
                    parcel1.writeString("com.dallanex.payplugin.PrintCallBack");
                    return true;
                default:
                    return super.onTransact(i, parcel, parcel1, i1);
            }
        }

        private static class Proxy implements PrintCallBack {
            /**
             * Binder of the receiving Stub.
             */
            private IBinder mRemote;

            Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public void onStart() throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();

                try {
                    parcel.writeInterfaceToken("com.dallanex.payplugin.PrintCallBack");
                    // Only the token is sent, but flags 0 still makes the caller wait for onStart
                    // to return.
                    this.mRemote.transact(1, parcel, parcel1, 0);
                    parcel1.readException();
                } finally {
                    parcel1.recycle();
                    parcel.recycle();
                }
            }

            public void onProgress(int code, String msg) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();

                try {
                    parcel.writeInterfaceToken("com.dallanex.payplugin.PrintCallBack");
                    // The order of these writes defines the layout that case 2 reads: the int
                    // code, then the message.
                    parcel.writeInt(code);
                    parcel.writeString(msg);
                    this.mRemote.transact(2, parcel, parcel1, 0);
                    // Rethrows an exception that the receiver's onProgress reported.
                    parcel1.readException();
                } finally {
                    parcel1.recycle();
                    parcel.recycle();
                }
            }

            public void onFinish() throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();

                try {
                    parcel.writeInterfaceToken("com.dallanex.payplugin.PrintCallBack");
                    // Code 3 pairs with case 3, which calls onFinish.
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
