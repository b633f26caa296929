/*
 * Sends a card pre-authorization reversal request to a remote AIDL service and reports the result
 * to one caller callback. reverse checks the network and the request on the calling thread, then
 * makes the registerListener call on a worker thread. The service's listener forwards success,
 * fail, unknown and progress replies as distinct what codes to the Handler. The Handler parses
 * each reply into a CardPreAuthReverResponse and calls the matching callback method. Local check
 * failures and failed remote calls end in onReverFail; unparsable replies end in onReverUnknown.
 */
package com.dallanex.payplugin.handle;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;

import com.alibaba.fastjson.JSONException;
import com.dallanex.payplugin.CardPreAuthReverListener;
import com.dallanex.payplugin.UMFAidlInterface;
import com.dallanex.payplugin.bean.AuthReversRequest;
import com.dallanex.payplugin.bean.CardPreAuthReverResponse;
import com.dallanex.payplugin.callback.UMPreAuthReversCallBack;
import com.dallanex.payplugin.code.CardPreAuthReversCode;
import com.dallanex.payplugin.util.FastJsonUtils;
import com.dallanex.payplugin.util.NetworkUtils;

/**
 * <p>Description: 卡的预授权撤销的handler，主要进行参数的传递和结果的响应返回</p>
 */
public class CardPreAuthReverHandler {
    /**
     * <p>Description: 预授权撤销的success信息</p>
     */
    private final int successWhat = 60150001;
    /**
     * <p>Description: 预授权撤销的fail信息</p>
     */
    private final int failWhat = 60150002;
    /**
     * <p>Description: 预授权撤销的unknown信息</p>
     */
    private final int unknownWhat = 60150003;
    /**
     * <p>Description: 预授权撤销的progress信息</p>
     */
    private final int progressWhat = 60150004;
    /**
     * <p>Description: callback的回调</p>
     */
    private UMPreAuthReversCallBack callback;
    /**
     * <p>Description: 单例模式</p>
     */
    private static volatile CardPreAuthReverHandler instance;
    /**
     * <p>Description: 获取本类的单例<br/>
     * @return 单例的返回</p>
     */
    public static CardPreAuthReverHandler getInstance() {
        // Double-checked locking over a volatile field; the inner check stops racing threads from
        // each building an instance.
        if (instance == null) {
            synchronized (CardPreAuthReverHandler.class) {
                if (instance == null) {
                    // The Handler field is created here with no Looper argument, so it binds to
                    // the Looper of the thread that first calls getInstance.
                    instance = new CardPreAuthReverHandler();
                }
            }
        }
        return instance;
    }
    /**
     * <p>Description: 远程服务的结果回调，转发给handler处理</p>
     */
    private CardPreAuthReverListener listener = new CardPreAuthReverListener.Stub() {
        /*成功回调接口*/
        @Override
        public void onSuccess(String response) {
            // Runs on a Binder thread; the reply is only queued, and parsing is left to the
            // Handler.
            handler.obtainMessage(successWhat, response).sendToTarget();
        }
        /*失败回调接口*/
        @Override
        public void onFail(String response) {
            handler.obtainMessage(failWhat, response).sendToTarget();
        }
        /*未知回调接口*/
        @Override
        public void onUnknown(String response) {
            handler.obtainMessage(unknownWhat, response).sendToTarget();
        }
        /*进度回调接口*/
        @Override
        public void onProgress(String response){ 
            // Progress uses what 60150004 and is routed to onProgressUpdate rather than to a
            // final-result method.
            handler.obtainMessage(progressWhat, response).sendToTarget();
        }
    };
    /**
     * <p>Description: handler的处理</p>
     */
    private Handler handler = new Handler() {
        // Overriding dispatchMessage sends every message through JSON parsing, so a Runnable
        // posted to this Handler would not run; this is why the failure path in reverse posts
        // through its own Handler.
        public void dispatchMessage(Message msg) {
            String response = (String) msg.obj;
            try {
                CardPreAuthReverResponse cardPreAuthReverResponse = FastJsonUtils.getSingleBean(
                        response, CardPreAuthReverResponse.class);
                dispatchResult(msg.what, cardPreAuthReverResponse);
            } catch (JSONException e) {
                e.printStackTrace();
                // When the reply cannot be parsed the outcome is unknown, so it is reported
                // through onReverUnknown with the parse-error code rather than as a failure.
                CardPreAuthReverResponse cardPreAuthReverResponse = new CardPreAuthReverResponse();
                cardPreAuthReverResponse.code = CardPreAuthReversCode.CARD_AUTHREVER_PARSE_JSONERROR;
                cardPreAuthReverResponse.message = CardPreAuthReversCode.reverInfos
                        .get(CardPreAuthReversCode.CARD_AUTHREVER_PARSE_JSONERROR);
                notifyUnknown(cardPreAuthReverResponse);
            }
        }
    };
    /**
     * <p>Description: 本地错误的处理，以失败回调通知<br/>
     * @param code</p>
     */
    private void reportLocalError(int code) {
        // Used for failures detected on this side: the text for the code comes from reverInfos,
        // and the result goes to onReverFail on whatever thread calls this.
        CardPreAuthReverResponse cardPreAuthReverResponse = new CardPreAuthReverResponse();
        cardPreAuthReverResponse.code = code;
        cardPreAuthReverResponse.message = CardPreAuthReversCode.reverInfos.get(code);
        notifyFail(cardPreAuthReverResponse);
    }
    /**
     * <p>Description:将响应的信息分发到具体的操作中去<br/>
     * @param what
     * @param response</p>
     */
    private void dispatchResult(int what, CardPreAuthReverResponse response) {
        // Unrecognized what values fall through the switch and notify nothing.
        switch (what) {
            case successWhat:
                notifySuccess(response);
                break;
            case failWhat:
                notifyFail(response);
                break;
            case unknownWhat:
                notifyUnknown(response);
                break;
            case progressWhat:
                notifyProgress(response);
                break;
        }
    }
    /**
     * <p>Description: 通知返回的错误信息<br/>
     * @param response</p>
     */
    private void notifyFail(CardPreAuthReverResponse response) {
        // Each notify method does nothing while callback is null.
        if (callback != null) {
            callback.onReverFail(response);
        }
    }
    /**
     * <p>Description: 通知预授权撤销成功的情况<br/>
     * @param response</p>
     */
    private void notifySuccess(CardPreAuthReverResponse response) {
        if (callback != null) {
            callback.onReverSuccess(response);
        }
    }
    /**
     * <p>Description: 通知预授权撤销未知的情况<br/>
     * @param response</p>
     */
    private void notifyUnknown(CardPreAuthReverResponse response) {
        if (callback != null) {
            callback.onReverUnknown(response);
        }
    }
    /**
     * <p>Description: 通知进度信息<br/>
     * @param response</p>
     */
    private void notifyProgress(CardPreAuthReverResponse response) {
        if (callback != null) {
            callback.onProgressUpdate(response);
        }
    }
    /**
     * <p>Description: 预授权撤销的对外入口，检查网络以及AuthReversRequest是否为空<br/>
     * @param mContext 为空时不检查网络
     * @param remote
     * @param authReversRequest 预授权撤销的请求信息
     * @param callBack</p>
     */
    public void reverse(final Context mContext, final UMFAidlInterface remote, final AuthReversRequest authReversRequest, final UMPreAuthReversCallBack callBack) {
        // Replaces the single stored callback; later results, including late ones from an earlier
        // reversal, go to this one.
        this.callback = callBack;
        // With a context and no network the call ends immediately with NET_ERROR through
        // onReverFail.
        if (mContext != null && !NetworkUtils.isNetworkAvailable(mContext)) {
            reportLocalError(CardPreAuthReversCode.NET_ERROR);
            return;
        } else if (authReversRequest == null) {
            reportLocalError(CardPreAuthReversCode.REVERS_INFO_IS_NULL);
            return;
        } else {
            /*开启一个线程进行远程调用*/
            new Thread(new Runnable() {
                // Runs on the worker thread so the Binder call does not stall the caller; remote
                // is dereferenced here and must be non-null.
                @Override
                public void run() {
                    try {
                        // The request goes out as JSON together with the listener the service uses
                        // to report back.
                        remote.registerListener(FastJsonUtils.toJson(authReversRequest), listener);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                        // Post to the handler's Looper thread so onReverFail for a failed remote
                        // call is delivered on the same thread as the other results.
                        new Handler(handler.getLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                // A fresh Handler on the same Looper is used because posting to
                                // handler would reach its overridden dispatchMessage, which parses
                                // messages instead of running Runnables.
                                reportLocalError(CardPreAuthReversCode.CARD_PRE_AUTH_REVER_CALL_FAIL);
                            }
                        });
                    }
                }
            }).start();
        }
    }
}
