/*
 * Keeps one process-wide connection to the payment service and forwards each operation to a
 * handler, together with the bound UMFAidlInterface. Operations work only after bind has completed
 * and bindSuccess has fired. aidl is set only in onServiceConnected and is cleared by unBind and
 * by onServiceDisconnected. Each operation method checks aidl first and, when it is null, returns
 * that operation's BIND_ERROR code without calling the handler. The context, aidl and connection
 * fields are shared by all callers and are not synchronized.
 */
package com.dallanex.payplugin;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.dallanex.payplugin.bean.BankCardPayRequest;
import com.dallanex.payplugin.bean.PrintInfo;
import com.dallanex.payplugin.bean.RefundRequest;
import com.dallanex.payplugin.callback.BasePrintCallback;
import com.dallanex.payplugin.callback.UMBankCardPayCallback;
import com.dallanex.payplugin.callback.UMBindCallBack;
import com.dallanex.payplugin.callback.UMCancelCardCallback;
import com.dallanex.payplugin.callback.UMMerInfoCallBack;
import com.dallanex.payplugin.callback.UMRefundCallback;
import com.dallanex.payplugin.code.PrintCode;
import com.dallanex.payplugin.code.ShopInfoCode;
import com.dallanex.payplugin.code.UMCardCode;
import com.dallanex.payplugin.code.UMRefundCode;
import com.dallanex.payplugin.handle.BankCardPayManager;
import com.dallanex.payplugin.handle.CancelCardManager;
import com.dallanex.payplugin.handle.PrintHandler;
import com.dallanex.payplugin.handle.RefundHandler;
import com.dallanex.payplugin.handle.ShopInfoHandler;

/**
 * 插件入口：绑定POS上的支付服务，把每个调用交给对应的handler。
 * 未绑定（或服务已断开）时，调用通过回调的 onReBind 返回，由调用方重新绑定。
 */
public class DallaNex {

    /** 支付服务的action与包名（服务是POS上的设备应用） */
    public static final String SERVICE_ACTION = "com.dallanex.payplugin.UMFAidlInterface";
    public static final String SERVICE_PACKAGE = "com.dallanex.payservice";

    /**
     * volatile, so the double-checked locking in getInstance publishes a fully constructed object
     * to other threads.
     */
    private static volatile DallaNex instance;

    /**
     * Application context captured by bind. Unlike a passed-in Activity, it lives as long as the
     * process, and it is also handed to the pay and refund handlers.
     */
    private Context context;

    /**
     * Non-null only between onServiceConnected and the next disconnect or unBind; every operation
     * method gates on it.
     */
    private UMFAidlInterface aidl;

    /**
     * Non-null while a bindService request is registered. unBind uses it to decide whether
     * unbindService is needed.
     */
    private ServiceConnection connection;

    /**
     * Lazily creates the single instance. The second null check inside the lock stops two threads
     * that both saw null from creating two objects.
     */
    public static DallaNex getInstance() {
        if (instance == null) {
            synchronized (DallaNex.class) {
                if (instance == null) {
                    instance = new DallaNex();
                }
            }
        }
        return instance;
    }

    /**
     * 绑定支付服务，结果通过 callBack 返回
     */
    public void bind(Context context, final UMBindCallBack callBack) {
        // Dropping any previous binding first means a repeated bind never leaves an older
        // connection registered or an old aidl in use.
        unBind();
        this.context = context.getApplicationContext();
        Intent intent = new Intent(SERVICE_ACTION);
        // setPackage makes the intent explicit, so only a service in that one package can match
        // it.
        intent.setPackage(SERVICE_PACKAGE);
        connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // The callback fires only after aidl is set, so an operation issued from
                // bindSuccess already sees the binding.
                aidl = UMFAidlInterface.Stub.asInterface(service);
                if (callBack != null) {
                    callBack.bindSuccess();
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Clearing aidl makes every later operation answer with onReBind. The connection
                // stays registered, so the platform may call onServiceConnected again, which sets
                // aidl and fires bindSuccess again.
                aidl = null;
                if (callBack != null) {
                    callBack.bindDisconnected();
                }
            }
        };
        try {
            // bindService returns false when no matching service is found or binding is not
            // permitted. That case is turned into an exception so it shares the bindException path
            // below.
            if (!this.context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
                connection = null;
                throw new IllegalStateException("bindService failed: " + SERVICE_ACTION);
            }
        } catch (RuntimeException e) {
            // The catch also takes SecurityException from bindService. On every failure the
            // connection is dropped so that unBind will not try to unbind it.
            connection = null;
            if (callBack != null) {
                callBack.bindException(e);
            }
        }
    }

    /**
     * 解绑支付服务
     */
    public void unBind() {
        // Without a registered connection there is nothing to release; aidl is still cleared
        // below.
        if (connection != null) {
            try {
                context.unbindService(connection);
            } catch (IllegalArgumentException e) {
                // unbindService throws IllegalArgumentException for a connection the platform does
                // not know. It is only logged, so unBind still finishes clearing state.
                e.printStackTrace();
            }
            connection = null;
        }
        aidl = null;
    }

    /**
     * 银行卡支付
     */
    public void cardPay(BankCardPayRequest request, UMBankCardPayCallback callback) {
        // The callback is required here: it is called without a null check, both on this path and
        // by the handler.
        if (aidl == null) {
            callback.onReBind(UMCardCode.BIND_ERROR, UMCardCode.cardInfos.get(UMCardCode.BIND_ERROR));
            return;
        }
        // context is the application context from bind; it is passed along only on this path and
        // in refund.
        BankCardPayManager.getInstance().pay(context, aidl, request, callback);
    }

    /**
     * 查询商户信息
     */
    public void getMerInfo(UMMerInfoCallBack callback) {
        if (aidl == null) {
            callback.onReBind(ShopInfoCode.BIND_ERROR, ShopInfoCode.shopInfoCode.get(ShopInfoCode.BIND_ERROR));
            return;
        }
        ShopInfoHandler.getInstance().queryMerInfo(aidl, callback);
    }

    /**
     * 打印
     *
     * @param json {"spos":[...]}，每行由 PrintUtils 生成
     */
    public void print(String json, PrintInfo printInfo, BasePrintCallback callback) {
        if (aidl == null) {
            callback.onReBind(PrintCode.BIND_ERROR, PrintCode.printCodeInfo.get(PrintCode.BIND_ERROR));
            return;
        }
        PrintHandler.getInstance().printInfo(aidl, json, printInfo, callback);
    }

    /**
     * 银行卡退款
     */
    public void refund(RefundRequest request, UMRefundCallback callback) {
        if (aidl == null) {
            callback.onReBind(UMRefundCode.BIND_ERROR, UMRefundCode.refundInfos.get(UMRefundCode.BIND_ERROR));
            return;
        }
        RefundHandler.getInstance().refund(context, aidl, request, callback);
    }

    /**
     * 停止搜卡，callback 可为空
     */
    public void stopSearchCard(UMCancelCardCallback callback) {
        // The only operation whose callback may be null. When the service is unbound and the
        // callback is null, the call just returns.
        if (aidl == null) {
            if (callback != null) {
                callback.onReBind(UMCardCode.BIND_ERROR, UMCardCode.cardInfos.get(UMCardCode.BIND_ERROR));
            }
            return;
        }
        CancelCardManager.getInstance().startCancelCard(aidl, callback);
    }
}
