/*
 * Sends print jobs to a bound remote service and relays the service's events to one
 * BasePrintCallback. printInfo sends a merchant id with a JSON-serialized PrintInfo; printImage
 * sends a file location and an offset. Both call the service on the calling thread. The remote
 * listener posts start, finish and progress events to the handler, which maps message ids 1, 2 and
 * 3 to onStart, onFinish and onError. saveBitmap stands apart from this path and writes a bitmap
 * as PNG under imageDir.
 */
package com.dallanex.payplugin.handle;

import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;

import com.dallanex.payplugin.PrintCallBack;
import com.dallanex.payplugin.UMFAidlInterface;
import com.dallanex.payplugin.bean.PrintInfo;
import com.dallanex.payplugin.callback.BasePrintCallback;
import com.dallanex.payplugin.code.PrintCode;
import com.dallanex.payplugin.util.FastJsonUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class PrintHandler {
	private static volatile PrintHandler instance;

	public static PrintHandler getInstance() {
		if (instance == null) {
			synchronized (PrintHandler.class) {
				if (instance == null) {
					instance = new PrintHandler();
				}
			}
		}
		return instance;
	}

	private BasePrintCallback callback;

	/**
	 * This directory under external storage is not created by saveBitmap, so a missing directory
	 * shows up only as a logged FileNotFoundException.
	 */
	String imageDir = Environment.getExternalStorageDirectory().getPath()
			+ File.separator + "MY" + "IMG";

	/**
	 * Any existing file with the same name is deleted first. Write and close errors are only
	 * printed, so the caller gets no sign that saving failed.
	 */
	public void saveBitmap(Bitmap b, String strFileName) {
		File myCaptureFile = new File(imageDir, strFileName);
		if (myCaptureFile.exists()) {
			myCaptureFile.delete();
		}
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(myCaptureFile);
			b.compress(Bitmap.CompressFormat.PNG, 90, fos);
			fos.flush();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * An empty or null mid is reported as PRINT_INFO_IS_NULL. A null printInfo is sent as an empty
	 * string. A null service returns without any callback.
	 */
	public void printInfo(final UMFAidlInterface service, String mid,
			PrintInfo printInfo, BasePrintCallback innerCallback) {
		this.callback = innerCallback;
		if (TextUtils.isEmpty(mid)) {
			callback.onError(PrintCode.PRINT_INFO_IS_NULL,
					PrintCode.printCodeInfo.get(PrintCode.PRINT_INFO_IS_NULL));
		} else {
			String resultJson = "";
			if (printInfo != null) {
				resultJson = FastJsonUtils.toJson(printInfo);
			}
			/** 调用aidl接口 供业务层实现 . **/
			if (service != null) {
				try {
					service.submitRequest(mid, resultJson, listener);
				} catch (RemoteException e) {
					e.printStackTrace();
					notifyError(PrintCode.BIND_ERROR, PrintCode.printCodeInfo.get(PrintCode.BIND_ERROR));
				}
			}
		}
	}

	public void printImage(final UMFAidlInterface service, String mid,
			String fileDir, String fileName, int offset,
			BasePrintCallback innerCallback) {
		this.callback = innerCallback;
		if (TextUtils.isEmpty(mid)) {
			callback.onError(PrintCode.PRINT_INFO_IS_NULL,
					PrintCode.printCodeInfo.get(PrintCode.PRINT_INFO_IS_NULL));
		} else {
			if (service != null) {
				try {
					service.submitOrder(mid, fileDir, fileName, offset,
							listener);
				} catch (RemoteException e) {
					e.printStackTrace();
					notifyError(PrintCode.BIND_ERROR, PrintCode.printCodeInfo.get(PrintCode.BIND_ERROR));
				}
			}
		}
	}

	private PrintCallBack listener = new PrintCallBack.Stub() {

		@Override
		public void onStart() {
			// arg2 carries the event code, which is 0 here because start and finish have none. obj
			// is "" so that handleMessage's toString has a value to read.
			handler.obtainMessage(1, 0, 0, "").sendToTarget();
		}

		@Override
		public void onProgress(int code, String msg) {
			// Progress codes travel in arg2. Because id 3 is dispatched to notifyError, they reach
			// the caller through onError.
			handler.obtainMessage(3, 0, code, msg).sendToTarget();
		}

		@Override
		public void onFinish() {
			handler.obtainMessage(2, 0, 0, "").sendToTarget();
		}
	};

	/**
	 * Bound to the looper of the thread that first calls getInstance, so all BasePrintCallback
	 * methods run there.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int msgId = msg.what;
			String response = msg.obj.toString();
			dispatchResult(msgId, msg.arg2, response);
		}
	};

	private void dispatchResult(int msgId, int code, String msg) {
		switch (msgId) {
		/** 收到开始打印任务通知 **/
		case 1:
			notifyStart();
			break;
		/** 收到打印完成通知 **/
		case 2:
			notifyFinish();
			break;
		/** 收到错误通知 **/
		case 3:
			notifyError(code, msg);
			break;
		}
	}

	void notifyStart() {
		if (callback != null) {
			callback.onStart();
		}
	}

	void notifyError(int code, String msg) {
		if (callback != null) {
			callback.onError(code, msg);
		}
	}

	void notifyFinish() {
		if (callback != null) {
			callback.onFinish();
		}
	}
}
