/*
 * Drives a contactless M1 card through a remote AIDL service using JSON M1Request strings. search
 * stores the service and the caller's callback and registers the Binder listener. The listener
 * posts result and error replies to a Handler, which parses them into M1Response and routes them
 * to onSuccess or onError. auth, read, write and stop send their requests through other service
 * methods on the caller's thread. Their remote failures, and auth's argument checks, are reported
 * through onError via reportError.
 */
package com.dallanex.payplugin.handle;

import android.os.Handler;
import android.os.RemoteException;

import com.alibaba.fastjson.JSONException;
import com.dallanex.payplugin.M1CardCallBack;
import com.dallanex.payplugin.UMFAidlInterface;
import com.dallanex.payplugin.bean.M1Request;
import com.dallanex.payplugin.bean.M1Response;
import com.dallanex.payplugin.callback.UMM1CardCallBack;
import com.dallanex.payplugin.code.M1CardCode;
import com.dallanex.payplugin.util.FastJsonUtils;
import com.dallanex.payplugin.util.DallaNexLog;

/**
 * M1卡的操作的handler，更多的与功能上的绑定, 
 * 包含M1Card的检测，授权，读，写等操作
 */
public class M1CardHandler {

	private String tag = "M1Card";
	/** A密钥*/
	public String keyTypeA = "A";
	/** B密钥*/
	public String keyTypeB = "B";
	final int successWhat = 60010000;
	final int errorWhat = 60010001;

	/** 
	 * 读卡结果的回调，转发给handler处理
	 */ 
	M1CardCallBack listener = new M1CardCallBack.Stub() {
		// Called on a Binder thread; replies are queued for the Handler so callbacks run on its
		// Looper thread.
		@Override
		public void onResult(String result) throws RemoteException {
			handler.obtainMessage(successWhat, 0, 0, result).sendToTarget();
		}

		@Override
		public void onError(String result) throws RemoteException {
			handler.obtainMessage(errorWhat, 0, 0, result).sendToTarget();
		}
	};

	private static volatile M1CardHandler instance;

	private UMFAidlInterface service;

	public static M1CardHandler getInstance() {
		if (instance == null) {
			synchronized (M1CardHandler.class) {
				if (instance == null) {
					instance = new M1CardHandler();
				}
			}
		}
		return instance;
	}

	/**
	 * Bound to the Looper of the thread that first calls getInstance, since it is created with the
	 * instance.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			try {
				M1Response response = FastJsonUtils.getSingleBean(msg.obj
						.toString(), M1Response.class);
				dispatchResult(msg.what, response);
			} catch (JSONException e) {
				e.printStackTrace();
				// A parse failure becomes JSON_ERROR through onError, whichever reply kind
				// arrived.
				if (callback != null) {
					M1Response response = new M1Response();
					response.code = M1CardCode.JSON_ERROR;
					response.message = M1CardCode.m1Info
							.get(M1CardCode.JSON_ERROR);
					callback.onError(response);
				}
			}
		}
	};

	/**
	 * 调用方的回调
	 */
	private UMM1CardCallBack callback;

	/**
	 * Calls callback directly, so it relies on search having set a callback before any local error
	 * is reported.
	 */
	private void reportError(int code) {
		M1Response response = new M1Response();
		response.code = code;
		response.message = M1CardCode.m1Info.get(code);
		callback.onError(response);
	};

	private void dispatchResult(int what, M1Response response) {
		DallaNexLog.i(tag, "dispath");
		// what 60010000 goes to onSuccess and 60010001 to onError; other values are ignored.
		switch (what) {
		case successWhat:
			notifySuccess(response);
			break;
		case errorWhat:
			notifyError(response);
		}
	}

	private void notifySuccess(M1Response response) {
		DallaNexLog.i(tag, "onM1Success");
		if (callback != null) {
			callback.onSuccess(response);
		}
	}

	private void notifyError(M1Response response) {
		DallaNexLog.i(tag, "onM1Error");
		if (callback != null) {
			callback.onError(response);
		}
	}

	/**
	 * 停止M1读卡器
	 * 
	 * @param flag 会话标识（未使用）
	 * @param remote
	 */
	public void stop(int flag, UMFAidlInterface remote) {
		DallaNexLog.i(tag, "m1CardStop");
		try {
			if(remote != null){
				// clearAll is called only when remote is non-null; a null remote is skipped
				// silently.
				remote.clearAll();
			}
		} catch (RemoteException e) {
			e.printStackTrace();
			reportError(M1CardCode.M1_CALL_FAIL);
		}
	}

	/**
	 * 读卡
	 * 
	 * @param flag 会话标识（未使用）
	 * @param remote
	 * @param blkNo 读取的块号
	 */
	public void read(int flag, UMFAidlInterface remote, int blkNo) {
		DallaNexLog.i(tag, "m1CardRead");
		M1Request request = new M1Request();
		request.blkNo = blkNo;
		String req = FastJsonUtils.toJson(request);
		DallaNexLog.e("读卡toJson:" + req);
		try {
			// The block-number request is passed to the service's unregisterListener method.
			remote.unregisterListener(req);
		} catch (RemoteException e) {
			e.printStackTrace();
			reportError(M1CardCode.M1_CALL_FAIL);
		}
	}

	/**
	 * 写卡
	 * 
	 * @param flag 会话标识（未使用）
	 * @param remote
	 * @param blkNo 写入的块号
	 * @param writeInfo 写卡的内容
	 */
	public void write(int flag, UMFAidlInterface remote, int blkNo, String writeInfo) {
		DallaNexLog.i(tag, "m1Cardwrite");
		M1Request request = new M1Request();
		request.blkNo = blkNo;
		request.writeInfo = writeInfo;
		String req = FastJsonUtils.toJson(request);
		DallaNexLog.e("写入toJson:" + req);
		try {
			// The block number and write content go to the service's removeSession method as JSON.
			remote.removeSession(req);
		} catch (RemoteException e) {
			e.printStackTrace();
			reportError(M1CardCode.M1_CALL_FAIL);
		}
	}

	/**
	 * 搜卡
	 * 
	 * @param service
	 * @param timeLimit 超时时间，不在1-100之内时使用60
	 * @param callBack 回调
	 */

	public void search(UMFAidlInterface service,
			int timeLimit, UMM1CardCallBack callBack) {
		DallaNexLog.e(tag, "m1CardSearch");
		this.service = service;
		this.callback = callBack;

		// Out-of-range limits fall back to 60: 0 or 150 become 60, while 1 and 100 are kept.
		if (timeLimit <= 0 || timeLimit > 100)
			timeLimit = 60;
		M1Request request = new M1Request();
		request.timeOut = timeLimit;
		String req = FastJsonUtils.toJson(request);
		try {
			DallaNexLog.e("搜卡toJson:" + req);
			// Registers the listener through which card results reach the callback set above.
			this.service.registerListener(req, listener);
		} catch (RemoteException e) {
			e.printStackTrace();
			DallaNexLog.e("异常:RemoteException " + e.getMessage());
			reportError(M1CardCode.M1_CALL_FAIL);
		}
	}

	/**
	 * Card authorization 卡授权
	 * 
	 * @param remote
	 * @param keyType 密钥类型 "A" or "B"
	 * @param blkNo 认证的块号，0-63
	 * @param keyAuth 认证的密钥
	 * @param serialNum 卡的唯一ID
	 */
	public void auth(UMFAidlInterface remote, String keyType,int blkNo, String keyAuth, String serialNum) {
		DallaNexLog.i(tag, "m1CardAuth");
		// Key type matching is exact and case-sensitive, so "a" or null reports KEY_TYPE_ERROR.
		if (keyTypeA.equals(keyType) || keyTypeB.equals(keyType)) {
			// Blocks 0 to 63 are accepted; e.g. 64 or -1 reports BLOCK_NO_ERROR without contacting
			// the service.
			if (blkNo > 63 || blkNo < 0) {
				reportError(M1CardCode.BLOCK_NO_ERROR);
			} else {
				M1Request request = new M1Request();
				request.keyType = keyType;
				request.blkNo = blkNo;
				request.keyAuth = keyAuth;
				request.serialNum = serialNum;
				String req = FastJsonUtils.toJson(request);
				// 请求中含有密钥，日志中只记录密钥类型和块号
				DallaNexLog.e("授权keyType:" + keyType + " blkNo:" + blkNo);
				try {
					// The authorization request, including the key, goes to the service's
					// openSession method.
					remote.openSession(req);

				} catch (RemoteException e) {
					e.printStackTrace();
					reportError(M1CardCode.M1_CALL_FAIL);
				}
			}
		} else {
			reportError(M1CardCode.KEY_TYPE_ERROR);
		}
	};
}
