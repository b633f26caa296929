/*
 * Runs a refund through a bound remote service and reports the outcome to one UMRefundCallback.
 * refund checks the network and the request and reports failures directly through onRefundFail.
 * Otherwise it registers the JSON request with the service on a new thread. The listener's four
 * remote events become handler messages, whose JSON is parsed into a RefundResponse and routed to
 * the success, fail, unknown or progress callback. Each class posts only to its own Handler, so
 * message ids shared with other handlers do not mix.
 */
package com.dallanex.payplugin.handle;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;

import com.alibaba.fastjson.JSONException;
import com.dallanex.payplugin.RefundCallback;
import com.dallanex.payplugin.UMFAidlInterface;
import com.dallanex.payplugin.bean.RefundRequest;
import com.dallanex.payplugin.bean.RefundResponse;
import com.dallanex.payplugin.callback.UMRefundCallback;
import com.dallanex.payplugin.code.UMRefundCode;
import com.dallanex.payplugin.util.FastJsonUtils;
import com.dallanex.payplugin.util.NetworkUtils;

public class RefundHandler {
	private volatile static RefundHandler instance;
	/**
	 * These are Message.what ids only. progressCode is the id the listener's onTimeout uses.
	 */
	private final int successCode = 60010001;
	private final int failCode = 60010002;
	private final int unknownCode = 60010003;
	private final int progressCode = 60010004;

	private RefundHandler() {
	}

	public static RefundHandler getInstance() {
		if (instance == null) {
			synchronized (RefundHandler.class) {
				if (instance == null) {
					instance = new RefundHandler();
				}
			}
		}
		return instance;
	}

	/**
	 * Overwritten by each refund call, so results from an earlier request still in flight go to
	 * the newest callback.
	 */
	private UMRefundCallback callback;

	private void showError(int errorCode) {
		RefundResponse response = new RefundResponse();
		response.code = errorCode;
		response.message = UMRefundCode.refundInfos.get(errorCode);
		notifyFail(response);
	}

	/**
	 * dispatchMessage is overridden, so every message is cast to String and parsed before its id
	 * is examined.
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
				notifyUnknown(response);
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
			notifyUnknown(response);
			break;
		case progressCode:
			notifyProgress(response);
			break;
		}
	}

	private RefundCallback listener = new RefundCallback.Stub() {

		@Override
		public void onResult(String msg) {
			handler.obtainMessage(successCode, msg).sendToTarget();
		}

		@Override
		public void onError(String msg) {
			handler.obtainMessage(failCode, msg).sendToTarget();
		}

		@Override
		public void onCancel(String msg) {
			handler.obtainMessage(unknownCode, msg).sendToTarget();
		}

		@Override
		public void onTimeout(String msg) {
			// A timeout reaches the caller as a progress update through onProgressUpdate, not as a
			// failure.
			handler.obtainMessage(progressCode, msg).sendToTarget();
		}
	};

	private void notifySuccess(RefundResponse response) {
		if (null != this.callback) {
			this.callback.onRefundSuccess(response);
		}
	}

	private void notifyFail(RefundResponse response) {
		if (null != this.callback) {
			this.callback.onRefundFail(response);
		}
	}

	private void notifyUnknown(RefundResponse response) {
		if (null != this.callback) {
			this.callback.onRefundUnknown(response);
		}
	}

	private void notifyProgress(RefundResponse response) {
		if (null != this.callback) {
			this.callback.onProgressUpdate(response);
		}
	}

	/**
	 * The network is checked only when context is non-null. A null request is reported as
	 * REFUND_INFO_IS_NULL on the calling thread, before any thread starts.
	 */
	public void refund(Context context, final UMFAidlInterface service,
			final RefundRequest request, UMRefundCallback innerCallback) {
		this.callback = innerCallback;
		if (null != context && !NetworkUtils.isNetworkAvailable(context)) {
			showError(UMRefundCode.NET_ERROR);
		} else if (request == null) {
			showError(UMRefundCode.REFUND_INFO_IS_NULL);
		} else {
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						service.registerListener(FastJsonUtils.toJson(request), listener);
					} catch (RemoteException e) {
						e.printStackTrace();
						// A RemoteException is turned into JSON and posted under failCode, so it
						// reaches onRefundFail on the handler thread just like a service error.
						RefundResponse response = new RefundResponse();
						response.code = UMRefundCode.REFUND_CALL_FAIL;
						response.message = UMRefundCode.refundInfos
								.get(response.code);
						handler.obtainMessage(failCode,
								FastJsonUtils.toJson(response)).sendToTarget();
					}
				}
			}).start();
		}
	}
}
