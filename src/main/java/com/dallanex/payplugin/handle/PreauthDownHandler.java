/*
 * Starts a pre-authorization download on a bound remote service and returns the outcome to one
 * caller callback. download validates its inputs and reports any failure straight to the callback.
 * Otherwise it registers the JSON-serialized request with the service on a new thread. The remote
 * listener posts each outcome to the handler, which parses the JSON into a PreauthDownResponse and
 * routes it by message id to the success, fail or unknown callback. The instance is shared, so the
 * callback field always holds the one passed to the latest download call.
 */
package com.dallanex.payplugin.handle;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;

import com.alibaba.fastjson.JSONException;
import com.dallanex.payplugin.PreauthDoneCallBack;
import com.dallanex.payplugin.UMFAidlInterface;
import com.dallanex.payplugin.bean.PreauthDownRequest;
import com.dallanex.payplugin.bean.PreauthDownResponse;
import com.dallanex.payplugin.callback.UMPreauthDownCallBack;
import com.dallanex.payplugin.code.PreauthDownCode;
import com.dallanex.payplugin.util.FastJsonUtils;
import com.dallanex.payplugin.util.NetworkUtils;

public class PreauthDownHandler {
	/**
	 * Volatile so that the double-checked locking in getInstance publishes a fully built instance
	 * to other threads.
	 */
	private volatile static PreauthDownHandler instance;

	public static PreauthDownHandler getInstance() {
		if (instance == null) {
			synchronized (PreauthDownHandler.class) {
				if (instance == null)
					instance = new PreauthDownHandler();
			}
		}
		return instance;
	}

	/**
	 * These are used only as Message.what ids between the listener and the handler; they never
	 * reach the callback as result codes.
	 */
	private final int successCode = 60160001;
	private final int failCode = 60160002;
	private final int unknownCode = 60160003;

	private PreauthDownHandler() {
	}

	private UMPreauthDownCallBack callback;

	private void showError(int errorCode) {
		PreauthDownResponse response = new PreauthDownResponse();
		response.code = errorCode;
		response.message = PreauthDownCode.pdInfos.get(errorCode);
		notifyFail(response);
	}

	/**
	 * The checks run in order: network first (skipped when context is null), then request, then
	 * service. The first failure goes to onPayFail on the calling thread, and nothing is sent to
	 * the service.
	 */
	public void download(final Context context,final UMFAidlInterface service,
			final PreauthDownRequest request,
			UMPreauthDownCallBack innerCallback) {
		this.callback = innerCallback;
		if (context != null && !NetworkUtils.isNetworkAvailable(context)) {
			showError(PreauthDownCode.NET_ERROR);
		} else if (request == null) {
			showError(PreauthDownCode.PD_INFO_IS_NULL);
		} else if(service == null){
			showError(PreauthDownCode.BIND_ERROR);
		} else{
			// registerListener runs off the calling thread, but results still arrive on the
			// handler's looper thread.
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						service.registerListener(
								FastJsonUtils.toJson(request), stateListener);
					} catch (RemoteException e) {
						e.printStackTrace();
						// A remote failure is serialized and posted under failCode, so it takes
						// the same parse-and-dispatch path as an error sent by the service.
						PreauthDownResponse response = new PreauthDownResponse();
						response.code = 60160043;
						response.message = PreauthDownCode.pdInfos.get(response.code);
						handler.obtainMessage(failCode, FastJsonUtils.toJson(response)).sendToTarget();
					}
				}
			}).start();
		}
	}

	private void dispatchResult(int msgId, PreauthDownResponse response) {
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

	private PreauthDoneCallBack stateListener = new PreauthDoneCallBack.Stub() {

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
	};

	/**
	 * Created with the singleton, so it is bound to the looper of the thread that first calls
	 * getInstance. Because dispatchMessage is overridden, every message is parsed as a JSON string
	 * in msg.obj.
	 */
	private Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			try {
				PreauthDownResponse response = FastJsonUtils.getSingleBean(
						(String) msg.obj, PreauthDownResponse.class);
				dispatchResult(msg.what, response);
			} catch (JSONException e) {
				// Unparseable JSON is reported through onPayUnknown with JSON_ERROR, whatever id
				// the message carried.
				PreauthDownResponse response = new PreauthDownResponse();
				response.code = PreauthDownCode.JSON_ERROR;
				response.message = PreauthDownCode.pdInfos.get(response.code);
				notifyUnknown(response);
				e.printStackTrace();
			}
		}
	};

	private void notifySuccess(PreauthDownResponse response) {
		if (null != this.callback) {
			this.callback.onPaySuccess(response);
		}
	}

	private void notifyFail(PreauthDownResponse response) {
		if (null != this.callback) {
			this.callback.onPayFail(response);
		}
	}

	private void notifyUnknown(PreauthDownResponse response) {
		if (null != this.callback) {
			this.callback.onPayUnknown(response);
		}
	}
}
