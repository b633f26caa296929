package com.dallanex.payplugin.bean;

/**
 * 描述:退款查询请求，以JSON（FastJsonUtils）在服务与插件间传递
 */
public class RefundQueryRequest {

    /** 订单号 */
    public String orderId;
}
