package com.dallanex.payplugin.bean;

/**
 * 描述:银行卡支付请求，以JSON（FastJsonUtils）在服务与插件间传递
 */
public class BankCardPayRequest {

    /** 金额（分） */
    public String amount;

    /** 订单号 */
    public String orderId;
}
