/*
 * Fetches merchant information by registering a listener with a bound remote service, and relays
 * the reply to one UMMerInfoCallBack. The listener posts result and error strings to the handler
 * as ids 1 and 2. The handler parses them into BackShopInfo and calls onSuccess or onError.
 * Registration failures and unparseable replies both end in onError, each with its own code.
 */
package com.dallanex.payplugin.handle;

import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import com.alibaba.fastjson.JSONException;
import com.dallanex.payplugin.ShopInfoCallBack;
import com.dallanex.payplugin.UMFAidlInterface;
import com.dallanex.payplugin.bean.BackShopInfo;
import com.dallanex.payplugin.callback.UMMerInfoCallBack;
import com.dallanex.payplugin.code.ShopInfoCode;
import com.dallanex.payplugin.util.FastJsonUtils;

public class ShopInfoHandler {

	private static volatile ShopInfoHandler instance;

	public static ShopInfoHandler getInstance() {
		if (instance == null) {
			synchronized (ShopInfoHandler.class) {
				if (instance == null) {
					instance = new ShopInfoHandler();
				}
			}
		}
		return instance;
	}

	private UMMerInfoCallBack callback;

	/**
	 * 查询对外接口
	 */
	public void queryMerInfo(final UMFAidlInterface service,
			UMMerInfoCallBack innerCallback) {
		// registerCallback runs on the calling thread. A RemoteException is reported at once
		// through the passed-in callback with SHOP_INFO_CALL_FAIL.
		this.callback = innerCallback;
		try {
			Log.e("TAG", "getMerInfo");
			service.registerCallback(listener);
		} catch (RemoteException e) {
			e.printStackTrace();
			BackShopInfo backShopInfo = new BackShopInfo();
			backShopInfo.code = ShopInfoCode.SHOP_INFO_CALL_FAIL;
			backShopInfo.message = ShopInfoCode.shopInfoCode
					.get(ShopInfoCode.SHOP_INFO_CALL_FAIL);
			if (innerCallback != null) {
				innerCallback.onError(backShopInfo);
			}
		}
	}

	/**
	 * 监听
	 */
	ShopInfoCallBack listener = new ShopInfoCallBack.Stub() {

		@Override
		public void onResult(String msg) {
			handler.obtainMessage(1, 0, 0, msg).sendToTarget();
		}

		@Override
		public void onError(String msg) {
			handler.obtainMessage(2, 0, 0, msg).sendToTarget();
		}
	};

	/**
	 * 接收信息
	 */
	Handler handler = new Handler() {
		// Bound to the looper of the thread that first calls getInstance. msg.obj is read with
		// toString before parsing.
		@Override
		public void handleMessage(Message msg) {
			try {
				BackShopInfo backShopInfo = FastJsonUtils.getSingleBean(
						msg.obj.toString(), BackShopInfo.class);
				dispatchResult(msg.what, backShopInfo);
			} catch (JSONException e) {
				e.printStackTrace();
				if (callback != null) {
					BackShopInfo backShopInfo = new BackShopInfo();
					backShopInfo.code = ShopInfoCode.JSON_ERROR;
					backShopInfo.message = ShopInfoCode.shopInfoCode
							.get(ShopInfoCode.JSON_ERROR);
					callback.onError(backShopInfo);
				}
			}
		};
	};

	/**
	 * 分拣监听结果
	 */
	private void dispatchResult(int msgId, BackShopInfo backShopInfo) {
		// Ids other than 1 and 2 are ignored. The service's error reply is still parsed, so
		// onError receives its code and message.
		switch (msgId) {
		case 1:
			if (callback != null) {
				callback.onSuccess(backShopInfo);
			}
			break;
		case 2:
			if (callback != null) {
				callback.onError(backShopInfo);
			}
			break;
		}
	}
}
