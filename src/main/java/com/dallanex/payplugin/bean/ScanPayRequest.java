package com.dallanex.payplugin.bean;

/**
 * 描述:扫码支付请求（支付和订单查询共用），以JSON（FastJsonUtils）在服务与插件间传递
 */
public class ScanPayRequest {

    /** 付款码 */
    public String mediaNo;

    /** 金额（分） */
    public String amount;

    /** 订单号 */
    public String orderId;

    /** 支付类型 */
    public String payType;
}
