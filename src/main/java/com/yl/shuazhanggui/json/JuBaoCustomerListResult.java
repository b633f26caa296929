/*
 * Holds customers as rows of nickname, avatar and last consumption time, all strings, next to the
 * inherited Result fields.
 */
package com.yl.shuazhanggui.json;

import java.util.List;

/**
 * JuBao customers.
 */
public class JuBaoCustomerListResult extends Result {

    /**
     * Null if the reply lacks it.
     */
    private List<JuBaoCustomerListData> lists;

    public List<JuBaoCustomerListData> getLists() {
        return lists;
    }

    public static class JuBaoCustomerListData {
        private String nick_name;
        private String avatar;
        /**
         * The time is kept as text, and nothing here parses it.
         */
        private String last_consume_time;

        public String getNick_name() {
            return nick_name;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getLast_consume_time() {
            return last_consume_time;
        }
    }
}
