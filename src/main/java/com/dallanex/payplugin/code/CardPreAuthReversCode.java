/*
 * Defines the result codes for cancelling a card pre-authorization and maps each code to a Chinese
 * message in reverInfos, which the static block fills at class load. CardAuthDoneReverManager also
 * reads JSON_ERROR and its message from here when a callback payload cannot be parsed.
 */
package com.dallanex.payplugin.code;

import java.util.HashMap;

public class CardPreAuthReversCode {

    /**
     * These codes are public and not final, so any code can reassign them. The map keeps the keys
     * it was given at class load, so a reassigned field no longer finds its message.
     */
    public static int JSON_ERROR = 60150001;

    public static int CARD_PRE_REVER_AMOUNT_NULL = 60150002;

    public static int  CARD_PRE_AUTH_ORDERFORMAT_ERROR = 60150003;

    public static int SEND_AUTH_REVERS_REQUEST = 60150004;

    public static int CARD_PRE_AUTH_REVERS_FAIL = 60150005;

    public static int NET_ERROR = 60150006;

    public static int REVERS_INFO_IS_NULL = 60150007;

    public static int BIND_ERROR = 60150008;

    public static int CARD_PRE_AUTH_REVER_CALL_FAIL = 60150009;

    public static int CARD_PRE_AUTH_REVER_UNKNOWN = 601500010;

    public static int APP_OCCUPY = 60150011;

    public static int CARD_AUTHREVER_PARSE_JSONERROR = 60150012;

    public static int CARD_PRE_AUTH_REVERS_SUCCESS = 60150200;


    /**
     * A lookup with a code that the static block did not put returns null.
     */
    public static HashMap<Integer, String> reverInfos = new HashMap<Integer, String>();

    static {

        reverInfos.put(JSON_ERROR, "预授权撤销解析错误");

        reverInfos.put(CARD_PRE_REVER_AMOUNT_NULL, "预授权撤销金额为空");

        reverInfos.put(APP_OCCUPY, "设备被占用，请稍后再试");

        reverInfos.put(SEND_AUTH_REVERS_REQUEST, "发起预授权撤销请求");

        reverInfos.put(CARD_PRE_AUTH_REVERS_SUCCESS, "预授权撤销成功");

        reverInfos.put(CARD_PRE_AUTH_REVERS_FAIL, "预授权撤销失败");

        reverInfos.put(CARD_PRE_AUTH_ORDERFORMAT_ERROR, "订单号格式有误");


        reverInfos.put(NET_ERROR, "网络异常，请检查网络");

        reverInfos.put(REVERS_INFO_IS_NULL, "预授权撤销请求内容为空");

        reverInfos.put(BIND_ERROR, "绑定失败，请检查是否添加了权限");

        reverInfos.put(CARD_PRE_AUTH_REVER_CALL_FAIL, "调用授权撤销方法失败");

        reverInfos.put(CARD_PRE_AUTH_REVER_UNKNOWN, "预授权撤消状态未知");

        reverInfos.put(CARD_AUTHREVER_PARSE_JSONERROR, "预授权撤销返回信息解析异常");

    }
}
