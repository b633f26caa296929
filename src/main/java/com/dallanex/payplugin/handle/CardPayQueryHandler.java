/*
 * Submits one bank-card payment query to a remote AIDL service and turns its string replies into
 * BankCardPayResponse callbacks. query stores the caller's callback and rejects the call locally
 * when the network is down or the request is null. Otherwise it calls registerListener on a worker
 * thread. The service answers through the Binder listener, which posts each raw reply to the
 * Handler with its own what code; the Handler parses the reply and dispatchResult routes it. Local
 * checks, failed remote calls and unparsable replies all surface through onQueryError.
 */
package com.dallanex.payplugin.handle;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;

import com.alibaba.fastjson.JSONException;
import com.dallanex.payplugin.CardPayQueryListener;
import com.dallanex.payplugin.UMFAidlInterface;
import com.dallanex.payplugin.bean.BankCardPayResponse;
import com.dallanex.payplugin.bean.CardPayQueryRequest;
import com.dallanex.payplugin.callback.UMCardPayQueryCallback;
import com.dallanex.payplugin.code.CardPayQueryCode;
import com.dallanex.payplugin.util.FastJsonUtils;
import com.dallanex.payplugin.util.NetworkUtils;

/**
 * <p>Description: 银行卡支付的单笔查询Handler<br/>
 */
public class CardPayQueryHandler {
    /**
     * <p>Description: 单笔查询的success信息</p>
     */
    private final int successWhat = 60010001;
    /**
     * <p>Description: 单笔查询的fail信息</p>
     */
    private final int failWhat = 60010002;
    /**
     * <p>Description: 单笔查询的paying信息</p>
     */
    private final int payingWhat = 60010003;
    /**
     * <p>Description: 单笔查询的query_error信息</p>
     */
    private final int queryErrorWhat = 60010004;
    /**
     * <p>Description: callback的回调</p>
     */
    private UMCardPayQueryCallback callback;
    /**
     * <p>Description: 单例模式</p>
     */
    private static volatile CardPayQueryHandler instance;
    /**
     * <p>Description: 获取本类的单例<br/>
     * @return 单例的返回</p>
     */
    public static CardPayQueryHandler getInstance() {
        // Double-checked locking; the volatile field makes the unlocked first read see a fully
        // built instance.
        if (instance == null) {
            synchronized (CardPayQueryHandler.class) {
                if (instance == null) {
                    // Creating the instance also creates the Handler, which binds to the Looper of
                    // this first caller's thread, so all results are delivered on that thread.
                    instance = new CardPayQueryHandler();
                }
            }
        }
        return instance;
    }
    /**
     * <p>Description: 私有构造方法，通过getInstance获取单例</p>
     */
    private CardPayQueryHandler() {
    }
    /**
     * <p>Description:监听service的结果回调</p>
     */
    private CardPayQueryListener listener = new CardPayQueryListener.Stub() {
        // Stub methods run on a Binder thread, so they only hand the raw reply to handler, moving
        // parsing and callbacks onto its Looper thread.
        @Override
        public void onSuccess(String result) {
            handler.obtainMessage(successWhat, result).sendToTarget();
        }

        @Override
        public void onFail(String result) {
            handler.obtainMessage(failWhat, result).sendToTarget();
        }

        @Override
        public void onPaying(String result) {
            handler.obtainMessage(payingWhat, result).sendToTarget();
        }

        @Override
        public void onQueryError(String result) {
            handler.obtainMessage(queryErrorWhat, result).sendToTarget();
        }
    };
    /**
     * <p>Description: handler的处理</p>
     */
    private Handler handler = new Handler() {
        // Every message is treated as a JSON reply; e.g. onPaying's reply arrives as what 60010003
        // and ends in callback.onPaying.
        public void dispatchMessage(Message msg) {
            String response = (String) msg.obj;
            try {
                BankCardPayResponse bankCardPayResponse = FastJsonUtils.getSingleBean(response, BankCardPayResponse.class);
                dispatchResult(msg.what, bankCardPayResponse);
            } catch (JSONException e) {
                // An unparsable reply becomes a JSON_ERROR query error, whichever outcome the
                // service reported.
                BankCardPayResponse bankCardPayResponse = new BankCardPayResponse();
                bankCardPayResponse.code = CardPayQueryCode.JSON_ERROR;
                bankCardPayResponse.message =
                        CardPayQueryCode.queryInfos.get(CardPayQueryCode.JSON_ERROR);
                notifyQueryError(bankCardPayResponse);
                e.printStackTrace();
            }
        }
    };
    /**
     * <p>Description: 本地错误的处理，以查询错误回调通知<br/>
     * @param code</p>
     */
    private void reportLocalError(int code) {
        // Local failures have no order data, so orderId and payType are empty; this runs on the
        // caller's thread before query returns.
        buildAndNotify(code, "", "");
    }
    /**
     * <p>Description: 结果的分类处理<br/>
     * @param what
     * @param response</p>
     */
    private void dispatchResult(int what, BankCardPayResponse response) {
        // A what outside the four codes matches no case and is dropped.
        switch (what) {
            case successWhat:
                notifySuccess(response);
                break;
            case failWhat:
                notifyFail(response);
                break;
            case payingWhat:
                notifyPaying(response);
                break;
            case queryErrorWhat:
                notifyQueryError(response);
                break;
        }
    }
    /**
     * <p>Description: 具体数据的构建数据<br/>
     * @param code
     * @param orderId
     * @param payType</p>
     */
    private void buildAndNotify(int code, String orderId, String payType) {
        BankCardPayResponse bankCardPayResponse = new BankCardPayResponse();
        bankCardPayResponse.code = code;
        bankCardPayResponse.orderId = orderId;
        bankCardPayResponse.payType = payType;
        bankCardPayResponse.message = CardPayQueryCode.queryInfos.get(code);
        notifyQueryError(bankCardPayResponse);
    }
    
    /**
     * Each notify method drops the result when no callback is set.
     */
    private void notifySuccess(BankCardPayResponse response) {
        if (callback != null) {
            callback.onPaySuccess(response);
        }
    }

    private void notifyFail(BankCardPayResponse response) {
        if (callback != null) {
            callback.onPayFail(response);
        }
    }

    private void notifyPaying(BankCardPayResponse response) {
        if (callback != null) {
            callback.onPaying(response);
        }
    }

    private void notifyQueryError(BankCardPayResponse response) {
        if (callback != null) {
            callback.onQueryError(response);
        }
    }
    /**
     * <p>Description: 查询的对外接口<br/>
     * @param mContext
     * @param remote
     * @param request
     * @param callback</p>
     */
    public void query(final Context mContext, final UMFAidlInterface remote, final CardPayQueryRequest request, final UMCardPayQueryCallback callback) {
        // Only one callback is kept; every result delivered after this call, even a late reply to
        // an earlier query, goes to this callback.
        this.callback = callback;
        // A null context skips the network check.
        if (mContext != null && !NetworkUtils.isNetworkAvailable(mContext)) {
            reportLocalError(CardPayQueryCode.NET_ERROR);
            return;
        } else if (request == null) {
            reportLocalError(CardPayQueryCode.QUERY_INFO_IS_NULL);
            return;
        } else {
            // The Binder call runs off the caller's thread; remote must be non-null since it is
            // dereferenced here.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        remote.registerListener(FastJsonUtils.toJson(request), listener);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                        // A failed call is serialized and sent as a queryErrorWhat message with
                        // code QUERY_CALL_FAIL, so it reaches onQueryError on the Looper thread
                        // like a real reply.
                        BankCardPayResponse pResponse = new BankCardPayResponse();
                        pResponse.code = CardPayQueryCode.QUERY_CALL_FAIL;
                        pResponse.message =
                                CardPayQueryCode.queryInfos.get(CardPayQueryCode.QUERY_CALL_FAIL);
                        handler.obtainMessage(queryErrorWhat, FastJsonUtils.toJson(pResponse)).sendToTarget();
                    }
                }
            }).start();
        }
    }
}
