package com.yl.shuazhanggui.json;

/**
 * Transaction detail returned by the card payment app.
 */
public class TxndetailTResult {

    private String transamount;
    private String authcode;
    private String priaccount;

    public String getTransamount() {
        return transamount;
    }

    public String getAuthcode() {
        return authcode;
    }

    public String getPriaccount() {
        return priaccount;
    }
}
