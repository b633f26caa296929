/*
 * Cancels a completed pre-authorization through the remote service over AIDL and reports the
 * outcome to one UMPreAuthDoneReverCallBack. doneRever checks the network and the request on the
 * caller's thread, then calls preAuthDoneRever on a worker thread with messageCallback. Each reply
 * is posted to handler tagged by outcome, parsed into a CardAuthDoneReverResponse on the handler's
 * Looper, and routed by dispatchResult. The singleton's callback field is shared, so each call
 * redirects all later replies to its own callback.
 */
package com.dallanex.payplugin.handle;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;

import com.alibaba.fastjson.JSONException;
import com.dallanex.payplugin.CancelCallback;
import com.dallanex.payplugin.UMFAidlInterface;
import com.dallanex.payplugin.bean.CardAuthDoneReverRequest;
import com.dallanex.payplugin.bean.CardAuthDoneReverResponse;
import com.dallanex.payplugin.callback.UMPreAuthDoneReverCallBack;
import com.dallanex.payplugin.code.CardAuthDoneReverCode;
import com.dallanex.payplugin.code.CardPreAuthReversCode;
import com.dallanex.payplugin.util.FastJsonUtils;
import com.dallanex.payplugin.util.NetworkUtils;

public class CardAuthDoneReverManager {

    private UMPreAuthDoneReverCallBack callback;
    private static volatile CardAuthDoneReverManager instance;

    /**
     * What values for the hop from the stub to the handler. They share numbers with
     * CardAuthDoneReverCode's codes 60180001 to 60180004 but are never read as response codes.
     */
    private final int successWhat = 60180001;
    private final int failWhat = 60180002;
    private final int unknownWhat = 60180003;
    private final int progressWhat = 60180004;

    /**
     * This adapter also forwards an unknown outcome, through onUnknown mapped to unknownWhat.
     */
    private CancelCallback messageCallback = new CancelCallback.DoneReverMessageCallbackAdapter(){
        @Override
        public void onSuccess(String message) {
            handler.obtainMessage(successWhat, message).sendToTarget();
        }
        @Override
        public void onFailure(String message) {
            handler.obtainMessage(failWhat, message).sendToTarget();
        }
        @Override
        public void onUnknown(String message) {
            handler.obtainMessage(unknownWhat, message).sendToTarget();
        }
        @Override
        public void onProgress(String message) {
            handler.obtainMessage(progressWhat, message).sendToTarget();
        }
    };

    /**
     * Bound to the Looper of the thread that first calls getInstance, and that thread must have a
     * Looper. All four outcomes are parsed here before dispatch.
     */
    private Handler handler = new Handler(){
        @Override
        public void dispatchMessage(Message msg) {
            try {
                CardAuthDoneReverResponse response = FastJsonUtils.getSingleBean((String) msg.obj, CardAuthDoneReverResponse.class);
                dispatchResult(msg.what, response);
            } catch (JSONException e) {
                e.printStackTrace();
                CardAuthDoneReverResponse authRevertResponse = new CardAuthDoneReverResponse();
                // Parse errors use JSON_ERROR and its message from CardPreAuthReversCode, not from
                // CardAuthDoneReverCode, and are reported as unknown.
                authRevertResponse.code = CardPreAuthReversCode.JSON_ERROR;
                authRevertResponse.message = CardPreAuthReversCode.reverInfos.get(CardPreAuthReversCode.JSON_ERROR);
                notifyReverUnknown(authRevertResponse);
            }
        }
    };

    /**
     * Double-checked locking on a volatile field, so one instance exists, and with it one handler
     * and one callback slot.
     */
    public static CardAuthDoneReverManager getInstance(){
        if (instance == null){
            synchronized (CardAuthDoneReverManager.class){
                if (instance == null){
                    instance = new CardAuthDoneReverManager();
                }
            }
        }

        return instance;
    }

    /**
     * Builds a failure response from CardAuthDoneReverCode's table and delivers it at once on the
     * current thread.
     */
    private void notifyErrorCode(int errorCode){
        CardAuthDoneReverResponse response = new CardAuthDoneReverResponse();
        response.code = errorCode;
        response.message = CardAuthDoneReverCode.doneReverInfos.get(errorCode);
        notifyReverFail(response);
    }

    private void dispatchResult(int what,CardAuthDoneReverResponse response){
        switch (what) {
            case successWhat:
                notifyReverSuccess(response);
                break;
            case failWhat:
                notifyReverFail(response);
                break;
            case unknownWhat:
                notifyReverUnknown(response);
                break;
            case progressWhat:
                notifyProgressUpdate(response);
                break;
        }
    }

    //预授权完成撤销失败回调
    private void notifyReverFail(CardAuthDoneReverResponse response){
        if (callback != null) callback.onReverFail(response);
    }

    //预授权完成撤销成功回调
    private void notifyReverSuccess(CardAuthDoneReverResponse response){
        if (callback != null) callback.onReverSuccess(response);
    }

    //预授权完成撤销未知回调
    private void notifyReverUnknown(CardAuthDoneReverResponse response){
        if (callback != null) callback.onReverUnknown(response);
    }

    //进度更新回调
    private void notifyProgressUpdate(CardAuthDoneReverResponse response){
        if (callback != null) callback.onProgressUpdate(response);
    }

    //预授权完成撤销
    public void doneRever(Context context, final UMFAidlInterface service, final CardAuthDoneReverRequest request, UMPreAuthDoneReverCallBack callback){

        // Assigned before validation so the early NET_ERROR and DONE_REVERINFO_IS_NULL failures go
        // to this caller's callback.
        this.callback = callback;

        // A null context skips the network check.
        if(context!=null && !NetworkUtils.isNetworkAvailable(context)){
            notifyErrorCode(CardAuthDoneReverCode.NET_ERROR);
            return;
        }

        if (request==null) {
            notifyErrorCode(CardAuthDoneReverCode.DONE_REVERINFO_IS_NULL);
            return;
        }

        // The binder call runs on a new thread for each request, so results arrive asynchronously
        // through messageCallback.
        new Thread(new Runnable() {
            @Override
            public void run () {
                try {
                    //aidl发送参数，使用preAuthDoneRever方法
                    service.preAuthDoneRever(FastJsonUtils.toJson(request),messageCallback);
                } catch (RemoteException e) {
                    e.printStackTrace();
                    // A new Handler on the same Looper is used because a Runnable posted to
                    // handler itself would go into the overridden dispatchMessage and be parsed as
                    // JSON instead of run. This puts the CARD_AUTHDONE_REVER_CALL_FAIL report on
                    // the Looper thread, like the other results.
                    new Handler(handler.getLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            notifyErrorCode(CardAuthDoneReverCode.CARD_AUTHDONE_REVER_CALL_FAIL);
                        }
                    });
                }
            }
        }).start();

    }

}
