/*
 * Wraps one fixed-amount code as a Data object holding its picture, link, amount and name as
 * strings.
 */
package com.yl.shuazhanggui.json;

/**
 * One fixed-amount payment code.
 */
public class FixedPaymentCodeResult extends Result {

    /**
     * Null when the reply lacks the object, so check it before use.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        private String ewm; // picture of the code
        private String href_url;
        private String money;
        private String name;

        public String getEwm() {
            return ewm;
        }

        public String getHref_url() {
            return href_url;
        }

        public String getMoney() {
            return money;
        }

        public String getName() {
            return name;
        }
    }
}
