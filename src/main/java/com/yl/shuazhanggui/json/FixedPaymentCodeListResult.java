/*
 * Lists fixed-amount codes as id, name and money strings next to the inherited Result fields; the
 * list is null if the reply lacks it.
 */
package com.yl.shuazhanggui.json;

import java.util.List;

/**
 * Fixed-amount payment codes.
 */
public class FixedPaymentCodeListResult extends Result {

    private List<Lists> lists;

    public List<Lists> getLists() {
        return lists;
    }

    public static class Lists {
        private String id;
        private String name;
        private String money;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getMoney() {
            return money;
        }
    }
}
