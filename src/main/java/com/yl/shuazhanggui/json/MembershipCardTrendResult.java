package com.yl.shuazhanggui.json;

import java.util.List;

/**
 * Membership cards taken per day, for the membership-card trend chart.
 */
public class MembershipCardTrendResult extends Result {

    private List<Trend> lists;

    public List<Trend> getLists() {
        return lists;
    }

    public static class Trend {

        private String date; // yyyy-MM-dd
        private int num;

        public String getDate() {
            return date;
        }

        public int getNum() {
            return num;
        }
    }
}
