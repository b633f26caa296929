package com.dallanex.payplugin.code;

import java.util.HashMap;

/**
 * Result codes of 银行卡支付单笔查询（CardPayQueryHandler）. Each constant is a key in queryInfos,
 * which supplies the message text for that code.
 */
public class CardPayQueryCode {
    public static final int JSON_ERROR = 60030043;

    public static final int QUERY_INFO_IS_NULL = 60040001;

    public static final int NET_ERROR = 60040030;

    public static final int QUERY_CALL_FAIL = 60040033;


    public static HashMap<Integer, String> queryInfos = new HashMap<Integer, String>();

    static {
        queryInfos.put(JSON_ERROR, "查询返回信息解析异常");

        queryInfos.put(QUERY_INFO_IS_NULL, "查询请求为空");

        queryInfos.put(NET_ERROR, "网络异常，请检查网络");

        queryInfos.put(QUERY_CALL_FAIL, "调用查询方法失败");
    }
}
