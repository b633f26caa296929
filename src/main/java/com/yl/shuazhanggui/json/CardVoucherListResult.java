/*
 * Carries a coupon list alongside the inherited Result fields, with one Data entry per coupon and
 * every value kept as the raw string from the reply.
 */
package com.yl.shuazhanggui.json;

import java.util.List;

/**
 * Coupon list.
 */
public class CardVoucherListResult extends Result {

    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public static class Data {

        private String id;
        private String title;
        private String card_type; // e.g. "(普)代金券", "(微)优惠券"
        /**
         * Kept as String even where it holds a number, so arithmetic needs parsing first, and a
         * missing key leaves null.
         */
        private String total;
        private String is_check;
        private String count;
        private String usetime;
        /**
         * Being a String, a missing key leaves it null, and a check like "0".equals(value) then
         * gives false instead of throwing.
         */
        private String is_expire; // "0" = still valid

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getCard_type() {
            return card_type;
        }

        public String getTotal() {
            return total;
        }

        public String getIs_check() {
            return is_check;
        }

        public String getCount() {
            return count;
        }

        public String getUsetime() {
            return usetime;
        }

        public String getIs_expire() {
            return is_expire;
        }
    }
}
