/*
 * Upload progress in raw bytes, with a done flag.
 */
package com.yl.shuazhanggui.okhttp;

/**
 * 上传进度(字节)：ProgressRequestBody每写出一段就回调一次，在上传的线程里。
 */
public interface ProgressListener {
	void onProgress(long currentBytes, long contentLength, boolean done);
}
