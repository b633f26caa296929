package com.dallanex.payplugin.bean;

/**
 * 描述:银行卡退款请求，以JSON（FastJsonUtils）在服务与插件间传递
 */
public class RefundRequest {

    /** 金额（分） */
    public String amount;

    /** 原交易日期 yyyyMMdd */
    public String orderDate;

    /** 原订单号 */
    public String orderId;

    /** 原交易的支付类型 */
    public String payType;

    /** 原交易流水号 */
    public String tradeNo;
}
