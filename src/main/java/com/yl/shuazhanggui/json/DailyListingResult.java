/*
 * Carries the printable orders of one day as a list of Printlist rows, every field a string, next
 * to the inherited Result fields.
 */
package com.yl.shuazhanggui.json;

import java.util.List;

/**
 * Daily statement (unipay/WxCardDay): the orders to print.
 */
public class DailyListingResult extends Result {

    /**
     * Null if the reply lacks the list, and an empty list yields no rows.
     */
    private List<Printlist> printlist;

    public List<Printlist> getPrintlist() {
        return printlist;
    }

    public static class Printlist {

        private String trans_begin;
        private String trans_type;
        private String trace_num;
        private String out_trans_no;
        /**
         * Kept as text, so any sum needs parsing first.
         */
        private String total_fee;

        public String getTrans_begin() {
            return trans_begin;
        }

        public String getTrans_type() {
            return trans_type;
        }

        public String getTrace_num() {
            return trace_num;
        }

        public String getOut_trans_no() {
            return out_trans_no;
        }

        public String getTotal_fee() {
            return total_fee;
        }
    }
}
