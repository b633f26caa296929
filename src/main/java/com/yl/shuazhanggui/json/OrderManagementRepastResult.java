/*
 * Carries restaurant order rows on the Result head. Unlike the hotel rows, each row holds usetime
 * instead of time.
 */
package com.yl.shuazhanggui.json;

import java.util.List;

/**
 * Restaurant orders of the online shop.
 */
public class OrderManagementRepastResult extends Result {

    /**
     * Null when the reply carries no list, so check before looping over it.
     */
    private List<OrderManagementRepastListFields> lists;

    public List<OrderManagementRepastListFields> getLists() {
        return lists;
    }

    public static class OrderManagementRepastListFields {

        private String orderid;
        private String name;
        private String usetime; // time stamp, "0" = none
        private String price;
        private String paid;
        private String isuse;

        public String getOrderid() {
            return orderid;
        }

        public String getName() {
            return name;
        }

        /**
         * Returns the raw text, so the "0" case has to be handled before the value is treated as a
         * time stamp.
         */
        public String getUsetime() {
            return usetime;
        }

        public String getPrice() {
            return price;
        }

        public String getPaid() {
            return paid;
        }

        public String getIsuse() {
            return isuse;
        }
    }
}
