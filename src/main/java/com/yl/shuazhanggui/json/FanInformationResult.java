/*
 * Wraps one fan's card data in a single Data object next to the inherited Result fields.
 */
package com.yl.shuazhanggui.json;

/**
 * One fan's membership card.
 */
public class FanInformationResult extends Result {

    /**
     * Null when the reply has no data object, so check it before reading balance or score.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        /**
         * balance and score are text, so arithmetic needs parsing.
         */
        private String balance;
        private String score;
        private String mobile;
        private String code;
        private String openid;

        public String getBalance() {
            return balance;
        }

        public String getScore() {
            return score;
        }

        public String getMobile() {
            return mobile;
        }

        public String getCode() {
            return code;
        }

        public String getOpenid() {
            return openid;
        }
    }
}
