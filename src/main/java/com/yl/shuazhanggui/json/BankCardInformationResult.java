/*
 * Wraps the bank card details inside the common Result reply.
 */
package com.yl.shuazhanggui.json;

/**
 * Bank card the Yu Li Bao balance is paid out to.
 */
public class BankCardInformationResult extends Result {

    /**
     * Null when the reply carries no card data, so callers should check it before reading the card
     * fields.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        private String bank_logo;
        private String bank_name;
        private String account_code;

        public String getBank_logo() {
            return bank_logo;
        }

        public String getBank_name() {
            return bank_name;
        }

        public String getAccount_code() {
            return account_code;
        }
    }
}
