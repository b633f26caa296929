package com.dallanex.payplugin.code;

import java.util.HashMap;

/**
 * Result codes of 商户信息（ShopInfoHandler, DallaNex.getMerInfo）. Each constant is a key in shopInfoCode,
 * which supplies the message text for that code.
 */
public class ShopInfoCode {
    public static final int BIND_ERROR = 60114001;

    public static final int JSON_ERROR = 60114002;

    public static final int SHOP_INFO_CALL_FAIL = 60114003;


    public static HashMap<Integer, String> shopInfoCode = new HashMap<Integer, String>();

    static {
        shopInfoCode.put(BIND_ERROR, "支付服务未绑定，请重新绑定");

        shopInfoCode.put(JSON_ERROR, "商户信息解析异常");

        shopInfoCode.put(SHOP_INFO_CALL_FAIL, "调用商户信息方法失败");
    }
}
