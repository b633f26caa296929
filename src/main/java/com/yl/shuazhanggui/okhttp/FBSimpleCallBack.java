/*
 * Base callback that handles network failures on the main thread. onFailure hands off to
 * callOnFail, which posts a runnable that shows a network-error toast when a context was given and
 * then calls the subclass's onFail.
 */
package com.yl.shuazhanggui.okhttp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.yl.shuazhanggui.myView.spotsDialog.SpotsDialog;

import java.io.IOException;

public abstract class FBSimpleCallBack<T> extends BaseCallback<T> {
	
	private SpotsDialog mDialog;
	private Context mContext;
	
	public FBSimpleCallBack(Context context) {
		this.mContext = context;
	}
	
	
	@Override
	public void onFailure(Request request, IOException e) {
		callOnFail(request, e);
		
	}
	
	private void callOnFail(final Request request,final IOException e) {
		
		Handler mHandler = new Handler(Looper.getMainLooper());
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mContext != null) {
					Toast.makeText(mContext, "网络异常,请检查网络设置", Toast.LENGTH_SHORT).show();
				}
				onFail(request, e);
			}
		});
		
	}
	
	public abstract void onFail(Request request, IOException e);
	
	/**
	 * Left empty, so subclasses get no work here; OkHttpHelper calls this before reading the body
	 * and reports results through onSuccess or onError separately.
	 */
	@Override
	public void onResponse(Response response) {
		
	}
	



}
