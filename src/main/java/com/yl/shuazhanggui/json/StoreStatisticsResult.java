/*
 * Holds branch rows on the Result head under the key list, rather than lists as in
 * StoresTradingResult.
 */
package com.yl.shuazhanggui.json;

import java.util.List;

/**
 * Takings per branch.
 */
public class StoreStatisticsResult extends Result {

    private List<Lists> list;

    public List<Lists> getList() {
        return list;
    }

    public static class Lists {
        private String merchant_name;
        /**
         * total_fee and total_count are strings and must be parsed before summing across branches.
         */
        private String total_fee;
        private String total_count;

        public String getMerchant_name() {
            return merchant_name;
        }

        public String getTotal_fee() {
            return total_fee;
        }

        public String getTotal_count() {
            return total_count;
        }
    }
}
