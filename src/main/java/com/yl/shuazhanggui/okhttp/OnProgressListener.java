/*
 * Upload progress for pages, as one whole percentage.
 */
package com.yl.shuazhanggui.okhttp;

/**
 * 上传进度(百分比0-100)，由OkHttpHelper/OkUploadHttpHelper在主线程回调给页面。
 */
public interface OnProgressListener {
	void onProgress(int progress);
}
