/*
 * Read-only holder for the fields returned when an Alipay deposit is made or later queried, added
 * to the common Result fields. All values are plain strings.
 */
package com.yl.shuazhanggui.json;

/**
 * Reply to an Alipay deposit (Alipay.Fund.Auth.OrderFreeze) and to its status query.
 */
public class AlipayPreAuthorizationResult extends Result {

    private String trace_num;
    /**
     * Room number echoed back with the deposit.
     */
    private String room_num;
    private String cashier_num;
    /**
     * Transaction time as the server's string; no parsing is done here.
     */
    private String trans_time;
    private String dynamic_type; // "1" = WeChat, anything else Alipay
    private String merchant_num;

    public String getTrace_num() {
        return trace_num;
    }

    public String getRoom_num() {
        return room_num;
    }

    public String getCashier_num() {
        return cashier_num;
    }

    public String getTrans_time() {
        return trans_time;
    }

    public String getDynamic_type() {
        return dynamic_type;
    }

    public String getMerchant_num() {
        return merchant_num;
    }
}
