/*
 * Holds a list of fans together with a record count, and each CustomerListData row keeps every
 * value, flags and times included, as a string.
 */
package com.yl.shuazhanggui.json;

import java.util.List;

/**
 * Fans of the official account.
 */
public class FansManagementListResult extends Result {

    /**
     * Text, not int, and nothing here ties it to the size of data, so parse it when a number is
     * needed.
     */
    private String record_count;
    private List<CustomerListData> data;

    public String getRecord_count() {
        return record_count;
    }

    public List<CustomerListData> getData() {
        return data;
    }

    public static class CustomerListData {

        private String openid;
        private String nickname;
        private String headimgurl;
        private String sex; // "1" male, "2" female
        /**
         * Turning it into a date first needs parsing it to a number.
         */
        private String subscribe_time; // time stamp
        /**
         * A missing key gives null, which does not equal "0".
         */
        private String is_subscribe; // "0" = no longer following

        public String getOpenid() {
            return openid;
        }

        public String getNickname() {
            return nickname;
        }

        public String getHeadimgurl() {
            return headimgurl;
        }

        public String getSex() {
            return sex;
        }

        public String getSubscribe_time() {
            return subscribe_time;
        }

        public String getIs_subscribe() {
            return is_subscribe;
        }
    }
}
