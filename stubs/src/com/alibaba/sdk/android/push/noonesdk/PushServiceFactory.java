// Stand-in for Alibaba Cloud push's PushServiceFactory (outside SDK, not served here): hands out the one in-memory
// CloudPushService stand-in of the process.
package com.alibaba.sdk.android.push.noonesdk;

import com.alibaba.sdk.android.push.CloudPushService;

public class PushServiceFactory {
    private static final CloudPushService SERVICE = new CloudPushService();

    public static CloudPushService getCloudPushService() {
        return SERVICE;
    }
}
