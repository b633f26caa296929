/*
 * Formats card input by stripping separators and reinserting them at fixed intervals: a space
 * after every fourth character for card numbers, a slash after every second for expiry dates.
 * Null, empty or separator-only input yields an empty string.
 */
package com.yl.shuazhanggui.myView.editTextUtils;

import android.text.TextUtils;

/**
 * 功能: 对一些特殊EditText实现分组和加入斜线
 */

public class AppUtils {

    /**
     * 去掉空格后，每四位文字后面加上空格做信用卡分组（末尾不加）
     */
    public static String addSpeaceByCredit(String mString) {
        String newString = "";
        if (TextUtils.isEmpty(mString)){
            return newString;
        }
        String str = mString.replaceAll(" ", "");
        if (TextUtils.isEmpty(str)){
            return newString;
        }
        for (int i = 1; i <= str.length(); i++) {
            // The last character never gets a separator: "12345678" becomes "1234 5678".
            if (i % 4 == 0 && i != str.length()) {
                newString += (str.charAt(i - 1) + " ");
            } else {
                newString += str.charAt(i - 1);
            }
        }
        return newString;
    }

    /**
     * 去掉斜线后，每2位文字后面加上斜线做有效期处理（末尾不加）
     */
    public static String addSlashByCredit(String mString) {
        String newString = "";
        if (TextUtils.isEmpty(mString)){
            return newString;
        }
        // Stripping first lets already formatted text be reformatted: "12/2" becomes "122", then
        // "12/2" again.
        String str = mString.replaceAll("/", "");
        if (TextUtils.isEmpty(str)){
            return newString;
        }
        for (int i = 1; i <= str.length(); i++) {
            if (i % 2 == 0 && i != str.length()) {
                newString += (str.charAt(i - 1) + "/");
            } else {
                newString += str.charAt(i - 1);
            }
        }
        return newString;
    }

}
