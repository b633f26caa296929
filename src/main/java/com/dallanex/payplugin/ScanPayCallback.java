/*
 * Delivers result, error and status strings to another process through Android Binder. The side
 * that owns the callback subclasses Stub and hands out its binder. The other side calls
 * Stub.asInterface on that binder and invokes the methods, which Proxy turns into transact calls
 * with codes 1 to 3. Stub.onTransact reverses this: it checks the interface token, reads one
 * string and calls the method for that code.
 */
package com.dallanex.payplugin;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 描述:扫一扫支付回调
 */

public interface ScanPayCallback extends IInterface {
    /**
     * Each method is declared to throw RemoteException because on a Proxy the call crosses
     * processes and fails if the remote side is gone.
     */
    void onResult(String s) throws RemoteException;

    void onError(String s) throws RemoteException;

    void onStatus(String s) throws RemoteException;

    public static abstract class Stub extends Binder implements ScanPayCallback {
        public Stub() {
            // The descriptor string must match the one used in asInterface, enforceInterface and
            // writeInterfaceToken exactly, or local lookups and token checks fail.
            this.attachInterface(this, "com.dallanex.payplugin.ScanPayCallback");
        }

        public static ScanPayCallback asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            } else {
                IInterface iInterface = iBinder.queryLocalInterface("com.dallanex.payplugin.ScanPayCallback");
                // In-process, the cast object is the Stub itself, so its methods run directly on
                // the caller's thread.
                return iInterface != null && iInterface instanceof ScanPayCallback? (ScanPayCallback) iInterface : new Proxy(iBinder);
            }
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int i, Parcel parcel, Parcel parcel1, int i1) throws RemoteException {
            switch (i) {
                // For example, Proxy.onResult("x") sends code 1, lands here and calls
                // onResult("x") on the implementation.
                case 1:
                    parcel.enforceInterface("com.dallanex.payplugin.ScanPayCallback");
                    this.onResult(parcel.readString());
                    parcel1.writeNoException();
                    return true;
                case 2:
                    parcel.enforceInterface("com.dallanex.payplugin.ScanPayCallback");
                    this.onError(parcel.readString());
                    parcel1.writeNoException();
                    return true;
                case 3:
                    parcel.enforceInterface("com.dallanex.payplugin.ScanPayCallback");
                    this.onStatus(parcel.readString());
                    parcel1.writeNoException();
                    return true;
                // INTERFACE_TRANSACTION: reply with the interface descriptor
                case INTERFACE_TRANSACTION:
                    parcel1.writeString("com.dallanex.payplugin.ScanPayCallback");
                    return true;
                default:
                    // Binder's default handling answers remaining system codes and returns false
                    // for unknown ones such as 4.
                    return super.onTransact(i, parcel, parcel1, i1);
            }
        }

        private static class Proxy implements ScanPayCallback {
            private IBinder mRemote;

            Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            /**
             * Returns the wrapped remote binder, so passing it to asInterface again yields a new
             * Proxy over the same binder.
             */
            public IBinder asBinder() {
                return this.mRemote;
            }

            public void onResult(String s) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();

                try {
                    parcel.writeInterfaceToken("com.dallanex.payplugin.ScanPayCallback");
                    // The string follows the token, the same order onTransact reads them in; a
                    // null string is carried as null.
                    parcel.writeString(s);
                    this.mRemote.transact(1, parcel, parcel1, 0);
                    // Rethrows any exception the remote side recorded in the reply; a reply from
                    // writeNoException passes silently.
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
                    parcel.writeInterfaceToken("com.dallanex.payplugin.ScanPayCallback");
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
                    parcel.writeInterfaceToken("com.dallanex.payplugin.ScanPayCallback");
                    parcel.writeString(s);
                    // Code 3 is the value case 3 in onTransact expects; renumbering one side alone
                    // would route status strings to the wrong method.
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
