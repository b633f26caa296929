/*
 * Same shape as Llevel1Result: a list of id and name pairs plus the Result head. getLists returns
 * null when no list was filled in.
 */
package com.yl.shuazhanggui.json;

import java.util.List;

/**
 * Second-level product categories.
 */
public class Llevel2Result extends Result {

    private List<Lists> lists;

    public List<Lists> getLists() {
        return lists;
    }

    public static class Lists {

        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
