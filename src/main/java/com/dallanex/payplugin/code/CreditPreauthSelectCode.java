package com.dallanex.payplugin.code;

import java.util.HashMap;

/**
 * Result codes of 信用卡预授权查询（CreditPreauthSelectHandler）. Each constant is a key in queryInfos,
 * which supplies the message text for that code.
 */
public class CreditPreauthSelectCode {
    public static final int NET_ERROR = 60170030;

    public static final int SELECT_CALL_FAIL = 60170033;

    public static final int JSON_ERROR = 60170201;


    public static HashMap<Integer, String> queryInfos = new HashMap<Integer, String>();

    static {
        queryInfos.put(NET_ERROR, "网络异常，请检查网络");

        queryInfos.put(SELECT_CALL_FAIL, "调用预授权查询方法失败");

        queryInfos.put(JSON_ERROR, "预授权查询返回信息解析异常");
    }
}
