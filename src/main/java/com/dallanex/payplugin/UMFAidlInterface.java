/*
 * Defines the binder contract between the app and a card-payment service, with the marshalling
 * code for both ends of it. A client passes the IBinder it got from binding to asInterface. In the
 * same process it gets the service object back; otherwise it gets a Proxy that packs each call's
 * interface token, strings, int and listener binder into a Parcel and sends it under a fixed
 * integer code. On the service side, Stub.onTransact checks the token, unpacks the arguments in
 * the same order and calls the matching abstract method. Only the integer code ties a Proxy call
 * to its case, so codes, write order and read order must be changed together.
 */
package com.dallanex.payplugin;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 描述:支付服务的AIDL接口
 * The card-payment service of the POS implements Stub; DallaNex binds it and hands it to the handlers. Every request
 * is JSON, and every reply comes back through the listener given with it (or, for M1 read/write/auth and
 * closeSession, through the one given earlier). The method names are the service's own; each comment says what the
 * handler uses it for. registerListener and registerCallback are overloaded by listener type, one code each.
 */

public interface UMFAidlInterface extends IInterface {
    /** 扫码支付（ScanPayHandler） */
    void registerListener(String s, ScanPayCallback l) throws RemoteException;

    /** 银行卡退款（RefundHandler） */
    void registerListener(String s, RefundCallback l) throws RemoteException;

    /** 退款查询（RefundQueryHandler） */
    void registerListener(String s, RefundQueryCallback l) throws RemoteException;

    /** 银行卡支付单笔查询（CardPayQueryHandler） */
    void registerListener(String s, CardPayQueryListener l) throws RemoteException;

    /** 预授权撤销（CardPreAuthReverHandler） */
    void registerListener(String s, CardPreAuthReverListener l) throws RemoteException;

    /** 信用卡预授权（CreditPreauthDownHandler） */
    void registerListener(String s, CreditPreauthDownListener l) throws RemoteException;

    /** 信用卡预授权查询（CreditPreauthSelectHandler） */
    void registerListener(String s, CreditPreauthSelectListener l) throws RemoteException;

    /** 预授权完成（PreauthDownHandler） */
    void registerListener(String s, PreauthDoneCallBack l) throws RemoteException;

    /** 读身份证（IdCardHandler） */
    void registerListener(String s, IDCardCallback l) throws RemoteException;

    /** M1卡搜卡，之后的授权、读、写都从这个回调返回（M1CardHandler） */
    void registerListener(String s, M1CardCallBack l) throws RemoteException;

    /** 查询商户信息（ShopInfoHandler） */
    void registerCallback(ShopInfoCallBack l) throws RemoteException;

    /** 停止搜卡（CancelCardManager） */
    void registerCallback(PayCancelListener l) throws RemoteException;

    /** 银行卡支付（BankCardPayManager） */
    void bankCardPay(String s, BankCardPayCallback l) throws RemoteException;

    /** 银行卡支付，结果从上一次bankCardPay的回调返回（BankCardPayManager） */
    void closeSession(String s) throws RemoteException;

    /** 银行卡预授权（CardAuthManager） */
    void preAuth(String s, AuthPayCallBack l) throws RemoteException;

    /** 预授权完成撤销（CardAuthDoneReverManager） */
    void preAuthDoneRever(String s, CancelCallback l) throws RemoteException;

    /** 扫码订单查询（ScanPayQueryManager） */
    void queryScanPay(String s, ScanQueryCallback l) throws RemoteException;

    /** 扫码退款查询（ScanRefundQueryManager） */
    void queryScanRefund(String s, ScanRefundQueryCallBack l) throws RemoteException;

    /** 打印 {"spos":[...]}（PrintHandler.printInfo） */
    void submitRequest(String mid, String printInfo, PrintCallBack l) throws RemoteException;

    /** 打印图片文件（PrintHandler.printImage） */
    void submitOrder(String mid, String fileDir, String fileName, int offset, PrintCallBack l) throws RemoteException;

    /** M1卡读块（M1CardHandler.read） */
    void unregisterListener(String s) throws RemoteException;

    /** M1卡写块（M1CardHandler.write） */
    void removeSession(String s) throws RemoteException;

    /** M1卡授权（M1CardHandler.auth） */
    void openSession(String s) throws RemoteException;

    /** 停止M1读卡器（M1CardHandler.stop） */
    void clearAll() throws RemoteException;

    /** 断开身份证读卡器（IdCardHandler.disconnect） */
    void disconnect() throws RemoteException;

    /** 解绑身份证读卡会话（IdCardHandler.unbind） */
    void unbindSession(String s) throws RemoteException;

    /**
     * Service-side base class: an implementation extends Stub and supplies the 26 abstract
     * methods, and the Binder machinery routes incoming transactions to them through onTransact.
     * Clients do not construct Stub; they call its static asInterface on the binder they received.
     */
    public static abstract class Stub extends Binder implements UMFAidlInterface {
        /**
         * Written as the first item of every request by Proxy and checked by every numbered case
         * in onTransact. The service and its clients must use the identical string; if it differs
         * on either side, every call fails the interface check.
         */
        private static final String DESCRIPTOR = "com.dallanex.payplugin.UMFAidlInterface";

        /**
         * Each service instance registers itself under DESCRIPTOR at construction, which is what
         * lets asInterface hand the same object straight back to callers in the same process.
         */
        public Stub() {
            // After this, queryLocalInterface(DESCRIPTOR) on this binder returns the object
            // itself, so local callers skip parcels and onTransact entirely.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder. For a binder living in this process, queryLocalInterface
         * yields the attached Stub and it is returned directly, so its methods run on the caller's
         * own thread. For a binder from another process, the result is a new Proxy, and each call
         * becomes a blocking transaction.
         */
        public static UMFAidlInterface asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            } else {
                IInterface iInterface = iBinder.queryLocalInterface(DESCRIPTOR);
                // The instanceof check keeps an object registered under the same descriptor but of
                // another type from being cast; such a binder is wrapped in a Proxy instead.
                return iInterface != null && iInterface instanceof UMFAidlInterface ? (UMFAidlInterface) iInterface : new Proxy(iBinder);
            }
        }

        /**
         * The Stub is its own binder, so a Proxy in another process ends up talking to this
         * object's onTransact.
         */
        public IBinder asBinder() {
            return this;
        }

        /**
         * i is the transaction code, parcel holds the request written by Proxy, parcel1 receives
         * the reply, and i1 carries the flags, which are passed on only to the superclass. For
         * remote calls this runs on a binder thread of the service's process, so implementations
         * may be entered by several callers at once. The cases, like the Proxy methods, use
         * FIRST_CALL_TRANSACTION (1) as their first code.
         */
        public boolean onTransact(int i, Parcel parcel, Parcel parcel1, int i1) throws RemoteException {
            // Codes 1 to 26 follow the method order above and must match the codes the Proxy sends.
            switch (i) {
                case 1:
                    // Reads the token Proxy wrote first and throws a SecurityException if it is
                    // not DESCRIPTOR, before any argument is read.
                    parcel.enforceInterface(DESCRIPTOR);
                    // Java evaluates arguments left to right, so the string is read before the
                    // binder, matching the order in which Proxy.registerListener wrote them. The
                    // binder is turned back into a listener through that listener type's own
                    // asInterface.
                    this.registerListener(parcel.readString(), ScanPayCallback.Stub.asInterface(parcel.readStrongBinder()));
                    // Reached only if the method returned normally; the Proxy's readException then
                    // finds no error marker and returns.
                    parcel1.writeNoException();
                    // Returning true reports the code as handled, so the superclass never sees
                    // codes 1 to 26.
                    return true;
                case 2:
                    parcel.enforceInterface(DESCRIPTOR);
                    this.registerListener(parcel.readString(), RefundCallback.Stub.asInterface(parcel.readStrongBinder()));
                    parcel1.writeNoException();
                    return true;
                case 3:
                    parcel.enforceInterface(DESCRIPTOR);
                    this.registerListener(parcel.readString(), RefundQueryCallback.Stub.asInterface(parcel.readStrongBinder()));
                    parcel1.writeNoException();
                    return true;
                case 4:
                    parcel.enforceInterface(DESCRIPTOR);
                    this.registerListener(parcel.readString(), CardPayQueryListener.Stub.asInterface(parcel.readStrongBinder()));
                    parcel1.writeNoException();
                    return true;
                case 5:
                    parcel.enforceInterface(DESCRIPTOR);
                    this.registerListener(parcel.readString(), CardPreAuthReverListener.Stub.asInterface(parcel.readStrongBinder()));
                    parcel1.writeNoException();
                    return true;
                case 6:
                    parcel.enforceInterface(DESCRIPTOR);
                    this.registerListener(parcel.readString(), CreditPreauthDownListener.Stub.asInterface(parcel.readStrongBinder()));
                    parcel1.writeNoException();
                    return true;
                case 7:
                    parcel.enforceInterface(DESCRIPTOR);
                    this.registerListener(parcel.readString(), CreditPreauthSelectListener.Stub.asInterface(parcel.readStrongBinder()));
                    parcel1.writeNoException();
                    return true;
                case 8:
                    parcel.enforceInterface(DESCRIPTOR);
                    this.registerListener(parcel.readString(), PreauthDoneCallBack.Stub.asInterface(parcel.readStrongBinder()));
                    parcel1.writeNoException();
                    return true;
                case 9:
                    parcel.enforceInterface(DESCRIPTOR);
                    this.registerListener(parcel.readString(), IDCardCallback.Stub.asInterface(parcel.readStrongBinder()));
                    parcel1.writeNoException();
                    return true;
                case 10:
                    parcel.enforceInterface(DESCRIPTOR);
                    // Code 10 is the M1CardCallBack overload. The service must keep hold of this
                    // listener, since later M1 calls (codes 21 to 24) carry no listener of their
                    // own.
                    this.registerListener(parcel.readString(), M1CardCallBack.Stub.asInterface(parcel.readStrongBinder()));
                    parcel1.writeNoException();
                    return true;
                case 11:
                    parcel.enforceInterface(DESCRIPTOR);
                    // Unlike codes 1 to 10, no string precedes the binder, because
                    // Proxy.registerCallback writes only the token and the listener.
                    this.registerCallback(ShopInfoCallBack.Stub.asInterface(parcel.readStrongBinder()));
                    parcel1.writeNoException();
                    return true;
                case 12:
                    parcel.enforceInterface(DESCRIPTOR);
                    this.registerCallback(PayCancelListener.Stub.asInterface(parcel.readStrongBinder()));
                    parcel1.writeNoException();
                    return true;
                case 13:
                    parcel.enforceInterface(DESCRIPTOR);
                    // This listener type converts the binder through its nested
                    // BankCardPayCallbackStub rather than a class named Stub. Codes 15 and 16
                    // likewise use AuthPayCallBackStub and DoneReverMessageCallbackAdapter.
                    this.bankCardPay(parcel.readString(), BankCardPayCallback.BankCardPayCallbackStub.asInterface(parcel.readStrongBinder()));
                    parcel1.writeNoException();
                    return true;
                case 14:
                    parcel.enforceInterface(DESCRIPTOR);
                    // Only a string is read here; no binder follows in the request, so any reply
                    // has to reach the client through a listener it supplied in an earlier call.
                    this.closeSession(parcel.readString());
                    parcel1.writeNoException();
                    return true;
                case 15:
                    parcel.enforceInterface(DESCRIPTOR);
                    this.preAuth(parcel.readString(), AuthPayCallBack.AuthPayCallBackStub.asInterface(parcel.readStrongBinder()));
                    parcel1.writeNoException();
                    return true;
                case 16:
                    parcel.enforceInterface(DESCRIPTOR);
                    this.preAuthDoneRever(parcel.readString(), CancelCallback.DoneReverMessageCallbackAdapter.asInterface(parcel.readStrongBinder()));
                    parcel1.writeNoException();
                    return true;
                case 17:
                    parcel.enforceInterface(DESCRIPTOR);
                    this.queryScanPay(parcel.readString(), ScanQueryCallback.Stub.asInterface(parcel.readStrongBinder()));
                    parcel1.writeNoException();
                    return true;
                case 18:
                    parcel.enforceInterface(DESCRIPTOR);
                    this.queryScanRefund(parcel.readString(), ScanRefundQueryCallBack.Stub.asInterface(parcel.readStrongBinder()));
                    parcel1.writeNoException();
                    return true;
                case 19:
                    parcel.enforceInterface(DESCRIPTOR);
                    // Two strings in a row: the first read is mid and the second printInfo.
                    // Swapping the write order in Proxy.submitRequest would silently exchange
                    // them, because both are plain strings.
                    this.submitRequest(parcel.readString(), parcel.readString(), PrintCallBack.Stub.asInterface(parcel.readStrongBinder()));
                    parcel1.writeNoException();
                    return true;
                case 20:
                    parcel.enforceInterface(DESCRIPTOR);
                    // Read order is three strings, one int, then the binder. For submitOrder("m",
                    // "/d", "a.png", 3, l) the proxy writes "m", "/d", "a.png", 3 and l's binder,
                    // and these reads return them in that order. Moving writeInt anywhere else in
                    // the proxy would make readInt consume string data.
                    this.submitOrder(parcel.readString(), parcel.readString(), parcel.readString(), parcel.readInt(), PrintCallBack.Stub.asInterface(parcel.readStrongBinder()));
                    parcel1.writeNoException();
                    return true;
                case 21:
                    parcel.enforceInterface(DESCRIPTOR);
                    this.unregisterListener(parcel.readString());
                    parcel1.writeNoException();
                    return true;
                case 22:
                    parcel.enforceInterface(DESCRIPTOR);
                    this.removeSession(parcel.readString());
                    parcel1.writeNoException();
                    return true;
                case 23:
                    parcel.enforceInterface(DESCRIPTOR);
                    this.openSession(parcel.readString());
                    parcel1.writeNoException();
                    return true;
                case 24:
                    parcel.enforceInterface(DESCRIPTOR);
                    // There are no arguments to read, yet the token check above still runs, so a
                    // caller that skips writeInterfaceToken is rejected even here.
                    this.clearAll();
                    parcel1.writeNoException();
                    return true;
                case 25:
                    parcel.enforceInterface(DESCRIPTOR);
                    this.disconnect();
                    parcel1.writeNoException();
                    return true;
                case 26:
                    parcel.enforceInterface(DESCRIPTOR);
                    this.unbindSession(parcel.readString());
                    parcel1.writeNoException();
                    return true;
                // INTERFACE_TRANSACTION: reply with the interface descriptor
                case INTERFACE_TRANSACTION:
                    // No enforceInterface and no writeNoException here: the reply carries just the
                    // descriptor string, which lets a caller check which interface a binder
                    // implements.
                    parcel1.writeString(DESCRIPTOR);
                    return true;
                default:
                    // Any other code goes to Binder.onTransact, which handles the platform's own
                    // system codes and returns false for a code it does not recognise.
                    return super.onTransact(i, parcel, parcel1, i1);
            }
        }

        private static class Proxy implements UMFAidlInterface {
            /**
             * The remote service's binder, set once in the constructor and used by every call. If
             * the service process dies, transact on it throws a RemoteException
             * (DeadObjectException).
             */
            private IBinder mRemote;

            /**
             * Package-private and called only from asInterface, which decides whether a Proxy is
             * needed at all.
             */
            Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            /**
             * Returns the remote binder, not the proxy, so passing this interface on to another
             * binder call forwards the real service rather than a wrapper.
             */
            public IBinder asBinder() {
                return this.mRemote;
            }

            /**
             * Because registerListener has ten overloads, a bare null listener would not compile;
             * a caller has to cast null to one listener type, and that cast picks which code (1 to
             * 10) is sent.
             */
            public void registerListener(String s, ScanPayCallback l) throws RemoteException {
                // Parcels come from a shared pool, so both must go back through recycle in the
                // finally block, and neither may be used after that.
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();
                try {
                    // Must come first because onTransact's enforceInterface reads the token before
                    // any argument.
                    parcel.writeInterfaceToken(DESCRIPTOR);
                    parcel.writeString(s);
                    // A null listener is sent as a null binder. Otherwise the listener's own
                    // binder travels, so the service can call back into this process later, after
                    // this method has returned.
                    parcel.writeStrongBinder(l != null ? l.asBinder() : null);
                    // Flag 0 makes this a two-way call: the thread blocks until the service's
                    // method returns and parcel1 holds the reply. Code 1 selects case 1 in
                    // onTransact.
                    this.mRemote.transact(1, parcel, parcel1, 0);
                    // Rethrows an exception the service side wrote into the reply, and returns
                    // quietly when case 1 wrote writeNoException.
                    parcel1.readException();
                } finally {
                    // The finally block runs even when transact or readException throws, so a
                    // failed call still returns both parcels to the pool.
                    parcel1.recycle();
                    parcel.recycle();
                }
            }

            public void registerListener(String s, RefundCallback l) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(DESCRIPTOR);
                    parcel.writeString(s);
                    parcel.writeStrongBinder(l != null ? l.asBinder() : null);
                    this.mRemote.transact(2, parcel, parcel1, 0);
                    parcel1.readException();
                } finally {
                    parcel1.recycle();
                    parcel.recycle();
                }
            }

            public void registerListener(String s, RefundQueryCallback l) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(DESCRIPTOR);
                    parcel.writeString(s);
                    parcel.writeStrongBinder(l != null ? l.asBinder() : null);
                    this.mRemote.transact(3, parcel, parcel1, 0);
                    parcel1.readException();
                } finally {
                    parcel1.recycle();
                    parcel.recycle();
                }
            }

            public void registerListener(String s, CardPayQueryListener l) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(DESCRIPTOR);
                    parcel.writeString(s);
                    parcel.writeStrongBinder(l != null ? l.asBinder() : null);
                    this.mRemote.transact(4, parcel, parcel1, 0);
                    parcel1.readException();
                } finally {
                    parcel1.recycle();
                    parcel.recycle();
                }
            }

            public void registerListener(String s, CardPreAuthReverListener l) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(DESCRIPTOR);
                    parcel.writeString(s);
                    parcel.writeStrongBinder(l != null ? l.asBinder() : null);
                    this.mRemote.transact(5, parcel, parcel1, 0);
                    parcel1.readException();
                } finally {
                    parcel1.recycle();
                    parcel.recycle();
                }
            }

            public void registerListener(String s, CreditPreauthDownListener l) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(DESCRIPTOR);
                    parcel.writeString(s);
                    parcel.writeStrongBinder(l != null ? l.asBinder() : null);
                    this.mRemote.transact(6, parcel, parcel1, 0);
                    parcel1.readException();
                } finally {
                    parcel1.recycle();
                    parcel.recycle();
                }
            }

            public void registerListener(String s, CreditPreauthSelectListener l) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(DESCRIPTOR);
                    parcel.writeString(s);
                    parcel.writeStrongBinder(l != null ? l.asBinder() : null);
                    this.mRemote.transact(7, parcel, parcel1, 0);
                    parcel1.readException();
                } finally {
                    parcel1.recycle();
                    parcel.recycle();
                }
            }

            public void registerListener(String s, PreauthDoneCallBack l) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(DESCRIPTOR);
                    parcel.writeString(s);
                    parcel.writeStrongBinder(l != null ? l.asBinder() : null);
                    this.mRemote.transact(8, parcel, parcel1, 0);
                    parcel1.readException();
                } finally {
                    parcel1.recycle();
                    parcel.recycle();
                }
            }

            public void registerListener(String s, IDCardCallback l) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(DESCRIPTOR);
                    parcel.writeString(s);
                    parcel.writeStrongBinder(l != null ? l.asBinder() : null);
                    this.mRemote.transact(9, parcel, parcel1, 0);
                    parcel1.readException();
                } finally {
                    parcel1.recycle();
                    parcel.recycle();
                }
            }

            public void registerListener(String s, M1CardCallBack l) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(DESCRIPTOR);
                    parcel.writeString(s);
                    parcel.writeStrongBinder(l != null ? l.asBinder() : null);
                    // Code 10 is the M1 listener overload; this same listener is the one the M1
                    // read, write and auth calls further down rely on, since they send none.
                    this.mRemote.transact(10, parcel, parcel1, 0);
                    parcel1.readException();
                } finally {
                    parcel1.recycle();
                    parcel.recycle();
                }
            }

            public void registerCallback(ShopInfoCallBack l) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(DESCRIPTOR);
                    // No string is written before the binder, matching case 11, which reads only
                    // the binder after the token.
                    parcel.writeStrongBinder(l != null ? l.asBinder() : null);
                    this.mRemote.transact(11, parcel, parcel1, 0);
                    parcel1.readException();
                } finally {
                    parcel1.recycle();
                    parcel.recycle();
                }
            }

            public void registerCallback(PayCancelListener l) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(DESCRIPTOR);
                    parcel.writeStrongBinder(l != null ? l.asBinder() : null);
                    this.mRemote.transact(12, parcel, parcel1, 0);
                    parcel1.readException();
                } finally {
                    parcel1.recycle();
                    parcel.recycle();
                }
            }

            public void bankCardPay(String s, BankCardPayCallback l) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(DESCRIPTOR);
                    parcel.writeString(s);
                    parcel.writeStrongBinder(l != null ? l.asBinder() : null);
                    // Code 13 reaches the bankCardPay case, where the binder is turned back into a
                    // listener by BankCardPayCallbackStub.
                    this.mRemote.transact(13, parcel, parcel1, 0);
                    parcel1.readException();
                } finally {
                    parcel1.recycle();
                    parcel.recycle();
                }
            }

            public void closeSession(String s) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(DESCRIPTOR);
                    parcel.writeString(s);
                    // Only a string follows the token; case 14 reads exactly one string, so adding
                    // a binder here would also need a change there.
                    this.mRemote.transact(14, parcel, parcel1, 0);
                    parcel1.readException();
                } finally {
                    parcel1.recycle();
                    parcel.recycle();
                }
            }

            public void preAuth(String s, AuthPayCallBack l) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(DESCRIPTOR);
                    parcel.writeString(s);
                    parcel.writeStrongBinder(l != null ? l.asBinder() : null);
                    // Code 15, the preAuth case, which rebuilds the listener with
                    // AuthPayCallBackStub.
                    this.mRemote.transact(15, parcel, parcel1, 0);
                    parcel1.readException();
                } finally {
                    parcel1.recycle();
                    parcel.recycle();
                }
            }

            public void preAuthDoneRever(String s, CancelCallback l) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(DESCRIPTOR);
                    parcel.writeString(s);
                    parcel.writeStrongBinder(l != null ? l.asBinder() : null);
                    // Code 16; the service side rebuilds this CancelCallback through
                    // DoneReverMessageCallbackAdapter.
                    this.mRemote.transact(16, parcel, parcel1, 0);
                    parcel1.readException();
                } finally {
                    parcel1.recycle();
                    parcel.recycle();
                }
            }

            public void queryScanPay(String s, ScanQueryCallback l) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(DESCRIPTOR);
                    parcel.writeString(s);
                    parcel.writeStrongBinder(l != null ? l.asBinder() : null);
                    this.mRemote.transact(17, parcel, parcel1, 0);
                    parcel1.readException();
                } finally {
                    parcel1.recycle();
                    parcel.recycle();
                }
            }

            public void queryScanRefund(String s, ScanRefundQueryCallBack l) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(DESCRIPTOR);
                    parcel.writeString(s);
                    parcel.writeStrongBinder(l != null ? l.asBinder() : null);
                    this.mRemote.transact(18, parcel, parcel1, 0);
                    parcel1.readException();
                } finally {
                    parcel1.recycle();
                    parcel.recycle();
                }
            }

            public void submitRequest(String mid, String printInfo, PrintCallBack l) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(DESCRIPTOR);
                    parcel.writeString(mid);
                    // mid is written before printInfo, the same order case 19 reads them in.
                    parcel.writeString(printInfo);
                    parcel.writeStrongBinder(l != null ? l.asBinder() : null);
                    this.mRemote.transact(19, parcel, parcel1, 0);
                    parcel1.readException();
                } finally {
                    parcel1.recycle();
                    parcel.recycle();
                }
            }

            public void submitOrder(String mid, String fileDir, String fileName, int offset, PrintCallBack l) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(DESCRIPTOR);
                    parcel.writeString(mid);
                    parcel.writeString(fileDir);
                    parcel.writeString(fileName);
                    // The int goes between the file name and the binder, the position case 20
                    // expects for readInt.
                    parcel.writeInt(offset);
                    parcel.writeStrongBinder(l != null ? l.asBinder() : null);
                    // Code 20 shares PrintCallBack with code 19, so one listener type serves both
                    // the JSON and the image print paths.
                    this.mRemote.transact(20, parcel, parcel1, 0);
                    parcel1.readException();
                } finally {
                    parcel1.recycle();
                    parcel.recycle();
                }
            }

            public void unregisterListener(String s) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(DESCRIPTOR);
                    parcel.writeString(s);
                    // Code 21 carries one string and no listener; case 21 reads just that string.
                    this.mRemote.transact(21, parcel, parcel1, 0);
                    parcel1.readException();
                } finally {
                    parcel1.recycle();
                    parcel.recycle();
                }
            }

            public void removeSession(String s) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(DESCRIPTOR);
                    parcel.writeString(s);
                    // Code 22, again a single string; it must match case 22's single readString.
                    this.mRemote.transact(22, parcel, parcel1, 0);
                    parcel1.readException();
                } finally {
                    parcel1.recycle();
                    parcel.recycle();
                }
            }

            public void openSession(String s) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(DESCRIPTOR);
                    parcel.writeString(s);
                    // Code 23 sends only a string, like codes 21 and 22.
                    this.mRemote.transact(23, parcel, parcel1, 0);
                    parcel1.readException();
                } finally {
                    parcel1.recycle();
                    parcel.recycle();
                }
            }

            public void clearAll() throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(DESCRIPTOR);
                    // Code 24 sends only the token, matching case 24, which reads no arguments.
                    this.mRemote.transact(24, parcel, parcel1, 0);
                    parcel1.readException();
                } finally {
                    parcel1.recycle();
                    parcel.recycle();
                }
            }

            public void disconnect() throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(DESCRIPTOR);
                    // Code 25 also sends only the token.
                    this.mRemote.transact(25, parcel, parcel1, 0);
                    parcel1.readException();
                } finally {
                    parcel1.recycle();
                    parcel.recycle();
                }
            }

            public void unbindSession(String s) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(DESCRIPTOR);
                    parcel.writeString(s);
                    // Code 26, the last numbered case. A new method needs the next free code both
                    // here and in onTransact, and must keep the two argument orders identical.
                    this.mRemote.transact(26, parcel, parcel1, 0);
                    parcel1.readException();
                } finally {
                    parcel1.recycle();
                    // The request parcel is recycled last, after the reply, mirroring the order in
                    // which the two were obtained.
                    parcel.recycle();
                }
            }
        }
    }
}
