package com.dallanex.payplugin.bean;

/**
 * 描述:银行卡支付结果（支付和单笔查询共用），以JSON（FastJsonUtils）在服务与插件间传递
 */
public class BankCardPayResponse {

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

    /** 卡类型：CT 磁条，IC 芯片，YS 闪付 */
    public String payType;

    /** 发卡行 */
    public String bankName;

    /** 银联商户号 */
    public String unionPayMerId;

    /** 终端编号 */
    public String unionPayPosId;

    /** 有效期 */
    public String cardExpiryDate;

    /** 凭证号 */
    public String uPayTrace;

    /** 授权码 */
    public String authCode;

    /** 批次号 */
    public String batchId;

    /** 参考号 */
    public String paySeq;

    /** 订单日期 yyyyMMdd */
    public String orderDate;

    /** 交易时间 HHmmss */
    public String platTime;
}
