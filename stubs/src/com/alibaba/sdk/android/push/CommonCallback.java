// Stand-in for Alibaba Cloud push's CommonCallback (outside SDK, not served here): the answer to a CloudPushService
// call.
package com.alibaba.sdk.android.push;

public interface CommonCallback {

    void onSuccess(String response);

    void onFailed(String errorCode, String errorMessage);
}
