/*
 * Holds a shop order detail reply without the Result head: a status plus an Info object. Info's
 * listinfo holds the goods lines, and each line holds a list of Detail entries. Amounts and counts
 * are strings at every level.
 */
package com.yl.shuazhanggui.json;

import java.util.List;

/**
 * Shop order detail; status 1 means found.
 */
public class StoreDetailsPageResult {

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
        /**
         * sent and handled are flag strings compared as text.
         */
        private String sent;
        private String handled;
        private String time;
        private String sendtime;
        private String price;
        private String paymode;
        private String shiptype;
        private String truename;
        private String tel;
        private String total;
        private String address;
        private String sellermsg;
        /**
         * Null or empty when the order has no goods lines.
         */
        private List<StoreListinfo> listinfo;

        public String getOrderid() {
            return orderid;
        }

        public String getPaid() {
            return paid;
        }

        public String getSent() {
            return sent;
        }

        public String getHandled() {
            return handled;
        }

        public String getTime() {
            return time;
        }

        public String getSendtime() {
            return sendtime;
        }

        public String getPrice() {
            return price;
        }

        public String getPaymode() {
            return paymode;
        }

        public String getShiptype() {
            return shiptype;
        }

        public String getTruename() {
            return truename;
        }

        public String getTel() {
            return tel;
        }

        public String getTotal() {
            return total;
        }

        public String getAddress() {
            return address;
        }

        public String getSellermsg() {
            return sellermsg;
        }

        public List<StoreListinfo> getListinfo() {
            return listinfo;
        }
    }

    /**
     * A line carries its own price, vprice and count and also a list of Detail entries with the
     * same three fields.
     */
    public static class StoreListinfo {

        private String name;
        private String price;
        private String vprice;
        private String count;
        /**
         * May be null, so check it before iterating.
         */
        private List<Detail> detail;

        public String getName() {
            return name;
        }

        public String getPrice() {
            return price;
        }

        public String getVprice() {
            return vprice;
        }

        public String getCount() {
            return count;
        }

        public List<Detail> getDetail() {
            return detail;
        }
    }

    /**
     * Static nested class, so it can be created without an enclosing StoreDetailsPageResult.
     */
    public static class Detail {

        private String price;
        private String vprice;
        private String count;

        public String getPrice() {
            return price;
        }

        public String getVprice() {
            return vprice;
        }

        public String getCount() {
            return count;
        }
    }
}
