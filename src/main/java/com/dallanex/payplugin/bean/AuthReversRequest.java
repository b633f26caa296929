package com.dallanex.payplugin.bean;

/**
 * 描述:预授权撤销请求，以JSON（FastJsonUtils）在服务与插件间传递
 */
public class AuthReversRequest {

    /** 金额（分） */
    public String amount;

    /** 原预授权订单号 */
    public String orderId;
}
