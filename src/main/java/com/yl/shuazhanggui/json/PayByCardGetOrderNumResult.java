package com.yl.shuazhanggui.json;

/**
 * Order number created before a card payment (unipay/preCreateOrder).
 */
public class PayByCardGetOrderNumResult extends Result {

    private String out_transaction_id;

    public String getOut_transaction_id() {
        return out_transaction_id;
    }
}
