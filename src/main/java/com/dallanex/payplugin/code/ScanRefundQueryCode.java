package com.dallanex.payplugin.code;

import java.util.HashMap;

/**
 * Result codes of 扫码退款查询（ScanRefundQueryManager）. Each constant is a key in refundQueryInfo,
 * which supplies the message text for that code.
 */
public class ScanRefundQueryCode {
    public static final int QUERY_INFO_IS_NULL = 60190002;

    public static final int NET_ERROR = 60190004;

    public static final int QUERY_CALL_FAIL = 60190006;

    public static final int JSON_ERROR = 60190007;


    public static HashMap<Integer, String> refundQueryInfo = new HashMap<Integer, String>();

    static {
        refundQueryInfo.put(QUERY_INFO_IS_NULL, "退款查询请求为空");

        refundQueryInfo.put(NET_ERROR, "网络异常，请检查网络");

        refundQueryInfo.put(QUERY_CALL_FAIL, "调用退款查询方法失败");

        refundQueryInfo.put(JSON_ERROR, "退款查询返回信息解析异常");
    }
}
