/*
 * Reads the device model and OS version from Build and the app version from PackageManager, and
 * computes MD5 hex digests. None of these calls keeps state.
 */
package com.yl.shuazhanggui.mytools;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.security.MessageDigest;

/**
 * 本机与本应用的信息(请求头User-Agen用)，和MD5。
 */
public class SysUtils {

    /** 本应用的版本名(清单的versionName)；查不到时返回"" */
    public static String getApplicationVersion(Context context) {
        try {
            // Flags 0 asks for no extra package details, since only versionName is read.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /** 机型，如"N910" */
    public static String getProductModel() {
        return Build.MODEL;
    }

    /** 系统版本，如"5.1.1" */
    public static String getProductModelVersion() {
        return Build.VERSION.RELEASE;
    }

    /** 字符串(UTF-8)的MD5，32位小写十六进制 */
    public static String MD5(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // %02x on a byte gives two lowercase digits and treats negative bytes as unsigned:
                // 10 prints "0a" and -1 prints "ff", so 16 bytes make 32 characters.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
