package com.dallanex.payplugin.code;

import java.util.HashMap;

/**
 * Result codes of 退款查询（RefundQueryHandler）. Each constant is a key in queryInfos,
 * which supplies the message text for that code.
 */
public class RefundStateQueryCode {
    public static final int QUERY_INFO_IS_NULL = 60060001;

    public static final int NET_ERROR = 60060030;

    public static final int QUERY_CALL_FAIL = 60060044;


    public static HashMap<Integer, String> queryInfos = new HashMap<Integer, String>();

    static {
        queryInfos.put(QUERY_INFO_IS_NULL, "退款查询请求为空");

        queryInfos.put(NET_ERROR, "网络异常，请检查网络");

        queryInfos.put(QUERY_CALL_FAIL, "调用退款查询方法失败");
    }
}
