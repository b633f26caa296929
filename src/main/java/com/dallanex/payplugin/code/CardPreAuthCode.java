package com.dallanex.payplugin.code;

import java.util.HashMap;

/**
 * Result codes of 银行卡预授权（CardAuthManager）. Each constant is a key in authInfos,
 * which supplies the message text for that code.
 */
public class CardPreAuthCode {
    public static final int JSON_ERROR = 60130001;

    public static final int NET_ERROR = 60130019;

    public static final int AUTH_CALL_FAIL = 60130020;

    public static final int AUTH_INFO_IS_NULL = 60130021;


    public static HashMap<Integer, String> authInfos = new HashMap<Integer, String>();

    static {
        authInfos.put(JSON_ERROR, "预授权返回信息解析异常");

        authInfos.put(NET_ERROR, "网络异常，请检查网络");

        authInfos.put(AUTH_CALL_FAIL, "调用预授权方法失败");

        authInfos.put(AUTH_INFO_IS_NULL, "预授权请求为空");
    }
}
