/*
 * Null-safe blank check; trim() removes leading and trailing whitespace first.
 */
package com.yl.shuazhanggui.mytools;

/**
 * 字符串判空。
 */
public class EStringUtils {

    /** 不是null，且含有空白以外的字符 */
    public static boolean isNotBlank(String str) {
        return str != null && str.trim().length() > 0;
    }
}
