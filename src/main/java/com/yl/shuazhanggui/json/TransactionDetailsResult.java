/*
 * Holds one transaction on the Result head: an amount in cents, a creation date and a nested Memo
 * with counterparty fields.
 */
package com.yl.shuazhanggui.json;

/**
 * One Yu Li Bao transaction.
 */
public class TransactionDetailsResult extends Result {

    /**
     * Divide by 100 to show it, e.g. "2550" becomes 25.50.
     */
    private String amount; // in cents
    private String createDate;
    /**
     * Null when absent, so check it before reading oppoInst or oppoCardNo.
     */
    private Memo memo;

    public String getAmount() {
        return amount;
    }

    public String getCreateDate() {
        return createDate;
    }

    public Memo getMemo() {
        return memo;
    }

    public static class Memo {

        private String oppoInst;
        private String oppoCardNo;

        public String getOppoInst() {
            return oppoInst;
        }

        public String getOppoCardNo() {
            return oppoCardNo;
        }
    }
}
