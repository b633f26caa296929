/*
 * Sends a multipart file upload through one shared OkHttp client and delivers the reply to a
 * BaseCallback. upload builds the request with default headers and a body that reports progress,
 * then hands it to doRequest. doRequest calls onRequestBefore, queues the call and, on the
 * background thread that receives the reply, either passes the raw body string or a Gson-parsed
 * object of callback.mType to onSuccess, or turns the body into a message for onError. Success,
 * error and progress notices are posted to a main-looper Handler, while onFailure and onResponse
 * run on OkHttp's thread. The class also holds request builders for JSON and form bodies.
 */
package com.yl.shuazhanggui.okhttp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.yl.shuazhanggui.activity.LoginActivity;
import com.yl.shuazhanggui.json.RegErrorMsg;
import com.yl.shuazhanggui.mytools.EStringUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 封装OkHttpClient (http工具类)通用工具类方法
 *
 */
public class OkUploadHttpHelper {
	/*
	 * ======================== 静态公共变量 ========================
	 */

	private static OkUploadHttpHelper mInstance = new OkUploadHttpHelper();
	/**
	 * Static, but assigned in the private constructor when the single instance is created, so
	 * every request shares one client with 30-second connect, read and write timeouts.
	 */
	private static OkHttpClient okHttpClient;

	private Gson mGson;

	/**
	 * Bound to the main looper so that posted runnables run on the UI thread, where the callbacks
	 * can touch views.
	 */
	private Handler mHandler;

	/**
	 * Context of the most recent upload call; callbackError uses it only when the request tag is
	 * not a Context.
	 */
	private Context mContext;
	/*
	 * ======================== 构造方法 ========================
	 */
	private OkUploadHttpHelper() {
        okHttpClient = new OkHttpClient();
        okHttpClient.setConnectTimeout(30, TimeUnit.SECONDS);
    	okHttpClient.setReadTimeout(30, TimeUnit.SECONDS);
    	okHttpClient.setWriteTimeout(30, TimeUnit.SECONDS);
    	
    	// 初始化Gson对象
        mGson = new Gson();
        mHandler = new Handler(Looper.getMainLooper());
	}

	/*
	 * ======================== 对外公共方法 ========================
	 */

	/**
	 * 单例获取该Helper类
	 * 
	 * @return
	 */
	public static OkUploadHttpHelper getInstance() {
		return mInstance;
	}
	
	/**
	 * 上传文件
	 * @param url
	 * @param context
	 * @param file
	 * @param file_param_name
	 * @param progressListener
	 * @param callback
	 */
	public void upload(String url, Context context,File file,String file_param_name,final OnProgressListener progressListener,BaseCallback callback) {
		
		// Overwritten on every upload, so with overlapping uploads it holds the last caller's
		// context.
		mContext = context;
		
		Request.Builder builder = new Request.Builder();
		builder.url(url);
		// 添加head
		Map<String, Object> params = getDefaultHeadParams(context);
		for (Map.Entry<String, Object> entry : params.entrySet()) {

			// Header values are converted with toString before they are added.
			builder.addHeader(entry.getKey(), entry.getValue().toString());

		}
		
		// The file part is always labelled image/jpg, whatever the file's real type.
		MediaType MEDIA_TYPE_JPG = MediaType.parse("image/jpg");

		// A single form-data part named file_param_name that carries the file under its own file
		// name.
		RequestBody requestBody = new MultipartBuilder()  
		.type(MultipartBuilder.FORM)   
		.addFormDataPart(file_param_name, file.getName(), RequestBody.create(MEDIA_TYPE_JPG, file))  
		 
		.build();  
		
        //构造上传请求，类似web表单   
        ProgressRequestBody progressRequestBody = new ProgressRequestBody(requestBody, new ProgressListener() {   
            @Override   
            public void onProgress(long currentBytes, long contentLength, boolean done) {   
                // Percentage of bytes written: 51200 of 204800 bytes gives 0.25 * 100 = 25, and
                // the int cast truncates, so 99.9 reports 99.
                final int progres = (int) ((float) currentBytes / contentLength * 100.0F);
    			// Progress fires on the thread writing the body, so the listener call is posted to
    			// the main thread.
    			mHandler.post(new Runnable() {
    				@Override
    				public void run() {
    					progressListener.onProgress(progres);
    				}
    			});
            }   

        });  

		// The context becomes the request tag so callbackError can get it back from
		// response.request() when it has to open the login screen.
		Request request = builder.url(url).tag(context).post(progressRequestBody).build();
		// 开始请求
		doRequest(request, callback);
	}
	
	
	/**
	 * 下载文件
	 * @param url 请求Url
	 */
	public void download(String url) {
	}
	

	
	/*
	 * ======================== 对内公共方法 ========================
	 */
	
	/**
	 * okhttp发起请求
	 * @param request
	 * @param callback
	 */
	public void doRequest (final Request request, final BaseCallback callback) {
		
		// Runs on the caller's thread before the call is queued.
		callback.onRequestBefore(request);
		
		okHttpClient.newCall(request).enqueue(new Callback() {

			@Override
			public void onFailure(Request request, final IOException e) {
				// I/O failures go straight to the callback on OkHttp's background thread and are
				// not posted to the main thread.
				callback.onFailure(request, e);
			}

			@Override
			public void onResponse(final Response response) throws IOException {
				
				// Called on the background thread for every response, successful or not, before
				// the body is read.
				callback.onResponse(response);
				
				
				// 此时的代码执行在子线程，修改UI的操作，请使用handler跳转到UI线程。
				if (response.isSuccessful()) {
					
					//返回HTTP_OK在这里做的是 解析Json
					
					String resultStr = response.body().string();
					Log.d("okhttp", "=====>response_body:" + resultStr);
					
					
					// If the callback expects a String, the body text is delivered unparsed; any
					// other type is parsed by Gson.
					if (callback.mType == String.class) {
						//如果我们需要回调的success数据就是String类型
						callbackSuccess(callback, response, resultStr);
					} else {
						try {
							
							//正常情况们都会来到这里
							
							Object resultObj = mGson.fromJson(resultStr, callback.mType);
							callbackSuccess(callback, response, resultObj);
							
						} catch (JsonParseException e) {
							//在这里仅仅处理了Success情况下，解析的异常
							callbackError(callback, response, response.code(), resultStr, e);
						}
					}
					
					
				} else {
					//返回不是HTTP_OK在这里做的是 解析Json
					
					//一般情况来到这里
					
					String resultStr = response.body().string();
					// A non-2xx status reaches onError with a null exception, and the body is
					// offered to callbackError in case it holds a server message.
					Log.d("okhttp", "error=====>response_body:" + resultStr);
					
					//JsonParseException e 为空
					callbackError(callback, response, response.code(), resultStr, null);
				}
			}
		});
	}
	

	/**
	 * Builds a request without headers and with a UTF-8 JSON body for POST and PUT; GET ignores
	 * json, and DELETE sets no method, so the builder's default GET applies.
	 */
	private Request buildRequestByJson(String url, String json,HttpMethodType methodType) {
		
		MediaType JSON = MediaType.parse("application/json; charset=utf-8");
		
		Request.Builder builder = new Request.Builder();
		builder.url(url);
		
		if (methodType == HttpMethodType.GET) {
			builder.get();
		} else if (methodType == HttpMethodType.POST) {
			
			RequestBody body = RequestBody.create(JSON, json);
			builder.post(body);
			
		} else if (methodType == HttpMethodType.PUT) {
			
			RequestBody body = RequestBody.create(JSON, json);
			builder.put(body);
			
		}
		return builder.build();
	}
	
	/**
	 * Same as buildRequestByJson, but it also adds headers (each logged under tag TAG) and handles
	 * DELETE, which sends no body when json is null.
	 */
	private Request buildRequestJsonProtect(String url,Map<String, Object> headParams, String json,HttpMethodType methodType) {
		
		MediaType JSON = MediaType.parse("application/json; charset=utf-8");
		
		Request.Builder builder = new Request.Builder();
		builder.url(url);
		
		//add head
		if (headParams != null) {
			
			for (Map.Entry<String, Object> entry : headParams.entrySet()) {

				builder.addHeader(entry.getKey(), entry.getValue().toString());

				Log.d("TAG", entry.getKey() + ":" + entry.getValue().toString());
			}
		}
		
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
	 * Form request with no headers, passed on to buildRequestWithHeaderParams.
	 */
	private Request buildRequest(String url,Map<String, String> params, HttpMethodType methodType) {

		return buildRequestWithHeaderParams(url, null, params, methodType);
		

	}
	/**
	 * Only GET and POST set a method; POST gets a url-encoded form body built from params, and any
	 * other type keeps the builder's default GET.
	 */
	private Request buildRequestWithHeaderParams(String url,Map<String, Object> headParams, Map<String, String> params, HttpMethodType methodType) {

		Request.Builder builder = new Request.Builder();
		builder.url(url);
		//add head
		if (headParams != null) {
			for (Map.Entry<String, Object> entry : headParams.entrySet()) {

				builder.addHeader(entry.getKey(), entry.getValue().toString());
			}
		}
		if (methodType == HttpMethodType.GET) {
			builder.get();
		} else if (methodType == HttpMethodType.POST) {
			RequestBody body = buildFormData(params);
			builder.post(body);
		}
		return builder.build();
	}

	
	/**
	 * 通过Map的key来构造请求参数，例如：name-zhangsan    name=zhansan
	 * @param params
	 * @return
	 */
	private RequestBody buildFormData(Map<String, String> params) {
		FormEncodingBuilder builder = new FormEncodingBuilder();
		// A null map gives an empty form body rather than an error.
		if (params != null) {
			for (Map.Entry<String, String> entry: params.entrySet()) {
				builder.add(entry.getKey(), entry.getValue());
			}
		}
		return builder.build();
	}

	
	private void callbackSuccess (final BaseCallback callback, final Response response,
			final Object resultObj) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				callback.onSuccess(response, resultObj);
			}
		});
	}
	
	/**
	 * Turns an error body into a user message. A blank body gives a null message, a body that does
	 * not parse as RegErrorMsg gives the generic busy text, and a parsed body gives its message
	 * field. Then, on the main thread, it opens LoginActivity if that message equals the
	 * unauthorized text and the context is an Activity that is still running, and finally calls
	 * onError.
	 */
	private void callbackError(final BaseCallback callback, final Response response,
			final int errorCode, final String errorMsg,
			final Exception e) {
		String resMsg = null;
		if (EStringUtils.isNotBlank(errorMsg)) {
			//防止因返回的msg不是为Json导致的错误
			resMsg = "服务器忙,请稍后再试";
			try {
				RegErrorMsg responseErrorMsg = mGson.fromJson(errorMsg, RegErrorMsg.class);
				resMsg = responseErrorMsg.getMessage();
			} catch (JsonParseException e2) {
			}
		}
		final String finalResMsg = resMsg;
		// The tag that upload set on the request takes priority over the shared mContext field.
		Object tag = response.request().tag();
		final Context context = tag instanceof Context ? (Context) tag : mContext;
		
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (context != null) {
					if (EStringUtils.isNotBlank(finalResMsg) && finalResMsg.equals("未授权")) {
						//用用户登陆
						Activity activity = context instanceof Activity ? (Activity) context : null;
						// Navigation is skipped while the activity is finishing, so no screen is
						// launched from one that is closing.
						if(activity !=null && !activity.isFinishing()){
							Intent intent = new Intent(activity, LoginActivity.class);
							context.startActivity(intent);
						}
					}
				}
				callback.onError(response, errorCode, finalResMsg, e);
			}
		});
	}	
	
	
	/**
	 * Each call returns a new, empty HashMap, so the header loop in upload adds nothing.
	 */
	private Map<String, Object> getDefaultHeadParams(Context a_context) {
		
		
		long curHttpTimestamp = System.currentTimeMillis()/1000;//精确到秒
		Map<String, Object> headParams = new HashMap<String, Object>();
		
		return headParams;
	}	
	
	/**
	 * Methods the request builders switch on; GET ignores any body.
	 */
	enum HttpMethodType {
		GET, POST, PUT, DELETE
	}
	
}
