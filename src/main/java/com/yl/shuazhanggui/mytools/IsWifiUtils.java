/*
 * Reports WiFi only when the active network is WiFi; no active network, or a mobile connection,
 * gives false.
 */
package com.yl.shuazhanggui.mytools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 判断当前是否连着WiFi(检查更新时WiFi下直接下载)。
 */
public class IsWifiUtils {

    public static boolean isWifi(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
