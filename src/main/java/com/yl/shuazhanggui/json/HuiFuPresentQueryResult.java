/*
 * Holds past withdrawals as RespBody rows, each with an order id, amounts, a fee, a status, bank
 * details and a time, all as strings.
 */
package com.yl.shuazhanggui.json;

import java.util.List;

/**
 * HuiFu withdrawals.
 */
public class HuiFuPresentQueryResult extends Result {

    private List<RespBody> data;

    public List<RespBody> getData() {
        return data;
    }

    public static class RespBody {

        private String merOrdId;
        /**
         * The three amounts are kept as text, so any arithmetic on them needs parsing, and nothing
         * here checks that they add up.
         */
        private String cashOutAmt;
        private String relCashOutAmt;
        private String cashOutFee;
        /**
         * A null status, from a missing key, matches neither named value and so falls into the
         * pending case.
         */
        private String cashOutStat; // "SUCCESS", "FAIL", otherwise pending
        private String bank_name;
        private String account_code;
        private String trans_time;

        public String getMerOrdId() {
            return merOrdId;
        }

        public String getCashOutAmt() {
            return cashOutAmt;
        }

        public String getRelCashOutAmt() {
            return relCashOutAmt;
        }

        public String getCashOutFee() {
            return cashOutFee;
        }

        public String getCashOutStat() {
            return cashOutStat;
        }

        public String getBank_name() {
            return bank_name;
        }

        public String getAccount_code() {
            return account_code;
        }

        public String getTrans_time() {
            return trans_time;
        }
    }
}
