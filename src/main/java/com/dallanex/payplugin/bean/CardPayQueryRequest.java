package com.dallanex.payplugin.bean;

/**
 * 描述:银行卡支付单笔查询请求，以JSON（FastJsonUtils）在服务与插件间传递
 */
public class CardPayQueryRequest {

    /** 订单号 */
    public String orderId;
}
