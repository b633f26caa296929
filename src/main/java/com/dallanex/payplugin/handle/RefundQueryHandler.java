/*
 * Queries a refund's state through a bound remote service and reports to one
 * UMRefundStateQueryCallback. queryRefund validates the network and the request. It then, on a new
 * thread, logs the serialized request and registers it with the service. The listener turns
 * result, error and status events into handler messages; the handler parses each into a
 * RefundResponse and calls onRefundSuccess, onRefundFail or onQueryError. Input errors, call
 * failures, status events and unparseable JSON all end in onQueryError.
 */
package com.dallanex.payplugin.handle;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;

import com.alibaba.fastjson.JSONException;
import com.dallanex.payplugin.RefundQueryCallback;
import com.dallanex.payplugin.UMFAidlInterface;
import com.dallanex.payplugin.bean.RefundQueryRequest;
import com.dallanex.payplugin.bean.RefundResponse;
import com.dallanex.payplugin.callback.UMRefundStateQueryCallback;
import com.dallanex.payplugin.code.RefundStateQueryCode;
import com.dallanex.payplugin.code.UMRefundCode;
import com.dallanex.payplugin.util.FastJsonUtils;
import com.dallanex.payplugin.util.NetworkUtils;
import com.dallanex.payplugin.util.DallaNexLog;

public class RefundQueryHandler {
	private volatile static RefundQueryHandler instance;

	public static RefundQueryHandler getInstance() {
		if (instance == null) {
			synchronized (RefundQueryHandler.class) {
				if (instance == null)
					instance = new RefundQueryHandler();
			}
		}
		return instance;
	}

	private final int successCode = 60010001;
	private final int failCode = 60010002;
	private final int unknownCode = 60010003;

	private RefundQueryHandler() {
	}

	private UMRefundStateQueryCallback callback;

	/**
	 * Messages come from RefundStateQueryCode.queryInfos, whereas the JSON error path uses
	 * UMRefundCode's table.
	 */
	private void showError(int errorCode) {
		RefundResponse response = new RefundResponse();
		response.code = errorCode;
		response.message = RefundStateQueryCode.queryInfos.get(errorCode);
		notifyQueryError(response);
	}

	public void queryRefund(Context context, final UMFAidlInterface service,
			final RefundQueryRequest request,
			UMRefundStateQueryCallback innerCallback) {
		this.callback = innerCallback;
		if (context != null && !NetworkUtils.isNetworkAvailable(context)) {
			showError(RefundStateQueryCode.NET_ERROR);
		} else if (request == null) {
			showError(RefundStateQueryCode.QUERY_INFO_IS_NULL);
		} else {
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						// Serialized once, so the logged string is exactly what the service
						// receives.
						String json = FastJsonUtils.toJson(request);
						DallaNexLog.e("toJson:" + json);
						service.registerListener(json, listener);
					} catch (RemoteException e) {
						e.printStackTrace();
						RefundResponse response = new RefundResponse();
						response.code = RefundStateQueryCode.QUERY_CALL_FAIL;
						response.message = RefundStateQueryCode.queryInfos
								.get(response.code);
						// Posted under unknownCode rather than failCode, so a failed call reaches
						// onQueryError instead of onRefundFail.
						handler.obtainMessage(unknownCode,
								FastJsonUtils.toJson(response)).sendToTarget();
					}
				}
			}).start();
		}
	}

	/**
	 * Bound to the looper of the thread that first calls getInstance. Every message object is cast
	 * to String and parsed before dispatch.
	 */
	private Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			try {
				RefundResponse response = FastJsonUtils.getSingleBean(
						(String) msg.obj, RefundResponse.class);
				dispatchResult(msg.what, response);
			} catch (JSONException e) {
				RefundResponse response = new RefundResponse();
				response.code = UMRefundCode.JSON_ERROR;
				response.message = UMRefundCode.refundInfos.get(response.code);
				notifyQueryError(response);
				e.printStackTrace();
			}
		}
	};

	private void dispatchResult(int msgId, RefundResponse response) {
		switch (msgId) {
		case successCode:
			notifySuccess(response);
			break;
		case failCode:
			notifyFail(response);
			break;
		case unknownCode:
			notifyQueryError(response);
			break;
		}
	}

	private RefundQueryCallback listener = new RefundQueryCallback.Stub() {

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
			// Status events share unknownCode, so the caller receives them through onQueryError.
			handler.obtainMessage(unknownCode, msg).sendToTarget();
		}
	};

	private void notifySuccess(RefundResponse response) {
		if (null != callback) {
			callback.onRefundSuccess(response);
		}
	}

	private void notifyFail(RefundResponse response) {
		if (null != callback) {
			callback.onRefundFail(response);
		}
	}

	private void notifyQueryError(RefundResponse response) {
		if (null != callback) {
			callback.onQueryError(response);
		}
	}
}
