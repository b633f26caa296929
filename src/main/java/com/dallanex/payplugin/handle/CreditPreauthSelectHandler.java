/*
 * Sends a credit-card pre-authorization query to a remote AIDL service and reports the result to
 * one caller callback. select checks only the network on the calling thread. It then calls
 * registerListener on a worker thread with the request serialized to JSON. The listener maps
 * success, fail and unknown replies to three what codes on the Handler, which parses each into a
 * CreditPreauthSelectResponse and calls the matching callback method. No-network and failed remote
 * calls end in onSelectFail; unparsable replies end in onSelectUnknown.
 */
package com.dallanex.payplugin.handle;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;

import com.alibaba.fastjson.JSONException;
import com.dallanex.payplugin.CreditPreauthSelectListener;
import com.dallanex.payplugin.UMFAidlInterface;
import com.dallanex.payplugin.bean.CreditPreauthSelectRequest;
import com.dallanex.payplugin.bean.CreditPreauthSelectResponse;
import com.dallanex.payplugin.callback.UMPreauthSelectCallBack;
import com.dallanex.payplugin.code.CreditPreauthSelectCode;
import com.dallanex.payplugin.util.FastJsonUtils;
import com.dallanex.payplugin.util.NetworkUtils;

/**信用卡预授权查询的Handler
 * <p>Description: <br/>
 */
public class CreditPreauthSelectHandler {
    /**
     * <p>Description: 预授权查询的success信息</p>
     */
    private final int successWhat = 60170001;
    /**
     * <p>Description: 预授权查询的fail信息</p>
     */
    private final int failWhat = 60170002;
    /**
     * <p>Description: 预授权查询的unknown信息</p>
     */
    private final int unknownWhat = 60170003;
    /**
     * <p>Description: callback的回调</p>
     */
    private UMPreauthSelectCallBack callback;
    /**
     * <p>Description: 单例模式</p>
     */
    private static volatile CreditPreauthSelectHandler instance;
    /**
     * <p>Description: 获取本类的单例<br/>
     * @return 单例的返回</p>
     */
    public static CreditPreauthSelectHandler getInstance() {
        if (instance == null) {
            // Double-checked locking that takes the class lock of CreditPreauthDownHandler; the
            // inner null check keeps one instance.
            synchronized (CreditPreauthDownHandler.class) {
                if (instance == null) {
                    // The Handler is created along with the instance and binds to the Looper of
                    // the thread making this first call.
                    instance = new CreditPreauthSelectHandler();
                }
            }
        }
        return instance;
    }
    /**
     * <p>Description: 私有构造方法，通过getInstance获取单例</p>
     */
    private CreditPreauthSelectHandler() {
    }
    /**
     * <p>Description: 远程服务的结果回调，转发给handler处理</p>
     */
    private CreditPreauthSelectListener listener = new CreditPreauthSelectListener.Stub() {
        /*成功回调接口*/
        @Override
        public void onSuccess(String response) {
            // Runs on a Binder thread and only queues the raw reply for the Handler.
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
    };
    /**
     * <p>Description: handler的处理</p>
     */
    private Handler handler = new Handler() {
        // Each obj is a raw JSON reply; what 60170001, 60170002 or 60170003 selects
        // onSelectSuccess, onSelectFail or onSelectUnknown.
        public void dispatchMessage(Message msg) {
            String response = (String) msg.obj;
            try {
                CreditPreauthSelectResponse selectResponse = FastJsonUtils.getSingleBean(
                        response, CreditPreauthSelectResponse.class);
                dispatchResult(msg.what, selectResponse);
            } catch (JSONException e) {
                // An unparsable reply is reported as unknown with JSON_ERROR, since the service's
                // outcome cannot be read.
                CreditPreauthSelectResponse selectResponse = new CreditPreauthSelectResponse();
                selectResponse.code = CreditPreauthSelectCode.JSON_ERROR;
                selectResponse.message = CreditPreauthSelectCode.queryInfos
                        .get(CreditPreauthSelectCode.JSON_ERROR);
                notifyUnknown(selectResponse);
                e.printStackTrace();
            }
        }
    };
    /**
     * <p>Description: 本地错误的处理，以失败回调通知<br/>
     * @param code</p>
     */
    private void reportLocalError(int code) {
        // Failures found locally go to onSelectFail on the calling thread, with text from
        // queryInfos for the code.
        CreditPreauthSelectResponse response = new CreditPreauthSelectResponse();
        response.code = code;
        response.message = CreditPreauthSelectCode.queryInfos.get(code);
        notifyFail(response);
    }
    /**
     * <p>Description:将响应的信息分发到具体的操作中去<br/>
     * @param what
     * @param response</p>
     */
    private void dispatchResult(int what, CreditPreauthSelectResponse response) {
        // Other what values match no case and notify nothing.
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
        }
    }
    /**
     * <p>Description: 通知查询成功的情况<br/>
     * @param response</p>
     */
    private void notifySuccess(CreditPreauthSelectResponse response) {
        // Notify methods skip delivery while callback is null.
        if (callback != null) {
            callback.onSelectSuccess(response);
        }
    }
    /**
     * <p>Description: 通知查询失败的情况<br/>
     * @param response</p>
     */
    private void notifyFail(CreditPreauthSelectResponse response) {
        if (callback != null) {
            callback.onSelectFail(response);
        }
    }
    /**
     * <p>Description: 通知查询未知的情况<br/>
     * @param response</p>
     */
    private void notifyUnknown(CreditPreauthSelectResponse response) {
        if (callback != null) {
            callback.onSelectUnknown(response);
        }
    }
    /**
     * <p>Description:查询的对外接口 <br/>
     * @param mContext 为空时不检查网络
     * @param remote UM接口
     * @param request
     * @param callBack</p>
     */
    public void select(final Context mContext, final UMFAidlInterface remote, final CreditPreauthSelectRequest request, final UMPreauthSelectCallBack callBack) {
        // Replaces the single stored callback, so results delivered after this call go to this
        // one.
        this.callback = callBack;
        // A null context skips the network check.
        if (mContext != null && !NetworkUtils.isNetworkAvailable(mContext)) {
            reportLocalError(CreditPreauthSelectCode.NET_ERROR);
            return;
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The request is serialized on the worker thread and sent with the
                        // listener; remote must be non-null.
                        remote.registerListener(FastJsonUtils.toJson(request), listener);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                        // A failed Binder call becomes a SELECT_CALL_FAIL response sent as a
                        // failWhat message, so onSelectFail is called on the Looper thread rather
                        // than on this worker thread.
                        CreditPreauthSelectResponse response = new CreditPreauthSelectResponse();
                        response.code = CreditPreauthSelectCode.SELECT_CALL_FAIL;
                        response.message = CreditPreauthSelectCode.queryInfos.get(CreditPreauthSelectCode.SELECT_CALL_FAIL);
                        handler.obtainMessage(failWhat, FastJsonUtils.toJson(response)).sendToTarget();
                    }
                }
            }).start();
        }
    }
}
