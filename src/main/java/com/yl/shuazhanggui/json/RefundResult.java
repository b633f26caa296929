/*
 * Holds a refund reply on the Result head. refund_id links this reply to later status queries, and
 * the other fields describe the refund.
 */
package com.yl.shuazhanggui.json;

/**
 * Reply to unipay.acquire.refund.
 */
public class RefundResult extends Result {

    private String refund_id; // polled with unipay.acquire.queryrefund while result_code is PAYING
    private String trace_num;
    private String subOrderNum;
    private String trans_time;
    /**
     * Kept as text, so parse it before comparing with an order's total.
     */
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

    public String getTrans_time() {
        return trans_time;
    }

    public String getRefund_fee() {
        return refund_fee;
    }

    public String getDynamic_type() {
        return dynamic_type;
    }
}
