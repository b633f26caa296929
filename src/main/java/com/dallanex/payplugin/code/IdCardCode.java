package com.dallanex.payplugin.code;

import java.util.HashMap;

/**
 * Result codes of 身份证读卡（IdCardHandler）. Each constant is a key in idCardInfo,
 * which supplies the message text for that code.
 */
public class IdCardCode {
    public static final int ID_CARD_CALL_FAIL = 60124009;

    public static final int JSON_ERROR = 60124010;


    public static HashMap<Integer, String> idCardInfo = new HashMap<Integer, String>();

    static {
        idCardInfo.put(ID_CARD_CALL_FAIL, "调用读身份证方法失败");

        idCardInfo.put(JSON_ERROR, "身份证信息解析异常");
    }
}
