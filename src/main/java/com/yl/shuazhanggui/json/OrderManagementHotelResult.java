/*
 * Carries order rows on top of the Result head, each row a flat set of string fields read through
 * getters only.
 */
package com.yl.shuazhanggui.json;

import java.util.List;

/**
 * Hotel orders of the online shop.
 */
public class OrderManagementHotelResult extends Result {

    /**
     * Stays null when the reply has no list, so callers check before iterating.
     */
    private List<OrderManagementHotelListFields> lists;

    public List<OrderManagementHotelListFields> getLists() {
        return lists;
    }

    /**
     * Every field, flags included, is a String, so "0"/"1" checks compare text rather than
     * numbers.
     */
    public static class OrderManagementHotelListFields {

        private String orderid;
        private String name;
        private String time;
        private String price;
        private String paid; // "0" unpaid, "1" paid
        private String isuse; // "0" unused, "1" used

        public String getOrderid() {
            return orderid;
        }

        public String getName() {
            return name;
        }

        public String getTime() {
            return time;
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
