/*
 * Builds single line objects for the "spos" print array: setStringContent makes a text line and
 * setfreeLine a paper-feed line. A JSONException from put is only printed, so the object is
 * returned anyway.
 */
package com.dallanex.payplugin.handle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 组装打印内容：每个方法返回 {"spos":[...]} 数组中的一行，交给 DallaNex.print
 */
public class PrintUtils {

    /**
     * 文本行
     *
     * @param content 文本
     * @param align   1：居左；2：居中；3：居右
     * @param size    1：小号；2：正常；3：大号
     */
    public static JSONObject setStringContent(String content, int align, int size) {
        JSONObject line = new JSONObject();
        try {
            line.put("content-type", "txt");
            line.put("content", content);
            // Any align other than 2 or 3, such as 0 or 1, falls back to "left"; for example,
            // align 3 gives "right".
            line.put("position", align == 2 ? "center" : align == 3 ? "right" : "left");
            // The size is stored as a string, so 2 becomes "2".
            line.put("size", String.valueOf(size));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return line;
    }

    /**
     * 走纸
     *
     * @param lines 空行数，如 "4"
     */
    public static JSONObject setfreeLine(String lines) {
        JSONObject line = new JSONObject();
        try {
            line.put("content-type", "feedline");
            line.put("content", lines);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return line;
    }
}
