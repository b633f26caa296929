/*
 * Abstract request callback. Its constructor records in mType the type argument of the runtime
 * subclass's direct superclass, and it declares five hooks for the stages of a request.
 */
package com.yl.shuazhanggui.okhttp;

import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * OkHttpHelper/OkUploadHttpHelper的回调基类。
 * mType是子类写在泛型里的结果类型(如new FBSimpleCallBack&lt;PayResult&gt;(this){...}里的PayResult)，
 * Helper据此把返回的Json解析成对象；是String时直接交回原文。
 */
public abstract class BaseCallback<T> {

	public Type mType;

	static Type getSuperclassTypeParameter(Class<?> subclass) {
		Type superclass = subclass.getGenericSuperclass();
		// A subclass written without a type argument has a plain Class as its superclass, so
		// construction throws.
		if (superclass instanceof Class) {
			throw new RuntimeException("Missing type parameter.");
		}
		ParameterizedType parameterized = (ParameterizedType) superclass;
		// Only the first type argument of the immediate superclass is used, so an intermediate
		// generic class that is instantiated without a concrete type leaves a type variable here.
		// TypeToken returns the type in canonical form.
		return TypeToken.get(parameterized.getActualTypeArguments()[0]).getType();
	}

	public BaseCallback() {
		mType = getSuperclassTypeParameter(getClass());
	}

	/** 请求发出之前(调用线程) */
	public abstract void onRequestBefore(Request request);

	/** 请求没能完成(网络错误等，okhttp的线程) */
	public abstract void onFailure(Request request, IOException e);

	/** 收到响应，读取body之前(okhttp的线程)；不要在这里读body */
	public abstract void onResponse(Response response);

	/** 请求成功并解析完成(主线程) */
	public abstract void onSuccess(Response response, T t);

	/** 服务器返回错误码或结果解析失败(主线程) */
	public abstract void onError(Response response, int code, String msg, Exception e);
}
