package com.dallanex.payplugin.code;

import java.util.HashMap;

/**
 * Result codes of M1卡（M1CardHandler）. Each constant is a key in m1Info,
 * which supplies the message text for that code.
 */
public class M1CardCode {
    public static final int KEY_TYPE_ERROR = 60094002;

    public static final int BLOCK_NO_ERROR = 60094003;

    public static final int M1_CALL_FAIL = 60094014;

    public static final int JSON_ERROR = 60094015;


    public static HashMap<Integer, String> m1Info = new HashMap<Integer, String>();

    static {
        m1Info.put(KEY_TYPE_ERROR, "密钥类型有误，只能是A或B");

        m1Info.put(BLOCK_NO_ERROR, "块号有误，只能是0-63");

        m1Info.put(M1_CALL_FAIL, "调用M1卡方法失败");

        m1Info.put(JSON_ERROR, "M1卡返回信息解析异常");
    }
}
