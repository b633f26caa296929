package com.dallanex.payplugin.bean;

/**
 * 描述:信用卡预授权查询请求，以JSON（FastJsonUtils）在服务与插件间传递
 */
public class CreditPreauthSelectRequest {

    /** 订单号 */
    public String orderId;
}
