/*
 * Wraps one Data object on the Result head with three amount and count pairs: the overall pair,
 * the _s pair and the _x pair.
 */
package com.yl.shuazhanggui.json;

/**
 * Takings of one branch, online and offline.
 */
public class StoresTradingDataDetailsResult extends Result {

    /**
     * Null when the reply has no data, so check it before reading.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        /**
         * All six values are strings, so parse them before any arithmetic.
         */
        private String income_amount;
        private String record_count;
        private String income_amount1_s;
        private String record_count_s;
        private String income_amount_x;
        private String record_count_x;

        public String getIncome_amount() {
            return income_amount;
        }

        public String getRecord_count() {
            return record_count;
        }

        public String getIncome_amount1_s() {
            return income_amount1_s;
        }

        public String getRecord_count_s() {
            return record_count_s;
        }

        public String getIncome_amount_x() {
            return income_amount_x;
        }

        public String getRecord_count_x() {
            return record_count_x;
        }
    }
}
