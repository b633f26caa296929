/*
 * Maps each bank-card payment result code to its message text. The constants are the keys, and the
 * static block fills cardInfos once, when the class initializes, so looking up an unlisted code
 * gets null.
 */
package com.dallanex.payplugin.code;

import java.util.HashMap;

/**
 * Result codes of 银行卡支付（BankCardPayManager, DallaNex.cardPay/stopSearchCard）. Each constant is a key in cardInfos,
 * which supplies the message text for that code.
 */
public class UMCardCode {
    public static final int PAY_INFO_IS_NULL = 60020001;

    public static final int NET_ERROR = 60020030;

    public static final int BIND_ERROR = 60020031;

    public static final int PAY_CALL_FAIL = 60020032;

    public static final int JSON_ERROR = 60020043;

    /**
     * The progress steps arrive as 60020100, then 60020107, then 60020105, so their numeric order
     * is not the order in which they are reported.
     */
    public static final int DOWNLOAD_KEY = 60020100;

    public static final int PIN_DONE = 60020105;

    public static final int KEY_DOWNLOADED = 60020107;


    /**
     * Holds one entry for each constant above, eight in all.
     */
    public static HashMap<Integer, String> cardInfos = new HashMap<Integer, String>();

    static {
        cardInfos.put(PAY_INFO_IS_NULL, "支付请求为空");

        cardInfos.put(NET_ERROR, "网络异常，请检查网络");

        cardInfos.put(BIND_ERROR, "支付服务未绑定，请重新绑定");

        cardInfos.put(PAY_CALL_FAIL, "调用支付方法失败");

        cardInfos.put(JSON_ERROR, "支付返回信息解析异常");

        cardInfos.put(DOWNLOAD_KEY, "开始下载密钥");

        cardInfos.put(PIN_DONE, "密码输入成功，发起支付");

        cardInfos.put(KEY_DOWNLOADED, "密钥下载成功，开始刷卡");
    }
}
