/*
 * Submits a credit-card pre-authorization request to a remote AIDL service and reports the outcome
 * to one caller callback. download checks the network and the request on the calling thread, then
 * calls registerListener on a worker thread. The listener turns the service's success, fail,
 * unknown and progress replies into distinct what codes on the Handler. The Handler parses each
 * reply into a CreditPreauthDownResponse and calls the matching callback method. Local check
 * failures and failed remote calls end in onPayFail; unparsable replies end in onPayUnknown.
 */
package com.dallanex.payplugin.handle;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;

import com.alibaba.fastjson.JSONException;
import com.dallanex.payplugin.CreditPreauthDownListener;
import com.dallanex.payplugin.UMFAidlInterface;
import com.dallanex.payplugin.bean.CreditPreauthDownRequest;
import com.dallanex.payplugin.bean.CreditPreauthDownResponse;
import com.dallanex.payplugin.callback.UMCreditPreauthDownCallBack;
import com.dallanex.payplugin.code.CreditPreauthDownCode;
import com.dallanex.payplugin.util.FastJsonUtils;
import com.dallanex.payplugin.util.NetworkUtils;

/**信用卡预授权请求的Handler，负责提交请求并分发结果
 * <p>Description: <br/>
 */
public class CreditPreauthDownHandler {
    /**
     * <p>Description: 预授权的success信息</p>
     */
    private final int successWhat = 60140001;
    /**
     * <p>Description: 预授权的fail信息</p>
     */
    private final int failWhat = 60140002;
    /**
     * <p>Description: 预授权的unknown信息</p>
     */
    private final int unknownWhat = 60140003;
    /**
     * <p>Description: 预授权的progress信息</p>
     */
    private final int progressWhat = 60140004;
    /**
     * <p>Description: callback的回调</p>
     */
    private UMCreditPreauthDownCallBack callback;
    /**
     * <p>Description: 单例模式</p>
     */
    private static volatile CreditPreauthDownHandler instance;
    /**
     * <p>Description: 获取本类的单例<br/>
     * @return 单例的返回</p>
     */
    public static CreditPreauthDownHandler getInstance() {
        // Double-checked locking; once set, the volatile instance field is read without taking the
        // lock.
        if (instance == null) {
            synchronized (CreditPreauthDownHandler.class) {
                if (instance == null) {
                    // Construction also creates the Handler, which binds to the Looper of this
                    // first caller's thread, so results are delivered there.
                    instance = new CreditPreauthDownHandler();
                }
            }
        }
        return instance;
    }
    /**
     * <p>Description: 私有构造方法，通过getInstance获取单例</p>
     */
    private CreditPreauthDownHandler() {
    }
    /**
     * <p>Description: 远程服务的结果回调，转发给handler处理</p>
     */
    private CreditPreauthDownListener listener = new CreditPreauthDownListener.Stub() {
        /*成功回调接口*/
        @Override
        public void onSuccess(String response) {
            // Called on a Binder thread; the reply string is queued unparsed so that parsing and
            // callbacks happen on the Handler's thread.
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
            handler.obtainMessage(progressWhat, response).sendToTarget();
        }
    };
    /**
     * <p>Description: handler的处理</p>
     */
    private Handler handler = new Handler() {
        // Each message's obj is the raw JSON reply and its what picks the outcome; e.g. a reply
        // posted by onFail with what 60140002 is parsed and passed to onPayFail.
        public void dispatchMessage(Message msg) {
            String response = (String) msg.obj;
            try {
                CreditPreauthDownResponse cpdResponse = FastJsonUtils.getSingleBean(
                        response, CreditPreauthDownResponse.class);
                dispatchResult(msg.what, cpdResponse);
            } catch (JSONException e) {
                // A parse failure leaves the real outcome unknown, so JSON_ERROR goes to
                // onPayUnknown rather than onPayFail.
                CreditPreauthDownResponse cpdResponse = new CreditPreauthDownResponse();
                cpdResponse.code = CreditPreauthDownCode.JSON_ERROR;
                cpdResponse.message = CreditPreauthDownCode.cpdInfos
                        .get(CreditPreauthDownCode.JSON_ERROR);
                notifyUnknown(cpdResponse);
                e.printStackTrace();
            }
        }
    };
    /**
     * <p>Description: 本地错误的处理，以失败回调通知<br/>
     * @param code</p>
     */
    private void reportLocalError(int code) {
        // Reports a failure found locally through onPayFail on the calling thread, with the
        // message looked up in cpdInfos by code.
        CreditPreauthDownResponse cpdResponse = new CreditPreauthDownResponse();
        cpdResponse.code = code;
        cpdResponse.message = CreditPreauthDownCode.cpdInfos.get(code);
        notifyFail(cpdResponse);
    }
    /**
     * <p>Description:将响应的信息分发到具体的操作中去<br/>
     * @param what
     * @param response</p>
     */
    private void dispatchResult(int what, CreditPreauthDownResponse response) {
        // A what that matches none of the four codes is ignored.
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
     * <p>Description: 通知预授权支付成功的情况<br/>
     * @param response</p>
     */
    private void notifySuccess(CreditPreauthDownResponse response) {
        // The notify methods skip delivery while callback is null.
        if (callback != null) {
            callback.onPaySuccess(response);
        }
    }
    /**
     * <p>Description: 通知预授权支付失败的情况<br/>
     * @param response</p>
     */
    private void notifyFail(CreditPreauthDownResponse response) {
        if (callback != null) {
            callback.onPayFail(response);
        }
    }
    /**
     * <p>Description: 通知预授权支付未知的情况<br/>
     * @param response</p>
     */
    private void notifyUnknown(CreditPreauthDownResponse response) {
        if (callback != null) {
            callback.onPayUnknown(response);
        }
    }
    /**
     * <p>Description: 通知进度信息<br/>
     * @param response</p>
     */
    private void notifyProgress(CreditPreauthDownResponse response) {
        if (callback != null) {
            callback.onProgressUpdate(response);
        }
    }
    /**
     * <p>Description: 对外入口，检查网络以及CreditPreauthDownRequest是否为空<br/>
     * @param mContext 为空时不检查网络
     * @param remote UM的接口
     * @param cpdRequest 信用卡预授权的请求
     * @param callBack</p>
     */
    public void download(final Context mContext, final UMFAidlInterface remote, final CreditPreauthDownRequest cpdRequest, final UMCreditPreauthDownCallBack callBack) {
        // Only one callback is held; this call replaces it, so every result delivered afterwards
        // goes here.
        this.callback = callBack;
        // A null context skips the network check; otherwise, no network ends the call with
        // NET_ERROR.
        if (mContext != null && !NetworkUtils.isNetworkAvailable(mContext)) {
            reportLocalError(CreditPreauthDownCode.NET_ERROR);
            return;
        } else if (cpdRequest == null) {
            reportLocalError(CreditPreauthDownCode.CPD_INFO_IS_NULL);
            return;
        } else {
            /*开启一个线程进行远程调用*/
            new Thread(new Runnable() {
                // The Binder call runs on this new thread; remote is dereferenced here and must be
                // non-null.
                @Override
                public void run() {
                    try {
                        remote.registerListener(FastJsonUtils.toJson(cpdRequest), listener);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                        // The CPD_CALL_FAIL response is serialized and sent as a failWhat message,
                        // so it is parsed and delivered to onPayFail on the Looper thread like a
                        // service reply.
                        CreditPreauthDownResponse response = new CreditPreauthDownResponse();
                        response.code = CreditPreauthDownCode.CPD_CALL_FAIL;
                        response.message = CreditPreauthDownCode.cpdInfos.get(CreditPreauthDownCode.CPD_CALL_FAIL);
                        handler.obtainMessage(failWhat, FastJsonUtils.toJson(response)).sendToTarget();
                    }
                }
            }).start();
        }
    }
}
