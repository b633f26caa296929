package com.yl.shuazhanggui.json;

/**
 * Quick payment order (union.Order.unionpay): the address to pay at.
 */
public class PaymentResult extends Result {

    private String qr_code;

    public String getQr_code() {
        return qr_code;
    }
}
