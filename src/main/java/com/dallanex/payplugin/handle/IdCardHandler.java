/*
 * Reads an identity card through a remote AIDL service. search registers the Binder listener with
 * the request string, and the listener posts the service's result or error JSON to a Handler. The
 * Handler parses it into an IdCardResponse and calls onSuccess or onError on the caller's
 * callback. Failed remote calls and unparsable replies go to onError with a code whose message
 * comes from idCardInfo.
 */
package com.dallanex.payplugin.handle;

import android.os.Handler;
import android.os.RemoteException;
import android.util.Log;

import com.alibaba.fastjson.JSONException;
import com.dallanex.payplugin.IDCardCallback;
import com.dallanex.payplugin.UMFAidlInterface;
import com.dallanex.payplugin.bean.IdCardResponse;
import com.dallanex.payplugin.callback.UMIdCardCallback;
import com.dallanex.payplugin.code.IdCardCode;
import com.dallanex.payplugin.util.FastJsonUtils;

/**通用的idCard接口
 *识别身份证.
 **/
public class IdCardHandler {

	/** 
	 * 读卡结果的回调
	 */ 
	public IDCardCallback listener;
	
	private UMFAidlInterface service;
	
	public String tag = "IDCARD";
	
	private UMIdCardCallback callback;

	private static volatile IdCardHandler instance;

	private final int successWhat = 1;
	private final int errorWhat = 2;

	public static IdCardHandler getInstance() {
		if (instance == null) {
			synchronized (IdCardHandler.class) {
				if (instance == null) {
					instance = new IdCardHandler();
				}
			}
		}
		return instance;
	}

	/**
	 * This calls callback directly, so replies are expected only after search has set one.
	 */
	private void dispatchResult(int what, IdCardResponse response) {
		switch (what) {
		case successWhat:
			callback.onSuccess(response);
			break;
		case errorWhat:
			callback.onError(response);
			break;
		}
	}

	/**
	 * Does nothing when no callback has been set; otherwise it runs on the calling thread.
	 */
	void reportError(int code) {
		if (callback != null) {
			IdCardResponse response = new IdCardResponse();
			response.code = code;
			response.msg = IdCardCode.idCardInfo.get(code);
			callback.onError(response);
		}
	}
	
	/**
	 * Created with no Looper argument, so it binds to the Looper of the thread that first calls
	 * getInstance.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			String backContent = msg.obj.toString();
			Log.e(tag, "backContent:" + backContent);

			try {
				IdCardResponse response = FastJsonUtils.getSingleBean(
						backContent, IdCardResponse.class);
				dispatchResult(msg.what, response);
			} catch (JSONException e) {
				e.printStackTrace();
				reportError(IdCardCode.JSON_ERROR);
			}
		};
	};
	
	/** 
	 * @param service
	 * @param data 请求的字符串
	 * @param callBack 回调
	 */  
	public void search(UMFAidlInterface service,String data, UMIdCardCallback callBack) {
		this.service = service;
		callback = callBack;
		try {
			// The Binder call is made on the caller's thread, and a RemoteException reports
			// ID_CARD_CALL_FAIL through onError.
			this.service.registerListener(data, listener);
		} catch (RemoteException e) {
			e.printStackTrace();
			reportError(IdCardCode.ID_CARD_CALL_FAIL);
		}
	}
	
	/** 
	 * @param remote
	 */  
	public void disconnect(UMFAidlInterface remote) {
		try {
			// A null remote is skipped without any callback.
			if(remote != null){
				remote.disconnect();
			}
		} catch (RemoteException e) {
			e.printStackTrace();
			reportError(IdCardCode.ID_CARD_CALL_FAIL);
		}
	}
	
	/** 
	 * @param remote
	 * @param unbind 解绑的字符串
	 */  
	public void unbind(UMFAidlInterface remote,String unbind) {
		try {
			if(remote != null){
				remote.unbindSession(unbind);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
			reportError(IdCardCode.ID_CARD_CALL_FAIL);
		}
	}

	/** 
	 * 读卡结果的回调，转发给handler处理
	 */ 
	{
		// Built in an instance initializer; its methods run on Binder threads and only queue the
		// reply, with arg1 and arg2 unused.
		listener = new IDCardCallback.Stub() {
			@Override
			public void onResult(String result) throws RemoteException {
				handler.obtainMessage(successWhat, 0, 0,
						result).sendToTarget();
			}

			@Override
			public void onError(String result) throws RemoteException {
				handler.obtainMessage(errorWhat, 0, 0,
						result).sendToTarget();
			}
		};
	};
}
