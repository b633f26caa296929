/*
 * Holds new members as name and status rows plus an int record count, without extending Result.
 */
package com.yl.shuazhanggui.json;

import java.util.List;

/**
 * New members today.
 */
public class IncreasedMemberResult {

    /**
     * An int, so a missing key reads 0, and nothing ties it to the list size.
     */
    private int recordcount;
    private List<IncreasedMember> lists;

    public int getRecordcount() {
        return recordcount;
    }

    public List<IncreasedMember> getLists() {
        return lists;
    }

    public static class IncreasedMember {

        private String name;
        private String status; // "0" = not activated

        public String getName() {
            return name;
        }

        public String getStatus() {
            return status;
        }
    }
}
