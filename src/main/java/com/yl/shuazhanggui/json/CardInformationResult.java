/*
 * Wraps the card list of one reply next to the fields inherited from Result; nothing here assigns
 * a field, so each value stays null until something outside sets it, for example a JSON parser.
 */
package com.yl.shuazhanggui.json;

import java.util.List;

/**
 * Membership cards that can be sent to a customer.
 */
public class CardInformationResult extends Result {

    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public static class Data {

        private String id;
        private String card_id;
        private String title;
        private String total; // cards left

        public String getId() {
            return id;
        }

        public String getCard_id() {
            return card_id;
        }

        public String getTitle() {
            return title;
        }

        public String getTotal() {
            return total;
        }
    }
}
