/*
 * Has the same fields as the restaurant rows (usetime, paid, isuse) but in a separate type, so the
 * two lists are not interchangeable without copying.
 */
package com.yl.shuazhanggui.json;

import java.util.List;

/**
 * Smart-restaurant orders of the online shop.
 */
public class OrderManagementWisdomResult extends Result {

    /**
     * Null when the reply carries no list.
     */
    private List<OrderManagementWisdomListFields> lists;

    public List<OrderManagementWisdomListFields> getLists() {
        return lists;
    }

    /**
     * Every field is a String, and no parsing or checking happens in this class.
     */
    public static class OrderManagementWisdomListFields {
        private String orderid;
        private String name;
        private String usetime;
        private String price;
        private String paid;
        private String isuse;

        public String getOrderid() {
            return orderid;
        }

        public String getName() {
            return name;
        }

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
