/*
 * Holds the numeric result codes for reversing a completed pre-authorization, plus a table from
 * each code to its Chinese user-facing message. The static block fills the table once, when the
 * class loads. CardAuthDoneReverManager reads the table to build failure responses.
 */
package com.dallanex.payplugin.code;

import java.util.HashMap;

public class CardAuthDoneReverCode {
    public static final int JSON_ERROR = 60180001;

    public static final int CARD_AUTH_REVER_ORDERFORMAT_ERROR = 60180002;

    public static final int SEND_AUTH_DONE_REVERS_REQUEST = 60180003;

    public static final int CARD_AUTH_DONE_REVER_FAIL = 60180004;

    public static final int CARD_AUTH_DONEREVER_UNKNOWN_STATE = 60180005;

    public static final int NET_ERROR = 60180006;

    public static final int DONE_REVERINFO_IS_NULL = 60180007;

    public static final int BIND_ERROR = 60180008;

    public static final int CARD_AUTHDONE_REVER_CALL_FAIL = 60180009;


    public static int APP_OCCUPY = 60150010;


    /**
     * Keyed by the autoboxed int codes. A get with a code that was never put returns null, and
     * that null then becomes the response message.
     */
    public static HashMap<Integer, String> doneReverInfos = new HashMap<Integer, String>();

    static {

        doneReverInfos.put(JSON_ERROR, "预授权完成撤销请求解析错误");

        doneReverInfos.put(CARD_AUTH_REVER_ORDERFORMAT_ERROR, "订单号有误");

        doneReverInfos.put(SEND_AUTH_DONE_REVERS_REQUEST, "发起预授权完成撤销请求");

        doneReverInfos.put(CARD_AUTH_DONE_REVER_FAIL, "预授权完成撤销失败");

        doneReverInfos.put(CARD_AUTH_DONEREVER_UNKNOWN_STATE, "预授权完成撤销状态未知");

        doneReverInfos.put(NET_ERROR, "网络异常，请设置网络");

        doneReverInfos.put(DONE_REVERINFO_IS_NULL, "预授权完成撤销请求为空");

        doneReverInfos.put(BIND_ERROR, "绑定失败，请检查是否添加了权限");

        doneReverInfos.put(CARD_AUTHDONE_REVER_CALL_FAIL, "调用预授权完成撤销方法失败");


        doneReverInfos.put(APP_OCCUPY, "有应用正在占用硬件");
    }
}
