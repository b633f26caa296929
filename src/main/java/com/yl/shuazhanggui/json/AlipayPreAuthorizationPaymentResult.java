/*
 * Carries the order details returned after an Alipay deposit is turned into a payment, on top of
 * the common Result fields. Every value is kept as a string and exposed read-only.
 */
package com.yl.shuazhanggui.json;

/**
 * Reply to turning an Alipay deposit into a payment (Alipay.Fund.Auth.FreezeToPay).
 */
public class AlipayPreAuthorizationPaymentResult extends Result {

    private String trace_num;
    private String subOrderNum;
    private String trans_time;
    /**
     * Amounts are strings as sent by the server, so callers must parse them before doing
     * arithmetic.
     */
    private String total_fee;
    /**
     * Kept apart from total_fee so callers can show both the charged and the returned part of the
     * deposit.
     */
    private String refund_fee;
    private String dynamic_type; // "1" = WeChat, anything else Alipay
    private String cashier_num;
    private String merchant_num;

    public String getTrace_num() {
        return trace_num;
    }

    public String getSubOrderNum() {
        return subOrderNum;
    }

    public String getTrans_time() {
        return trans_time;
    }

    public String getTotal_fee() {
        return total_fee;
    }

    public String getRefund_fee() {
        return refund_fee;
    }

    public String getDynamic_type() {
        return dynamic_type;
    }

    public String getCashier_num() {
        return cashier_num;
    }

    public String getMerchant_num() {
        return merchant_num;
    }
}
