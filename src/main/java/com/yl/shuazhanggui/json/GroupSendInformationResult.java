/*
 * Holds the counts of cards and messages sent to one group, plus a list of the sent items, each
 * with a type and a title.
 */
package com.yl.shuazhanggui.json;

import java.util.List;

/**
 * What a fan group was sent this month.
 */
public class GroupSendInformationResult extends Result {

    /**
     * The counts are kept as text, so parse them before comparing.
     */
    private String card_num;
    private String mpnews_num;
    private List<Lists> lists;

    public String getCard_num() {
        return card_num;
    }

    public String getMpnews_num() {
        return mpnews_num;
    }

    public List<Lists> getLists() {
        return lists;
    }

    public static class Lists {

        private String type; // "wxcard" or a message
        private String title;

        public String getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }
    }
}
