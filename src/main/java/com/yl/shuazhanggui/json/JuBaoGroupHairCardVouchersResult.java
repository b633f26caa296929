/*
 * Holds coupons that can be sent to a group, each with an id, a title and a start and end time as
 * strings.
 */
package com.yl.shuazhanggui.json;

import java.util.List;

/**
 * JuBao coupons for group sending.
 */
public class JuBaoGroupHairCardVouchersResult extends Result {

    private List<JuBaoCardVouchersData> lists;

    public List<JuBaoCardVouchersData> getLists() {
        return lists;
    }

    public static class JuBaoCardVouchersData {
        private String id;
        private String title;
        /**
         * The times come as text, so comparing them with the current time needs parsing first.
         */
        private String start_time;
        private String end_time;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getStart_time() {
            return start_time;
        }

        public String getEnd_time() {
            return end_time;
        }
    }
}
