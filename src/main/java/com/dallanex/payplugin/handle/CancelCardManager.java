/*
 * Relays the result of a cancel request from a remote binder listener to a caller-supplied
 * UMCancelCardCallback. startCancelCard stores the callback and registers cancelListener on the
 * AIDL interface. The listener posts tagged messages to handler, which routes them through
 * dispatchResult to the notify methods. Each call replaces the stored callback, so results
 * arriving later go to the most recent caller.
 */
package com.dallanex.payplugin.handle;

import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;

import com.dallanex.payplugin.PayCancelListener;
import com.dallanex.payplugin.UMFAidlInterface;
import com.dallanex.payplugin.callback.UMCancelCardCallback;

public class CancelCardManager {

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private volatile static CancelCardManager instance;

    /**
     * These message tags must stay compile-time constants to serve as case labels in
     * dispatchResult, and they only need to differ from each other.
     */
    private final int successCode = 60010001;

    private final int failCode = 60010002;

    private UMCancelCardCallback cancelCallback;

    private PayCancelListener cancelListener = new PayCancelListener.Stub() {

        @Override
        public void onSuccess(String data) {
            handler.obtainMessage(successCode, data).sendToTarget();
        }

        @Override
        public void onFail(String data) {
            handler.obtainMessage(failCode, data).sendToTarget();
        }
    };
    /**
     * Built with no Looper argument, so it is bound to the looper of the thread that constructs
     * this manager, and callbacks run on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {

            dispatchResult(msg.what, (String) msg.obj);
        }
    };

    public CancelCardManager() {
        super();
    }

    public static CancelCardManager getInstance() {

        if (instance == null) {
            synchronized (CancelCardManager.class) {
                if (instance == null) {
                    instance = new CancelCardManager();
                }
            }
        }

        return instance;
    }

    private void dispatchResult(int type, String data) {
        switch (type) {
            case successCode:
                notifyCancelSuccess();
                break;
            case failCode:
                notifyCancelFail(data);

                break;
            default:
                break;
        }
    }

    private void notifyCancelFail(String data) {

        if (cancelCallback != null) {
            cancelCallback.onCancelFail(data);
        }
    }

    private void notifyCancelSuccess() {

        if (cancelCallback != null) {
            cancelCallback.onCancelSuccess();
        }
    }

    public void startCancelCard(UMFAidlInterface aidl, UMCancelCardCallback callback) {


        this.cancelCallback = callback;
        try {
            if (aidl != null) {

                aidl.registerCallback(cancelListener);
            } else if (callback != null) {
                // Without an interface nothing is registered, so the caller gets a fixed failure
                // message at once.
                callback.onCancelFail("\u8c03\u7528\u53d6\u6d88\u641c\u5361\u5f02\u5e38");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onCancelFail("\u505c\u6b62\u641c\u5361\u5f02\u5e38");
            }
        }

    }
}
