package com.dallanex.payplugin.code;

import java.util.HashMap;

/**
 * Result codes of 预授权完成（PreauthDownHandler）. Each constant is a key in pdInfos,
 * which supplies the message text for that code.
 */
public class PreauthDownCode {
    public static final int PD_INFO_IS_NULL = 60160001;

    public static final int NET_ERROR = 60160030;

    public static final int BIND_ERROR = 60160031;

    public static final int JSON_ERROR = 60160043;


    public static HashMap<Integer, String> pdInfos = new HashMap<Integer, String>();

    static {
        pdInfos.put(PD_INFO_IS_NULL, "预授权完成请求为空");

        pdInfos.put(NET_ERROR, "网络异常，请检查网络");

        pdInfos.put(BIND_ERROR, "支付服务未绑定，请重新绑定");

        pdInfos.put(JSON_ERROR, "预授权完成返回信息解析异常");
    }
}
