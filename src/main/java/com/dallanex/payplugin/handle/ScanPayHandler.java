/*
 * Starts a scan payment through a bound remote service and delivers the outcome to one
 * UMScanPayCallback. scanPay rejects an unavailable network, and a request without a media number,
 * on the calling thread. Otherwise it registers the JSON request with the service from a new
 * thread. Listener events are posted to the handler, parsed into a ScanPayResponse and routed by
 * message id to onPaySuccess, onPayFail or onPayUnknown.
 */
package com.dallanex.payplugin.handle;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;

import com.alibaba.fastjson.JSONException;
import com.dallanex.payplugin.ScanPayCallback;
import com.dallanex.payplugin.UMFAidlInterface;
import com.dallanex.payplugin.bean.ScanPayRequest;
import com.dallanex.payplugin.bean.ScanPayResponse;
import com.dallanex.payplugin.callback.UMScanPayCallback;
import com.dallanex.payplugin.code.UMScanCode;
import com.dallanex.payplugin.util.FastJsonUtils;
import com.dallanex.payplugin.util.NetworkUtils;

public class ScanPayHandler {
	private volatile static ScanPayHandler instance;
	private final int successCode = 60010001;
	private final int failCode = 60010002;
	private final int unknownCode = 60010003;

	private ScanPayHandler() {
	}

	public static ScanPayHandler getInstance() {
		if (instance == null) {
			synchronized (ScanPayHandler.class) {
				if (instance == null) {
					instance = new ScanPayHandler();
				}
			}
		}
		return instance;
	}

	/**
	 * Replaced on every scanPay call, so pending results from earlier calls are delivered here
	 * too.
	 */
	private UMScanPayCallback callback;

	/**
	 * Example: a request whose mediaNo is "" fails the length check, gets SCAN_INFO_IS_NULL
	 * through onPayFail, and no thread starts.
	 */
	public void scanPay(Context context, final UMFAidlInterface service,
			final ScanPayRequest request, UMScanPayCallback innerCallback) {
		this.callback = innerCallback;
		if (null != context && !NetworkUtils.isNetworkAvailable(context)) {
			showError(UMScanCode.NET_ERROR);
		} else if (request == null || request.mediaNo == null
				|| request.mediaNo.length() == 0) {
			showError(UMScanCode.SCAN_INFO_IS_NULL);
		} else {
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						service.registerListener(
								FastJsonUtils.toJson(request), listener);
					} catch (RemoteException e) {
						e.printStackTrace();
						// Built as JSON and posted under failCode, so the remote failure is parsed
						// and dispatched on the handler thread like any service error.
						ScanPayResponse response = new ScanPayResponse();
						response.code = UMScanCode.SCAN_CALL_FAIL;
						response.message = UMScanCode.scanInfos
								.get(response.code);
						handler.obtainMessage(failCode,
								FastJsonUtils.toJson(response)).sendToTarget();
					}
				}
			}).start();
		}
	}

	private void showError(int errorCode) {
		ScanPayResponse response = new ScanPayResponse();
		response.code = errorCode;
		response.message = UMScanCode.scanInfos.get(errorCode);
		notifyFail(response);
	}

	/**
	 * Bound to the looper of the thread that first calls getInstance. Ids not covered by the
	 * switch are parsed and then dropped.
	 */
	private Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			try {
				ScanPayResponse response = FastJsonUtils.getSingleBean(
						(String) msg.obj, ScanPayResponse.class);
				dispatchResult(msg.what, response);
			} catch (JSONException e) {
				// Malformed JSON becomes an unknown outcome with JSON_ERROR, whatever the message
				// id was.
				ScanPayResponse response = new ScanPayResponse();
				response.code = UMScanCode.JSON_ERROR;
				response.message = UMScanCode.scanInfos.get(response.code);
				notifyUnknown(response);
				e.printStackTrace();
			}
		}
	};

	private void dispatchResult(int msgId, ScanPayResponse response) {
		switch (msgId) {
		case successCode:
			notifySuccess(response);
			break;
		case failCode:
			notifyFail(response);
			break;
		case unknownCode:
			notifyUnknown(response);
			break;
		}
	}

	private ScanPayCallback listener = new ScanPayCallback.Stub() {

		@Override
		public void onResult(String msg) {
			handler.obtainMessage(successCode, msg).sendToTarget();
		}

		@Override
		public void onError(String msg) {
			handler.obtainMessage(failCode, msg).sendToTarget();
		}

		@Override
		public void onStatus(String msg) {
			// Status events use unknownCode, so the caller sees them through onPayUnknown.
			handler.obtainMessage(unknownCode, msg).sendToTarget();
		}
	};

	private void notifySuccess(ScanPayResponse response) {
		if (null != callback) {
			callback.onPaySuccess(response);
		}
	}

	private void notifyFail(ScanPayResponse response) {
		if (null != callback) {
			callback.onPayFail(response);
		}
	}

	private void notifyUnknown(ScanPayResponse response) {
		if (null != callback) {
			callback.onPayUnknown(response);
		}
	}
}
