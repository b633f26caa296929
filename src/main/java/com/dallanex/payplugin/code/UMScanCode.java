/*
 * One table serves two flows: scan payment codes begin with 6001 and order query codes with 6003.
 * All seven share scanInfos, which the static block fills when the class initializes.
 */
package com.dallanex.payplugin.code;

import java.util.HashMap;

/**
 * Result codes of 扫码支付与扫码订单查询（ScanPayHandler, ScanPayQueryManager）. Each constant is a key in scanInfos,
 * which supplies the message text for that code.
 */
public class UMScanCode {
    public static final int SCAN_INFO_IS_NULL = 60010001;

    public static final int SCAN_CALL_FAIL = 60010011;

    public static final int NET_ERROR = 60010012;

    public static final int JSON_ERROR = 60010013;

    public static final int QUERY_INFO_IS_NULL = 60030014;

    public static final int QUERY_CALL_FAIL = 60030015;

    /**
     * Same value as CardPayQueryCode.JSON_ERROR, 60030043, so the number alone does not tell which
     * query produced it; each class's own table supplies its text.
     */
    public static final int QUERY_JSON_ERROR = 60030043;


    public static HashMap<Integer, String> scanInfos = new HashMap<Integer, String>();

    static {
        scanInfos.put(SCAN_INFO_IS_NULL, "扫码支付请求或付款码为空");

        scanInfos.put(SCAN_CALL_FAIL, "调用扫码支付方法失败");

        scanInfos.put(NET_ERROR, "网络异常，请检查网络");

        scanInfos.put(JSON_ERROR, "扫码支付返回信息解析异常");

        scanInfos.put(QUERY_INFO_IS_NULL, "查询请求为空");

        scanInfos.put(QUERY_CALL_FAIL, "调用查询方法失败");

        scanInfos.put(QUERY_JSON_ERROR, "查询返回信息解析异常");
    }
}
