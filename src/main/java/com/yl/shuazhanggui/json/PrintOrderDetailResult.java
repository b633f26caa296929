/*
 * Holds the fields of one order for printing on top of the Result head. Every value, including
 * total_fee and trans_time, is a string passed on as read.
 */
package com.yl.shuazhanggui.json;

/**
 * Self-service order to print.
 */
public class PrintOrderDetailResult extends Result {

    private String trans_type;
    private String cashier_num; // autowx / autoali for self-service orders
    private String merchant_num;
    private String trans_time;
    private String trace_num;
    /**
     * Kept as text, and no unit conversion happens in this class.
     */
    private String total_fee;

    public String getTrans_type() {
        return trans_type;
    }

    public String getCashier_num() {
        return cashier_num;
    }

    public String getMerchant_num() {
        return merchant_num;
    }

    public String getTrans_time() {
        return trans_time;
    }

    public String getTrace_num() {
        return trace_num;
    }

    public String getTotal_fee() {
        return total_fee;
    }
}
