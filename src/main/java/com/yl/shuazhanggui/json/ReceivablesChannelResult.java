/*
 * Lists payment channels on the Result head. rate and base_fee are the only fields with setters,
 * so they can be overwritten after parsing.
 */
package com.yl.shuazhanggui.json;

import java.util.List;

/**
 * Payment channels for quick payment.
 */
public class ReceivablesChannelResult extends Result {

    /**
     * Null when no channels came back, so check before iterating.
     */
    private List<Channel> channel;

    public List<Channel> getChannel() {
        return channel;
    }

    public static class Channel {

        private String rate_name;
        private String rate; // fraction, "0.006" = 0.6%
        private String base_fee; // yuan per payment
        private String partner_id;

        public String getRate_name() {
            return rate_name;
        }

        public String getRate() {
            return rate;
        }

        /**
         * Takes the same fraction format, so 0.6% is stored as "0.006", not "0.6".
         */
        public void setRate(String rate) {
            this.rate = rate;
        }

        public String getBase_fee() {
            return base_fee;
        }

        /**
         * Replaces the per-payment fee text. No check is made on its format.
         */
        public void setBase_fee(String base_fee) {
            this.base_fee = base_fee;
        }

        public String getPartner_id() {
            return partner_id;
        }
    }
}
