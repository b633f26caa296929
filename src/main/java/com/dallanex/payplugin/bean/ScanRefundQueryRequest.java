package com.dallanex.payplugin.bean;

/**
 * 描述:扫码退款查询请求，以JSON（FastJsonUtils）在服务与插件间传递
 */
public class ScanRefundQueryRequest {

    /** 订单号 */
    public String orderId;
}
