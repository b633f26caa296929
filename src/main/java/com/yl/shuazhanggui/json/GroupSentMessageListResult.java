/*
 * Holds group messages as id and title pairs, both strings, in a data list that is null if the
 * reply lacks it.
 */
package com.yl.shuazhanggui.json;

import java.util.List;

/**
 * Group messages.
 */
public class GroupSentMessageListResult extends Result {

    private List<MessageLists> data;

    public List<MessageLists> getData() {
        return data;
    }

    public static class MessageLists {

        private String id;
        private String title;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }
    }
}
