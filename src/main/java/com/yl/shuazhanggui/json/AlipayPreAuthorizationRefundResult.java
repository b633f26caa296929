package com.yl.shuazhanggui.json;

/**
 * Reply to refunding an Alipay deposit (Alipay.Fund.Auth.AuthOrderRefund).
 */
public class AlipayPreAuthorizationRefundResult extends Result {

    private String refund_id; // polled with unipay.acquire.queryrefund while result_code is PAYING
    private String trace_num;
    private String subOrderNum;
    private String refund_fee;
    private String dynamic_type; // "1" = WeChat

    public String getRefund_id() {
        return refund_id;
    }

    public String getTrace_num() {
        return trace_num;
    }

    public String getSubOrderNum() {
        return subOrderNum;
    }

    public String getRefund_fee() {
        return refund_fee;
    }

    public String getDynamic_type() {
        return dynamic_type;
    }
}
