/*
 * Builds the base URLs for the backend services; each getter picks a pre-release host when isDebug
 * is true and a production host otherwise. Most getters also store the result in a matching static
 * field, so that field holds whatever the last call computed and stays null until its getter runs.
 */
package com.yl.shuazhanggui.debug;

import com.yl.shuazhanggui.SdbApplication;
import com.yl.shuazhanggui.activity.CacheInstance;

public class HttpPath {
    /**
     * Read on every getter call, so changing it at runtime affects only later calls, not URLs
     * already stored in the fields.
     */
    public static Boolean isDebug = false;

    public static String httpPath;
    public static String httpPath2;
    public static String httpPath3;
    public static String httpPath4;
    /**
     * Private, so it can only be read through httpPath5().
     */
    private static String httpPath5;
    public static String httpPathWeekTrade = "http://www.shop-service.example/";
    public static String httpPathCustomerManagement = "http://mp.shop-service.example/";
    public static String httpAdvertising = "http://t.shop-service.example/";


    public static String httpPath2() {
        if (isDebug) {
            httpPath2 = "https://prealipay.shop-service.example/";
        } else {
            httpPath2 = "https://alipay.shop-service.example/";
        }
        return httpPath2;
    }

    public static String httpPath() {
        if (!CacheInstance.getInstance().getStoredData(SdbApplication.getInstance().getApplicationContext(), "sp_domain_name").isEmpty()) {
            httpPath = "https://" + CacheInstance.getInstance().getStoredData(SdbApplication.getInstance().getApplicationContext(), "sp_domain_name") + "/";
        } else {
            if (isDebug) {
                httpPath = "https://prepapi.shop-service.example/";
            } else {
                httpPath = "https://mapi.shop-service.example/";
            }
        }
        return httpPath;
    }

    public static String httpPath3() {
        if (isDebug) {
            httpPath3 = "https://prepapi.shop-service.example/";
        } else {
            httpPath3 = "https://papi.shop-service.example/";
        }
        return httpPath3;
    }

    public static String httpPath4() {
        if (isDebug) {
            httpPath4 = "http://preapp.shop-service.example/";
        } else {
            httpPath4 = "https://app.shop-service.example/";
        }
        return httpPath4;
    }

    public static String httpPath5() {
        if (isDebug) {
            httpPath5 = "http://preapp.shop-service.example/";
        } else {
            httpPath5 = "https://app.shop-service.example/";
        }
        return httpPath5;
    }

    /**
     * Unlike the other getters, returns the URL without storing it in a field.
     */
    public static String httpPath6() {
        if (isDebug) {
            return "https://pre-b.shop-service.example/";
        } else {
            return "https://b.shop-service.example/";
        }
    }
}
