/*
 * Holds the stored cards of one reply; each Cards entry pairs an int id with string details and is
 * only read through getters.
 */
package com.yl.shuazhanggui.json;

import java.util.List;

/**
 * Credit cards stored for quick payment.
 */
public class CreditCardsResult extends Result {

    private List<Cards> cards;

    public List<Cards> getCards() {
        return cards;
    }

    public static class Cards {

        /**
         * An int, unlike the String ids elsewhere in these replies, so a missing id reads as 0
         * instead of null.
         */
        private int id;
        private String bankName;
        private String payCardNo;
        private String cnv;
        private String mobile;
        private String union_id;

        public int getId() {
            return id;
        }

        public String getBankName() {
            return bankName;
        }

        public String getPayCardNo() {
            return payCardNo;
        }

        public String getCnv() {
            return cnv;
        }

        public String getMobile() {
            return mobile;
        }

        public String getUnion_id() {
            return union_id;
        }
    }
}
