package com.dallanex.payplugin.bean;

/**
 * 描述:信用卡预授权请求，以JSON（FastJsonUtils）在服务与插件间传递
 */
public class CreditPreauthDownRequest {

    /** 金额（分） */
    public String amount;

    /** 订单号 */
    public String orderId;
}
