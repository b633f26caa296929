/*
 * Measures and empties the app's internal and external cache directories. getTotalCacheSize adds
 * up both trees with the recursive getFolderSize and formats the byte count, while clearAllCache
 * walks the same two roots with deleteContents. The external directory is read or emptied only
 * while external storage reports MEDIA_MOUNTED.
 */
package com.yl.shuazhanggui.mytools;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

/**
 * 本应用的缓存(内部cache目录和外部存储上的cache目录)：统计大小、清空。
 */
public class DataCleanManager {

    /** 缓存总大小，如"0K"、"12.34KB"、"1.50MB" */
    public static String getTotalCacheSize(Context context) throws Exception {
        long cacheSize = getFolderSize(context.getCacheDir());
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // getExternalCacheDir can return null, and getFolderSize turns null into 0, so an
            // unavailable directory adds nothing.
            cacheSize += getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(cacheSize);
    }

    /** 删除两个cache目录里的全部内容(目录本身保留) */
    public static void clearAllCache(Context context) {
        deleteContents(context.getCacheDir());
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            deleteContents(context.getExternalCacheDir());
        }
    }

    private static void deleteContents(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        // Each child is emptied before it is deleted, because File.delete removes a directory only
        // when it is empty; a child that still cannot be deleted is left, and the loop goes on.
        for (File child : children) {
            deleteContents(child);
            child.delete();
        }
    }

    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    /** 字节数格式化：不足1K为"0K"，其余保留两位小数，单位KB/MB/GB/TB */
    private static String getFormatSize(double size) {
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return "0K";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = kiloByte;
        int i = 0;
        // Example: 1572864 bytes is 1536 KB, which is divided once to 1.5 with unit MB and printed
        // as "1.50MB". The bound on i keeps anything past 1024 TB in TB.
        while (value >= 1024 && i < units.length - 1) {
            value = value / 1024;
            i++;
        }
        return new BigDecimal(Double.toString(value)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + units[i];
    }
}
