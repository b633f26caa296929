/*
 * Maps each bank-card refund result code to its message text for RefundHandler and
 * DallaNex.refund. The static block puts every constant into refundInfos when the class
 * initializes, and a code missing from it yields null from get.
 */
package com.dallanex.payplugin.code;

import java.util.HashMap;

/**
 * Result codes of 银行卡退款（RefundHandler, DallaNex.refund）. Each constant is a key in refundInfos,
 * which supplies the message text for that code.
 */
public class UMRefundCode {
    public static final int REFUND_INFO_IS_NULL = 60050001;

    public static final int JSON_ERROR = 60050026;

    public static final int NET_ERROR = 60050030;

    public static final int BIND_ERROR = 60050031;

    public static final int REFUND_CALL_FAIL = 60050033;

    /**
     * The progress steps mirror UMCardCode's under the 6005 prefix: 60050100, then 60050107, then
     * 60050106, which is sent when the refund request is made.
     */
    public static final int DOWNLOAD_KEY = 60050100;

    public static final int PIN_DONE = 60050106;

    public static final int KEY_DOWNLOADED = 60050107;


    public static HashMap<Integer, String> refundInfos = new HashMap<Integer, String>();

    static {
        refundInfos.put(REFUND_INFO_IS_NULL, "退款请求为空");

        refundInfos.put(JSON_ERROR, "退款返回信息解析异常");

        refundInfos.put(NET_ERROR, "网络异常，请检查网络");

        refundInfos.put(BIND_ERROR, "支付服务未绑定，请重新绑定");

        refundInfos.put(REFUND_CALL_FAIL, "调用退款方法失败");

        refundInfos.put(DOWNLOAD_KEY, "开始下载密钥");

        refundInfos.put(PIN_DONE, "密码输入成功，发起退款");

        refundInfos.put(KEY_DOWNLOADED, "密钥下载成功，开始刷卡");
    }
}
