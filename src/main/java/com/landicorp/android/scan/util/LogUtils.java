package com.landicorp.android.scan.util;

import android.util.Log;

/**
 * Log wrapper used by the scan helpers (FileUtils).
 */
public class LogUtils
{
    public static void d(String tag, String msg)
    {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg)
    {
        Log.e(tag, msg);
    }
}
