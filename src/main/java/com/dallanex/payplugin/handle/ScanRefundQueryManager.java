/*
 * Runs a scan-refund query over an AIDL interface and reports the result to a
 * UMScanRefundQueryCallback. startRefundQuery stores the callback and reports a network error or a
 * null-request error at once. Otherwise it sends the request as JSON to queryScanRefund on a new
 * thread, with refundListener. Listener methods post the returned string with a tag to handler.
 * handler parses it into a ScanRefundQueryResponse, and dispatchResult chooses among success,
 * fail, error and unknown. With no declared constructor the class stays publicly constructible, so
 * getInstance is not the only source of instances.
 */
package com.dallanex.payplugin.handle;

import android.content.Context;
import android.os.Handler;
import android.os.RemoteException;

import com.alibaba.fastjson.JSONException;
import com.dallanex.payplugin.ScanRefundQueryCallBack;
import com.dallanex.payplugin.UMFAidlInterface;
import com.dallanex.payplugin.bean.ScanRefundQueryRequest;
import com.dallanex.payplugin.bean.ScanRefundQueryResponse;
import com.dallanex.payplugin.callback.UMScanRefundQueryCallback;
import com.dallanex.payplugin.code.ScanRefundQueryCode;
import com.dallanex.payplugin.util.FastJsonUtils;
import com.dallanex.payplugin.util.DallaNexLog;

/**
 * 扫码退款查询处理类
 *
 */
public class ScanRefundQueryManager {

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private volatile static ScanRefundQueryManager instance;
    private UMScanRefundQueryCallback refundCallback;
    /**
     * Tags for handler messages; as constant variables they can serve as case labels, and they
     * only need to be distinct.
     */
    private final int successCode = 1;
    private final int failCode = 2;
    private final int errorCode = 3;
    private final int unknownCode = 4;
    /**
     * Package-private and shared by every query. onStatus is tagged unknownCode and onProgress
     * errorCode, so a status string reaches onRefundUnknown and a progress string reaches
     * onRefundError.
     */
    ScanRefundQueryCallBack refundListener = new ScanRefundQueryCallBack.Stub() {
        @Override
        public void onResult(String result) {
            handler.obtainMessage(successCode, result).sendToTarget();
        }

        @Override
        public void onError(String error) {
            handler.obtainMessage(failCode, error).sendToTarget();
        }

        @Override
        public void onStatus(String status) {
            handler.obtainMessage(unknownCode, status).sendToTarget();
        }

        @Override
        public void onProgress(String progress) {
            handler.obtainMessage(errorCode, progress).sendToTarget();
        }
    };
    /**
     * Bound to the looper of the thread that constructs the manager. If the string cannot be
     * parsed, a JSON_ERROR response goes to onRefundError regardless of the message tag.
     */
    private Handler handler = new Handler() {

        public void dispatchMessage(android.os.Message msg) {
            String data = (String) msg.obj;
            try {
                ScanRefundQueryResponse response = FastJsonUtils.getSingleBean(data, ScanRefundQueryResponse.class);
                dispatchResult(msg.what, response);
            } catch (JSONException e) {
                ScanRefundQueryResponse response = new ScanRefundQueryResponse();
                response.code = ScanRefundQueryCode.JSON_ERROR;
                response.message = ScanRefundQueryCode.refundQueryInfo.get(ScanRefundQueryCode.JSON_ERROR);
                notifyRefundError(response);
                e.printStackTrace();
            }
        }
    };

    public static ScanRefundQueryManager getInstance() {
        if (instance == null) {
            synchronized (ScanRefundQueryManager.class) {
                if (instance == null) {
                    instance = new ScanRefundQueryManager();
                }
            }
        }
        return instance;
    }

    private void dispatchResult(int type, ScanRefundQueryResponse response) {
        switch (type) {
            case successCode:  //退款成功
                notifyRefundSuccess(response);
                break;
            case failCode:    //退款失败
                notifyRefundFail(response);
                break;
            case errorCode:   //退款错误
                notifyRefundError(response);
                break;
            case unknownCode:
                notifyRefundUnknown(response);
                break;
            default:
                break;
        }
    }

    /**
     * 返回错误给调用者
     *
     * @param errorCode
     */
    void sendRefundError(int errorCode) {
        // Notifies synchronously on the caller's thread, with only a code and the message looked
        // up for it in refundQueryInfo.
        ScanRefundQueryResponse response = new ScanRefundQueryResponse();
        response.code = errorCode;
        response.message = ScanRefundQueryCode.refundQueryInfo.get(errorCode);
        notifyRefundError(response);
    }

    /**
     * 开始查询
     *
     * @param context
     * @param aidl
     * @param request
     * @param refundCallback
     */
    public void startRefundQuery(Context context,
                                 final UMFAidlInterface aidl,
                                 final ScanRefundQueryRequest request,
                                 UMScanRefundQueryCallback refundCallback) {
        // Replaces the callback of any earlier query, so results still arriving for that query go
        // to this caller.
        this.refundCallback = refundCallback;
        // 判断是否有网络
        if (context != null
                && !com.dallanex.payplugin.util.NetworkUtils.isNetworkAvailable(context)) {
            // Only checked when context is non-null; a null context skips straight to the request
            // check.
            sendRefundError(ScanRefundQueryCode.NET_ERROR);
            return;
        }
        if (request == null) {
            sendRefundError(ScanRefundQueryCode.QUERY_INFO_IS_NULL);
            return;
        }
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    String json = FastJsonUtils.toJson(request);
                    // Logs the full request JSON at error level before the remote call.
                    DallaNexLog.e("toJson:" + json);
                    aidl.queryScanRefund(json, refundListener);
                } catch (RemoteException e) {
                    e.printStackTrace();
                    ScanRefundQueryResponse response = new ScanRefundQueryResponse();
                    response.code = ScanRefundQueryCode.QUERY_CALL_FAIL;
                    response.message = ScanRefundQueryCode.refundQueryInfo.get(ScanRefundQueryCode.QUERY_CALL_FAIL);
                    // Posted with errorCode as JSON so handler parses the failure and delivers it
                    // on its thread like the remote results.
                    handler.obtainMessage(errorCode, FastJsonUtils.toJson(response)).sendToTarget();
                }
            }
        }).start();
    }

    /**
     * Each notify method drops the result when no callback has been set.
     */
    void notifyRefundError(ScanRefundQueryResponse response) {
        if (refundCallback != null) {
            refundCallback.onRefundError(response);
        }
    }

    void notifyRefundSuccess(ScanRefundQueryResponse response) {
        if (refundCallback != null) {
            refundCallback.onRefundSuccess(response);
        }
    }

    void notifyRefundFail(ScanRefundQueryResponse response) {
        if (refundCallback != null) {
            refundCallback.onRefundFail(response);
        }
    }

    void notifyRefundUnknown(ScanRefundQueryResponse response) {
        if (refundCallback != null) {
            refundCallback.onRefundUnknown(response);
        }
    }
}
