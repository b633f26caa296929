/*
 * Thin wrappers over android.util.Log; the one-argument e uses the tag DallaNex, and the others
 * take the caller's tag.
 */
package com.dallanex.payplugin.util;

import android.util.Log;

/**
 * 插件日志，默认标签 DallaNex
 */
public class DallaNexLog {

    private static final String TAG = "DallaNex";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
