/*
 * Wraps a single OkHttpClient to send GET, POST, PUT, DELETE and multipart upload requests and
 * deliver results through BaseCallback. Each public entry point records the URL, and most record
 * the context, then builds a Request with one of the builder methods and calls doRequest.
 * doRequest enqueues the request and, on a response, passes either the raw body or a Gson-parsed
 * object to onSuccess, or routes the error through callbackError. Success and error callbacks are
 * posted to the main-looper handler, while transport failures go straight to the callback on
 * OkHttp's thread.
 */
package com.yl.shuazhanggui.okhttp;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.yl.shuazhanggui.R;
import com.yl.shuazhanggui.json.RegErrorMsg;
import com.yl.shuazhanggui.mytools.EStringUtils;
import com.yl.shuazhanggui.mytools.SysUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Single shared instance. mContext and currentUrl hold whatever the most recent call set, and
 * later error handling and logging read the values captured when each request was issued.
 */
public class OkHttpHelper {
	private static OkHttpHelper mInstance;
	private Context mContext;
	private static final String TGA = "HTTP_REQUEST";
	
	private OkHttpClient okHttpClient = new OkHttpClient();
	private Gson mGson;
	private Handler mHandler;
	
	private OkHttpHelper() {
		// Reads may wait 10 seconds, against 30 for connecting and writing.
		okHttpClient.setConnectTimeout(30, TimeUnit.SECONDS);
		okHttpClient.setReadTimeout(10, TimeUnit.SECONDS);
		okHttpClient.setWriteTimeout(30, TimeUnit.SECONDS);
		
		mGson = new Gson();
		mHandler = new Handler(Looper.getMainLooper());
	}
	
	/**
	 * Double-checked creation: the unlocked check skips the lock once the instance exists, and the
	 * second check inside the lock stops two threads that both saw null from building two
	 * instances.
	 */
	public static OkHttpHelper getInstance() {
		if (mInstance == null) {
			synchronized (OkHttpHelper.class) {
				if (mInstance == null) {
					mInstance = new OkHttpHelper();
				}
			}
		}
		return mInstance;
	}
	
	/**
	 * isProtect picks the protected builder, which adds the default headers and a User-Agen
	 * header; otherwise the plain builder sends no extra headers.
	 */
	public synchronized void get(String url, boolean isProtect, Context context, BaseCallback callback) {
		mContext = context;
		currentUrl = url;
		Request request;
		if (isProtect) {
			request = buildRequestJsonProtect(url, getDefaultHeadParams(context), null,HttpMethodType.GET);
		}else {
			request = buildRequest(url, null, HttpMethodType.GET);
		}
		doRequest(request, callback);
	}
	

	/**
	 * Unprotected JSON requests go through buildRequestByJson, which reads mContext, so mContext
	 * must be assigned before building.
	 */
	public synchronized void post(String url, boolean isProtect, String json, Context context, BaseCallback callback) {
		mContext = context;
		currentUrl = url;
		
		Request request;
		if (isProtect) {
			request = buildRequestJsonProtect(url, getDefaultHeadParams(context), json,HttpMethodType.POST);
		}else {
			request = buildRequestByJson(url, json, HttpMethodType.POST);
		}
		doRequest(request, callback);
	}
	/**
	 * Sends form-encoded params and does not set mContext, so this request's error handling
	 * captures whatever context the previous call left.
	 */
	public synchronized void post(String url, Map<String, String> params, BaseCallback callback) {
		currentUrl = url;
		Request request = buildRequest(url, params, HttpMethodType.POST);
		doRequest(request, callback);
	}
	
	public synchronized void put(String url, boolean isProtect, String json, Context context,BaseCallback callback) {
		mContext = context;
		currentUrl = url;
		
		Request request;
		if (isProtect) {
			request = buildRequestJsonProtect(url, getDefaultHeadParams(context), json,HttpMethodType.PUT);
		}else {
			request = buildRequestByJson(url, json, HttpMethodType.PUT);
		}
		doRequest(request, callback);
	}
	/**
	 * Sends DELETE; a null json yields a request with no body in both builders.
	 */
	public synchronized void delect(String url, boolean isProtect, String json, Context context,BaseCallback callback) {
		mContext = context;
		currentUrl = url;
		Request request;
		if (isProtect) {
			request = buildRequestJsonProtect(url, getDefaultHeadParams(context), json,HttpMethodType.DELETE);
		}else {
			request = buildRequestByJson(url, json, HttpMethodType.DELETE);
		}
		doRequest(request, callback);
	}
	
	/**
	 * Sends the file as a single multipart form part named by param, with its own file name and an
	 * image/jpg type, wrapped so progress can be reported. No User-Agen header is added here.
	 */
	public synchronized void upload(String url,Context context,File file, String param,final OnProgressListener progressListener,
	                   BaseCallback callback) {
		mContext = context;
		Request.Builder builder = new Request.Builder();
		currentUrl = url;
		builder.url(url);
		for (Map.Entry<String, Object> entry : getDefaultHeadParams(context).entrySet()) {
			builder.addHeader(entry.getKey(), entry.getValue().toString());
		}
		MediaType MEDIA_TYPE_JPG = MediaType.parse("image/jpg");
		RequestBody requestBody = new MultipartBuilder().type(MultipartBuilder.FORM)
				.addFormDataPart(param, file.getName(), RequestBody.create(MEDIA_TYPE_JPG, file)).build();
		ProgressRequestBody progressRequestBody = new ProgressRequestBody(requestBody, new ProgressListener() {
			@Override
			public void onProgress(final long currentBytes, final long contentLength, final boolean done) {
				// Percent of bytes written, truncated: 512 of 2048 bytes gives 0.25 * 100 = 25.
				// Each value is posted to the main thread before the listener sees it.
				final int progress=(int) ((float) currentBytes / (float) contentLength * 100.0f);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						progressListener.onProgress(progress);
					}
				});
				
			}
		});
		
		builder.post(progressRequestBody);
		Request request = builder.build();
		doRequest(request, callback);
	}
	
	/**
	 * Copies mContext and currentUrl under the same lock the public methods hold, so a later call
	 * cannot change which context and URL this request's error path uses.
	 */
	public void doRequest(Request request, final BaseCallback callback) {
		final Context requestContext;
		final String requestUrl;
		synchronized (this) {
			requestContext = mContext;
			requestUrl = currentUrl;
		}
		try {
			try {
				callback.onRequestBefore(request);
				okHttpClient.newCall(request).enqueue(new Callback() {
					
					@Override
					public void onFailure(Request request, IOException e) {
						callback.onFailure(request, e);
					}
					
					@Override
					public void onResponse(Response response) throws IOException {
						// callback.onResponse runs before the body is read, and the body is read
						// once into resultStr because it can only be consumed a single time.
						callback.onResponse(response);
						String resultStr = response.body().string();
						Log.d("===", "=====>response_body:" + resultStr);
						if (response.isSuccessful()) {
							// A String target type skips Gson and passes the raw body. Any other
							// type is parsed, and a parse failure is reported as an error with the
							// HTTP code even though the status was successful.
							if (callback.mType == String.class) {
								callbackSuccess(callback, response, resultStr);
							} else {
								try {
									Object object = mGson.fromJson(resultStr, callback.mType);
									callbackSuccess(callback, response, object);
								} catch (JsonParseException e) {
									callbackError(callback, response, response.code(), resultStr, e, requestContext);
								}
							}
						} else {
							Log.d("okhttp", requestUrl + "===error=====>response_body:" + resultStr);
							callbackError(callback, response, response.code(), resultStr, null, requestContext);
							
						}
					}
				});
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Error e) {
			throw e;
		}
	}
	String currentUrl ;
	
	/**
	 * Adds a User-Agen header built from the app name and version and the device model and
	 * version, using mContext. For DELETE, a null json sends no body.
	 */
	private Request buildRequestByJson(String url, String json, HttpMethodType methodType) {
		MediaType JSON = MediaType.parse("application/json; charset=utf-8");
		
		Request.Builder builder = new Request.Builder();
		builder.url(url);
		String userAgen = mContext.getString(R.string.app_name) + "/" + SysUtils.getApplicationVersion(mContext) + " " + SysUtils.getProductModel() + "/" + SysUtils.getProductModelVersion();
		builder.addHeader("User-Agen", userAgen);
		
		if (methodType == HttpMethodType.GET) {
			builder.get();
		} else if (methodType == HttpMethodType.POST) {
			RequestBody body = RequestBody.create(JSON, json);
			builder.post(body);
		} else if (methodType == HttpMethodType.PUT) {
			RequestBody body = RequestBody.create(JSON, json);
			builder.put(body);
		} else if (methodType == HttpMethodType.DELETE) {
			if (json == null) {
				builder.delete();
			} else {
				RequestBody body = RequestBody.create(JSON, json);
				builder.delete(body);
			}
		}
		return builder.build();
	}
	
	/**
	 * Adds each default header, then a User-Agen header with a fixed app label. A PUT with null
	 * json sends the body {} instead of no body.
	 */
	private Request buildRequestJsonProtect(String url, Map<String, Object> headParams, String json,HttpMethodType methodType) {
		MediaType JSON = MediaType.parse("application/json; charset=utf-8");
		
		Request.Builder builder = new Request.Builder();
		builder.url(url);
		if (headParams != null) {
			for (Map.Entry<String, Object> entry : headParams.entrySet()) {
				builder.addHeader(entry.getKey(), entry.getValue().toString());
				Log.d("TAG", entry.getKey() + ":" + entry.getValue().toString());
			}
		}
		String userAgen = "ShouDanBao/"+SysUtils.getApplicationVersion(mContext) + " "
				+SysUtils.getProductModel()+ "/" + SysUtils.getProductModelVersion();
		builder.addHeader("User-Agen", userAgen);
		
		if (methodType == HttpMethodType.GET) {
			builder.get();
		} else if (methodType == HttpMethodType.POST) {
			RequestBody body = RequestBody.create(JSON, json);
			builder.post(body);
		} else if (methodType == HttpMethodType.PUT) {
			RequestBody body;
			if (json == null) {
				body = RequestBody.create(JSON, "{}");
			} else {
				body = RequestBody.create(JSON, json);
			}
			builder.put(body);
		} else if (methodType == HttpMethodType.DELETE) {
			if (json == null) {
				builder.delete();
			} else {
				RequestBody body = RequestBody.create(JSON, json);
				builder.delete(body);
			}
		}
		return builder.build();
	}

	private Request buildRequest(String url, Map<String, String> params, HttpMethodType methodType) {
		return buildRequestWithHeaderParams(url, null, params, methodType);
	}
	
	/**
	 * Only GET and POST set a method here. POST sends params as a form body, and a null map gives
	 * an empty form.
	 */
	private Request buildRequestWithHeaderParams(String url, Map<String, Object> headParams, Map<String, String> params,
	                                             HttpMethodType methodType) {
		Request.Builder builder = new Request.Builder();
		builder.url(url);
		if (headParams != null) {
			for (Map.Entry<String, Object> entry : headParams.entrySet()) {
				builder.addHeader(entry.getKey(), entry.getValue().toString());
			}
		}
		
		if (methodType == HttpMethodType.GET) {
			builder.get();
		} else if (methodType == HttpMethodType.POST) {
			RequestBody body = buildFormData(params);
			Log.i(" HttpMethodType.POST",body.toString());
			builder.post(body);

		}
		return builder.build();
	}

	private RequestBody buildFormData(Map<String, String> params) {
		FormEncodingBuilder builder = new FormEncodingBuilder();
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				builder.add(entry.getKey(), entry.getValue());
			}
		}
		return builder.build();
	}
	
	private void callbackSuccess(final BaseCallback callback, final Response response, final Object object) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				callback.onSuccess(response, object);
			}
		});
	}
	
	/**
	 * Picks the message in steps: a blank body leaves it null; otherwise it starts as the
	 * server-busy text and is replaced by the message field when the body parses as RegErrorMsg,
	 * even if that field is null. The unauthorized case is only logged, and only when the captured
	 * context is an Activity; onError always runs on the main thread.
	 */
	private void callbackError(final BaseCallback callback, final Response response, final int code, final String msg,
	                           final Exception e, final Context context) {
		String resMsg = null;
		if (EStringUtils.isNotBlank(msg)) {
			resMsg = "服务器忙,请稍后再试";
			try {
				RegErrorMsg responseErrorMsg = mGson.fromJson(msg, RegErrorMsg.class);
				resMsg = responseErrorMsg.getMessage();
			} catch (JsonParseException ignored) {
			}
		}
		final String finalResMsg = resMsg;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (context != null) {
					if (EStringUtils.isNotBlank(finalResMsg) && finalResMsg.equals("未授权")) {
						Activity activity = context instanceof Activity ? (Activity) context : null;
						if (activity != null) {
							Log.d("okhttp", "=====>未授权");
						}
					}
				}
				callback.onError(response, code, finalResMsg, e);
			}
		});
	}

	/**
	 * Returns a new empty map on each call, so protected requests and uploads add no headers from
	 * it.
	 */
	private Map<String, Object> getDefaultHeadParams(Context context) {
		long curHttpTimestamp=(System.currentTimeMillis()) / 1000;
		Map<String, Object> headParams = new HashMap<>();
		
		return headParams;
	}
	
	enum HttpMethodType {
		GET,
		POST,
		PUT,
		DELETE
	}

	

	
}
