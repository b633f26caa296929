/*
 * Both ends of a four-method Binder callback for refunds: onResult, onError, onCancel and
 * onTimeout, numbered 1 to 4 in that order, each sending one string. The receiving process
 * subclasses Stub, whose onTransact validates the interface token, reads the string and calls the
 * method for the code. A sending process turns the receiver's IBinder into a RefundCallback with
 * Stub.asInterface and calls it through the Proxy. The Proxy blocks on each call and rethrows any
 * exception the receiver reported. The descriptor and the four codes are written out in each class
 * and must stay identical.
 */
package com.dallanex.payplugin;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 描述:退款回调
 * Replies to a card refund: the result, an error, a cancel (read as unknown) and a timeout (read as a progress step).
 */

public interface RefundCallback extends IInterface {
    /**
     * Code 1, with one string argument; null is allowed.
     */
    void onResult(String s) throws RemoteException;

    void onError(String s) throws RemoteException;

    void onCancel(String s) throws RemoteException;

    /**
     * Code 4, the highest code this interface uses.
     */
    void onTimeout(String s) throws RemoteException;

    public static abstract class Stub extends Binder implements RefundCallback {
        public Stub() {
            this.attachInterface(this, "com.dallanex.payplugin.RefundCallback");
        }

        public static RefundCallback asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            } else {
                IInterface iInterface = iBinder.queryLocalInterface("com.dallanex.payplugin.RefundCallback");
                // For an in-process binder the Stub itself is returned, so the call runs directly
                // on the caller's thread. Otherwise a new Proxy is returned.
                return iInterface != null && iInterface instanceof RefundCallback ? (RefundCallback) iInterface : new Proxy(iBinder);
            }
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int i, Parcel parcel, Parcel parcel1, int i1) throws RemoteException {
            // Codes 1 to 4 follow the method order and must match the codes the Proxy sends.
            switch (i) {
                case 1:
                    // Rejects with SecurityException a parcel whose token names another interface.
                    parcel.enforceInterface("com.dallanex.payplugin.RefundCallback");
                    this.onResult(parcel.readString());
                    parcel1.writeNoException();
                    return true;
                case 2:
                    parcel.enforceInterface("com.dallanex.payplugin.RefundCallback");
                    this.onError(parcel.readString());
                    parcel1.writeNoException();
                    return true;
                case 3:
                    parcel.enforceInterface("com.dallanex.payplugin.RefundCallback");
                    this.onCancel(parcel.readString());
                    parcel1.writeNoException();
                    return true;
                // Code 4 reaches onTimeout; the Proxy's onTimeout sends 4.
                case 4:
                    parcel.enforceInterface("com.dallanex.payplugin.RefundCallback");
                    this.onTimeout(parcel.readString());
                    // Marks the reply as exception-free; the methods return nothing else.
                    parcel1.writeNoException();
                    return true;
                // INTERFACE_TRANSACTION: reply with the interface descriptor
                case INTERFACE_TRANSACTION:
                    parcel1.writeString("com.dallanex.payplugin.RefundCallback");
                    return true;
                default:
                    // Any other code goes to Binder's default handler.
                    return super.onTransact(i, parcel, parcel1, i1);
            }
        }

        private static class Proxy implements RefundCallback {
            /**
             * Remote binder used for every transact and returned by asBinder.
             */
            private IBinder mRemote;

            Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public void onResult(String s) throws RemoteException {
                // Pooled parcels; finally returns both even if transact throws RemoteException.
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();

                try {
                    parcel.writeInterfaceToken("com.dallanex.payplugin.RefundCallback");
                    parcel.writeString(s);
                    // Blocking call: flags 0 waits for the receiver's onResult to finish.
                    this.mRemote.transact(1, parcel, parcel1, 0);
                    // Rethrows what the receiver reported, if anything.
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
                    parcel.writeInterfaceToken("com.dallanex.payplugin.RefundCallback");
                    parcel.writeString(s);
                    this.mRemote.transact(2, parcel, parcel1, 0);
                    parcel1.readException();
                } finally {
                    parcel1.recycle();
                    parcel.recycle();
                }
            }

            public void onCancel(String s) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();

                try {
                    parcel.writeInterfaceToken("com.dallanex.payplugin.RefundCallback");
                    parcel.writeString(s);
                    // Code 3, matched by case 3 calling onCancel.
                    this.mRemote.transact(3, parcel, parcel1, 0);
                    parcel1.readException();
                } finally {
                    parcel1.recycle();
                    parcel.recycle();
                }
            }

            public void onTimeout(String s) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();

                try {
                    parcel.writeInterfaceToken("com.dallanex.payplugin.RefundCallback");
                    parcel.writeString(s);
                    // Code 4, matched by case 4 calling onTimeout.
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
