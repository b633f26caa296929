/*
 * Wraps the withdrawal account in a respBody list on the Result head. Each entry holds balance,
 * limits, fee and bank details as strings.
 */
package com.yl.shuazhanggui.json;

import java.util.List;

/**
 * Withdrawal account: balance and limits in cents.
 */
public class PresentInformationResult extends Result {

    /**
     * A list even for a single account, so readers take an element by index and must handle a null
     * or empty list.
     */
    private List<RespBody> respBody;

    public List<RespBody> getRespBody() {
        return respBody;
    }

    public static class RespBody {

        /**
         * In cents, so "10000" shows as 100.00. Parse before comparing against the limits.
         */
        private String balance;
        private String pay_day_min;
        private String pay_sig_max;
        private String opn_bnk_desc;
        private String stl_oac;
        private String service_fee;

        public String getBalance() {
            return balance;
        }

        public String getPay_day_min() {
            return pay_day_min;
        }

        public String getPay_sig_max() {
            return pay_sig_max;
        }

        public String getOpn_bnk_desc() {
            return opn_bnk_desc;
        }

        public String getStl_oac() {
            return stl_oac;
        }

        public String getService_fee() {
            return service_fee;
        }
    }
}
