package com.dallanex.payplugin.bean;

/**
 * 描述:退款结果（退款和退款查询共用），以JSON（FastJsonUtils）在服务与插件间传递
 */
public class RefundResponse {

    /** 结果码 */
    public int code;

    /** 结果描述 */
    public String message;

    /** 金额（分） */
    public String amount;

    /** 订单号 */
    public String orderId;

    /** 流水号 */
    public String tradeNo;

    /** 卡号（屏蔽） */
    public String account;
}
