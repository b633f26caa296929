/*
 * Holds per-category customer counts of one reply as Category rows of strings, next to the
 * inherited Result fields.
 */
package com.yl.shuazhanggui.json;

import java.util.List;

/**
 * Customers per category, for the consumption charts.
 */
public class DistributionResult extends Result {

    private List<Category> category;

    public List<Category> getCategory() {
        return category;
    }

    public static class Category {

        private String category_id;
        private String category_name;
        /**
         * A count held as text, so parse it before charting, and expect null if it is missing.
         */
        private String category_num;
        /**
         * A missing value is null, which never equals "1".
         */
        private String category_state; // "1" = shown

        public String getCategory_id() {
            return category_id;
        }

        public String getCategory_name() {
            return category_name;
        }

        public String getCategory_num() {
            return category_num;
        }

        public String getCategory_state() {
            return category_state;
        }
    }
}
