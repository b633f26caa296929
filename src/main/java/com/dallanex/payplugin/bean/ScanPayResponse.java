package com.dallanex.payplugin.bean;

/**
 * 描述:扫码支付结果，以JSON（FastJsonUtils）在服务与插件间传递
 */
public class ScanPayResponse {

    /** 结果码 */
    public int code;

    /** 结果描述 */
    public String message;

    /** 订单号 */
    public String orderId;

    /** 支付类型 */
    public String payType;
}
