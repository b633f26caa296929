/*
 * Static helpers that read this app's own package data: a manifest meta-data value, the package
 * name, and a SHA-1 fingerprint of the signing certificates in uppercase hex. getAppSignature
 * fetches the signatures through PackageManager and passes them to signaturesToSha1, which hashes
 * them and hands the digest to bytesToHex.
 */
package com.dallanex.payplugin.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.util.Log;

import java.security.MessageDigest;

/**
 * 应用信息相关操作类
 *
 */
public class AppUtils2 {

    private static final char[] HEX_CHARS = {'0', '1', '2', '3', '4', '5',
            '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    /**
     * 读取AndroidManifest.xml中application标签下meta-data的值
     *
     * @param ctx
     * @param metaDataKey meta-data的name
     * @return 对应的value，不存在时返回空字符串
     */
    public static String getMetaDataValue(Context ctx, String metaDataKey) {
        try {
            String name = ctx.getPackageName();
            ApplicationInfo appInfo = ctx.getPackageManager()
                    .getApplicationInfo(name, PackageManager.GET_META_DATA);
            Bundle metaData = appInfo.metaData;
            // Bundle.getString returns null when the key maps to a non-String value, so that case
            // yields null rather than an empty string.
            if (metaData != null && metaData.containsKey(metaDataKey))
                return metaData.getString(metaDataKey);
            return "";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            Log.e("getMetaDataBundle", e.getMessage(), e);
            return "";
        }
    }

    /**
     * 字节数组转Hex String
     *
     * @param bytes byte array to be converted
     * @return String
     */
    public static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++) {
            // Masking before the shift keeps the sign-extended byte within 0..15. For example,
            // byte 0xAB (-85) gives indexes 10 then 11 and appends "AB". The output has two
            // characters per byte and no separators.
            sb.append(HEX_CHARS[(bytes[i] & 0xf0) >>> 4]);
            sb.append(HEX_CHARS[bytes[i] & 0x0f]);
        }
        return sb.toString();
    }

    /**
     * 签名转sha1
     *
     * @param signatures signatures to be converted
     * @return String
     */
    public static String signaturesToSha1(Signature[] signatures) {
        String resultStr = "";
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            if (signatures != null) {
                // Every signature feeds one digest, so with several signers the result is one hash
                // over their bytes in array order, not one per signature.
                for (Signature sig : signatures) {
                    md.update(sig.toByteArray());
                }
            }
            // SHA-1 yields 20 bytes, hence 40 hex characters; any exception leaves resultStr
            // empty.
            resultStr = bytesToHex(md.digest());
        } catch (Exception e) {
        }
        return resultStr;
    }

    /**
     * 获取packagename
     *
     * @return String
     */
    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * 获取SHA1
     *
     * @param context
     * @return String
     */
    public static String getAppSignature(Context context) {
        PackageManager packageManager = context.getPackageManager();
        String packageName = context.getPackageName();
        PackageInfo packageInfo = null;
        // GET_SIGNATURES is needed for packageInfo.signatures to be filled in.
        try {
            // 通过packageManager直接获取所有信息和签名数据
            packageInfo = packageManager.getPackageInfo(packageName,
                    PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return signaturesToSha1(packageInfo.signatures);
    }

}
