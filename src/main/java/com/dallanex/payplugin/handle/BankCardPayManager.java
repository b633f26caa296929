/*
 * Sends a bank-card payment request to a remote service over AIDL and turns the service's string
 * replies into BankCardPayResponse objects for one app-side callback. The binder stub only wraps
 * each reply in a Message whose what value marks the outcome. The handler then parses the JSON on
 * its own Looper, and dispatchResult picks the matching notify method. Input checks fail
 * synchronously through notifyErrorCode, while the remote call runs on a new worker thread.
 */
package com.dallanex.payplugin.handle;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;

import com.alibaba.fastjson.JSONException;
import com.dallanex.payplugin.BankCardPayCallback;
import com.dallanex.payplugin.UMFAidlInterface;
import com.dallanex.payplugin.bean.BankCardPayRequest;
import com.dallanex.payplugin.bean.BankCardPayResponse;
import com.dallanex.payplugin.callback.UMBankCardPayCallback;
import com.dallanex.payplugin.code.UMCardCode;
import com.dallanex.payplugin.util.FastJsonUtils;
import com.dallanex.payplugin.util.NetworkUtils;
import com.dallanex.payplugin.util.DallaNexLog;

public class BankCardPayManager {

    private BankCardPayCallback messageCallback;
    /**
     * Set only by the callback overload of pay. The other overload leaves it as it is, so its
     * results go to whichever callback was registered last.
     */
    private UMBankCardPayCallback callback;
    private static volatile BankCardPayManager instance;

    /**
     * These what values are used only between the stub and the handler. They are separate from the
     * response codes carried inside the JSON.
     */
    private final int paySuccessWhat = 60010001;
    private final int payFailWhat = 60010002;
    private final int payUnknownWhat = 60010003;
    private final int progressWhat = 60010004;


    /**
     * @Description: binder回调函数
     *
     */
    private BankCardPayManager(){
        // onStart and onProgress both map to progressWhat, so the app sees the start event as an
        // ordinary progress update.
        messageCallback = new BankCardPayCallback.BankCardPayCallbackStub(){
            @Override
            public void onStart(String message) {
                DallaNexLog.e("json:"+message);
                handler.obtainMessage(progressWhat, message).sendToTarget();
            }
            @Override
            public void onProgress(String message) {
                handler.obtainMessage(progressWhat, message).sendToTarget();
            }
            @Override
            public void onSuccess(String message) {
                handler.obtainMessage(paySuccessWhat, message).sendToTarget();
            }
            @Override
            public void onFailure(String message) {
                handler.obtainMessage(payFailWhat, message).sendToTarget();
            }
        };
    }

    /**
     * Double-checked locking, where the volatile field makes the fully built instance visible to
     * other threads. The first call also creates the handler, so it must come from a thread that
     * has a Looper, or the Handler constructor throws.
     */
    public static BankCardPayManager getInstance(){
        if (instance == null){
            synchronized (BankCardPayManager.class){
                if (instance == null){
                    instance = new BankCardPayManager();
                }
            }
        }

        return instance;
    }

    /**
     * Bound to the Looper of the thread that constructs the singleton. dispatchMessage is
     * overridden instead of handleMessage, so any Runnable posted here would go into the JSON
     * parse instead of being run.
     */
    private Handler handler = new Handler(){
        @Override
        public void dispatchMessage(Message msg) {
            try {
                BankCardPayResponse response = FastJsonUtils.getSingleBean((String) msg.obj, BankCardPayResponse.class);
                dispatchResult(msg.what, response);
            } catch (JSONException e) {
                BankCardPayResponse payResponse = new BankCardPayResponse();
                // A reply that cannot be parsed is reported through onPayUnknown with
                // UMCardCode.JSON_ERROR, whatever its what value was.
                payResponse.code = UMCardCode.JSON_ERROR;
                payResponse.message = UMCardCode.cardInfos.get(UMCardCode.JSON_ERROR);
                notifyPayUnknown(payResponse);
                e.printStackTrace();
            }
        }
    };

    /**
     * Reports input errors on the caller's thread rather than through the handler, so these
     * callbacks run before pay returns.
     */
    private void notifyErrorCode(int errorCode){
        BankCardPayResponse response = new BankCardPayResponse();
        response.code = errorCode;
        response.message = UMCardCode.cardInfos.get(errorCode);
        notifyPayFail(response);
    }

    private void dispatchResult(int what,BankCardPayResponse response){
        // A what value outside the four cases is dropped without any callback.
        switch (what) {
            case paySuccessWhat:
                notifyPaySuccess(response);
                break;
            case payFailWhat:
                notifyPayFail(response);
                break;
            case payUnknownWhat:
                notifyPayUnknown(response);
                break;
            case progressWhat:
                notifyProgressUpdate(response);
                break;
        }
    }

    //支付成功回调
    private void notifyPaySuccess(BankCardPayResponse response){
        if (callback != null) callback.onPaySuccess(response);
    }

    //支付失败回调
    private void notifyPayFail(BankCardPayResponse response){
        if (callback != null) callback.onPayFail(response);
    }

    //支付未知回调
    private void notifyPayUnknown(BankCardPayResponse response){
        if (callback != null) callback.onPayUnknown(response);
    }

    //进度更新回调
    private void notifyProgressUpdate(BankCardPayResponse response){
        if (callback != null) callback.onProgressUpdate(response);
    }

    //支付接口，不注册回调
    public void pay(Context context, final UMFAidlInterface service, final BankCardPayRequest request){

        // A null context skips the network check and goes straight to the request check.
        if(context!=null && !NetworkUtils.isNetworkAvailable(context)){
            notifyErrorCode(UMCardCode.NET_ERROR);
            return;
        }

        if (request==null) {
            notifyErrorCode(UMCardCode.PAY_INFO_IS_NULL);
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run () {
                // This overload sends the request JSON through closeSession and passes no binder
                // callback, so only a RemoteException produces a callback here.
                try {
                    //aidl发送参数，使用closeSession方法
                    service.closeSession(FastJsonUtils.toJson(request));
                } catch (RemoteException e) {
                    e.printStackTrace();
                    BankCardPayResponse response = new BankCardPayResponse();
                    response.code = UMCardCode.PAY_CALL_FAIL;
                    response.message = UMCardCode.cardInfos.get(UMCardCode.PAY_CALL_FAIL);
                    // The failure is serialised back to JSON and sent as payFailWhat. It then
                    // takes the same parse-and-dispatch path on the handler's Looper as a remote
                    // failure.
                    handler.obtainMessage(payFailWhat, FastJsonUtils.toJson(response)).sendToTarget();
                }
            }
        }).start();

    }

    //支付接口，通过binder回调返回结果
    public void pay(Context context, final UMFAidlInterface service, final BankCardPayRequest request, UMBankCardPayCallback callback){

        // Stored before the checks so that early errors reach this callback. A later call replaces
        // it even while this payment is still running.
        this.callback = callback;

        if(context!=null && !NetworkUtils.isNetworkAvailable(context)){
            notifyErrorCode(UMCardCode.NET_ERROR);
            return;
        }

        if (request==null) {
            notifyErrorCode(UMCardCode.PAY_INFO_IS_NULL);
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run () {
                try {
                    //aidl发送参数，使用bankCardPay方法
                    service.bankCardPay(FastJsonUtils.toJson(request),messageCallback);
                } catch (RemoteException e) {
                    e.printStackTrace();
                    BankCardPayResponse response = new BankCardPayResponse();
                    response.code = UMCardCode.PAY_CALL_FAIL;
                    response.message = UMCardCode.cardInfos.get(UMCardCode.PAY_CALL_FAIL);
                    handler.obtainMessage(payFailWhat, FastJsonUtils.toJson(response)).sendToTarget();
                }
            }
        }).start();

    }

}
