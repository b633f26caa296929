/*
 * Holds a flat payment or refund status on top of the Result head. Every value arrives as a
 * string, including amounts, times and codes.
 */
package com.yl.shuazhanggui.json;

/**
 * Payment or refund status (unipay.acquire.createandpay / query / queryrefund).
 */
public class PayResult extends Result {

    private String trace_num;
    private String total_fee;
    /**
     * Converting means dividing by 100, e.g. "1234" becomes 12.34. total_fee has no unit note, so
     * check which of the two a screen shows.
     */
    private String trans_amount; // in cents
    private String trans_time;
    private String trans_type; // S1 ... S7
    private String trans_card_num;
    private String merchant_name;
    /**
     * Compared as text. Any value other than the three listed is left for the caller to handle.
     */
    private String dynamic_type; // "1" WeChat, "2" Alipay, "3" Baidu

    public String getTrace_num() {
        return trace_num;
    }

    public String getTotal_fee() {
        return total_fee;
    }

    public String getTrans_amount() {
        return trans_amount;
    }

    public String getTrans_time() {
        return trans_time;
    }

    public String getTrans_type() {
        return trans_type;
    }

    public String getTrans_card_num() {
        return trans_card_num;
    }

    public String getMerchant_name() {
        return merchant_name;
    }

    public String getDynamic_type() {
        return dynamic_type;
    }
}
