/*
 * Lists withdrawal records in respBody on the Result head. Each record holds an order number,
 * amounts, status and bank details as strings.
 */
package com.yl.shuazhanggui.json;

import java.util.List;

/**
 * Withdrawals.
 */
public class PresentQueryResult extends Result {

    /**
     * Null or empty when there are no records, so check before reading an element.
     */
    private List<RespBody> respBody;

    public List<RespBody> getRespBody() {
        return respBody;
    }

    public static class RespBody {

        private String ord_no;
        private String txn_amt; // in cents
        /**
         * Only txn_amt is marked as cents. transfer_amt and corg_fee carry no unit note here.
         */
        private String transfer_amt;
        private String corg_fee;
        /**
         * Plain text. Any value other than "S" or "F" is neither success nor failure by this note.
         */
        private String sts; // "S" success, "F" failure
        private String opn_bnk_desc;
        private String stl_crp_no;
        private String upt_tm;

        public String getOrd_no() {
            return ord_no;
        }

        public String getTxn_amt() {
            return txn_amt;
        }

        public String getTransfer_amt() {
            return transfer_amt;
        }

        public String getCorg_fee() {
            return corg_fee;
        }

        public String getSts() {
            return sts;
        }

        public String getOpn_bnk_desc() {
            return opn_bnk_desc;
        }

        public String getStl_crp_no() {
            return stl_crp_no;
        }

        public String getUpt_tm() {
            return upt_tm;
        }
    }
}
