/*
 * Lists deposit records on the Result head under items. Unlike most list replies here, the amounts
 * are doubles and the status is an int, so they need no parsing.
 */
package com.yl.shuazhanggui.json;

import java.util.List;

/**
 * Card deposits of the last week.
 */
public class PreLicensingRecordResult extends Result {

    /**
     * Null when the reply carries no items, so callers check before iterating.
     */
    private List<Items> items;

    public List<Items> getItems() {
        return items;
    }

    public static class Items {

        /**
         * Like the other text fields here, this stays null when absent.
         */
        private String merchant_name;
        private String cashier_num;
        private String client_type; // freeze_1 deposit, freeze_3 cancelled ...
        /**
         * An int, so a missing value reads as 0 rather than null and cannot be told apart from a
         * real 0.
         */
        private int trans_status;
        /**
         * Amounts are doubles, so compare them with a tolerance: 0.1 + 0.2 gives
         * 0.30000000000000004, not 0.3.
         */
        private double total_fee;
        private double refund_fee;
        private String out_trans_no;
        private String trans_card_num;
        private String trans_time;

        public String getMerchant_name() {
            return merchant_name;
        }

        public String getCashier_num() {
            return cashier_num;
        }

        public String getClient_type() {
            return client_type;
        }

        public int getTrans_status() {
            return trans_status;
        }

        public double getTotal_fee() {
            return total_fee;
        }

        public double getRefund_fee() {
            return refund_fee;
        }

        public String getOut_trans_no() {
            return out_trans_no;
        }

        public String getTrans_card_num() {
            return trans_card_num;
        }

        public String getTrans_time() {
            return trans_time;
        }
    }
}
