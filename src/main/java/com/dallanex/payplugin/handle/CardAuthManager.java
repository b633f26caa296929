/*
 * Starts a card pre-authorization on the remote service over AIDL and delivers the result to one
 * UMAuthPayCallBack. auth checks the network and the request on the caller's thread, then calls
 * preAuth from a worker thread with messageCallback. The stub tags each reply with a what value
 * and posts it to handler, which parses it into a CardAuthResponse on its Looper and lets
 * dispatchResult pick the notify method. Errors before the call and a RemoteException both end in
 * notifyErrorCode with a CardPreAuthCode code.
 */
package com.dallanex.payplugin.handle;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;

import com.alibaba.fastjson.JSONException;
import com.dallanex.payplugin.AuthPayCallBack;
import com.dallanex.payplugin.UMFAidlInterface;
import com.dallanex.payplugin.bean.AuthRequest;
import com.dallanex.payplugin.bean.CardAuthResponse;
import com.dallanex.payplugin.callback.UMAuthPayCallBack;
import com.dallanex.payplugin.code.CardPreAuthCode;
import com.dallanex.payplugin.util.FastJsonUtils;
import com.dallanex.payplugin.util.NetworkUtils;

public class CardAuthManager {

    private UMAuthPayCallBack callback;
    private static volatile CardAuthManager instance;

    /**
     * These what values equal those in BankCardPayManager, but there is no clash because each
     * manager has its own handler.
     */
    private final int authSuccessWhat = 60010001;
    private final int authFailWhat = 60010002;
    private final int authUnknownWhat = 60010003;
    private final int progressWhat = 60010004;

    /**
     * onStart and onProgress both become progress updates. None of the overrides here sends
     * authUnknownWhat.
     */
    private AuthPayCallBack messageCallback = new AuthPayCallBack.AuthPayCallBackStub() {
        @Override
        public void onStart(String message) {
            handler.obtainMessage(progressWhat, message).sendToTarget();
        }
        @Override
        public void onProgress(String message) {
            handler.obtainMessage(progressWhat, message).sendToTarget();
        }
        @Override
        public void onSuccess(String message) {
            handler.obtainMessage(authSuccessWhat, message).sendToTarget();
        }
        @Override
        public void onFailure(String message) {
            handler.obtainMessage(authFailWhat, message).sendToTarget();
        }
    };

    /**
     * Double-checked locking with a volatile field. The first call builds the handler, so it must
     * be made on a thread that has a Looper.
     */
    public static CardAuthManager getInstance(){
        if (instance == null){
            synchronized (CardAuthManager.class){
                if (instance == null){
                    instance = new CardAuthManager();
                }
            }
        }

        return instance;
    }

    private Handler handler = new Handler(){
        @Override
        public void dispatchMessage(Message msg) {
            // msg.obj is cast to String, which matches what the stub posts.
            try {
                CardAuthResponse response = FastJsonUtils.getSingleBean((String) msg.obj, CardAuthResponse.class);
                dispatchResult(msg.what, response);
            } catch (JSONException e) {
                e.printStackTrace();
                CardAuthResponse authResponse = new CardAuthResponse();
                // A reply that cannot be parsed is reported through onAuthUnKnown with
                // CardPreAuthCode.JSON_ERROR, whatever outcome it was tagged with.
                authResponse.code = CardPreAuthCode.JSON_ERROR;
                authResponse.message = CardPreAuthCode.authInfos.get(CardPreAuthCode.JSON_ERROR);
                notifyAuthUnknown(authResponse);
            }
        }
    };

    /**
     * Runs on the current thread and always reports failure, looking up the message in
     * CardPreAuthCode.authInfos.
     */
    private void notifyErrorCode(int errorCode){
        CardAuthResponse response = new CardAuthResponse();
        response.code = errorCode;
        response.message = CardPreAuthCode.authInfos.get(errorCode);
        notifyAuthFail(response);
    }

    private void dispatchResult(int what,CardAuthResponse response){
        switch (what) {
            case authSuccessWhat:
                notifyAuthSuccess(response);
                break;
            case authFailWhat:
                notifyAuthFail(response);
                break;
            case authUnknownWhat:
                notifyAuthUnknown(response);
                break;
            case progressWhat:
                notifyProgressUpdate(response);
                break;
        }
    }

    //预授权失败回调
    private void notifyAuthFail(CardAuthResponse response){
        if (callback != null) callback.onAuthFail(response);
    }

    //预授权成功回调
    private void notifyAuthSuccess(CardAuthResponse response){
        if (callback != null) callback.onAuthSuccess(response);
    }

    //预授权未知回调
    private void notifyAuthUnknown(CardAuthResponse response){
        if (callback != null) callback.onAuthUnKnown(response);
    }

    //进度更新回调
    private void notifyProgressUpdate(CardAuthResponse response){
        if (callback != null) callback.onProgressUpdate(response);
    }

    //预授权接口
    public void auth(Context context, final UMFAidlInterface service, final AuthRequest request, UMAuthPayCallBack callback){

        // Replaces the shared callback before any check, so the early errors go to this caller.
        // Any reply still pending from an earlier auth also arrives here.
        this.callback = callback;

        // A null context skips the network check.
        if(context!=null && !NetworkUtils.isNetworkAvailable(context)){
            notifyErrorCode(CardPreAuthCode.NET_ERROR);
            return;
        }

        if (request==null) {
            notifyErrorCode(CardPreAuthCode.AUTH_INFO_IS_NULL);
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run () {
                try {
                    //aidl发送参数，使用preAuth方法
                    service.preAuth(FastJsonUtils.toJson(request),messageCallback);
                } catch (RemoteException e) {
                    e.printStackTrace();
                    // Posted through a new Handler on the same Looper, because posting to handler
                    // would route the Runnable through the overridden dispatchMessage instead of
                    // running it.
                    new Handler(handler.getLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            notifyErrorCode(CardPreAuthCode.AUTH_CALL_FAIL);
                        }
                    });
                }
            }
        }).start();

    }

}
