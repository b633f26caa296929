/*
 * Holds branch takings rows on the Result head. Unlike StoreStatisticsResult, each row also
 * carries merchant_num, and the list key is lists.
 */
package com.yl.shuazhanggui.json;

import java.util.List;

/**
 * Takings per branch.
 */
public class StoresTradingResult extends Result {

    /**
     * Null when no branches came back.
     */
    private List<Lists> lists;

    public List<Lists> getLists() {
        return lists;
    }

    public static class Lists {

        private String merchant_name;
        private String merchant_num;
        /**
         * total_fee and total_count are strings and must be parsed before totalling.
         */
        private String total_fee;
        private String total_count;

        public String getMerchant_name() {
            return merchant_name;
        }

        public String getMerchant_num() {
            return merchant_num;
        }

        public String getTotal_fee() {
            return total_fee;
        }

        public String getTotal_count() {
            return total_count;
        }
    }
}
