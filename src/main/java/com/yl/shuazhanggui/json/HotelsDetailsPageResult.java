/*
 * Models the hotel order detail reply without extending Result: an int status sits next to one
 * HotelsInfo object whose order fields are all strings, so status is the only non-string value.
 */
package com.yl.shuazhanggui.json;

/**
 * Hotel order detail; status 1 means found.
 */
public class HotelsDetailsPageResult {

    /**
     * An int, so a missing key reads 0, which differs from 1 and so counts as not found.
     */
    private int status;
    /**
     * Null when the reply omits it, so check it before calling its getters.
     */
    private HotelsInfo info;

    public int getStatus() {
        return status;
    }

    public HotelsInfo getInfo() {
        return info;
    }

    public static class HotelsInfo {

        private String orderid;
        private String paid; // "1" paid
        private String time; // time stamp, "0" = none
        private String price;
        private String paymode;
        private String name;
        private String tel;
        private String housename;
        private String nums;
        /**
         * The dates are kept as text in whatever form the reply uses, and nothing here parses
         * them.
         */
        private String startdate;
        private String enddate;
        private String channel_way;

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

        public String getPaymode() {
            return paymode;
        }

        public String getName() {
            return name;
        }

        public String getTel() {
            return tel;
        }

        public String getHousename() {
            return housename;
        }

        public String getNums() {
            return nums;
        }

        public String getStartdate() {
            return startdate;
        }

        public String getEnddate() {
            return enddate;
        }

        public String getChannel_way() {
            return channel_way;
        }
    }
}
