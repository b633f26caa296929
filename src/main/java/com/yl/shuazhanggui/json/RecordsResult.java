/*
 * Holds a transaction-records result: summary totals and a record count, plus a list of Lists
 * entries, added to whatever Result supplies. Each Lists entry describes one transaction with
 * get/set pairs and carries an according_hidden flag that starts false and changes only through
 * its setter. getPos_freeze_txt decodes its Base64 text on read and returns null when none is set.
 */
package com.yl.shuazhanggui.json;

import android.util.Base64;

import java.util.List;

/**
 * Adds the totals and the record list to the members inherited from Result.
 */
public class RecordsResult extends Result {


    /**
     * All totals are doubles and read 0.0 when absent; record_count is the only int summary field.
     */
    private double card_fee;
    private double income_amount;
    /**
     * Null until setLists runs; the setter keeps the caller's list reference.
     */
    private List<Lists> lists;
    private double member_fee;
    private double s1_amount;
    /**
     * Set separately from lists; nothing in this class keeps it equal to lists.size().
     */
    private int record_count;
    private double refund_amount;
    private double s4_amount;
    private double total_amount;


    public void setRecord_count(int record_count) {
        this.record_count = record_count;
    }

    public int getRecord_count() {
        return record_count;
    }

    public void setIncome_amount(double income_amount) {
        this.income_amount = income_amount;
    }

    public double getIncome_amount() {
        return income_amount;
    }

    public void setCard_fee(double card_fee) {
        this.card_fee = card_fee;
    }

    public double getCard_fee() {
        return card_fee;
    }

    public void setS4_amount(double s4_amount) {
        this.s4_amount = s4_amount;
    }

    public double getS4_amount() {
        return s4_amount;
    }

    public void setTotal_amount(double total_amount) {
        this.total_amount = total_amount;
    }

    public double getTotal_amount() {
        return total_amount;
    }

    public void setMember_fee(double member_fee) {
        this.member_fee = member_fee;
    }

    public double getMember_fee() {
        return member_fee;
    }

    public void setLists(List<Lists> lists) {
        this.lists = lists;
    }

    public List<Lists> getLists() {
        return lists;
    }

    public void setS1_amount(double s1_amount) {
        this.s1_amount = s1_amount;
    }

    public double getS1_amount() {
        return s1_amount;
    }

    public void setRefund_amount(double refund_amount) {
        this.refund_amount = refund_amount;
    }

    public double getRefund_amount() {
        return refund_amount;
    }


    /**
     * Inner (non-static) class, so each entry is tied to an enclosing RecordsResult and is built
     * with result.new Lists().
     */
    public class Lists {
        private String ali_trade_no;
        private double allmoney;
        private String cashier_num;
        private String client_type;
        private double discount_fee;
        private String discount_var;
        private String out_trans_no;
        private int dynamic_type;
        private double is_fwc;
        private String merchant_num;
        private double refund_fee;
        private double refundmoney;
        private String trace_num;
        private String trans_begin;
        private String trans_card_num;
        private String trans_subject;
        /**
         * trans_status and trace_id are ints here, while PreAuthorizationStateResult.Orders keeps
         * them as doubles.
         */
        private int trans_status;
        private String trans_time;
        private int trace_id;
        private String trans_type;
        private double total_fee;
        private String out_transaction_id;
        private String token;
        private String pos_freeze_txt;
        /**
         * orderType is a String here, while OrderDetaiInfoResult stores the same name as an int.
         */
        private String orderType;
        private String orderTitle;

        /**
         * Starts false; isAccording_hidden and getAccording_hidden both read this field.
         */
        private boolean according_hidden = false;

        public String getOrderTitle() {
            return orderTitle;
        }

        public void setOrderTitle(String orderTitle) {
            this.orderTitle = orderTitle;
        }

        public String getOrderType() {
            return orderType;
        }

        public void setOrderType(String orderType) {
            this.orderType = orderType;
        }

        /**
         * Returns null for a null field. Otherwise it decodes the stored Base64 text on each call
         * and rebuilds it with the platform default charset; malformed input makes Base64.decode
         * throw IllegalArgumentException.
         */
        public String getPos_freeze_txt() {
            return pos_freeze_txt != null ? new String(Base64.decode(pos_freeze_txt.getBytes(), Base64.DEFAULT)) : null;
        }

        /**
         * Expects Base64 text, which is stored unchanged and decoded only by the getter.
         */
        public void setPos_freeze_txt(String pos_freeze_txt) {
            this.pos_freeze_txt = pos_freeze_txt;
        }

        /**
         * Reads the same field as getAccording_hidden, so either name gives the same value.
         */
        public boolean isAccording_hidden() {
            return according_hidden;
        }

        public void setAllmoney(double allmoney) {
            this.allmoney = allmoney;
        }

        public double getAllmoney() {
            return this.allmoney;
        }

        public void setRefundmoney(double refundmoney) {
            this.refundmoney = refundmoney;
        }

        public double getRefundmoney() {
            return this.refundmoney;
        }


        public void setAli_trade_no(String ali_trade_no) {
            this.ali_trade_no = ali_trade_no;
        }

        public String getAli_trade_no() {
            return this.ali_trade_no;
        }


        public void setTotal_fee(double total_fee) {
            this.total_fee = total_fee;
        }

        /**
         * Money amounts such as total_fee, refund_fee, discount_fee, allmoney and refundmoney are
         * doubles returned exactly as set, with no rounding.
         */
        public double getTotal_fee() {
            return this.total_fee;
        }


        public void setIs_fwc(double is_fwc) {
            this.is_fwc = is_fwc;
        }

        public double getIs_fwc() {
            return this.is_fwc;
        }

        public void setTrace_num(String trace_num) {
            this.trace_num = trace_num;
        }

        public String getTrace_num() {
            return this.trace_num;
        }


        public void setDynamic_type(int dynamic_type) {
            this.dynamic_type = dynamic_type;
        }

        public int getDynamic_type() {
            return this.dynamic_type;
        }

        public void setDiscount_fee(double discount_fee) {
            this.discount_fee = discount_fee;
        }

        public double getDiscount_fee() {
            return this.discount_fee;
        }

        public void setTrans_begin(String trans_begin) {
            this.trans_begin = trans_begin;
        }

        public String getTrans_begin() {
            return this.trans_begin;
        }


        public void setCashier_num(String cashier_num) {
            this.cashier_num = cashier_num;
        }

        public String getCashier_num() {
            return this.cashier_num;
        }

        /**
         * trace_id is an int here, so a fractional value cannot be stored.
         */
        public void setTrace_id(int trace_id) {
            this.trace_id = trace_id;
        }

        public int getTrace_id() {
            return this.trace_id;
        }

        public void setDiscount_var(String discount_var) {
            this.discount_var = discount_var;
        }

        public String getDiscount_var() {
            return this.discount_var;
        }


        public void setRefund_fee(double refund_fee) {
            this.refund_fee = refund_fee;
        }

        public double getRefund_fee() {
            return this.refund_fee;
        }

        public void setTrans_type(String trans_type) {
            this.trans_type = trans_type;
        }

        public String getTrans_type() {
            return this.trans_type;
        }

        public void setTrans_time(String trans_time) {
            this.trans_time = trans_time;
        }

        public String getTrans_time() {
            return this.trans_time;
        }

        public void setOut_trans_no(String out_trans_no) {
            this.out_trans_no = out_trans_no;
        }

        public String getOut_trans_no() {
            return this.out_trans_no;
        }

        public void setTrans_status(int trans_status) {
            this.trans_status = trans_status;
        }

        public int getTrans_status() {
            return this.trans_status;
        }

        public void setTrans_card_num(String trans_card_num) {
            this.trans_card_num = trans_card_num;
        }

        public String getTrans_card_num() {
            return this.trans_card_num;
        }

        public void setTrans_subject(String trans_subject) {
            this.trans_subject = trans_subject;
        }

        public String getTrans_subject() {
            return this.trans_subject;
        }

        public void setClient_type(String client_type) {
            this.client_type = client_type;
        }

        public String getClient_type() {
            return this.client_type;
        }

        public void setMerchant_num(String merchant_num) {
            this.merchant_num = merchant_num;
        }

        public String getMerchant_num() {
            return this.merchant_num;
        }

        public void setOut_transaction_id(String out_transaction_id) {
            this.out_transaction_id = out_transaction_id;
        }

        public String getOut_transaction_id() {
            return this.out_transaction_id;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getToken() {
            return this.token;
        }


        /**
         * The only method that changes the flag once the entry exists.
         */
        public void setAccording_hidden(boolean according_hidden) {
            this.according_hidden = according_hidden;
        }

        public boolean getAccording_hidden() {
            return this.according_hidden;
        }


    }
}
