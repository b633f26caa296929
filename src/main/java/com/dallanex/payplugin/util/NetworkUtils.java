/*
 * Classifies connectivity from the legacy per-type NetworkInfo states, and isNetworkAvailable
 * reduces that to true for any nonzero type.
 */
package com.dallanex.payplugin.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络工具类
 *
 */
public class NetworkUtils {

    /**
     * 得到网络种类状态
     *
     * @return 2：移动网络已连接，1：Wifi已连接，0：无网络
     */
    public static int getNetworkType(Context context) {
        int netType;
        ConnectivityManager connMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobileInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // A missing NetworkInfo, as on a device without that radio, counts as not connected, while
        // CONNECTING counts as connected.
        NetworkInfo.State state = mobileInfo == null ? null : mobileInfo.getState();
        // Mobile is checked first, so with both mobile and Wi-Fi up the result is 2, and with
        // mobile DISCONNECTED and Wi-Fi CONNECTED it is 1. Other transports are never checked and
        // give 0.
        if (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING) {
            netType = 2;
        } else {
            NetworkInfo wifiInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            state = wifiInfo == null ? null : wifiInfo.getState();
            if (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING) {
                netType = 1;
            } else {
                netType = 0;
            }
        }
        return netType;
    }

    /**
     * 判断网络有效性
     * @param context
     * @return 如果网络有效，返回true；否则，返回false
     */
    public static boolean isNetworkAvailable(Context context) {
        return 0 != getNetworkType(context);
    }
}
