/*
 * Holds a restaurant order detail reply without the Result head: a status plus an Info object.
 * Info nests a Dishlist, whose list holds one row per dish. Reading a dish goes through getInfo,
 * getDishlist and getList in turn, and any of them can be null.
 */
package com.yl.shuazhanggui.json;

import java.util.List;

/**
 * Restaurant order detail; status 1 means found.
 */
public class RepastDetailsPageResult {

    /**
     * An int, so an absent status reads as 0 and counts as not found.
     */
    private int status;
    private Info info;

    public int getStatus() {
        return status;
    }

    public Info getInfo() {
        return info;
    }

    public static class Info {

        private String orderid;
        private String paid;
        private String time;
        private String price;
        private String isuse;
        private String shiptype;
        private String takeaway;
        /**
         * All Info fields are strings, including counts and flags, and none are parsed here.
         */
        private String nums;
        private String name;
        private String tel;
        private String address;
        private String tablenames;
        /**
         * Dishes sit one level down in Dishlist rather than directly in Info.
         */
        private Dishlist dishlist;

        public String getOrderid() {
            return orderid;
        }

        public String getPaid() {
            return paid;
        }

        public String getTime() {
            return time;
        }

        public String getPrice() {
            return price;
        }

        public String getIsuse() {
            return isuse;
        }

        public String getShiptype() {
            return shiptype;
        }

        public String getTakeaway() {
            return takeaway;
        }

        public String getNums() {
            return nums;
        }

        public String getName() {
            return name;
        }

        public String getTel() {
            return tel;
        }

        public String getAddress() {
            return address;
        }

        public String getTablenames() {
            return tablenames;
        }

        public Dishlist getDishlist() {
            return dishlist;
        }
    }

    public static class Dishlist {

        /**
         * Null or empty when the order has no dishes.
         */
        private List<RepastList> list;

        public List<RepastList> getList() {
            return list;
        }
    }

    public static class RepastList {

        private String name;
        private String price;
        /**
         * price and num are strings, so parse both before any arithmetic.
         */
        private String num;

        public String getName() {
            return name;
        }

        public String getPrice() {
            return price;
        }

        public String getNum() {
            return num;
        }
    }
}
