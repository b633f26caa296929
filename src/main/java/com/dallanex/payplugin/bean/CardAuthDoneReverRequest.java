package com.dallanex.payplugin.bean;

/**
 * 描述:预授权完成撤销请求，以JSON（FastJsonUtils）在服务与插件间传递
 */
public class CardAuthDoneReverRequest {

    /** 原预授权完成订单号 */
    public String orderId;
}
