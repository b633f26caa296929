package com.dallanex.payplugin.code;

import java.util.HashMap;

/**
 * Result codes of 打印（PrintHandler, DallaNex.print）. Each constant is a key in printCodeInfo,
 * which supplies the message text for that code.
 */
public class PrintCode {
    public static final int PRINT_INFO_IS_NULL = 60104001;

    public static final int BIND_ERROR = 60104002;


    public static HashMap<Integer, String> printCodeInfo = new HashMap<Integer, String>();

    static {
        printCodeInfo.put(PRINT_INFO_IS_NULL, "打印内容为空");

        printCodeInfo.put(BIND_ERROR, "支付服务未绑定，请重新绑定");
    }
}
