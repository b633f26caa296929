/*
 * Lists member-card rows on the Result head. Each row keeps createtime and time side by side, plus
 * a score and cat, all as strings.
 */
package com.yl.shuazhanggui.json;

import java.util.List;

/**
 * Member card recharges and consumption.
 */
public class RechagerResult extends Result {

    /**
     * Null when the reply carries no rows.
     */
    private List<RechagerFields> lists;

    public List<RechagerFields> getLists() {
        return lists;
    }

    public static class RechagerFields {

        private String number;
        /**
         * Strings, so price and score are parsed before any sum or comparison.
         */
        private String price;
        private String createtime;
        private String paid;
        private String cat;
        private String score;
        private String time;

        public String getNumber() {
            return number;
        }

        public String getPrice() {
            return price;
        }

        public String getCreatetime() {
            return createtime;
        }

        public String getPaid() {
            return paid;
        }

        public String getCat() {
            return cat;
        }

        public String getScore() {
            return score;
        }

        public String getTime() {
            return time;
        }
    }
}
