/*
 * Runs a scan-payment query over an AIDL interface and reports the outcome to a
 * UMScanQueryCallback on the handler's thread. startScanQuery stores the callback and fails early
 * when the network is down or the request is null. Otherwise it sends the request as JSON, from a
 * new thread, to queryScanPay along with payListener. Each listener method tags the returned JSON
 * string with one of four codes. handler parses that string into a ScanPayResponse, and
 * dispatchResult picks the matching notify method. Parse failures and remote-call failures both
 * end at onQueryError.
 */
package com.dallanex.payplugin.handle;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;

import com.alibaba.fastjson.JSONException;
import com.dallanex.payplugin.ScanQueryCallback;
import com.dallanex.payplugin.UMFAidlInterface;
import com.dallanex.payplugin.bean.ScanPayRequest;
import com.dallanex.payplugin.bean.ScanPayResponse;
import com.dallanex.payplugin.callback.UMScanQueryCallback;
import com.dallanex.payplugin.code.UMScanCode;
import com.dallanex.payplugin.util.FastJsonUtils;

public class ScanPayQueryManager {

    /**
     * Volatile for the double-checked locking in getInstance; the private constructor leaves
     * getInstance as the only way to get an instance from outside the class.
     */
    private volatile static ScanPayQueryManager instance;

    private final int paySuccessCode = 60010001;

    private final int payFailCode = 60010002;

    private final int payingCode = 60010003;

    private final int queryErrorCode = 60010004;
    private UMScanQueryCallback callback;


    /**
     * onResult, onError, onStatus and onProgress map in that order to paySuccessCode, payFailCode,
     * payingCode and queryErrorCode, so a JSON string passed to onStatus ends up at onPaying.
     */
    private ScanQueryCallback payListener = new ScanQueryCallback.Stub() {

        @Override
        public void onResult(String data) {
            handler.obtainMessage(paySuccessCode, data).sendToTarget();
        }

        @Override
        public void onError(String data) {
            handler.obtainMessage(payFailCode, data).sendToTarget();
        }

        @Override
        public void onStatus(String data) {
            handler.obtainMessage(payingCode, data).sendToTarget();
        }

        @Override
        public void onProgress(String data) {
            handler.obtainMessage(queryErrorCode, data).sendToTarget();
        }

    };
    /**
     * Bound to the looper of the thread that first calls getInstance. A string that cannot be
     * parsed as a ScanPayResponse is replaced by a QUERY_JSON_ERROR response and reported as a
     * query error, whatever its original tag.
     */
    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            String data = (String) msg.obj;
            try {
                ScanPayResponse response = FastJsonUtils.getSingleBean(data, ScanPayResponse.class);
                dispatchResult(msg.what, response);
            } catch (JSONException e) {
                ScanPayResponse response = new ScanPayResponse();
                response.code = UMScanCode.QUERY_JSON_ERROR;
                response.message = UMScanCode.scanInfos.get(UMScanCode.QUERY_JSON_ERROR);
                notifyQueryError(response);
                e.printStackTrace();
            }
        }
    };

    private ScanPayQueryManager() {
    }

    public static ScanPayQueryManager getInstance() {

        if (instance == null) {
            synchronized (ScanPayQueryManager.class) {
                if (instance == null) {
                    instance = new ScanPayQueryManager();
                }
            }
        }

        return instance;
    }

    private void dispatchResult(int type, ScanPayResponse response) {

        switch (type) {
            case paySuccessCode:
                notifyPaySuccess(response);
                break;
            case payFailCode:
                notifyPayFail(response);
                break;

            case payingCode:
                notifyPaying(response);
                break;
            case queryErrorCode:
                notifyQueryError(response);
                break;
            default:
                break;
        }
    }

    /**
     * Calls notifyQueryError directly, so unlike remote results this reaches the callback
     * synchronously on the thread that called startScanQuery.
     */
    private void sendQueryError(int code, String orderId, String payType) {

        ScanPayResponse response = new ScanPayResponse();
        response.code = code;
        response.orderId = orderId;
        response.payType = payType;
        response.message = UMScanCode.scanInfos.get(code);
        notifyQueryError(response);
    }

    private void notifyPaySuccess(ScanPayResponse response) {

        if (callback != null) {
            callback.onPaySuccess(response);
        }
    }

    private void notifyPayFail(ScanPayResponse response) {

        if (callback != null) {
            callback.onPayFail(response);
        }
    }

    private void notifyPaying(ScanPayResponse response) {

        if (callback != null) {
            callback.onPaying(response);
        }
    }

    private void notifyQueryError(ScanPayResponse response) {

        if (callback != null) {
            callback.onQueryError(response);
        }
    }

    public void startScanQuery(Context context,
                               final UMFAidlInterface aidl,
                               final ScanPayRequest request,
                               UMScanQueryCallback callback) {

        // Set before the checks so the early errors below reach this caller.
        this.callback = callback;

        // 判断是否有网络
        if (context != null
                && !com.dallanex.payplugin.util.NetworkUtils.isNetworkAvailable(context)) {
            // The network check is skipped when context is null; the request's orderId and payType
            // are echoed back when a request exists.
            sendQueryError(UMScanCode.NET_ERROR,
                    request != null ? request.orderId : null,
                    request != null ? request.payType : null);
            return;
        }

        if (request == null) {
            sendQueryError(UMScanCode.QUERY_INFO_IS_NULL, null, null);
            return;
        }
        // The remote call runs off the calling thread; results come back through payListener and
        // handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    aidl.queryScanPay(FastJsonUtils.toJson(request), payListener);
                } catch (RemoteException e) {
                    ScanPayResponse response = new ScanPayResponse();
                    response.code = UMScanCode.QUERY_CALL_FAIL;
                    response.message = UMScanCode.scanInfos.get(UMScanCode.QUERY_CALL_FAIL);
                    // This response holds only code and message. It is serialized and posted
                    // through handler rather than notified directly, so it reaches the callback on
                    // the handler's thread after a JSON round trip.
                    handler.obtainMessage(queryErrorCode, FastJsonUtils.toJson(response)).sendToTarget();
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
