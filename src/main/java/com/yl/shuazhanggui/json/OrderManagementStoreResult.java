/*
 * Carries shop order rows on the Result head. In place of isuse, each row has a sent flag for
 * shipping.
 */
package com.yl.shuazhanggui.json;

import java.util.List;

/**
 * Shop orders of the online shop.
 */
public class OrderManagementStoreResult extends Result {

    /**
     * Null when the reply carries no list, so callers check before iterating.
     */
    private List<OrderManagementStoreListFields> lists;

    public List<OrderManagementStoreListFields> getLists() {
        return lists;
    }

    /**
     * All fields are strings, so paid and sent are compared as text, e.g. "1".equals(getSent()).
     */
    public static class OrderManagementStoreListFields {

        private String orderid;
        private String name;
        private String time;
        private String price;
        private String paid;
        private String sent; // "0" not shipped, "1" shipped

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

        public String getSent() {
            return sent;
        }
    }
}
