package com.dallanex.payplugin.code;

import java.util.HashMap;

/**
 * Result codes of 信用卡预授权（CreditPreauthDownHandler）. Each constant is a key in cpdInfos,
 * which supplies the message text for that code.
 */
public class CreditPreauthDownCode {
    public static final int CPD_INFO_IS_NULL = 60140001;

    public static final int CPD_CALL_FAIL = 60140004;

    public static final int NET_ERROR = 60140030;

    public static final int JSON_ERROR = 60140043;


    public static HashMap<Integer, String> cpdInfos = new HashMap<Integer, String>();

    static {
        cpdInfos.put(CPD_INFO_IS_NULL, "信用卡预授权请求为空");

        cpdInfos.put(CPD_CALL_FAIL, "调用信用卡预授权方法失败");

        cpdInfos.put(NET_ERROR, "网络异常，请检查网络");

        cpdInfos.put(JSON_ERROR, "信用卡预授权返回信息解析异常");
    }
}
